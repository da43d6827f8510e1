/*
 * Reads and writes a map from channel to subscribed clients as JSON under the "fm.subscribers"
 * extension of an Extensible message, with Serializer doing the conversion.
 */
package fm.websync.subscribers;

import fm.websync.Extensible;
import fm.websync.SubscribedClient;

import java.util.HashMap;

public abstract class Base {
	public static HashMap<String,SubscribedClient[]> getSubscribedClients(Extensible extended) throws Exception {
		HashMap<String,SubscribedClient[]> subscribedClients;
		subscribedClients = Serializer.deserializeSubscribedClients(extended.getExtensionValueJson("fm.subscribers"));
		// A null result from the deserializer becomes an exception, so callers never get a null
		// map back.
		if (null == subscribedClients) throw new Exception("Subscribed clients could not be parsed.");
		return subscribedClients;
	}

	public static void setSubscribedClients(Extensible extended, HashMap<String,SubscribedClient[]> subscribedClients) throws Exception {
		String subscribedClientsJson;
		subscribedClientsJson = Serializer.serializeSubscribedClients(subscribedClients);
		extended.setExtensionValueJson("fm.subscribers", subscribedClientsJson);
	}

	public static String _subscribersChannelPrefix = "/fm/subscribers";
	
	public static String _subscribersExtensionName = "fm.subscribers";
}
