package crmserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.text.Collator;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The records of the CRM server stand-in. They live in memory, seeded from one JSON file
 * (stubs/crm-server/seed.json), and every answer is computed from them. Callers hold the lock of
 * this object while they read or change it.
 */
final class Data {

	static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

	static final class User {
		String id, user_name, password, last_name, mobile, superior, avatar;
		String push_work_reminds = "1";
		boolean admin, experience, smsverify;
	}

	/** One form field: type picks the app's widget, uitype refines it, typeofdata ending in M = required. */
	static final class Field {
		String fieldname, fieldlabel, type, uitype, typeofdata, phone, initial;
		boolean quick;
		List<Map<String, String>> options;
	}

	static final class Block {
		String blocklabel;
		List<Field> fields = new ArrayList<>();
	}

	/** A list view: mine = the user's own records; filter = field values the records must have. */
	static final class View {
		String title, viewname;
		boolean mine;
		Map<String, String> filter;
	}

	static final class Rel {
		String module, title;
	}

	/** How one CRM module looks: its form, list rows (row key -> field, "a|b" joins two), views, related lists. */
	static final class Module {
		String title, hint, name, owner, sort, total, createpermit = "yes";
		Map<String, String> row = new LinkedHashMap<>(), vcard;
		List<String> search = new ArrayList<>();
		List<View> views = new ArrayList<>();
		List<Rel> related = new ArrayList<>();
		List<Block> blocks = new ArrayList<>();
		Block products;
	}

	/** A record: its field values and, for modules with products, one map per product line. */
	static final class Rec {
		String id, module;
		Map<String, String> f = new LinkedHashMap<>();
		List<Map<String, String>> rows = new ArrayList<>();
	}

	static final class Reminder {
		String id, userid, content, time;
		boolean read;
	}

	static final class Step {
		String stepid, stepname, approver;
	}

	/** An approval of a record: status pending / approved / rejected; step = the current step. */
	static final class Approval {
		String id, module, record, submitter, time, status, step;
		List<Step> steps = new ArrayList<>();
		List<Map<String, String>> logs = new ArrayList<>();
	}

	static final class SignIn {
		String id, userid, content, address, time, image;
	}

	static final class Reply {
		String id, userid, content, time, parentid, image;
	}

	static final class Report {
		String id, userid, type, summary, plan, experience, time, image, cc, at;
		List<String> likes = new ArrayList<>();
		List<Reply> replies = new ArrayList<>();
	}

	static final class Sms {
		String code;
		long time;
	}

	// from the seed file
	Map<String, String> settings = new LinkedHashMap<>();
	List<User> users = new ArrayList<>();
	List<Map<String, String>> modules = new ArrayList<>();
	Map<String, Module> forms = new LinkedHashMap<>();
	List<Approval> approvals = new ArrayList<>();
	List<Reminder> reminders = new ArrayList<>();
	List<SignIn> singins = new ArrayList<>();
	List<Report> workreports = new ArrayList<>();
	transient Map<String, List<Rec>> records = new LinkedHashMap<>();

	// made while running
	transient Map<String, Sms> sms = new LinkedHashMap<>();
	transient Map<String, byte[]> files = new LinkedHashMap<>();
	transient Map<String, String> fileTypes = new LinkedHashMap<>();
	transient List<Map<String, String>> feedback = new ArrayList<>();
	transient List<Map<String, String>> photos = new ArrayList<>();
	transient List<Map<String, String>> attachments = new ArrayList<>();
	transient List<Map<String, String>> tracks = new ArrayList<>();
	transient List<Map<String, String>> attendance = new ArrayList<>();
	transient List<String> refusedAttendance = new ArrayList<>();
	private transient int nextId = 1000;
	private transient final SecureRandom random = new SecureRandom();

