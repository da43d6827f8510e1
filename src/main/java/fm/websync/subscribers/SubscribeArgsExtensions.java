/*
 * Adds subscriber-change notifications to channel subscriptions by hooking Client's global
 * subscribe and unsubscribe events in a static initializer, which runs when the class is first
 * loaded. Callers attach onClientSubscribe or onClientUnsubscribe handlers to a SubscribeArgs. The
 * subscribe request pairs each channel with a "/fm/subscribers" channel, the response strips those
 * extra channels back out, and the end hook installs a receive handler on each subscribers channel
 * that forwards to SubscriberChangeCallbacks. Unsubscribe mirrors this, and each client keeps a
 * list of its subscribers channels in the dynamic value "fm.subscribers.channels".
 */
package fm.websync.subscribers;

import fm.DoubleAction;
import fm.Global;
import fm.SingleAction;
import fm.StringExtensions;
import fm.websync.Client;
import fm.websync.ClientSubscribeEndArgs;
import fm.websync.ClientSubscribeRequestArgs;
import fm.websync.ClientSubscribeResponseArgs;
import fm.websync.ClientUnsubscribeRequestArgs;
import fm.websync.ClientUnsubscribeResponseArgs;
import fm.websync.SubscribeArgs;
import fm.websync.SubscribeReceiveArgs;
import fm.websync.UnsubscribeArgs;

import java.util.ArrayList;

public abstract class SubscribeArgsExtensions {

	static {
		// Each handler is wrapped so that an exception from it is caught and dropped instead of
		// reaching the client's event dispatch.
		Client.addOnSubscribeRequest(new DoubleAction<Client,ClientSubscribeRequestArgs>() {
			@Override
			public void invoke(Client client, ClientSubscribeRequestArgs args) {
				try {
					client_OnSubscribeRequest(client, args);
				} catch (Exception e) {
				}
			}
		});
		Client.addOnSubscribeResponse(new DoubleAction<Client,ClientSubscribeResponseArgs>() {
			@Override
			public void invoke(Client client, ClientSubscribeResponseArgs args) {
				try {
					client_OnSubscribeResponse(client, args);
				} catch (Exception e) {
				}
			}
		});
		Client.addOnSubscribeEnd(new DoubleAction<Client,ClientSubscribeEndArgs>() {
			@Override
			public void invoke(Client client, ClientSubscribeEndArgs args) {
				try {
					client_OnSubscribeEnd(client, args);
				} catch (Exception e) {
				}
			}
		});
		Client.addOnUnsubscribeRequest(new DoubleAction<Client,ClientUnsubscribeRequestArgs>() {
			@Override
			public void invoke(Client client, ClientUnsubscribeRequestArgs args) {
				try {
					client_OnUnsubscribeRequest(client, args);
				} catch (Exception e) {
				}
			}
		});
		Client.addOnUnsubscribeResponse(new DoubleAction<Client,ClientUnsubscribeResponseArgs>() {
			@Override
			public void invoke(Client client, ClientUnsubscribeResponseArgs args) {
				try {
					client_OnUnsubscribeResponse(client, args);
				} catch (Exception e) {
				}
			}
		});
	}

	/**
	 * Returns null when no handler was set, because the value is read from the args' dynamic
	 * properties; the cast assumes the stored value is the action given to setOnClientSubscribe.
	 */
	public static SingleAction<ClientSubscribeArgs> getOnClientSubscribe(SubscribeArgs subscribeArgs) {
		return (SingleAction<ClientSubscribeArgs>)subscribeArgs.getDynamicValue(_onClientSubscribePropertyName);
	}

	public static SingleAction<ClientUnsubscribeArgs> getOnClientUnsubscribe(SubscribeArgs subscribeArgs) {
		return (SingleAction<ClientUnsubscribeArgs>)subscribeArgs.getDynamicValue(_onClientUnsubscribePropertyName);
	}

