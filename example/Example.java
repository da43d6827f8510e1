/*
 * Runs three clients against the in-memory server. A subscribes to "/chat" with join and leave
 * handlers and prints who is already there. B then joins and leaves, so A's handlers print both
 * changes. After A unsubscribes, C's join prints nothing, and a channel without a leading slash is
 * refused.
 */
import fm.websync.Client;
import fm.websync.Message;
import fm.websync.SubscribeArgs;
import fm.websync.SubscribedClient;
import fm.websync.UnsubscribeArgs;
import fm.websync.subscribers.Base;
import fm.websync.subscribers.SubscribeArgsExtensions;
import fm.websync.subscribers.SubscriberChangeArgs;

/**
 * Plays the host's part: three clients on the in-memory server, where client A is told when the
 * others join or leave "/chat".
 */
public class Example {
	public static void main(String[] args) throws Exception {
		Client a = new Client(), b = new Client(), c = new Client();
		System.out.println("A is " + a.getClientId() + ", B is " + b.getClientId());
		SubscribeArgs subscribeArgs = new SubscribeArgs("/chat");
		subscribeArgs.setDynamicValue("room", "lobby");
		SubscribeArgsExtensions.setOnClientSubscribe(subscribeArgs, e -> print("joined", e));
		SubscribeArgsExtensions.setOnClientUnsubscribe(subscribeArgs, e -> print("left", e));
		Message response = a.subscribe(subscribeArgs);
		// The response names the requested channels. Each subscriber list includes the subscribing
		// client, so at this point A sees only itself.
		for (String channel : response.getChannels())
			for (SubscribedClient subscribedClient : Base.getSubscribedClients(response).get(channel))
				System.out.println("A subscribed to " + channel + ", where " + subscribedClient.getClientId() + " is subscribed");
		b.subscribe(new SubscribeArgs("/chat"));
		b.unsubscribe(new UnsubscribeArgs("/chat"));
		System.out.println("A unsubscribed from " + String.join(", ", a.unsubscribe(new UnsubscribeArgs("/chat")).getChannels()));
		c.subscribe(new SubscribeArgs("/chat"));
		try {
			// The server refuses any channel not starting with "/", so subscribe throws here.
			c.subscribe(new SubscribeArgs("chat"));
		} catch (Exception e) {
			System.out.println("refused: " + e.getMessage());
		}
	}

	private static void print(String change, SubscriberChangeArgs e) {
		// The room value comes from the dynamic values set on A's subscribe args, and getClient is
		// A, whose handlers fired.
		System.out.println(e.getSubscribedClient().getClientId() + " " + change + " " + e.getChannel() + " (room " + e.getDynamicProperties().get("room") + ", told to " + e.getClient().getClientId() + ")");
	}
}
