package fm.websync;

/**
 * Stand-in for the messaging client: the server's response to a request.
 */
public class Message extends ChannelsBase {
}
