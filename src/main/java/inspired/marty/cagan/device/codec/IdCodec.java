package inspired.marty.cagan.device.codec;

/**
 * Writes hex digits in a 64-letter alphabet, six bits a letter.
 */
public class IdCodec {
	private static final String ALPHABET =
			"0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ-_";

	/**
	 * Every three hex digits give two letters, so 18 digits give 12.
	 */
	public static String encode(String hex) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i + 3 <= hex.length(); i += 3) {
			int value = Integer.parseInt(hex.substring(i, i + 3), 16);
			sb.append(toChar(value >> 6)).append(toChar(value & 0x3f));
		}
		return sb.toString();
	}

	public static int toValue(char c) {
		return ALPHABET.indexOf(c);
	}

	public static char toChar(int value) {
		return ALPHABET.charAt(value & 0x3f);
	}
}
