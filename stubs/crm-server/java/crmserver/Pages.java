package crmserver;

import crmserver.Data.Approval;
import crmserver.Data.Module;
import crmserver.Data.Rec;
import crmserver.Data.Reminder;
import crmserver.Data.Report;
import crmserver.Data.User;
import crmserver.Data.View;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * The plain HTML pages the stand-in serves for responseType=htmlfive page requests: the web tabs
 * (tab=news|work|crm|me|apply), Home, and a list page for any CRM module (HelpDesk, Accounts, ...).
 * Each page defines backForAndroid() (the crm tab also setContactsInfoByCard()) and calls
 * javatojs.setAppVersion(...) on load, as the app's shell expects.
 */
final class Pages {

	private final Data d;

	Pages(Data d) {
		this.d = d;
	}

	String page(Req r, User u) {
		String tab = r.get("tab").isEmpty() ? r.get("tabname") : r.get("tab");
		String module = r.get("module");
		if (tab.isEmpty()) {
			tab = "WorkReport".equals(module) ? "work" : "Approve".equals(module) ? "apply" : "";
		}
		StringBuilder body = new StringBuilder();
		String title;
		if (u == null) {
			title = "请先登录";
			body.append("<p>用户不存在或未登录</p>");
		} else if (!tab.isEmpty()) {
			title = tab(tab, u, r, body);
		} else if (d.forms.containsKey(module)) {
			title = moduleList(module, u, r, body);
		} else {
			title = home(u, r, body);
		}
		return html(title, "crm".equals(tab), body.toString());
	}

	private String html(String title, boolean crm, String body) {
		return "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\">"
				+ "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">"
				+ "<title>" + esc(title) + "</title>\n"
				+ "<style>body{font-family:sans-serif;margin:0;padding:10px;color:#333}h1{font-size:18px}"
				+ "ul{list-style:none;padding:0}li{padding:8px 0;border-bottom:1px solid #e5e5e5}"
				+ ".sub{color:#888;font-size:12px}.new{color:#d33}a{color:#2a6ebb;text-decoration:none}</style>\n"
				+ "<script>\n"
				+ "function backForAndroid() { if (history.length > 1) { history.back(); } }\n"
				+ (crm ? "function setContactsInfoByCard() {\n"
						+ "  var card = window.javatojs ? javatojs.getContactsInfo() : '';\n"
						+ "  document.getElementById('card').textContent = card;\n}\n" : "")
				+ "window.onload = function () { if (window.javatojs) { javatojs.setAppVersion('"
				+ esc(d.settings.getOrDefault("appversion", "")) + "'); } };\n"
				+ "</script></head>\n<body>\n<h1>" + esc(title) + "</h1>\n" + body + "</body></html>\n";
	}

	private String link(Req r, User u, String query, String text) {
		return "<a href=\"mobileindex.php?" + query + "&amp;userid=" + u.id + "&amp;responseType=htmlfive\">" + esc(text) + "</a>";
	}

	private static void item(StringBuilder b, String main, String sub) {
		b.append("<li>").append(main);
		if (sub != null && !sub.isEmpty()) {
			b.append("<div class=\"sub\">").append(esc(sub)).append("</div>");
		}
		b.append("</li>\n");
	}

