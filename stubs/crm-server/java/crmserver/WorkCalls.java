package crmserver;

import crmserver.Data.Approval;
import crmserver.Data.Rec;
import crmserver.Data.Reply;
import crmserver.Data.Report;
import crmserver.Data.SignIn;
import crmserver.Data.Step;
import crmserver.Data.User;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static crmserver.Data.fail;
import static crmserver.Data.nz;
import static crmserver.Data.obj;
import static crmserver.Data.ok;

/**
 * Calls of the modules with their own shapes: users (subUser, PopUsers), approvals (Approve index,
 * ApproveStep, SaveApproveLog), sign-ins (Singin index) and work reports (index, UserSearch,
 * Praise, ListReply, Save of a report or a reply).
 */
final class WorkCalls {

	private final Data d;
	private final ModuleCalls modules;

	WorkCalls(Data d, ModuleCalls modules) {
		this.d = d;
		this.modules = modules;
	}

	Object call(Req r, User u, String module, String action) {
		switch (module + "/" + action) {
			case "User/subUser":
				return subUsers(r, u);
			case "User/PopUsers":
				return popUsers(r);
			case "Approve/index":
				return approvals(r, u);
			case "Approve/ApproveStep":
				return approveStep(r, u);
			case "Approve/SaveApproveLog":
				return saveApproveLog(r, u);
			case "Singin/index":
				return singins(r, u);
			case "WorkReport/index":
			case "WorkReport/UserSearch":
				return reports(r, u, action);
			case "WorkReport/Praise":
				return praise(r, u);
			case "WorkReport/ListReply":
				return replies(r);
			case "WorkReport/Save":
				return "4".equals(r.get("savetype")) ? reply(r, u) : newReport(r, u);
			default:
				return null;
		}
	}

	// ---------------------------------------------------------------- users

	private Map<String, Object> userBean(User x) {
		return obj("curid", x.id, "lastname", x.last_name, "fpy", Data.fpy(x.last_name));
	}

	/** The user's sub-users whose name holds searchcontent; one page of them when the screen sends a page. */
	private Object subUsers(Req r, User u) {
		String s = r.get("searchcontent").toLowerCase(Locale.ROOT);
		List<User> found = new ArrayList<>();
		for (User x : d.users) {
			if (u.id.equals(x.superior) && (x.last_name.contains(s) || x.user_name.toLowerCase(Locale.ROOT).contains(s))) {
				found.add(x);
			}
		}
		return usersPage(r, found, "");
	}

	/** One page of users as UserBeans in "list"; without a page parameter every user is on page 1. */
	private Object usersPage(Req r, List<User> found, String hint) {
		int page = r.page(), size = r.has("page") ? modules.pageSize() : Math.max(1, found.size());
		List<Map<String, Object>> l = new ArrayList<>();
		ModuleCalls.slice(found, page, size).forEach(x -> l.add(userBean(x)));
		return ok(ModuleCalls.page(found, page, size, hint, "list", l));
	}

	private Object popUsers(Req r) {
		String s = r.get("searchcontent").toLowerCase(Locale.ROOT);
		List<User> found = new ArrayList<>();
		for (User x : d.users) {
			if (!x.experience && (x.last_name.contains(s) || x.user_name.toLowerCase(Locale.ROOT).contains(s))) {
				found.add(x);
			}
		}
		found.sort(Comparator.comparing((User x) -> Data.fpy(x.last_name)));
		return usersPage(r, found, "姓名");
	}

	// ---------------------------------------------------------------- approvals

	static Step step(Approval a, String stepid) {
		for (Step s : a.steps) {
			if (s.stepid.equals(stepid)) {
				return s;
			}
		}
		return null;
	}

	/** The pending approval of a record that waits for this user, or null. */
	static Approval pendingFor(Data d, String module, String record, User u) {
		for (Approval a : d.approvals) {
			Step s = step(a, a.step);
			if (a.module.equals(module) && a.record.equals(record) && "pending".equals(a.status) && s != null && u.id.equals(s.approver)) {
				return a;
			}
		}
		return null;
	}

	private boolean actedBy(Approval a, User u) {
		for (Map<String, String> log : a.logs) {
			if (u.id.equals(log.get("userid"))) {
				return true;
			}
		}
		return false;
	}

