/*
 * Seals each record's text with AES under a key taken from the MD5 of a passphrase, and keeps it
 * in CacheStorage as expiry time, a colon and Base64 ciphertext. put reads the record's key,
 * lifetime and text; get reverses those steps, drops expired entries and hands the plain text back
 * to the record.
 */
package inspired.marty.cagan.web.cache.secure;

import android.content.Context;
import android.util.Base64;

import inspired.marty.cagan.callback.ResourceInfo;
import inspired.marty.cagan.util.log.Logger;
import inspired.marty.cagan.web.storage.CacheStorage;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Keeps each record's text AES-encrypted with the given key, under the record's etag, together
 * with the time it expires (-1 for never).
 */
public class EncryptedCache {
	private final SecretKeySpec key;
	private final CacheStorage storage;

	public EncryptedCache(String key, CacheStorage storage) throws Exception {
		// An MD5 digest is 16 bytes, so the key is always AES-128.
		this.key = new SecretKeySpec(MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8")), "AES");
		this.storage = storage;
	}

	private byte[] crypt(int mode, byte[] data) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(mode, key);
		return cipher.doFinal(data);
	}

	public boolean put(Context context, ResourceInfo info) {
		try {
			String text = info.getUrl();
			if (text == null) {
				return false;
			}
			// A lifetime of 60000 stored at time T gives T+60000; any negative lifetime becomes
			// -1, which never expires.
			long expiresAt = info.getSize() < 0 ? -1 : System.currentTimeMillis() + info.getSize();
			String sealed = Base64.encodeToString(crypt(Cipher.ENCRYPT_MODE, text.getBytes("UTF-8")), Base64.NO_WRAP);
			return storage.put(info.getEtag(), expiresAt + ":" + sealed);
		} catch (Throwable t) {
			Logger.error(t);
			return false;
		}
	}

	/**
	 * Hands the stored text to matches() and gives its answer; false when nothing is stored or it
	 * has expired.
	 */
	public boolean get(Context context, ResourceInfo info) {
		try {
			String stored = storage.get(info.getEtag());
			if (stored == null) {
				return false;
			}
			// The first colon ends the time, since Base64 text holds no colons.
			int split = stored.indexOf(':');
			long expiresAt = Long.parseLong(stored.substring(0, split));
			// Expired entries are removed here as they are read, so a later get finds nothing.
			if (expiresAt >= 0 && System.currentTimeMillis() > expiresAt) {
				storage.remove(info.getEtag());
				return false;
			}
			byte[] plain = crypt(Cipher.DECRYPT_MODE, Base64.decode(stored.substring(split + 1), Base64.NO_WRAP));
			return info.matches(new String(plain, "UTF-8"));
		} catch (Throwable t) {
			Logger.error(t);
			return false;
		}
	}
}
