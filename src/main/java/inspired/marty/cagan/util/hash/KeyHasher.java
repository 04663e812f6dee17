/*
 * Computes MD5 digests of text or of file contents and writes them as lowercase hex; both methods
 * turn any failure into null or false instead of throwing.
 */
package inspired.marty.cagan.util.hash;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * MD5 摘要, 以小写十六进制表示.
 */
public class KeyHasher {

	public static String hash(String text) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			// Text is hashed as its UTF-8 bytes, giving 32 hex digits; null text fails inside the
			// try and gives null.
			return toHex(md.digest(text.getBytes("UTF-8")));
		} catch (Throwable t) {
			return null;
		}
	}

	/**
	 * True when the file's MD5 equals md5, ignoring case.
	 */
	public static boolean verify(File file, String md5) {
		if (file == null || md5 == null || !file.isFile()) {
			return false;
		}
		InputStream in = null;
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			in = new FileInputStream(file);
			byte[] buffer = new byte[8192];
			int n;
			// The file is read in 8 KB pieces, so a large file is hashed without being loaded
			// whole.
			while ((n = in.read(buffer)) > 0) {
				md.update(buffer, 0, n);
			}
			return md5.equalsIgnoreCase(toHex(md.digest()));
		} catch (Throwable t) {
			return false;
		} finally {
			try {
				if (in != null) in.close();
			} catch (Throwable t) {
			}
		}
	}

	private static String toHex(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes) {
			// Masking with 0xff stops negative bytes from sign-extending: byte -1 prints as ff,
			// not ffffffff.
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}
}
