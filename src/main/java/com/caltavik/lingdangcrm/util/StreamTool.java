/*
 * Copies an InputStream into a byte array in 1 KB reads. The stream is closed even when a read
 * throws, and the exception still propagates to the caller.
 */
package com.caltavik.lingdangcrm.util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class StreamTool {

	/** Reads the stream to its end and closes it. */
	public static byte[] readInputStream(InputStream inStream) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			byte[] buffer = new byte[1024];
			int len;
			while ((len = inStream.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
		} finally {
			inStream.close();
		}
		return out.toByteArray();
	}
}
