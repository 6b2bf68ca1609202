package crmserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import crmserver.Data.Rec;
import crmserver.Data.User;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

/**
 * The CRM server stand-in: a small HTTP server on 127.0.0.1 that answers the app's calls at
 * <base>/mobileindex.php (parameters from the query and the POST body, urlencoded or multipart; a
 * repeated "mobileindex.php?" is ignored), serves HTML pages for responseType=htmlfive page
 * requests, serves uploaded files back under <base>/storage/, and answers the attendance call
 * (.../AttendanceAction_attendance, see AttendanceCalls). Its records live in memory,
 * seeded from seed.json (system property crm.seed, default stubs/crm-server/seed.json under the
 * working directory). SMS codes it "sends" go to stdout.
 *
 * In a test: {@code CrmServer s = CrmServer.start(0); ... s.getBaseUrl() ... s.stop();}
 * From a shell: {@code mvn -q compile exec:java@crm-server -Dcrm.port=8090}.
 */
public final class CrmServer {

	private final HttpServer http;
	private final ExecutorService pool;
	private final Data data;
	private final ShellCalls shell;
	private final ModuleCalls modules;
	private final WorkCalls work;
	private final Pages pages;
	private final AttendanceCalls attendance;

	private CrmServer(int port, Data data) throws IOException {
		this.data = data;
		shell = new ShellCalls(data);
		modules = new ModuleCalls(data);
		work = new WorkCalls(data, modules);
		pages = new Pages(data);
		attendance = new AttendanceCalls(data);
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		pool = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "crm-server");
			t.setDaemon(true);
			return t;
		});
		http.setExecutor(pool);
		http.createContext("/", this::handle);
		http.start();
	}

	/** Starts a server with a fresh store read from the seed file; port 0 = a free port. */
	public static CrmServer start(int port) {
		return start(port, Paths.get(System.getProperty("crm.seed", "stubs/crm-server/seed.json")));
	}

	public static CrmServer start(int port, Path seed) {
		try {
			return new CrmServer(port, Data.load(seed));
		} catch (IOException e) {
			throw new UncheckedIOException("crm-server: cannot start (seed " + seed.toAbsolutePath() + ")", e);
		}
	}

	public int getPort() {
		return http.getAddress().getPort();
	}

	/** "http://127.0.0.1:<port>": the value the app keeps as base_url. */
	public String getBaseUrl() {
		return "http://127.0.0.1:" + getPort();
	}

	public void stop() {
		http.stop(0);
		pool.shutdownNow();
	}

	// ---------------------------------------------------------------- for tests and the console

	/** The last SMS code sent to a mobile and not used yet, or null. */
	public String lastSmsCode(String mobile) {
		synchronized (data) {
			Data.Sms s = data.sms.get(mobile);
			return s == null ? null : s.code;
		}
	}

	/** Adds an unread reminder for a user (the badge and notification of the web shell); returns its id. */
	public int addReminder(int userid, String content) {
		synchronized (data) {
			if (data.user(String.valueOf(userid)) == null) {
				throw new IllegalArgumentException("no user " + userid);
			}
			int id = Integer.parseInt(data.remind(String.valueOf(userid), content).id);
			System.out.println("[crm-server] reminder " + id + " for user " + userid + ": " + content);
			return id;
		}
	}

	/** Track points uploaded for a user, as the app sent them (e.g. "lng,lat,time"). */
	public List<String> trackPoints(int userid) {
		synchronized (data) {
			List<String> l = new ArrayList<>();
			data.tracks.stream().filter(t -> t.get("userid").equals(String.valueOf(userid))).forEach(t -> l.add(t.get("point")));
			return l;
		}
	}

	/** The stored field values of a record (a copy), or null. */
	public Map<String, String> record(String module, String id) {
		synchronized (data) {
			Rec r = data.rec(module, id);
			return r == null ? null : new LinkedHashMap<>(r.f);
		}
	}

	/** All records of a module: their field values plus "id". */
	public List<Map<String, String>> records(String module) {
		synchronized (data) {
			List<Map<String, String>> l = new ArrayList<>();
			for (Rec r : data.list(module)) {
				Map<String, String> m = new LinkedHashMap<>(r.f);
				m.put("id", r.id);
				l.add(m);
			}
			return l;
		}
	}

	/** Feedback received (userid, username, dns, content, time). */
	public List<Map<String, String>> feedback() {
		synchronized (data) {
			return copy(data.feedback);
		}
	}

	/** Photos received: PhotoGraph sends and web-tab uploads (userid, path, ...), path served under the base URL. */
	public List<Map<String, String>> uploads() {
		synchronized (data) {
			List<Map<String, String>> l = copy(data.photos);
			l.addAll(copy(data.attachments));
			return l;
		}
	}

	/** Attendance records stored (sn, idnum, attendtime, time), and the reasons of those refused. */
	public List<Map<String, String>> attendance() {
		synchronized (data) {
			return copy(data.attendance);
		}
	}

	public List<String> refusedAttendance() {
		synchronized (data) {
			return new ArrayList<>(data.refusedAttendance);
		}
	}

	private static List<Map<String, String>> copy(List<Map<String, String>> from) {
		List<Map<String, String>> l = new ArrayList<>();
		from.forEach(m -> l.add(new LinkedHashMap<>(m)));
		return l;
	}

	// ---------------------------------------------------------------- HTTP

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			int at;
			if ((at = path.indexOf("/mobileindex.php")) >= 0) {
				api(ex, Req.read(ex, path.substring(0, at)));
			} else if (path.endsWith("/AttendanceAction_attendance")) {
				Req r = Req.read(ex, "");
				String out;
				synchronized (data) {
					out = Data.GSON.toJson(attendance.attend(r));
				}
				send(ex, 200, "application/json; charset=utf-8", out.getBytes(StandardCharsets.UTF_8));
			} else if ((at = path.indexOf("/storage/")) >= 0) {
				byte[] file;
				String type;
				synchronized (data) {
					file = data.files.get(path.substring(at + 1));
					type = data.fileTypes.get(path.substring(at + 1));
				}
				send(ex, file == null ? 404 : 200, type == null ? "text/plain" : type, file == null ? "not found".getBytes() : file);
			} else if ((at = path.indexOf("/avatar/")) >= 0) {
				send(ex, 200, "image/png", avatar(path.substring(at + 8).replace(".png", "")));
			} else {
				send(ex, 404, "text/plain; charset=utf-8", "crm-server: use /mobileindex.php".getBytes(StandardCharsets.UTF_8));
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "application/json; charset=utf-8", Data.GSON.toJson(Data.fail("服务器错误: " + e)).getBytes(StandardCharsets.UTF_8));
		} finally {
			ex.close();
		}
	}

	private void api(HttpExchange ex, Req r) throws IOException {
		// a page: what a WebView loads (GET) with responseType=htmlfive; the JSON calls are POSTs or ajax=true
		boolean page = "GET".equals(ex.getRequestMethod()) && "htmlfive".equals(r.get("responseType"))
				&& !"true".equals(r.get("ajax")) && r.get("method").isEmpty() && r.get("op").isEmpty();
		String out;
		synchronized (data) {
			User u = data.user(r.get("userid"));
			if (page) {
				out = pages.page(r, u);
			} else {
				Object answer = answer(r, u);
				out = Data.GSON.toJson(answer);
			}
		}
		System.out.println("[crm-server] " + ex.getRequestMethod() + " " + r.get("module") + "/" + r.get("action")
				+ (r.get("method").isEmpty() ? "" : " method=" + r.get("method")) + " userid=" + r.get("userid")
				+ (page ? " -> page" : " -> " + (out.length() > 160 ? out.substring(0, 160) + "..." : out)));
		send(ex, 200, page ? "text/html; charset=utf-8" : "application/json; charset=utf-8", out.getBytes(StandardCharsets.UTF_8));
	}

	private Object answer(Req r, User u) {
		String module = r.get("module"), action = r.get("action");
		String method = r.get("method").isEmpty() ? r.get("op") : r.get("method");
		if (method.isEmpty() && "getmessagecount".equals(action)) {
			method = action;
		}
		switch (module + "/" + action) {
			case "User/UserAuthen":
				return shell.authen(r);
			case "User/UserSMSLogin":
				return shell.smsLogin(r);
			case "Experience/MobileSMS":
				return shell.mobileSms(r);
			default:
				break;
		}
		if (u == null) {
			return Data.fail("用户未登录或不存在");
		}
		if (!method.isEmpty()) {
			return shell.method(r, u, method);
		}
		switch (module + "/" + action) {
			case "FeedBack/Save":
				return shell.feedback(r, u);
			case "PhotoGraph/Save":
				return shell.photograph(r, u);
			case "Users/UserTrack":
				return shell.track(r, u);
			default:
				break;
		}
		Object answer = work.call(r, u, module, action);
		if (answer != null) {
			return answer;
		}
		if (data.forms.containsKey(module)) {
			return modules.call(r, u, module, action);
		}
		return Data.fail("未知的请求: " + module + "/" + action);
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(body);
		}
	}

	/** A plain coloured square as a user's picture (one colour per user id). */
	private static byte[] avatar(String id) throws IOException {
		BufferedImage img = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
		Color c = Color.getHSBColor((Math.abs(id.hashCode()) % 360) / 360f, 0.5f, 0.85f);
		for (int x = 0; x < 48; x++) {
			for (int y = 0; y < 48; y++) {
				img.setRGB(x, y, c.getRGB());
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	// ---------------------------------------------------------------- from a shell

	/**
	 * Starts on the port of system property crm.port (default 8090) and keeps running. Console
	 * commands on stdin: "remind <userid> <text>", "sms <mobile>", "quit".
	 */
	public static void main(String[] args) throws Exception {
		CrmServer s = start(Integer.getInteger("crm.port", 8090));
		System.out.println("[crm-server] listening at " + s.getBaseUrl() + "/mobileindex.php (base_url " + s.getBaseUrl() + ")");
		System.out.println("[crm-server] console: remind <userid> <text> | sms <mobile> | quit");
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		String line;
		while ((line = in.readLine()) != null) {
			String[] w = line.trim().split("\\s+", 3);
			try {
				if (w[0].equals("remind") && w.length == 3) {
					s.addReminder(Integer.parseInt(w[1]), w[2]);
				} else if (w[0].equals("sms") && w.length == 2) {
					System.out.println("[crm-server] last code for " + w[1] + ": " + s.lastSmsCode(w[1]));
				} else if (w[0].equals("quit")) {
					s.stop();
					return;
				} else if (!w[0].isEmpty()) {
					System.out.println("[crm-server] commands: remind <userid> <text> | sms <mobile> | quit");
				}
			} catch (RuntimeException e) {
				System.out.println("[crm-server] " + e.getMessage());
			}
		}
		// no console (stdin closed): keep serving until the process is stopped
		Thread.currentThread().join();
	}
}