	public static SubscribeArgs setOnClientSubscribe(SubscribeArgs subscribeArgs, SingleAction<ClientSubscribeArgs> onClientSubscribe) {
		subscribeArgs.setDynamicValue(_onClientSubscribePropertyName, onClientSubscribe);
		return subscribeArgs;
	}

	public static SubscribeArgs setOnClientUnsubscribe(SubscribeArgs subscribeArgs, SingleAction<ClientUnsubscribeArgs> onClientUnsubscribe) {
		subscribeArgs.setDynamicValue(_onClientUnsubscribePropertyName, onClientUnsubscribe);
		return subscribeArgs;
	}

	/**
	 * Does nothing until client_OnSubscribeRequest has created the cache, and skips duplicates, so
	 * each channel appears at most once.
	 */
	private static void addToChannelsCache(Client client, String channelString) {
		ArrayList<String> channelsCache;
		channelsCache = getChannelsCache(client);
		if ((null != channelsCache) && !channelsCache.contains(channelString)) channelsCache.add(channelString);
	}

	/**
	 * Runs only for a successful subscribe with at least one handler set. For each confirmed
	 * channel, such as "/chat", it rebuilds "/fm/subscribers/chat", records it in the cache and
	 * installs a custom receive handler on it. Each channel gets its own SubscriberChangeCallbacks
	 * sharing the args' handlers and dynamic properties.
	 */
	private static void client_OnSubscribeEnd(Client client, ClientSubscribeEndArgs args) throws Exception {
		if (null == args.getException()) {
			SingleAction<ClientSubscribeArgs> onClientSubscribe;
			onClientSubscribe = getOnClientSubscribe((SubscribeArgs)args.getMethodArgs());
			SingleAction<ClientUnsubscribeArgs> onClientUnsubscribe;
			onClientUnsubscribe = getOnClientUnsubscribe((SubscribeArgs)args.getMethodArgs());
			if ((onClientSubscribe != null) || (onClientUnsubscribe != null)) {
				for (String channelString : args.getResponse().getChannels()) {
					String subscribersChannelString;
					subscribersChannelString = StringExtensions.concat("/fm/subscribers", channelString);
					addToChannelsCache(client, subscribersChannelString);
					SubscriberChangeCallbacks subscriberChangeCallbacks;
					subscriberChangeCallbacks = new SubscriberChangeCallbacks(onClientSubscribe, onClientUnsubscribe, ((SubscribeArgs)args.getMethodArgs()).getDynamicProperties());
					args.getClient().setCustomOnReceive(subscribersChannelString, new SingleAction<SubscribeReceiveArgs>() {
						@Override
						public void invoke(SubscribeReceiveArgs receiveArgs) {
							// Exceptions that escape onReceive, such as a message that fails to
							// deserialize, are dropped here.
							try {
								subscriberChangeCallbacks.onReceive(receiveArgs);
							} catch (Exception e) {
							}
						}
					});
				}
			}
		}
	}

	private static void client_OnSubscribeRequest(Client client, ClientSubscribeRequestArgs args) throws Exception {
		// The cache is created on the first subscribe request even when no handlers are set, so
		// later add and remove calls have a list to work on.
		if (null == getChannelsCache(client)) setChannelsCache(client, new ArrayList<String>());
		SingleAction<ClientSubscribeArgs> onClientSubscribe;
		onClientSubscribe = getOnClientSubscribe((SubscribeArgs)args.getMethodArgs());
		SingleAction<ClientUnsubscribeArgs> onClientUnsubscribe;
		onClientUnsubscribe = getOnClientUnsubscribe((SubscribeArgs)args.getMethodArgs());
		if ((onClientSubscribe != null) || (onClientUnsubscribe != null)) {
			// also subscribe to the matching subscribers channel of each requested channel
			ArrayList<String> updatedChannels;
			updatedChannels = new ArrayList<String>();
			// Order is kept, with each channel followed directly by its subscribers channel:
			// ["/chat"] becomes ["/chat", "/fm/subscribers/chat"].
			for (String channelString : ((SubscribeArgs)args.getMethodArgs()).getChannels()) {
				updatedChannels.add(channelString);
				updatedChannels.add(StringExtensions.concat("/fm/subscribers", channelString));
			}
			((SubscribeArgs)args.getMethodArgs()).setChannels(updatedChannels.toArray(new String[0]));
		}
	}

