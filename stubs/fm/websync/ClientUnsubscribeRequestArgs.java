package fm.websync;

/**
 * Stand-in for the messaging client: raised before an unsubscribe request is sent.
 */
public class ClientUnsubscribeRequestArgs extends ClientMethodArgs {
}
