package com.caltavik.framework.rsa;

import android.util.Base64;

/**
 * Base64 text of binary data (the encrypted parts of a request), on one line.
 */
public class Coder {

	public static String encryptBASE64(byte[] key) throws Exception {
		return Base64.encodeToString(key, Base64.NO_WRAP);
	}
}
