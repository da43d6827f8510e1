package fm.websync.subscribers;

import fm.websync.SubscribedClient;

/**
 * Passed to onClientSubscribe when another client subscribes to the channel.
 */
public class ClientSubscribeArgs extends SubscriberChangeArgs {
	public ClientSubscribeArgs(String channel, SubscribedClient subscribedClient) {
		super(channel, subscribedClient);
	}
}