	/** ApproveBean {modulename, moduletitle, curid, A record, B submitter, C time, D state, E "1" = pending}. */
	private Map<String, Object> approveBean(Approval a) {
		Rec rec = d.rec(a.module, a.record);
		User by = d.user(a.submitter);
		Step s = step(a, a.step);
		String state = "pending".equals(a.status) ? "待审批: " + (s == null ? "" : s.stepname)
				: "approved".equals(a.status) ? "已通过" : "已拒绝";
		Data.Module def = d.forms.get(a.module);
		return obj("modulename", a.module, "moduletitle", def == null ? a.module : def.title, "curid", a.record,
				"A", rec == null ? "" : d.name(rec), "B", "提交人: " + (by == null ? "" : by.last_name), "C", a.time,
				"D", state, "E", "pending".equals(a.status) ? "1" : "0");
	}

	/** approveresult 1 = waiting for me, 2 = approved by me, 3 = mine (submitted or to approve) in the last month. */
	private Object approvals(Req r, User u) {
		String type = r.get("approveresult");
		String monthAgo = new SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date(System.currentTimeMillis() - 30L * 86400_000L));
		List<Approval> all = new ArrayList<>();
		for (Approval a : d.approvals) {
			boolean waits = pendingFor(d, a.module, a.record, u) == a;
			boolean keep = "1".equals(type) ? waits : "2".equals(type) ? actedBy(a, u)
					: (waits || actedBy(a, u) || u.id.equals(a.submitter)) && a.time.compareTo(monthAgo) >= 0;
			if (keep) {
				all.add(a);
			}
		}
		all.sort(Comparator.comparing((Approval a) -> a.time).reversed());
		int page = r.page(), size = modules.pageSize();
		List<Map<String, Object>> rows = new ArrayList<>();
		ModuleCalls.slice(all, page, size).forEach(a -> rows.add(approveBean(a)));
		return ok(ModuleCalls.page(all, page, size, "", "list", rows));
	}

	/** The choices of the current step: agree (with the later steps to pass to) or reject. */
	private Object approveStep(Req r, User u) {
		Approval a = pendingFor(d, r.get("fld_module"), r.get("record"), u);
		if (a == null) {
			return fail("该记录没有等待您审批的流程");
		}
		List<Map<String, Object>> next = new ArrayList<>();
		boolean after = false;
		for (Step s : a.steps) {
			if (after) {
				next.add(obj("stepid", s.stepid, "stepname", s.stepname));
			}
			after |= s.stepid.equals(a.step);
		}
		Step cur = step(a, a.step);
		return ok(obj(
				"list", List.of(
						obj("label", next.isEmpty() ? "同意" : "同意并提交到", "checked", "unchecked", "approvestatus", 1, "options", next.isEmpty() ? null : next),
						obj("label", "拒绝", "checked", "unchecked", "approvestatus", 2)),
				"list1", obj("record", a.record, "modulename", a.module, "approveid", a.id, "stepid", a.step, "stepname", cur.stepname)));
	}

	private Object saveApproveLog(Req r, User u) {
		Approval a = null;
		for (Approval x : d.approvals) {
			if (x.id.equals(r.get("approveid"))) {
				a = x;
			}
		}
		if (a == null || !a.record.equals(r.get("record")) || !a.module.equals(r.get("fld_module"))) {
			return fail("审批流程不存在");
		}
		if (pendingFor(d, a.module, a.record, u) != a) {
			return fail("该记录不在等待您审批");
		}
		String status = r.get("approvestatus");
		if (!"1".equals(status) && !"2".equals(status)) {
			return fail("请选择审批结果");
		}
		a.logs.add(Map.of("userid", u.id, "stepid", a.step, "approvestatus", status, "description", r.get("description"), "time", Data.now()));
		String title = approveBean(a).get("A").toString();
		if ("2".equals(status)) {
			a.status = "rejected";
			d.remind(a.submitter, u.last_name + "拒绝了“" + title + "”的审批");
			return obj("code", 1, "msg", "审批成功");
		}
		// agree: pass to the chosen later step, else the next one, else finish
		int cur = a.steps.indexOf(step(a, a.step));
		Step to = step(a, r.get("stepid"));
		if (to == null || a.steps.indexOf(to) <= cur) {
			to = cur + 1 < a.steps.size() ? a.steps.get(cur + 1) : null;
		}
		if (to == null) {
			a.status = "approved";
			d.remind(a.submitter, "“" + title + "”已审批通过");
		} else {
			a.step = to.stepid;
			d.remind(to.approver, "“" + title + "”等待您审批（" + to.stepname + "）");
		}
		return obj("code", 1, "msg", "审批成功");
	}

	// ---------------------------------------------------------------- sign-ins

	/**
	 * One user's sign-ins (signuserid, else the caller) of one month, newest first, paged: viewid "curmonth" (the
	 * default), a month "yyyy-MM" or "all". The filter list: this month, then every other month the user has records
	 * in, then all.
	 */
	private Object singins(Req r, User u) {
		String who = r.get("signuserid");
		if (who.isEmpty() || "null".equals(who)) {
			who = u.id;
		}
		if (d.user(who) == null) {
			return fail("用户不存在");
		}
		String view = r.get("viewid").isEmpty() ? "curmonth" : r.get("viewid");
		String thisMonth = Data.today().substring(0, 7);
		String month = "curmonth".equals(view) ? thisMonth : view;
		List<SignIn> all = new ArrayList<>();
		List<Map<String, Object>> views = new ArrayList<>(List.of(obj("title", "本月", "value", "curmonth")));
		List<String> months = new ArrayList<>(List.of(thisMonth));
		List<SignIn> l = new ArrayList<>(d.singins);
		l.sort(Comparator.comparing((SignIn s) -> s.time).reversed());
		for (SignIn s : l) {
			if (!s.userid.equals(who)) {
				continue;
			}
			String m = s.time.substring(0, 7);
			if (!months.contains(m)) {
				months.add(m);
				views.add(obj("title", m.substring(0, 4) + "年" + Integer.parseInt(m.substring(5)) + "月", "value", m));
			}
			if ("all".equals(view) || m.equals(month)) {
				all.add(s);
			}
		}
		views.add(obj("title", "全部", "value", "all"));
		int page = r.page(), size = r.has("page") ? modules.pageSize() : Math.max(1, all.size());
		List<Map<String, Object>> rows = new ArrayList<>();
		ModuleCalls.slice(all, page, size).forEach(s -> rows.add(obj("A", s.content, "B", nz(s.address), "C", s.time)));
		Map<String, Object> res = ModuleCalls.page(all, page, size, "", "list1", rows);
		res.put("list", views);
		return ok(res);
	}

	// ---------------------------------------------------------------- work reports

	private Report report(String id) {
		for (Report w : d.workreports) {
			if (w.id.equals(id)) {
				return w;
			}
		}
		return null;
	}

	/** WorkReportBean: A avatar path, B name, C author id, D time, E type, F-H texts, I replies, J likes, K liked by me. */
	private Map<String, Object> reportBean(Report w, User u) {
		User by = d.user(w.userid);
		return obj("curid", w.id, "A", by == null ? "" : d.avatar(by), "B", by == null ? "" : by.last_name, "C", w.userid,
				"D", w.time, "E", w.type, "F", nz(w.summary), "G", nz(w.plan), "H", nz(w.experience),
				"I", String.valueOf(w.replies.size()), "J", String.valueOf(w.likes.size()),
				"K", w.likes.contains(u.id) ? "yes" : "no", "workimage", nz(w.image));
	}

	private boolean visible(Report w, User u) {
		List<String> cc = List.of(nz(w.cc).split(","));
		User by = d.user(w.userid);
		return u.admin || w.userid.equals(u.id) || cc.contains("-1") || cc.contains(u.id) || (by != null && u.id.equals(by.superior));
	}

	private Object reports(Req r, User u, String action) {
		String view = r.get("viewid"), s = r.get("searchcontent");
		List<Report> all = new ArrayList<>();
		for (Report w : d.workreports) {
			User by = d.user(w.userid);
			boolean keep = "UserSearch".equals(action) ? w.userid.equals(r.get("usersearchid"))
					: "SmOwner_Search_Me".equals(view) ? w.userid.equals(u.id)
					: view.matches("[123]") ? view.equals(w.type) : true;
			String text = nz(w.summary) + nz(w.plan) + nz(w.experience) + (by == null ? "" : by.last_name);
			if (keep && visible(w, u) && text.contains(s)) {
				all.add(w);
			}
		}
		all.sort(Comparator.comparing((Report w) -> Integer.parseInt(w.id)).reversed());
		int page = r.page(), size = modules.pageSize();
		List<Map<String, Object>> rows = new ArrayList<>();
		ModuleCalls.slice(all, page, size).forEach(w -> rows.add(reportBean(w, u)));
		Map<String, Object> res = ModuleCalls.page(all, page, size, "汇报内容/姓名", "list1", rows);
		if (!"UserSearch".equals(action)) {
			// the views of the feed; one user's reports have none (the screen keeps its title "<name>工作汇报")
			res.put("list", List.of(obj("title", "全部", "viewname", "ALL"), obj("title", "我的", "viewname", "SmOwner_Search_Me"),
					obj("title", "日志", "viewname", "1"), obj("title", "周报", "viewname", "2"), obj("title", "月报", "viewname", "3")));
		}
		res.put("list2", obj("createpermit", "yes", "editpermit", "no", "delpermit", "no", "duplicatepermit", "no",
				"submitapprove", "no", "approvepermit", "no", "moduletitle", "工作汇报", "approveimage", "", "record", String.valueOf(all.size())));
		return ok(res);
	}

	private Object praise(Req r, User u) {
		Report w = report(r.get("workreportid"));
		if (w == null) {
			return fail("汇报不存在");
		}
		if (w.likes.contains(u.id)) {
			return fail("您已经赞过,不能够重复赞哦");
		}
		w.likes.add(u.id);
		if (!w.userid.equals(u.id)) {
			d.remind(w.userid, u.last_name + "赞了您的工作汇报");
		}
		return ok(obj("workreportid", w.id));
	}

	/** BackWorkReportBean {curid, A avatar, B name, D time, E text, workimage}. */
	private Map<String, Object> replyBean(Reply x) {
		User by = d.user(x.userid);
		return obj("curid", x.id, "A", by == null ? "" : d.avatar(by), "B", by == null ? "" : by.last_name,
				"D", x.time, "E", x.content, "workimage", nz(x.image));
	}

	private Object replies(Req r) {
		Report w = report(r.get("workreportid"));
		if (w == null) {
			return fail("汇报不存在");
		}
		int page = r.page(), size = modules.pageSize();
		List<Map<String, Object>> rows = new ArrayList<>();
		ModuleCalls.slice(w.replies, page, size).forEach(x -> rows.add(replyBean(x)));
		return ok(ModuleCalls.page(w.replies, page, size, "", "list1", rows));
	}

	private void notifyAll(String ids, User from, String text) {
		for (String id : nz(ids).split(",")) {
			if ("-1".equals(id)) {
				d.users.stream().filter(x -> !x.id.equals(from.id) && !x.experience).forEach(x -> d.remind(x.id, text));
			} else if (d.user(id) != null && !id.equals(from.id)) {
				d.remind(id, text);
			}
		}
	}

	private static final String[] TYPES = {"", "日志", "周报", "月报"};

	private Object newReport(Req r, User u) {
		String type = r.get("savetype");
		if (!type.matches("[123]")) {
			return fail("汇报类型不正确");
		}
		if (r.get("worksummary").isEmpty()) {
			return fail("总结不能够为空");
		}
		if (r.get("workplan").isEmpty()) {
			return fail("计划不能够为空");
		}
		Report w = new Report();
		w.id = d.newId();
		w.userid = u.id;
		w.type = type;
		w.time = Data.now();
		w.summary = r.get("worksummary");
		w.plan = r.get("workplan");
		w.experience = r.get("workexperience");
		w.cc = r.get("ccreport").replace("null", "");
		w.at = r.get("at");
		w.image = r.file() == null ? "" : d.keep(r.file(), "report");
		d.workreports.add(w);
		notifyAll(w.cc, u, u.last_name + "抄送给您一份" + TYPES[Integer.parseInt(type)]);
		notifyAll(w.at, u, u.last_name + "在" + TYPES[Integer.parseInt(type)] + "中提到了您");
		Map<String, Object> answer = ok(reportBean(w, u));
		answer.put("msg", "发送成功");
		return answer;
	}

	private Object reply(Req r, User u) {
		Report w = report(r.get("workreportid"));
		if (w == null) {
			return fail("汇报不存在");
		}
		if (r.get("replycontent").isEmpty()) {
			return fail("回复内容不能够为空");
		}
		Reply x = new Reply();
		x.id = d.newId();
		x.userid = u.id;
		x.content = r.get("replycontent");
		x.time = Data.now();
		x.parentid = r.get("parentid");
		x.image = r.file() == null ? "" : d.keep(r.file(), "report");
		w.replies.add(x);
		notifyAll(w.userid, u, u.last_name + "回复了您的工作汇报");
		for (Reply parent : w.replies) {
			if (parent.id.equals(x.parentid) && !parent.userid.equals(w.userid)) {
				notifyAll(parent.userid, u, u.last_name + "回复了您");
			}
		}
		notifyAll(r.get("at"), u, u.last_name + "在回复中提到了您");
		Map<String, Object> answer = ok(replyBean(x));
		answer.put("msg", "回复成功");
		return answer;
	}
}
