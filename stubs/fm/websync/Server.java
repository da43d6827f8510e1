package fm.websync;

import fm.websync.subscribers.Base;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;

/**
 * Stand-in for the messaging server: in memory and shared by all clients of the process. Keeps each
 * channel's clients, puts them into each subscribe response, and publishes every join and leave of
 * a channel to the clients on its "/fm/subscribers" companion channel.
 */
class Server {
	/**
	 * Subscribes or unsubscribes the client. Returns the refusal, or null when accepted.
	 */
	static synchronized Exception process(Client client, boolean subscribe, String[] channels, Message response) {
		response.setChannels(channels);
		try {
			for (String channel : channels)
				if (!channel.startsWith("/")) throw new Exception("Invalid channel '" + channel + "': a channel must start with '/'.");
			HashMap<String,SubscribedClient[]> subscribedClients = new HashMap<String,SubscribedClient[]>();
			for (String channel : channels) {
				LinkedHashSet<Client> clients = getClients(channel);
				boolean changed = subscribe ? clients.add(client) : clients.remove(client);
				if (channel.startsWith(Base._subscribersChannelPrefix + "/")) continue;
				if (changed) publish(client, subscribe, Base._subscribersChannelPrefix + channel);
				subscribedClients.put(channel, clients.stream().map(c -> new SubscribedClient(c.getClientId())).toArray(SubscribedClient[]::new));
			}
			if (subscribe) Base.setSubscribedClients(response, subscribedClients);
			return null;
		} catch (Exception e) {
			return e;
		}
	}

	private static void publish(Client client, boolean subscribe, String subscribersChannel) {
		String dataJson = fm.Serializer.serializeObject(client, (changed, jsonObject) -> {
			jsonObject.put("type", fm.Serializer.serializeString(subscribe ? "subscribe" : "unsubscribe"));
			jsonObject.put("client", SubscribedClient.toJson(new SubscribedClient(changed.getClientId())));
		});
		for (Client member : new ArrayList<Client>(getClients(subscribersChannel))) member.receive(subscribersChannel, dataJson);
	}

	private static LinkedHashSet<Client> getClients(String channel) {
		return _clients.computeIfAbsent(channel, key -> new LinkedHashSet<Client>());
	}

	private static HashMap<String,LinkedHashSet<Client>> _clients = new HashMap<String,LinkedHashSet<Client>>();
}
