package fm.websync;

/**
 * Stand-in for the messaging client: the base of requests and responses that name channels.
 */
public abstract class ChannelsBase extends Extensible {
	public String[] getChannels() {
		return this._channels;
	}

	public void setChannels(String[] value) {
		this._channels = value;
	}

	private String[] _channels;
}
