package fm.websync;

/**
 * Stand-in for the messaging client: the base of the arguments of the client's request, response
 * and end events.
 */
public abstract class ClientMethodArgs extends BaseArgs {
	void init(Client client, ChannelsBase methodArgs, Message response, Exception exception) {
		setClient(client);
		this._methodArgs = methodArgs;
		this._response = response;
		this._exception = exception;
	}

	public ChannelsBase getMethodArgs() {
		return this._methodArgs;
	}

	public Message getResponse() {
		return this._response;
	}

	public Exception getException() {
		return this._exception;
	}

	private ChannelsBase _methodArgs;

	private Message _response;

	private Exception _exception;
}