	/**
	 * Removes every channel starting with "/fm/subscribers/" from both the method args and the
	 * response, so callers see only their own channels; this runs whether or not handlers were
	 * set.
	 */
	private static void client_OnSubscribeResponse(Client client, ClientSubscribeResponseArgs args) throws Exception {
		if (null == args.getException()) {
			ArrayList<String> updatedChannels;
			updatedChannels = new ArrayList<String>();
			for (String channelString : args.getResponse().getChannels())
				if (!channelString.startsWith("/fm/subscribers/")) updatedChannels.add(channelString);
			((SubscribeArgs)args.getMethodArgs()).setChannels(updatedChannels.toArray(new String[0]));
			args.getResponse().setChannels(updatedChannels.toArray(new String[0]));
		}
	}
	
	/**
	 * Unlike the subscribe request, this adds the subscribers channel for every channel with no
	 * handler check: ["/chat"] becomes ["/chat", "/fm/subscribers/chat"].
	 */
	private static void client_OnUnsubscribeRequest(Client client, ClientUnsubscribeRequestArgs args) throws Exception {
		ArrayList<String> updatedChannels;
		updatedChannels = new ArrayList<String>();
		for (String channelString : ((UnsubscribeArgs)args.getMethodArgs()).getChannels()) {
			updatedChannels.add(channelString);
			updatedChannels.add(StringExtensions.concat("/fm/subscribers", channelString));
		}
		((UnsubscribeArgs)args.getMethodArgs()).setChannels(updatedChannels.toArray(new String[0]));
	}
	
	/**
	 * Two passes over the response channels. The first removes each subscribers channel from the
	 * cache and unsets its receive handler, and the second hides those channels from the args and
	 * response as on subscribe. The first pass must come first, because the second replaces the
	 * response's channel list.
	 */
	private static void client_OnUnsubscribeResponse(Client client, ClientUnsubscribeResponseArgs args) throws Exception {
		if (null == args.getException()) {
			for (String channelString : args.getResponse().getChannels())
				if (channelString.startsWith("/fm/subscribers")) {
					removeFromChannelsCache(client, channelString);
					args.getClient().unsetCustomOnReceive(channelString);
				}
			ArrayList<String> updatedChannels;
			updatedChannels = new ArrayList<String>();
			for (String channelString : args.getResponse().getChannels())
				if (!channelString.startsWith("/fm/subscribers/")) updatedChannels.add(channelString);
			((UnsubscribeArgs)args.getMethodArgs()).setChannels(updatedChannels.toArray(new String[0]));
			args.getResponse().setChannels(updatedChannels.toArray(new String[0]));
		}
	}
	
	/**
	 * Read from the client's dynamic value; callers treat a null result as meaning no cache exists
	 * yet.
	 */
	private static ArrayList<String> getChannelsCache(Client client) {
		return Global.tryCast(client.getDynamicValue("fm.subscribers.channels"), ArrayList.class);
	}

	private static void removeFromChannelsCache(Client client, String channelString) {
		ArrayList<String> channelsCache;
		channelsCache = getChannelsCache(client);
		if (null != channelsCache) channelsCache.remove(channelString);
	}
	
	private static void setChannelsCache(Client client, ArrayList<String> channelsCache) {
		client.setDynamicValue("fm.subscribers.channels", channelsCache);
	}

	private static String _onClientSubscribePropertyName = "fm.subscribers.onClientSubscribe";
	
	private static String _onClientUnsubscribePropertyName = "fm.subscribers.onClientUnsubscribe";
}
