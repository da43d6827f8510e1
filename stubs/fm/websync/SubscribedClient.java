/*
 * Converts a client id to and from a JSON object holding only "clientId", and arrays of such
 * objects, through the Serializer callbacks; other properties are skipped.
 */
package fm.websync;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import fm.Guid;

import java.util.StringJoiner;

/**
 * Stand-in for the messaging client: a client subscribed to a channel, as JSON
 * {"clientId":"..."}.
 */
public class SubscribedClient {
	public SubscribedClient(Guid clientId) {
		this._clientId = clientId;
	}

	public Guid getClientId() {
		return this._clientId;
	}

	public static SubscribedClient fromJson(String subscribedClientJson) throws Exception {
		return fm.Serializer.deserializeObject(subscribedClientJson, () -> new SubscribedClient(null), (subscribedClient, name, valueJson) -> {
			if ("clientId".equals(name)) subscribedClient._clientId = new Guid(fm.Serializer.deserializeString(valueJson));
		});
	}

	public static String toJson(SubscribedClient subscribedClient) {
		return fm.Serializer.serializeObject(subscribedClient, (client, jsonObject) -> jsonObject.put("clientId", fm.Serializer.serializeString(client.getClientId().toString())));
	}

	public static SubscribedClient[] fromJsonMultiple(String subscribedClientsJson) throws Exception {
		JsonArray array = JsonParser.parseString(subscribedClientsJson).getAsJsonArray();
		SubscribedClient[] subscribedClients = new SubscribedClient[array.size()];
		for (int i = 0; i < subscribedClients.length; i++) subscribedClients[i] = fromJson(array.get(i).toString());
		return subscribedClients;
	}

	public static String toJsonMultiple(SubscribedClient[] subscribedClients) {
		StringJoiner json = new StringJoiner(",", "[", "]");
		for (SubscribedClient subscribedClient : subscribedClients) json.add(toJson(subscribedClient));
		return json.toString();
	}

	private Guid _clientId;
}
