/*
 * Converts subscriber data to and from JSON through the general fm.Serializer object helpers. Each
 * deserialize method passes a factory that creates an empty target and a per-property callback
 * that fills it. Each serialize method passes a callback that writes properties into a
 * name-to-JSON map. A SubscriberChange carries a "type" string and an optional "client" object,
 * while the subscribed-clients map writes one property per channel holding that channel's client
 * array.
 */
package fm.websync.subscribers;

import fm.HashMapExtensions;
import fm.websync.SubscribedClient;

import java.util.HashMap;

class Serializer {

	public Serializer() {
	}

	static HashMap<String,SubscribedClient[]> createSubscribedClients() {
		return new HashMap<String,SubscribedClient[]>();
	}
	
	static SubscriberChange createSubscriberChange() {
		return new SubscriberChange();
	}

	/**
	 * Property names become map keys: {"/chat":[...]} yields key "/chat" mapped to the array that
	 * SubscribedClient.fromJsonMultiple parses from that property's value.
	 */
	public static HashMap<String,SubscribedClient[]> deserializeSubscribedClients(String subscribedClientsJson) throws Exception {
		return fm.Serializer.deserializeObject(subscribedClientsJson, new fm.EmptyFunction<HashMap<String,SubscribedClient[]>>() {
			public HashMap<String,SubscribedClient[]> invoke() {
				try {
					return createSubscribedClients();
				} catch (Exception e) {
					return null;
				}
			}
		}, new fm.DeserializeCallback<HashMap<String,SubscribedClient[]>>() {
			public void invoke(HashMap<String,SubscribedClient[]> subscribedClients, String name, String valueJson) {
				// An exception from one property is caught and dropped, so a property that fails
				// to parse is missing from the result instead of failing the whole call.
				try {
					deserializeSubscribedClientsCallback(subscribedClients, name, valueJson);
				} catch (Exception e) {
				}
			}
		});
	}
	
	static void deserializeSubscribedClientsCallback(HashMap<String,SubscribedClient[]> subscribedClients, String name, String valueJson) throws Exception {
		HashMapExtensions.getItem(subscribedClients).put(name, SubscribedClient.fromJsonMultiple(valueJson));
	}
	
	public static SubscriberChange deserializeSubscriberChange(String subscriberChangeJson) throws Exception {
		return fm.Serializer.deserializeObjectFast(subscriberChangeJson, new fm.EmptyFunction<SubscriberChange>() {
			public SubscriberChange invoke() {
				try {
					return createSubscriberChange();
				} catch (Exception e) {
					return null;
				}
			}
		}, new fm.DeserializeCallback<SubscriberChange>() {
			public void invoke(SubscriberChange subscriberChange, String name, String valueJson) {
				try {
					deserializeSubscriberChangeCallback(subscriberChange, name, valueJson);
				} catch (Exception e) {
				}
			}
		});
	}

	/**
	 * Property names other than "type" and "client" are ignored, and a null name returns before
	 * the switch, because a switch on a null string throws.
	 */
	static void deserializeSubscriberChangeCallback(SubscriberChange subscriberChange, String name, String valueJson) throws Exception {
		if (name == null) return;
		switch (name) {
			case "type":
				subscriberChange.setType(deserializeSubscriberChangeType(valueJson));
				break;
			case "client":
				subscriberChange.setClient(SubscribedClient.fromJson(valueJson));
				break;
		}
	}
	
	/**
	 * The value must be a JSON string of exactly "subscribe" or "unsubscribe", compared
	 * case-sensitively; anything else throws, and when reached through deserializeSubscriberChange
	 * that exception is swallowed, so the type is not set.
	 */
	public static SubscriberChangeType deserializeSubscriberChangeType(String subscriberChangeTypeJson) throws Exception {
		String subscriberChangeTypeJsonString;
		subscriberChangeTypeJsonString = fm.Serializer.deserializeString(subscriberChangeTypeJson);
		if (subscriberChangeTypeJsonString.equals("subscribe")) return SubscriberChangeType.Subscribe;
		if (subscriberChangeTypeJsonString.equals("unsubscribe")) return SubscriberChangeType.Unsubscribe;
		throw new Exception("Unknown subscriber change type.");
	}
	
	public static String serializeSubscribedClients(HashMap<String,SubscribedClient[]> subscribedClients) {
		return fm.Serializer.serializeObject(subscribedClients, new fm.SerializeCallback<HashMap<String,SubscribedClient[]>>() {
			public void invoke(HashMap<String,SubscribedClient[]> subscribedClients, HashMap<String,String> jsonObject) {
				try {
					serializeSubscribedClientsCallback(subscribedClients, jsonObject);
				} catch (Exception e) {
				}
			}
		});
	}
	
	static void serializeSubscribedClientsCallback(HashMap<String,SubscribedClient[]> subscribedClients, HashMap<String,String> jsonObject) {
		// Each channel key is copied across, with its client array turned into a JSON array string
		// by SubscribedClient.toJsonMultiple.
		for (String key : HashMapExtensions.getKeys(subscribedClients))
			HashMapExtensions.getItem(jsonObject).put(key, SubscribedClient.toJsonMultiple(HashMapExtensions.getItem(subscribedClients).get(key)));
	}
	
	public static String serializeSubscriberChange(SubscriberChange subscriberChange) throws Exception {
		return fm.Serializer.serializeObjectFast(subscriberChange, new fm.SerializeCallback<SubscriberChange>() {
			public void invoke(SubscriberChange subscriberChange, HashMap<String,String> jsonObject) {
				try {
					serializeSubscriberChangeCallback(subscriberChange, jsonObject);
				} catch (Exception e) {
				}
			}
		});
	}

	/**
	 * "client" is written only when present, but "type" is always attempted, so a null or
	 * unrecognised type throws; the wrapper in serializeSubscriberChange catches that, leaving
	 * "type" out of the output.
	 */
	static void serializeSubscriberChangeCallback(SubscriberChange subscriberChange, HashMap<String,String> jsonObject) throws Exception {
		if (null != subscriberChange.getClient()) HashMapExtensions.getItem(jsonObject).put("client", SubscribedClient.toJson(subscriberChange.getClient()));
		HashMapExtensions.getItem(jsonObject).put("type", serializeSubscriberChangeType(subscriberChange.getType()));
	}

	public static String serializeSubscriberChangeType(SubscriberChangeType subscriberChangeType) throws Exception {
		String subscriberChangeTypeJsonString;
		subscriberChangeTypeJsonString = null;
		if (subscriberChangeType == SubscriberChangeType.Subscribe) subscriberChangeTypeJsonString = "subscribe";
		else if (subscriberChangeType == SubscriberChangeType.Unsubscribe) subscriberChangeTypeJsonString = "unsubscribe";
		else throw new Exception("Unknown subscriber change type.");
		return fm.Serializer.serializeString(subscriberChangeTypeJsonString);
	}
}
