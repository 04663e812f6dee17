package inspired.marty.cagan.info;

/**
 * What is known of an installed package: its name, source, signature and time.
 */
public class TrackingRecord {
	private final String id;
	private final IdSource source;
	private final String signature;
	private final long timestamp;

	public TrackingRecord(String id, IdSource source, String signature, long timestamp) {
		this.id = id;
		this.source = source;
		this.signature = signature;
		this.timestamp = timestamp;
	}

	public String getId() {
		return id;
	}

	public IdSource getSource() {
		return source;
	}

	public String getSignature() {
		return signature;
	}

	public long getTimestamp() {
		return timestamp;
	}
}
