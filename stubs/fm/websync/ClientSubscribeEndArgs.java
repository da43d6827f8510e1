package fm.websync;

/**
 * Stand-in for the messaging client: raised when a subscribe is done.
 */
public class ClientSubscribeEndArgs extends ClientMethodArgs {
}
