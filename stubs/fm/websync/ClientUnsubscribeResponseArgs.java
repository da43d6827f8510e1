package fm.websync;

/**
 * Stand-in for the messaging client: raised when an unsubscribe response arrives.
 */
public class ClientUnsubscribeResponseArgs extends ClientMethodArgs {
}
