package crmserver;

import static crmserver.Data.fail;
import static crmserver.Data.obj;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Arrays;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The attendance server's call (POST .../app/api/AttendanceAction_attendance, from the app's attendance test screen):
 * input_info = Base64 of "sn&idnum&attendtime" encrypted with the public key of this stand-in's key pair (the app's
 * Constants.publicKey; the private key is stubs/crm-server/attendance-private-key.pem), sn and idnum = Base64 of 3DES/CBC with the key and IV strings the screen passes (UTF-8 bytes
 * cut or zero-filled to 24 and 8 bytes), attendtime in clear. A record that decrypts to the same sn, idnum and
 * attendtime is stored; any other is refused.
 */
final class AttendanceCalls {

	/** The 3DES key and IV strings the attendance screen passes. */
	static final String DES3_KEY = "DES3_KEY_PLACEHOLDER", DES3_IV = "DES3_IV_PLACEHOLDER";

	private final Data d;
	private PrivateKey key;

	AttendanceCalls(Data d) {
		this.d = d;
	}

	Object attend(Req r) {
		String info, sn, idnum;
		try {
			Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			rsa.init(Cipher.DECRYPT_MODE, key());
			info = new String(rsa.doFinal(Base64.getDecoder().decode(r.get("input_info"))), StandardCharsets.UTF_8);
			sn = des3(r.get("sn"));
			idnum = des3(r.get("idnum"));
		} catch (GeneralSecurityException | IllegalArgumentException e) {
			return refuse("考勤记录无法解密", e.toString());
		}
		String time = r.get("attendtime");
		if (!info.equals(sn + "&" + idnum + "&" + time)) {
			return refuse("考勤记录不一致", info);
		}
		Map<String, String> a = new LinkedHashMap<>();
		a.put("sn", sn);
		a.put("idnum", idnum);
		a.put("attendtime", time);
		a.put("time", Data.now());
		d.attendance.add(a);
		System.out.println("[crm-server] attendance stored: " + a);
		return obj("code", 1, "msg", "考勤成功");
	}

	private Object refuse(String msg, String why) {
		d.refusedAttendance.add(msg + ": " + why);
		System.out.println("[crm-server] attendance refused: " + msg + " (" + why + ")");
		return fail(msg);
	}

	private static String des3(String base64) throws GeneralSecurityException {
		Cipher c = Cipher.getInstance("DESede/CBC/PKCS5Padding");
		c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(Arrays.copyOf(DES3_KEY.getBytes(StandardCharsets.UTF_8), 24), "DESede"),
				new IvParameterSpec(Arrays.copyOf(DES3_IV.getBytes(StandardCharsets.UTF_8), 8)));
		return new String(c.doFinal(Base64.getDecoder().decode(base64)), StandardCharsets.UTF_8);
	}

	/** The private key (PKCS#8 PEM), read at the first call. */
	private PrivateKey key() throws GeneralSecurityException {
		if (key == null) {
			String pem;
			try {
				pem = Files.readString(Paths.get("stubs/crm-server/attendance-private-key.pem"), StandardCharsets.US_ASCII);
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
			byte[] der = Base64.getMimeDecoder().decode(pem.replaceAll("-----[A-Z ]+-----", ""));
			key = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(der));
		}
		return key;
	}
}
