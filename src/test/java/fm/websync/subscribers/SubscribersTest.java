/*
 * Most tests hook both handlers through withHandlers into one notice list, then check each
 * notice's kind by casting it, along with its channel, clients and carried values. The last four
 * tests call the package's serializer and receive callbacks directly, without going through the
 * server.
 */
package fm.websync.subscribers;

import static org.junit.jupiter.api.Assertions.*;

import fm.Guid;
import fm.websync.Client;
import fm.websync.Message;
import fm.websync.SubscribeArgs;
import fm.websync.SubscribeReceiveArgs;
import fm.websync.SubscribedClient;
import fm.websync.UnsubscribeArgs;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

/**
 * The features, each through clients on the in-memory server, then the rules they rest on. Each test
 * has channels of its own, since the server is shared.
 */
class SubscribersTest {
	/**
	 * Both handlers append here, so notices keep the order in which joins and leaves happened.
	 * JUnit Jupiter makes a new instance for each test by default, so the list starts empty in
	 * every test.
	 */
	private ArrayList<SubscriberChangeArgs> _notices = new ArrayList<SubscriberChangeArgs>();

	/**
	 * Sets "room" so that tests can check dynamic values reach the notices.
	 */
	private SubscribeArgs withHandlers(String... channels) {
		SubscribeArgs args = new SubscribeArgs(channels);
		args.setDynamicValue("room", "lobby");
		SubscribeArgsExtensions.setOnClientSubscribe(args, this._notices::add);
		return SubscribeArgsExtensions.setOnClientUnsubscribe(args, this._notices::add);
	}

	@Test
	void joinNotice() throws Exception {
		Client a = new Client(), b = new Client();
		SubscribeArgs args = withHandlers("/join");
		// Neither the response nor the args may show the companion channel used for notices.
		assertArrayEquals(new String[] { "/join" }, a.subscribe(args).getChannels());
		assertArrayEquals(new String[] { "/join" }, args.getChannels());
		b.subscribe(new SubscribeArgs("/join"));
		// Index 0 is B's join, because A's own subscribe adds no notice. leaveNotice's use of
		// index 1 rests on the same fact.
		ClientSubscribeArgs notice = (ClientSubscribeArgs)this._notices.get(0);
		assertEquals("/join", notice.getChannel());
		assertEquals(b.getClientId(), notice.getSubscribedClient().getClientId());
		assertSame(a, notice.getClient());
		assertNotNull(notice.getTimestamp());
		assertEquals("lobby", notice.getDynamicValue("room"));
	}

	@Test
	void leaveNotice() throws Exception {
		Client b = new Client();
		new Client().subscribe(withHandlers("/leave"));
		b.subscribe(new SubscribeArgs("/leave"));
		b.unsubscribe(new UnsubscribeArgs("/leave"));
		// Index 0 holds B's join, so the leave is second.
		ClientUnsubscribeArgs notice = (ClientUnsubscribeArgs)this._notices.get(1);
		assertEquals("/leave", notice.getChannel());
		assertEquals(b.getClientId(), notice.getSubscribedClient().getClientId());
	}

	@Test
	void leavingAChannelEndsItsNotices() throws Exception {
		Client a = new Client();
		a.subscribe(withHandlers("/gone"));
		UnsubscribeArgs args = new UnsubscribeArgs("/gone");
		// After unsubscribing, the channels still name only "/gone".
		assertArrayEquals(new String[] { "/gone" }, a.unsubscribe(args).getChannels());
		assertArrayEquals(new String[] { "/gone" }, args.getChannels());
		new Client().subscribe(new SubscribeArgs("/gone"));
		// back on the companion channel alone, a receive callback left behind would still fire
		a.subscribe(new SubscribeArgs("/fm/subscribers/gone"));
		new Client().subscribe(new SubscribeArgs("/gone"));
		assertTrue(this._notices.isEmpty());
	}

