/*
 * Holds one subscription's onClientSubscribe and onClientUnsubscribe handlers together with its
 * dynamic properties, and turns each message received on a "/fm/subscribers" channel into a call
 * to the matching handler. onReceive parses the message into a SubscriberChange, skips changes
 * about the receiving client itself, and builds the event args from the received message.
 */
package fm.websync.subscribers;

import fm.AsyncException;
import fm.Guid;
import fm.SingleAction;
import fm.StringExtensions;
import fm.websync.SubscribeReceiveArgs;

import java.util.HashMap;

class SubscriberChangeCallbacks {

	public SubscriberChangeCallbacks(SingleAction<ClientSubscribeArgs> onClientSubscribe, SingleAction<ClientUnsubscribeArgs> onClientUnsubscribe, HashMap<String,Object> dynamicProperties) {
		setOnClientSubscribe(onClientSubscribe);
		setOnClientUnsubscribe(onClientUnsubscribe);
		setDynamicProperties(dynamicProperties);
	}

	public void onReceive(SubscribeReceiveArgs receiveArgs) throws Exception {
		SubscriberChange subscriberChange;
		subscriberChange = Serializer.deserializeSubscriberChange(receiveArgs.getDataJson());
		Guid changeClientId = subscriberChange.getClient().getClientId();
		// ignore changes caused by this client itself
		if (changeClientId == null ? changeClientId != receiveArgs.getClient().getClientId() : !changeClientId.equals(receiveArgs.getClient().getClientId())) {
			// A change whose type is not Subscribe, including one whose type was never set, goes
			// to the unsubscribe branch.
			if (subscriberChange.getType() == SubscriberChangeType.Subscribe) {
				SingleAction<ClientSubscribeArgs> onClientSubscribe;
				onClientSubscribe = getOnClientSubscribe();
				if (onClientSubscribe != null) {
					ClientSubscribeArgs eventArgs;
					// Strips the prefix by its length: "/fm/subscribers/chat" minus 15 characters
					// gives "/chat", the channel the caller originally subscribed to.
					eventArgs = new ClientSubscribeArgs(receiveArgs.getChannel().substring(StringExtensions.getLength("/fm/subscribers")), subscriberChange.getClient());
					eventArgs.setTimestamp(receiveArgs.getTimestamp());
					// The event's client is the local receiving client, while the client that
					// changed is passed to the constructor; extensions are copied from the
					// received message.
					eventArgs.setClient(receiveArgs.getClient());
					eventArgs.setDynamicProperties(getDynamicProperties());
					eventArgs.copyExtensions(receiveArgs);
					try {
						onClientSubscribe.invoke(eventArgs);
					} catch (Exception e) {
						// A handler exception goes first to the client's unhandled-exception
						// handling and is thrown asynchronously only when that returns false.
						if (!receiveArgs.getClient().raiseUnhandledException(e)) AsyncException.asyncThrow(e, "Client -> Subscribe -> OnClientSubscribe");
					}
				}
			}
			else {
				SingleAction<ClientUnsubscribeArgs> onClientUnsubscribe;
				onClientUnsubscribe = getOnClientUnsubscribe();
				if (onClientUnsubscribe != null) {
					ClientUnsubscribeArgs eventArgs;
					// Uses the same prefix stripping as the subscribe branch.
					eventArgs = new ClientUnsubscribeArgs(receiveArgs.getChannel().substring(StringExtensions.getLength("/fm/subscribers")), subscriberChange.getClient());
					eventArgs.setTimestamp(receiveArgs.getTimestamp());
					eventArgs.setClient(receiveArgs.getClient());
					eventArgs.setDynamicProperties(getDynamicProperties());
					eventArgs.copyExtensions(receiveArgs);
					try {
						onClientUnsubscribe.invoke(eventArgs);
					} catch (Exception e) {
						if (!receiveArgs.getClient().raiseUnhandledException(e)) AsyncException.asyncThrow(e, "Client -> Subscribe -> OnClientUnsubscribe");
					}
				}
			}
		}
	}

	private HashMap<String,Object> getDynamicProperties() {
		return this._dynamicProperties;
	}
	
	private void setDynamicProperties(HashMap<String,Object> value) {
		this._dynamicProperties = value;
	}
	
	private SingleAction<ClientSubscribeArgs> getOnClientSubscribe() {
		return this._onClientSubscribe;
	}
	
	private void setOnClientSubscribe(SingleAction<ClientSubscribeArgs> value) {
		this._onClientSubscribe = value;
	}

	private SingleAction<ClientUnsubscribeArgs> getOnClientUnsubscribe() {
		return this._onClientUnsubscribe;
	}
	
	private void setOnClientUnsubscribe(SingleAction<ClientUnsubscribeArgs> value) {
		this._onClientUnsubscribe = value;
	}
	
	private HashMap<String,Object> _dynamicProperties;
		
	private SingleAction<ClientSubscribeArgs> _onClientSubscribe;
	
	private SingleAction<ClientUnsubscribeArgs> _onClientUnsubscribe;
	
}
