package fm.websync;

import java.util.Date;

/**
 * Stand-in for the messaging client: the base of event arguments, naming the client and the time.
 */
public abstract class BaseArgs extends Extensible {
	public Client getClient() {
		return this._client;
	}

	public void setClient(Client value) {
		this._client = value;
	}

	public Date getTimestamp() {
		return this._timestamp;
	}

	public void setTimestamp(Date value) {
		this._timestamp = value;
	}

	private Client _client;

	private Date _timestamp;
}
