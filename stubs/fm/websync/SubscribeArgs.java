package fm.websync;

/**
 * Stand-in for the messaging client: what to subscribe to.
 */
public class SubscribeArgs extends ChannelsBase {
	public SubscribeArgs(String... channels) {
		setChannels(channels);
	}
}