	static Data load(Path seed) throws IOException {
		String text = Files.readString(seed, StandardCharsets.UTF_8);
		// {today} / {today-N} / {today+N}: dates relative to the start day, so "this month" views have records
		Matcher m = Pattern.compile("\\{today([+-]\\d+)?\\}").matcher(text);
		StringBuffer sb = new StringBuffer();
		while (m.find()) {
			Calendar c = Calendar.getInstance();
			if (m.group(1) != null) {
				c.add(Calendar.DAY_OF_MONTH, Integer.parseInt(m.group(1).replace("+", "")));
			}
			m.appendReplacement(sb, new SimpleDateFormat("yyyy-MM-dd").format(c.getTime()));
		}
		m.appendTail(sb);
		JsonObject root = JsonParser.parseString(sb.toString()).getAsJsonObject();
		Data d = GSON.fromJson(root, Data.class);
		if (root.has("records")) {
			for (Map.Entry<String, JsonElement> e : root.getAsJsonObject("records").entrySet()) {
				for (JsonElement el : e.getValue().getAsJsonArray()) {
					Rec r = new Rec();
					r.module = e.getKey();
					for (Map.Entry<String, JsonElement> kv : el.getAsJsonObject().entrySet()) {
						if (kv.getKey().equals("products")) {
							for (JsonElement row : kv.getValue().getAsJsonArray()) {
								Map<String, String> line = new LinkedHashMap<>();
								row.getAsJsonObject().entrySet().forEach(x -> line.put(x.getKey(), x.getValue().getAsString()));
								r.rows.add(line);
							}
						} else if (kv.getKey().equals("id")) {
							r.id = kv.getValue().getAsString();
						} else {
							r.f.put(kv.getKey(), kv.getValue().getAsString());
						}
					}
					d.list(r.module).add(r);
					d.seen(r.id);
				}
			}
		}
		d.users.forEach(u -> d.seen(u.id));
		d.approvals.forEach(a -> d.seen(a.id));
		d.reminders.forEach(a -> d.seen(a.id));
		d.singins.forEach(a -> d.seen(a.id));
		for (Report w : d.workreports) {
			d.seen(w.id);
			w.replies.forEach(a -> d.seen(a.id));
		}
		// stored totals of the seeded product lines
		for (String module : d.forms.keySet()) {
			d.list(module).forEach(d::computeTotals);
		}
		return d;
	}

	private void seen(String id) {
		try {
			nextId = Math.max(nextId, Integer.parseInt(id) + 1);
		} catch (NumberFormatException ignored) {
		}
	}

	/** A new id, unique over all records of all modules (related lists match any reference by id). */
	String newId() {
		return String.valueOf(nextId++);
	}

	List<Rec> list(String module) {
		return records.computeIfAbsent(module, k -> new ArrayList<>());
	}

	// ---------------------------------------------------------------- users

	User user(String id) {
		for (User u : users) {
			if (u.id.equals(id)) {
				return u;
			}
		}
		return null;
	}

	User userByName(String name) {
		for (User u : users) {
			if (u.user_name.equalsIgnoreCase(name)) {
				return u;
			}
		}
		return null;
	}

	User experienceUser() {
		for (User u : users) {
			if (u.experience) {
				return u;
			}
		}
		return null;
	}

	Map<String, Object> userinfo(User u) {
		return obj("id", Integer.parseInt(u.id), "user_name", u.user_name, "last_name", u.last_name, "mobile", u.mobile);
	}

	/** The answer of every login call: UserInfoModel {code 1, result {appname, list, userinfo}}. */
	Map<String, Object> login(User u) {
		return obj("code", 1, "msg", "登录成功", "result",
				obj("appname", settings.get("appname"), "list", modules, "userinfo", userinfo(u)));
	}

	String avatar(User u) {
		return u.avatar != null ? u.avatar : "avatar/" + u.id + ".png";
	}

	// ---------------------------------------------------------------- SMS codes

	String sendCode(String mobile) {
		Sms s = new Sms();
		s.code = String.format("%06d", random.nextInt(1000000));
		s.time = System.currentTimeMillis();
		sms.put(mobile, s);
		System.out.println("[crm-server] SMS to " + mobile + ": 您的验证码是 " + s.code + "，10分钟内有效");
		return s.code;
	}

