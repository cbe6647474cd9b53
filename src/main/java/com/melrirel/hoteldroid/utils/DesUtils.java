package com.melrirel.hoteldroid.utils;

import android.util.Base64;

import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES string cipher for values kept in SharedPreferences. Only the first 8 bytes of the key are
 * used; the cipher text is Base64 text.
 */
public class DesUtils {

	private static final String TRANSFORMATION = "DES/ECB/PKCS5Padding";

	private static Key getKey(String key) throws Exception {
		// DESKeySpec reads the first 8 bytes and throws when the key has fewer than 8 bytes in
		// UTF-8.
		DESKeySpec keySpec = new DESKeySpec(key.getBytes("UTF-8"));
		return SecretKeyFactory.getInstance("DES").generateSecret(keySpec);
	}

	public static String encode(String key, String data) throws Exception {
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.ENCRYPT_MODE, getKey(key));
		byte[] encrypted = cipher.doFinal(data.getBytes("UTF-8"));
		// NO_WRAP keeps the text on one line. decode must use the same flag.
		return Base64.encodeToString(encrypted, Base64.NO_WRAP);
	}

	/**
	 * Returns "" for "" and when the text cannot be decoded with this key.
	 */
	public static String decode(String key, String data) {
		// Null is handled like "".
		if (data == null || data.equals("")) {
			return "";
		}
		try {
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(Cipher.DECRYPT_MODE, getKey(key));
			byte[] decrypted = cipher.doFinal(Base64.decode(data, Base64.NO_WRAP));
			return new String(decrypted, "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
}
