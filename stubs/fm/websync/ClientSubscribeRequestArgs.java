package fm.websync;

/**
 * Stand-in for the messaging client: raised before a subscribe request is sent.
 */
public class ClientSubscribeRequestArgs extends ClientMethodArgs {
}