	/** True once for the last code sent to the mobile, within 10 minutes (the app counts down 600 s). */
	boolean checkCode(String mobile, String code) {
		Sms s = sms.get(mobile);
		if (s == null || !s.code.equals(code) || System.currentTimeMillis() - s.time > 600_000L) {
			return false;
		}
		sms.remove(mobile);
		return true;
	}

	// ---------------------------------------------------------------- records and their texts

	Rec rec(String module, String id) {
		for (Rec r : list(module)) {
			if (r.id.equals(id)) {
				return r;
			}
		}
		return null;
	}

	Rec anyRec(String id) {
		for (List<Rec> l : records.values()) {
			for (Rec r : l) {
				if (r.id.equals(id)) {
					return r;
				}
			}
		}
		return null;
	}

	String name(Rec r) {
		Module def = forms.get(r.module);
		return def == null || def.name == null ? "" : nz(r.f.get(def.name));
	}

	/** The module a reference field of this uitype points at (null: users). */
	static String target(String uitype) {
		switch (nz(uitype)) {
			case "51":
			case "73":
				return "Accounts";
			case "57":
				return "Contacts";
			case "106":
				return "Products";
			case "76":
				return "Potentials";
			default:
				return null;
		}
	}

	static boolean userRef(Field fd) {
		return "6".equals(fd.type) && ("53".equals(fd.uitype) || "242".equals(fd.uitype));
	}

	/** The text the app shows for a stored value: option labels, 是/否, names of referenced records and users. */
	String display(Field fd, String v) {
		v = nz(v);
		switch (nz(fd.type)) {
			case "2":
				return "1".equals(v) ? "是" : "否";
			case "4":
				if (fd.options != null) {
					for (Map<String, String> o : fd.options) {
						if (v.equals(o.get("value"))) {
							return o.get("text");
						}
					}
				}
				return v;
			case "6":
				List<String> names = new ArrayList<>();
				for (String id : v.split(",")) {
					if (id.isEmpty()) {
						continue;
					}
					if (userRef(fd)) {
						User u = user(id);
						names.add("-1".equals(id) ? "全部" : u == null ? id : u.last_name);
					} else {
						Rec r = anyRec(id);
						names.add(r == null ? id : name(r));
					}
				}
				return String.join(",", names);
			default:
				return v;
		}
	}

	Field field(Module def, String fieldname) {
		for (Block b : def.blocks) {
			for (Field fd : b.fields) {
				if (fd.fieldname.equals(fieldname)) {
					return fd;
				}
			}
		}
		return null;
	}

	/** Display text of one field of a record ("" if the module has no such field). */
	String text(Rec r, String fieldname) {
		Field fd = field(forms.get(r.module), fieldname);
		return fd == null ? nz(r.f.get(fieldname)) : display(fd, r.f.get(fieldname));
	}

	/** The list row of a record (AccountsBean, ContactsBean, ContactRecordsBean, SaleOrderBean, AnnoBean, ...). */
	Map<String, Object> row(Rec r) {
		Module def = forms.get(r.module);
		Map<String, Object> m = new LinkedHashMap<>();
		for (Map.Entry<String, String> e : def.row.entrySet()) {
			List<String> parts = new ArrayList<>();
			for (String fname : e.getValue().split("\\|")) {
				String t = text(r, fname);
				if (!t.isEmpty()) {
					parts.add(t);
				}
			}
			m.put(e.getKey(), String.join("|", parts));
		}
		m.put("curid", r.id);
		m.put("fpy", fpy(name(r)));
		return m;
	}

	/** ProductBean {A, curid, fpy, returnvalue {...}} of a product record. */
	Map<String, Object> productBean(Rec p) {
		Map<String, Object> rv = new LinkedHashMap<>();
		for (String k : new String[] {"productsheet", "listprice", "productcost", "unit_price", "tax1_percent", "tax2_percent", "tax3_percent"}) {
			String v = nz(p.f.get(k));
			rv.put(k, v.isEmpty() && k.startsWith("tax") ? "0" : v);
		}
		return obj("A", name(p), "curid", p.id, "fpy", fpy(name(p)), "returnvalue", rv);
	}

