package crmserver;

import crmserver.Data.Reminder;
import crmserver.Data.SignIn;
import crmserver.Data.User;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static crmserver.Data.fail;
import static crmserver.Data.obj;

/**
 * Calls of the app's shell: logins (User/UserAuthen, Experience/MobileSMS, User/UserSMSLogin),
 * FeedBack/Save, PhotoGraph/Save, Users/UserTrack, and the Home/ListView "method" calls of the web
 * tabs (getmessagecount for the reminder badge, the photo uploads save...Attachments/saveMePhoto).
 */
final class ShellCalls {

	private final Data d;

	ShellCalls(Data d) {
		this.d = d;
	}

	/** Password login. A user marked smsverify must confirm by SMS: code 2 with the userinfo (id, mobile). */
	Object authen(Req r) {
		User u = d.userByName(r.get("user_name"));
		if (u == null || u.experience || !u.password.equals(r.p.get("user_password"))) {
			return obj("code", -1, "msg", "用户名或密码错误");
		}
		if (u.smsverify) {
			return obj("code", 2, "msg", "该用户需要短信验证登录", "result", obj("userinfo", d.userinfo(u)));
		}
		return d.login(u);
	}

	/** smsphone: send a code; checkphone + codes: log in as the experience user. */
	Object mobileSms(Req r) {
		if (r.has("checkphone")) {
			if (!d.checkCode(r.get("checkphone"), r.get("codes"))) {
				return fail("验证码错误或已过期");
			}
			User u = d.experienceUser();
			return u == null ? fail("体验账号未开通") : d.login(u);
		}
		String mobile = r.get("smsphone");
		if (!mobile.matches("1\\d{10}")) {
			return fail("手机号码格式不正确");
		}
		d.sendCode(mobile);
		return obj("code", 1, "msg", "验证码已发送");
	}

	Object smsLogin(Req r) {
		User u = d.user(r.get("userid"));
		if (u == null || u.experience) {
			return fail("用户不存在");
		}
		if (!r.get("smsphone").equals(u.mobile)) {
			return fail("手机号码与该用户不符");
		}
		if (!d.checkCode(u.mobile, r.get("codes"))) {
			return fail("验证码错误或已过期");
		}
		return d.login(u);
	}

	Object feedback(Req r, User u) {
		if (r.get("content").isEmpty()) {
			return fail("意见反馈内容不能为空");
		}
		Map<String, String> f = new LinkedHashMap<>();
		f.put("userid", u.id);
		f.put("username", r.get("username"));
		f.put("dns", r.get("dns"));
		f.put("content", r.get("content"));
		f.put("time", Data.now());
		d.feedback.add(f);
		System.out.println("[crm-server] feedback from " + u.user_name + ": " + f.get("content"));
		return obj("code", 1, "msg", "感谢您的反馈");
	}

	/** A photo sent from the PhotoGraph screen, optionally about an account (accountid -1 = none). */
	Object photograph(Req r, User u) {
		Req.Upload up = r.file();
		if (up == null || up.data.length == 0) {
			return fail("请添加照片");
		}
		String acc = r.get("accountid");
		if (!acc.isEmpty() && !"-1".equals(acc) && d.rec("Accounts", acc) == null) {
			return fail("客户不存在");
		}
		Map<String, String> p = new LinkedHashMap<>();
		p.put("id", d.newId());
		p.put("userid", u.id);
		p.put("accountid", acc);
		p.put("imagefromtype", r.get("imagefromtype"));
		p.put("uuid", r.get("uuid"));
		p.put("description", r.get("description"));
		p.put("path", d.keep(up, "photograph"));
		p.put("time", Data.now());
		d.photos.add(p);
		return obj("code", 1, "msg", "发送成功", "result", obj("id", p.get("id"), "url", r.base + "/" + p.get("path")));
	}

	/** type=allsave clears the user's track of today; trackinfo carries points separated by 'b'. */
	Object track(Req r, User u) {
		String today = Data.today();
		if ("allsave".equals(r.get("type"))) {
			d.tracks.removeIf(t -> t.get("userid").equals(u.id) && t.get("day").equals(today));
			return obj("code", 1, "msg", "");
		}
		int n = 0;
		for (String point : r.get("trackinfo").split("b")) {
			if (point.trim().isEmpty()) {
				continue;
			}
			String[] parts = point.trim().split(",");
			Map<String, String> t = new LinkedHashMap<>();
			t.put("userid", u.id);
			t.put("day", today);
			t.put("point", point.trim());
			t.put("lng", parts.length > 1 ? parts[0] : "");
			t.put("lat", parts.length > 1 ? parts[1] : "");
			t.put("time", parts.length > 2 ? parts[2] : Data.now());
			d.tracks.add(t);
			n++;
		}
		return obj("code", 1, "msg", "", "count", n);
	}

	/** Home/ListView method=...: the web tabs' calls (getmessagecount, photo uploads). */
	Object method(Req r, User u, String method) {
		switch (method) {
			case "getmessagecount": {
				// all strings: BottomCount hands them on as a Map<String,String>
				List<Reminder> unread = d.unread(u.id);
				Reminder last = unread.isEmpty() ? null : unread.get(unread.size() - 1);
				return obj("count", String.valueOf(unread.size()), "content", last == null ? "" : last.content,
						"id", last == null ? "0" : last.id, "push_work_reminds", u.push_work_reminds);
			}
			case "saveCRMPhotoAttachments":
			case "saveAppAttachments":
			case "saveMePhoto":
			case "saveSignPhotoAttachments": {
				Req.Upload up = r.file();
				if (up == null || up.data.length == 0) {
					return fail("没有收到照片");
				}
				String path = d.keep(up, "photo");
				Map<String, String> a = new LinkedHashMap<>();
				a.put("id", d.newId());
				a.put("userid", u.id);
				a.put("method", method);
				a.put("module", r.get("windowModule"));
				a.put("path", path);
				a.put("time", Data.now());
				d.attachments.add(a);
				if (method.equals("saveMePhoto")) {
					u.avatar = path;
				} else if (method.equals("saveSignPhotoAttachments")) {
					SignIn s = new SignIn();
					s.id = a.get("id");
					s.userid = u.id;
					s.content = "拍照签到";
					s.address = "";
					s.time = a.get("time");
					s.image = path;
					d.singins.add(s);
				}
				return obj("code", 1, "msg", "", "url", r.base + "/" + path, "path", path);
			}
			default:
				return fail("未知的方法: " + method);
		}
	}
}
