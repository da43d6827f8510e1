package fm.websync.subscribers;

import fm.websync.BaseArgs;
import fm.websync.SubscribedClient;

/**
 * The base of the arguments of onClientSubscribe and onClientUnsubscribe: the channel and the other
 * client that joined or left it.
 */
public abstract class SubscriberChangeArgs extends BaseArgs {
	protected SubscriberChangeArgs(String channel, SubscribedClient subscribedClient) {
		this._channel = channel;
		this._subscribedClient = subscribedClient;
	}

	public String getChannel() {
		return this._channel;
	}

	public SubscribedClient getSubscribedClient() {
		return this._subscribedClient;
	}

	private String _channel;

	private SubscribedClient _subscribedClient;
}
