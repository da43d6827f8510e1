package fm.websync;

import fm.DoubleAction;
import fm.Guid;
import fm.SingleAction;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * Stand-in for the messaging client. Subscribes and unsubscribes through the in-memory Server,
 * raises the request, response and end events that extensions hook into for every client, and hands
 * each message that the server delivers on a channel to that channel's receive action.
 */
public class Client extends Dynamic {
	public Guid getClientId() {
		return this._clientId;
	}

	public static void addOnSubscribeRequest(DoubleAction<Client,ClientSubscribeRequestArgs> value) {
		_onSubscribeRequest.add(value);
	}

	public static void addOnSubscribeResponse(DoubleAction<Client,ClientSubscribeResponseArgs> value) {
		_onSubscribeResponse.add(value);
	}

	public static void addOnSubscribeEnd(DoubleAction<Client,ClientSubscribeEndArgs> value) {
		_onSubscribeEnd.add(value);
	}

	public static void addOnUnsubscribeRequest(DoubleAction<Client,ClientUnsubscribeRequestArgs> value) {
		_onUnsubscribeRequest.add(value);
	}

	public static void addOnUnsubscribeResponse(DoubleAction<Client,ClientUnsubscribeResponseArgs> value) {
		_onUnsubscribeResponse.add(value);
	}

	/**
	 * Raises the request event, sends the request, raises the response and end events with the
	 * same response, then throws the server's exception if it refused.
	 */
	public Message subscribe(SubscribeArgs args) throws Exception {
		raise(_onSubscribeRequest, new ClientSubscribeRequestArgs(), args, null, null);
		Message response = new Message();
		Exception exception = Server.process(this, true, args.getChannels(), response);
		raise(_onSubscribeResponse, new ClientSubscribeResponseArgs(), args, response, exception);
		raise(_onSubscribeEnd, new ClientSubscribeEndArgs(), args, response, exception);
		if (exception != null) throw exception;
		return response;
	}

	public Message unsubscribe(UnsubscribeArgs args) throws Exception {
		raise(_onUnsubscribeRequest, new ClientUnsubscribeRequestArgs(), args, null, null);
		Message response = new Message();
		Exception exception = Server.process(this, false, args.getChannels(), response);
		raise(_onUnsubscribeResponse, new ClientUnsubscribeResponseArgs(), args, response, exception);
		if (exception != null) throw exception;
		return response;
	}

	private <T extends ClientMethodArgs> void raise(ArrayList<DoubleAction<Client,T>> handlers, T eventArgs, ChannelsBase methodArgs, Message response, Exception exception) {
		eventArgs.init(this, methodArgs, response, exception);
		for (DoubleAction<Client,T> handler : handlers) handler.invoke(this, eventArgs);
	}

	public void setCustomOnReceive(String channel, SingleAction<SubscribeReceiveArgs> onReceive) {
		this._customOnReceives.put(channel, onReceive);
	}

	public void unsetCustomOnReceive(String channel) {
		this._customOnReceives.remove(channel);
	}

	/**
	 * Called by the server for each message on a channel this client is subscribed to.
	 */
	void receive(String channel, String dataJson) {
		SingleAction<SubscribeReceiveArgs> onReceive = this._customOnReceives.get(channel);
		if (onReceive == null) return;
		SubscribeReceiveArgs receiveArgs = new SubscribeReceiveArgs(channel, dataJson);
		receiveArgs.setClient(this);
		receiveArgs.setTimestamp(new Date());
		onReceive.invoke(receiveArgs);
	}

	public void addOnUnhandledException(SingleAction<Exception> value) {
		this._onUnhandledException.add(value);
	}

	/**
	 * True when a handler took the exception.
	 */
	public boolean raiseUnhandledException(Exception exception) {
		for (SingleAction<Exception> handler : this._onUnhandledException) handler.invoke(exception);
		return !this._onUnhandledException.isEmpty();
	}

	private Guid _clientId = Guid.newGuid();

	private HashMap<String,SingleAction<SubscribeReceiveArgs>> _customOnReceives = new HashMap<String,SingleAction<SubscribeReceiveArgs>>();

	private ArrayList<SingleAction<Exception>> _onUnhandledException = new ArrayList<SingleAction<Exception>>();

	private static ArrayList<DoubleAction<Client,ClientSubscribeRequestArgs>> _onSubscribeRequest = new ArrayList<DoubleAction<Client,ClientSubscribeRequestArgs>>();

	private static ArrayList<DoubleAction<Client,ClientSubscribeResponseArgs>> _onSubscribeResponse = new ArrayList<DoubleAction<Client,ClientSubscribeResponseArgs>>();

	private static ArrayList<DoubleAction<Client,ClientSubscribeEndArgs>> _onSubscribeEnd = new ArrayList<DoubleAction<Client,ClientSubscribeEndArgs>>();

	private static ArrayList<DoubleAction<Client,ClientUnsubscribeRequestArgs>> _onUnsubscribeRequest = new ArrayList<DoubleAction<Client,ClientUnsubscribeRequestArgs>>();

	private static ArrayList<DoubleAction<Client,ClientUnsubscribeResponseArgs>> _onUnsubscribeResponse = new ArrayList<DoubleAction<Client,ClientUnsubscribeResponseArgs>>();
}
