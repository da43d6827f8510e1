package fm.websync;

/**
 * Stand-in for the messaging client: what to unsubscribe from.
 */
public class UnsubscribeArgs extends ChannelsBase {
	public UnsubscribeArgs(String... channels) {
		setChannels(channels);
	}
}
