package fm.websync;

/**
 * Stand-in for the messaging client: a message received on a subscribed channel.
 */
public class SubscribeReceiveArgs extends BaseArgs {
	public SubscribeReceiveArgs(String channel, String dataJson) {
		this._channel = channel;
		this._dataJson = dataJson;
	}

	public String getChannel() {
		return this._channel;
	}

	public String getDataJson() {
		return this._dataJson;
	}

	private String _channel;

	private String _dataJson;
}
