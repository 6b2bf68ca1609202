package com.caltavik.framework.rsa;

/**
 * Keys of the encrypted calls.
 */
public class Constants {

	/**
	 * Public RSA key of the attendance server (Base64 of its X.509 form); the server keeps the private key.
	 */
	public static String publicKey = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDGabERPEvSz4sPPOmkEG/rMzjuBVnTMP0t+aHBYKhm5ugw3FV6+czbRH9bvlOvNYcaxZzK7NYV3NezDYOEPeXJ8sA1E8tvnOOthsFQ3kt3Vjm2o+YsTBh/VC2JpuCaCXrBEIBt24LLAFHP/plx9bCwB3CgGpBVGVCejomY65iT8QIDAQAB";
}
