package com.caltavik.framework.rsa;

import java.nio.charset.Charset;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Triple DES (DESede/CBC/PKCS5Padding) of a text, given back as Base64 text. The 24-byte key and the 8-byte IV are
 * the UTF-8 bytes of the strings given, cut to that length or filled up with zero bytes.
 */
public class Des3 {

	private static final Charset UTF_8 = Charset.forName("UTF-8");

	public static String encode(String plainText, String secretKey, String iv) throws Exception {
		SecretKeySpec key = new SecretKeySpec(Arrays.copyOf(secretKey.getBytes(UTF_8), 24), "DESede");
		Cipher cipher = Cipher.getInstance("DESede/CBC/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(Arrays.copyOf(iv.getBytes(UTF_8), 8)));
		return Coder.encryptBASE64(cipher.doFinal(plainText.getBytes(UTF_8)));
	}
}
