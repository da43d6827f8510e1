package fm.websync;

/**
 * Stand-in for the messaging client: raised when a subscribe response arrives.
 */
public class ClientSubscribeResponseArgs extends ClientMethodArgs {
}
