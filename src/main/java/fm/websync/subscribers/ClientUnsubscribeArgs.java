package fm.websync.subscribers;

import fm.websync.SubscribedClient;

/**
 * Passed to onClientUnsubscribe when another client unsubscribes from the channel.
 */
public class ClientUnsubscribeArgs extends SubscriberChangeArgs {
	public ClientUnsubscribeArgs(String channel, SubscribedClient subscribedClient) {
		super(channel, subscribedClient);
	}
}
