package inspired.marty.cagan.info;

/**
 * Where an installed package came from.
 */
public enum IdSource {
	SRC_UNKNOW(0),
	SRC_AD(1);

	private final int value;

	IdSource(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	/**
	 * SRC_UNKNOW for a value it doesn't know.
	 */
	public static IdSource fromValue(int value) {
		for (IdSource source : values()) {
			if (source.value == value) {
				return source;
			}
		}
		return SRC_UNKNOW;
	}
}
