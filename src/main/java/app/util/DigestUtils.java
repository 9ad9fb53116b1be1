/*
 * Hashes strings with MD5 or SHA-1 and turns the digest bytes into lowercase hex. getDigest keeps
 * one MessageDigest per algorithm per thread in a ThreadLocal map, so hashString reuses an
 * instance without sharing it across threads. Calling digest() resets that instance for its next
 * use. Failures are rethrown as RuntimeException.
 */
package app.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

public class DigestUtils {
	private static final ThreadLocal<Map<DigestAlgorithm, MessageDigest>> digestCache = new ThreadLocal<Map<DigestAlgorithm, MessageDigest>>();
	private static char hexDigits[] = new char[] { '0', '1', '2', '3', '4', '5',
			'6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

	/**
	 * Writes the high nibble and then the low nibble. The int promotion keeps the masks positive,
	 * so byte -1 (0xff) gives "ff" and 0x0a gives "0a".
	 */
	private static void appendHex(byte b, StringBuffer sb) {
		sb.append(hexDigits[(b & 0xf0) >> 4]);
		sb.append(hexDigits[b & 0x0f]);
	}

	public static String toHex(byte[] b) {
		return toHexRange(b, 0, b.length);
	}

	/**
	 * Produces exactly 2*len characters; for example, bytes 0x0f and 0xa0 give "0fa0". A range
	 * beyond the array's end throws ArrayIndexOutOfBoundsException.
	 */
	public static String toHexRange(byte[] b, int off, int len) {
		StringBuffer sb = new StringBuffer(len * 2);
		final int end = off + len;
		for (int i = off; i < end; i++) {
			appendHex(b[i], sb);
		}
		return sb.toString();
	}

	public static String hashString(String message, DigestAlgorithm algorithm) {
		try {
			MessageDigest alg = getDigest(algorithm);
			// getBytes() uses the platform default charset, so non-ASCII text can hash differently
			// where the default charset differs.
			alg.update(message.getBytes());
			return toHex(alg.digest());
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public static String md5(String string) {
		return hashString(string, DigestAlgorithm.MD5);
	}

	public static MessageDigest getDigest(DigestAlgorithm algorithm)
			throws NoSuchAlgorithmException {
		// The first call on a thread creates the map with the requested algorithm. Later calls
		// reuse a cached instance or create and cache one per algorithm.
		Map<DigestAlgorithm, MessageDigest> digests = digestCache.get();
		MessageDigest digest = null;
		if (digests == null) {
			digests = new HashMap<DigestAlgorithm, MessageDigest>();
			digest = MessageDigest.getInstance(algorithm.getName());
			digests.put(algorithm, digest);
			digestCache.set(digests);
		} else {
			digest = digests.get(algorithm);
			if (digest == null) {
				digest = MessageDigest.getInstance(algorithm.getName());
			}
			digests.put(algorithm, digest);
		}
		return digest;
	}

	public enum DigestAlgorithm {
		MD5("MD5"), SHA1("SHA-1");
		private String algorithm;

		private DigestAlgorithm(String algorithm) {
			this.algorithm = algorithm;
		}

		public String getName() {
			return algorithm;
		}
	}

}
