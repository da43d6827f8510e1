package fm.websync.subscribers;

/**
 * Whether a subscriber change is a client joining a channel or leaving it.
 */
enum SubscriberChangeType {
	Subscribe,
	Unsubscribe
}