	private String tab(String tab, User u, Req r, StringBuilder b) {
		switch (tab) {
			case "news": {
				List<Reminder> mine = new ArrayList<>();
				d.reminders.stream().filter(m -> m.userid.equals(u.id)).forEach(mine::add);
				mine.sort(Comparator.comparing((Reminder m) -> Integer.parseInt(m.id)).reversed());
				b.append("<ul>\n");
				for (Reminder m : mine) {
					item(b, (m.read ? "" : "<span class=\"new\">[新]</span> ") + esc(m.content), m.time);
					m.read = true; // shown = read: the badge count drops
				}
				b.append("</ul>\n");
				if (mine.isEmpty()) {
					b.append("<p>暂时没有提醒</p>\n");
				}
				return "消息提醒";
			}
			case "work": {
				b.append("<ul>\n");
				List<Report> l = new ArrayList<>(d.workreports);
				l.sort(Comparator.comparing((Report w) -> Integer.parseInt(w.id)).reversed());
				String[] types = {"", "日志", "周报", "月报"};
				for (Report w : l) {
					User by = d.user(w.userid);
					item(b, esc((by == null ? "" : by.last_name) + " 的" + types[Integer.parseInt(w.type)] + "：" + w.summary),
							w.time + "  回复 " + w.replies.size() + "  赞 " + w.likes.size());
				}
				b.append("</ul>\n");
				return "工作";
			}
			case "crm": {
				b.append("<ul>\n");
				for (Map<String, String> m : d.modules) {
					Module def = d.forms.get(m.get("module"));
					if (def != null) {
						long mine = d.list(m.get("module")).stream().filter(x -> def.owner != null && u.id.equals(x.f.get(def.owner))).count();
						item(b, link(r, u, "module=" + m.get("module") + "&amp;action=index", m.get("label")), "我的记录 " + mine);
					}
				}
				b.append("</ul>\n<div id=\"card\"></div>\n");
				return "CRM";
			}
			case "me": {
				b.append("<p><img src=\"").append(esc(d.avatar(u))).append("\" width=\"48\" height=\"48\" alt=\"\"> ")
						.append(esc(u.last_name)).append("</p>\n<ul>\n");
				item(b, "账号：" + esc(u.user_name), null);
				item(b, "手机：" + esc(u.mobile), null);
				item(b, "<a href=\"javascript:javatojs.getSettings()\">设置</a>", null);
				item(b, "<a href=\"javascript:javatojs.LoginOut()\">退出登录</a>", null);
				b.append("</ul>\n");
				return "我";
			}
			case "apply": {
				b.append("<h2>待我审批</h2>\n<ul>\n");
				for (Approval a : d.approvals) {
					if (WorkCalls.pendingFor(d, a.module, a.record, u) == a) {
						Rec rec = d.rec(a.module, a.record);
						item(b, esc(d.forms.containsKey(a.module) ? d.forms.get(a.module).title + "：" : "") + esc(rec == null ? a.record : d.name(rec)), a.time);
					}
				}
				b.append("</ul>\n<h2>今日签到</h2>\n<ul>\n");
				d.singins.stream().filter(s -> s.userid.equals(u.id) && s.time.startsWith(Data.today()))
						.forEach(s -> item(b, esc(s.content), s.time + " " + Data.nz(s.address)));
				b.append("</ul>\n<p><a href=\"javascript:javatojs.createPhotoImage('1','Singin')\">拍照签到</a></p>\n");
				return "应用";
			}
			default:
				b.append("<p>没有这个页面</p>\n");
				return tab;
		}
	}

	private String home(User u, Req r, StringBuilder b) {
		b.append("<p>").append(esc(u.last_name)).append("，您好！未读提醒 ").append(d.unread(u.id).size()).append(" 条</p>\n<ul>\n");
		for (Map<String, String> m : d.modules) {
			Module def = d.forms.get(m.get("module"));
			if (def != null && def.owner != null) {
				long mine = d.list(m.get("module")).stream().filter(x -> u.id.equals(x.f.get(def.owner))).count();
				item(b, link(r, u, "module=" + m.get("module") + "&amp;action=index", m.get("label")), "我的记录 " + mine);
			}
		}
		b.append("</ul>\n");
		return d.settings.getOrDefault("appname", "首页");
	}

	/** Records of a module for the view given (viewid, default the module's first view). */
	private String moduleList(String module, User u, Req r, StringBuilder b) {
		Module def = d.forms.get(module);
		View view = def.views.isEmpty() ? null : def.views.get(0);
		for (View v : def.views) {
			if (v.viewname.equals(r.get("viewid"))) {
				view = v;
			}
		}
		b.append("<ul>\n");
		int n = 0;
		List<Rec> l = new ArrayList<>(d.list(module));
		l.sort(Comparator.comparing((Rec x) -> Integer.parseInt(x.id)).reversed());
		for (Rec rec : l) {
			if (view != null && view.mine && (def.owner == null || !u.id.equals(rec.f.get(def.owner)))) {
				continue;
			}
			Map<String, Object> row = d.row(rec);
			item(b, esc(String.valueOf(row.get("A"))), row.containsKey("B") ? String.valueOf(row.get("B")) : null);
			n++;
		}
		b.append("</ul>\n");
		if (n == 0) {
			b.append("<p>暂时没有记录</p>\n");
		}
		return def.title + (view == null ? "" : " - " + view.title);
	}

	static String esc(String s) {
		return Data.nz(s).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