	@Test
	void whoIsSubscribed() throws Exception {
		Client a = new Client(), b = new Client();
		a.subscribe(new SubscribeArgs("/who"));
		// The server keeps each channel's clients in join order, so A comes first and B's own
		// response lists B second.
		SubscribedClient[] subscribedClients = Base.getSubscribedClients(b.subscribe(new SubscribeArgs("/who"))).get("/who");
		assertEquals(a.getClientId(), subscribedClients[0].getClientId());
		assertEquals(b.getClientId(), subscribedClients[1].getClientId());
		// A message that carries no subscribed clients makes the read throw rather than return an
		// empty map.
		Exception e = assertThrows(Exception.class, () -> Base.getSubscribedClients(new Message()));
		assertEquals("Subscribed clients could not be parsed.", e.getMessage());
	}

	@Test
	void throwingHandler() throws Exception {
		RuntimeException thrown = new RuntimeException("handler");
		Client a = new Client();
		SubscribeArgs args = new SubscribeArgs("/throw");
		a.subscribe(SubscribeArgsExtensions.setOnClientSubscribe(args, e -> { throw thrown; }));
		CompletableFuture<Throwable> rethrown = new CompletableFuture<Throwable>();
		Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
		// With no handler on A, the exception is rethrown on another thread as the cause of a
		// wrapper. The 10-second wait covers that thread running late.
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> rethrown.complete(e.getCause()));
		try {
			new Client().subscribe(new SubscribeArgs("/throw"));
			assertSame(thrown, rethrown.get(10, TimeUnit.SECONDS));
		} finally {
			// Restored so the replaced default handler does not leak into other tests.
			Thread.setDefaultUncaughtExceptionHandler(previous);
		}
		ArrayList<Exception> handled = new ArrayList<Exception>();
		// Once A has a handler, the same exception goes to it and the third client's subscribe
		// returns normally.
		a.addOnUnhandledException(handled::add);
		new Client().subscribe(new SubscribeArgs("/throw"));
		assertSame(thrown, handled.get(0));
	}

	@Test
	void subscriberChangeRoundTrip() throws Exception {
		SubscriberChange change = new SubscriberChange();
		change.setType(SubscriberChangeType.Unsubscribe);
		change.setClient(new SubscribedClient(Guid.newGuid()));
		SubscriberChange read = Serializer.deserializeSubscriberChange(Serializer.serializeSubscriberChange(change));
		assertEquals(SubscriberChangeType.Unsubscribe, read.getType());
		assertEquals(change.getClient().getClientId(), read.getClient().getClientId());
	}

	@Test
	void unknownTypeReachesUnsubscribeHandler() throws Exception {
		// An unknown type reads as null, yet it still reaches the unsubscribe side. The channel
		// comes from dropping the companion prefix, so "/fm/subscribers/moved" gives "/moved".
		String json = "{\"type\":\"moved\",\"client\":{\"clientId\":\"" + Guid.newGuid() + "\"}}";
		assertNull(Serializer.deserializeSubscriberChange(json).getType());
		SubscribeReceiveArgs receiveArgs = new SubscribeReceiveArgs("/fm/subscribers/moved", json);
		receiveArgs.setClient(new Client());
		new SubscriberChangeCallbacks(this._notices::add, this._notices::add, new HashMap<String,Object>()).onReceive(receiveArgs);
		assertEquals("/moved", ((ClientUnsubscribeArgs)this._notices.get(0)).getChannel());
	}

	@Test
	void unparsableSubscribedClientsAreLeftOut() throws Exception {
		// "/bad" holds "x", not an array, so only that entry is dropped and "/good" keeps its one
		// client.
		HashMap<String,SubscribedClient[]> read = Serializer.deserializeSubscribedClients("{\"/bad\":\"x\",\"/good\":[{\"clientId\":\"" + Guid.newGuid() + "\"}]}");
		assertEquals(Set.of("/good"), read.keySet());
		assertEquals(1, read.get("/good").length);
	}

	@Test
	void refusedSubscribeLeavesNoReceiveCallback() throws Exception {
		Client a = new Client();
		// The server checks every channel before changing any, so "refused" rejects the whole
		// request. The later join by another client shows that no receive callback was left on the
		// companion channel.
		assertThrows(Exception.class, () -> a.subscribe(withHandlers("/refused", "refused")));
		a.subscribe(new SubscribeArgs("/fm/subscribers/refused"));
		new Client().subscribe(new SubscribeArgs("/refused"));
		assertTrue(this._notices.isEmpty());
	}
}