	/** Line totals (qty x price x (1 - discount%) x (1 + taxes%)) and the record total. */
	void computeTotals(Rec r) {
		Module def = forms.get(r.module);
		if (def == null || def.products == null) {
			return;
		}
		double sum = 0;
		for (Map<String, String> line : r.rows) {
			double price = num(line.get("listprice")), discount = num(line.get("discount")) / 100;
			double taxes = (num(line.get("tax1")) + num(line.get("tax2")) + num(line.get("tax3"))) / 100;
			double t = num(line.get("qty")) * price * (1 - discount) * (1 + taxes);
			line.put("rowtotal", money(t));
			// margin as the app computes it: 1 - cost / (price x (1 - discount% + tax%))
			double base = price * (1 - discount + taxes);
			if (nz(line.get("margin")).isEmpty() && base > 0) {
				line.put("margin", money((1 - num(line.get("productcost")) / base) * 100));
			}
			sum += t;
		}
		if (def.total != null) {
			r.f.put(def.total, money(sum));
		}
	}

	// ---------------------------------------------------------------- reminders

	Reminder remind(String userid, String content) {
		Reminder m = new Reminder();
		m.id = newId();
		m.userid = userid;
		m.content = content;
		m.time = now();
		reminders.add(m);
		return m;
	}

	List<Reminder> unread(String userid) {
		List<Reminder> l = new ArrayList<>();
		for (Reminder m : reminders) {
			if (m.userid.equals(userid) && !m.read) {
				l.add(m);
			}
		}
		return l;
	}

	// ---------------------------------------------------------------- uploaded files

	/** Keeps an uploaded file and gives its path under the base URL, e.g. "storage/photo/1012.jpg". */
	String keep(Req.Upload up, String dir) {
		String ext = up.name != null && up.name.lastIndexOf('.') > 0 ? up.name.substring(up.name.lastIndexOf('.')) : ".jpg";
		String path = "storage/" + dir + "/" + newId() + ext.toLowerCase(Locale.ROOT);
		files.put(path, up.data);
		fileTypes.put(path, up.type != null && !up.type.isEmpty() ? up.type : "image/jpeg");
		return path;
	}

	// ---------------------------------------------------------------- small helpers

	static Map<String, Object> obj(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2) {
			m.put((String) kv[i], kv[i + 1]);
		}
		return m;
	}

	static Map<String, Object> fail(String msg) {
		return obj("code", 0, "msg", msg);
	}

	/** Success without msg: list screens take any msg for an error. */
	static Map<String, Object> ok(Object result) {
		return obj("code", 1, "result", result);
	}

	static String nz(String s) {
		return s == null ? "" : s;
	}

	static double num(String s) {
		try {
			return Double.parseDouble(nz(s).replace(",", "").replace("%", "").trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	static String money(double d) {
		return String.format(Locale.ROOT, "%.2f", d);
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
	}

	static String today() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	private static final Collator ZH = Collator.getInstance(Locale.SIMPLIFIED_CHINESE);
	// first characters of each pinyin initial in GB2312 (pinyin) order
	private static final String PY_FIRST = "阿八擦搭蛾发噶哈击喀垃妈拿哦啪期然撒塌挖昔压匝";
	private static final String PY_LETTER = "ABCDEFGHJKLMNOPQRSTWXYZ";

	/** Initials for the app's A-Z grouping: pinyin initial of each Chinese character, first letter of each word. */
	static String fpy(String s) {
		StringBuilder sb = new StringBuilder();
		char prev = ' ';
		for (char c : nz(s).toCharArray()) {
			if (c < 128) {
				if (Character.isLetterOrDigit(c) && !Character.isLetterOrDigit(prev)) {
					sb.append(Character.toUpperCase(c));
				}
			} else if (c >= 0x4E00 && c <= 0x9FFF) {
				char letter = '#';
				synchronized (ZH) {
					for (int i = 0; i < PY_FIRST.length() && ZH.compare(String.valueOf(c), PY_FIRST.substring(i, i + 1)) >= 0; i++) {
						letter = PY_LETTER.charAt(i);
					}
				}
				sb.append(letter);
			}
			prev = c;
		}
		return sb.length() == 0 ? "#" : sb.toString();
	}
}
