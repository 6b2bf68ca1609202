package crmserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * One call to the stand-in: its parameters (from the query, then the POST body, urlencoded or
 * multipart) and its uploaded files.
 */
final class Req {

	static final class Upload {
		final String field, name, type;
		final byte[] data;

		Upload(String field, String name, String type, byte[] data) {
			this.field = field;
			this.name = name;
			this.type = type;
			this.data = data;
		}
	}

	final Map<String, String> p = new LinkedHashMap<>();
	final List<Upload> files = new ArrayList<>();
	/** "http://host:port" + the path before mobileindex.php: the app's base_url. */
	final String base;

	private Req(String base) {
		this.base = base;
	}

	/** A parameter, trimmed; "" when absent. */
	String get(String k) {
		String v = p.get(k);
		return v == null ? "" : v.trim();
	}

	boolean has(String k) {
		return p.containsKey(k);
	}

	int page() {
		try {
			return Math.max(1, Integer.parseInt(get("page")));
		} catch (NumberFormatException e) {
			return 1;
		}
	}

	Upload file() {
		return files.isEmpty() ? null : files.get(0);
	}

	static Req read(HttpExchange ex, String prefix) throws IOException {
		String host = ex.getRequestHeaders().getFirst("Host");
		if (host == null) {
			host = "127.0.0.1:" + ex.getLocalAddress().getPort();
		}
		Req r = new Req("http://" + host + prefix);
		String query = ex.getRequestURI().getRawQuery();
		if (query != null) {
			// base_url may itself end in "mobileindex.php?", so the app's URLs can repeat it
			int i = query.lastIndexOf("mobileindex.php?");
			r.form(i >= 0 ? query.substring(i + "mobileindex.php?".length()) : query);
		}
		byte[] body = readAll(ex);
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.toLowerCase(Locale.ROOT).startsWith("multipart/")) {
			r.multipart(body, type);
		} else if (body.length > 0) {
			r.form(new String(body, StandardCharsets.ISO_8859_1));
		}
		return r;
	}

	private static byte[] readAll(HttpExchange ex) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ex.getRequestBody().transferTo(out);
		return out.toByteArray();
	}

	/** name=value&... Raw bodies (the track upload) are not encoded: a bad escape is kept as it is. */
	private void form(String s) {
		for (String pair : s.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			String k = decode(eq < 0 ? pair : pair.substring(0, eq));
			p.put(k, eq < 0 ? "" : decode(pair.substring(eq + 1)));
		}
	}

	private static String decode(String s) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '+') {
				out.write(' ');
			} else if (c == '%' && i + 2 < s.length() && hex(s.charAt(i + 1)) >= 0 && hex(s.charAt(i + 2)) >= 0) {
				out.write(hex(s.charAt(i + 1)) * 16 + hex(s.charAt(i + 2)));
				i += 2;
			} else {
				out.write(c);
			}
		}
		return new String(out.toByteArray(), StandardCharsets.UTF_8);
	}

	private static int hex(char c) {
		return Character.digit(c, 16);
	}

	private void multipart(byte[] body, String type) {
		String boundary = null;
		for (String part : type.split(";")) {
			part = part.trim();
			if (part.toLowerCase(Locale.ROOT).startsWith("boundary=")) {
				boundary = part.substring(9).replace("\"", "");
			}
		}
		if (boundary == null) {
			return;
		}
		// ISO-8859-1 maps bytes 1:1, so file bytes survive the string search
		String s = new String(body, StandardCharsets.ISO_8859_1);
		String delim = "--" + boundary;
		int pos = s.indexOf(delim);
		while (pos >= 0) {
			int start = pos + delim.length();
			if (s.startsWith("--", start)) {
				break;
			}
			if (s.startsWith("\r\n", start)) {
				start += 2;
			}
			int next = s.indexOf("\r\n" + delim, start);
			if (next < 0) {
				break;
			}
			String part = s.substring(start, next);
			int h = part.indexOf("\r\n\r\n");
			String headers = h < 0 ? part : part.substring(0, h);
			byte[] content = (h < 0 ? "" : part.substring(h + 4)).getBytes(StandardCharsets.ISO_8859_1);
			String name = attr(headers, "name"), filename = attr(headers, "filename"), ctype = null;
			for (String line : headers.split("\r\n")) {
				if (line.toLowerCase(Locale.ROOT).startsWith("content-type:")) {
					ctype = line.substring(13).trim();
				}
			}
			if (filename != null || (ctype != null && !ctype.toLowerCase(Locale.ROOT).startsWith("text/"))) {
				files.add(new Upload(name, filename, ctype, content));
			} else if (name != null) {
				p.put(name, new String(content, StandardCharsets.UTF_8));
			}
			pos = next + 2;
		}
	}

	private static String attr(String headers, String key) {
		for (String piece : headers.split("[;\r\n]")) {
			piece = piece.trim();
			if (piece.startsWith(key + "=")) {
				String v = piece.substring(key.length() + 1).trim();
				if (v.startsWith("\"") && v.endsWith("\"") && v.length() >= 2) {
					v = v.substring(1, v.length() - 1);
				}
				return new String(v.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
			}
		}
		return null;
	}
}
