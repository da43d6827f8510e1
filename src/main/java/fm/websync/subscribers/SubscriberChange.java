package fm.websync.subscribers;

import fm.websync.SubscribedClient;

/**
 * One change message from a companion channel: which client joined or left the channel.
 */
class SubscriberChange {
	public SubscriberChangeType getType() {
		return this._type;
	}

	public void setType(SubscriberChangeType value) {
		this._type = value;
	}

	public SubscribedClient getClient() {
		return this._client;
	}

	public void setClient(SubscribedClient value) {
		this._client = value;
	}

	private SubscriberChangeType _type;

	private SubscribedClient _client;
}
