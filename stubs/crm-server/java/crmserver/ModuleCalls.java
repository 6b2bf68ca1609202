package crmserver;

import crmserver.Data.Block;
import crmserver.Data.Field;
import crmserver.Data.Module;
import crmserver.Data.Rec;
import crmserver.Data.User;
import crmserver.Data.View;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import static crmserver.Data.fail;
import static crmserver.Data.nz;
import static crmserver.Data.obj;
import static crmserver.Data.ok;

/**
 * The calls every CRM module answers the same way, driven by the module's description in the seed
 * (forms.<module>): index (paged, searched, per view), Pop<module> pickers, Related, DetailView,
 * CreateView (full or quickcreate=quick), Save (mode create / quick / edit) and Contacts' vcard.
 */
final class ModuleCalls {

	private final Data d;

	ModuleCalls(Data d) {
		this.d = d;
	}

	Object call(Req r, User u, String module, String action) {
		Module def = d.forms.get(module);
		switch (action) {
			case "index":
				return index(r, u, module, def);
			case "Related":
				return related(r, u, module, def);
			case "DetailView":
				return detail(r, u, module, def);
			case "CreateView":
				return ok(obj("list", blocks(def, null, u, "quick".equals(r.get("quickcreate")))));
			case "Save":
				return save(r, u, module, def);
			case "vcard":
				return vcard(r, u, module, def);
			default:
				if (action.equals("Pop" + module)) {
					return pop(r, u, module, def);
				}
				return fail("未知的操作: " + module + "/" + action);
		}
	}

	// ---------------------------------------------------------------- lists

	private boolean mine(Rec rec, User u, Module def) {
		return def.owner != null && u.id.equals(rec.f.get(def.owner));
	}

	private boolean matches(Rec rec, Module def, String search) {
		if (search.isEmpty()) {
			return true;
		}
		String s = search.toLowerCase(Locale.ROOT);
		List<String> fields = def.search.isEmpty() ? List.of(def.name) : def.search;
		for (String fname : fields) {
			if (d.text(rec, fname).toLowerCase(Locale.ROOT).contains(s)) {
				return true;
			}
		}
		return false;
	}

	private List<Rec> sorted(List<Rec> l, Module def) {
		if ("fpy".equals(def.sort)) {
			l.sort(Comparator.comparing((Rec x) -> Data.fpy(d.name(x))).thenComparing(x -> d.name(x)));
		} else {
			l.sort(Comparator.comparing((Rec x) -> Integer.parseInt(x.id)).reversed());
		}
		return l;
	}

	/** The page fields of PageViewModel, which every paged list needs (curpagenum and havenextpage above all). */
	static Map<String, Object> page(List<?> all, int page, int size, String hint, String listKey, List<?> rows) {
		int count = Math.max(1, (all.size() + size - 1) / size);
		Map<String, Object> m = obj("curpagenum", page, "pagecount", count,
				"haveprevpage", page > 1 ? "yes" : "no", "havenextpage", page < count ? "yes" : "no", "str", nz(hint));
		m.put(listKey, rows);
		return m;
	}

	static <T> List<T> slice(List<T> all, int page, int size) {
		int from = Math.min(all.size(), (page - 1) * size);
		return new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
	}

	int pageSize() {
		return (int) Math.max(1, Data.num(d.settings.getOrDefault("pageSize", "20")));
	}

	private List<Map<String, Object>> views(Module def) {
		List<Map<String, Object>> l = new ArrayList<>();
		for (View v : def.views) {
			l.add(obj("title", v.title, "viewname", v.viewname));
		}
		return l;
	}

	/** OtherBean: the user's rights on the module (or on one record) as "yes"/"no". */
	Map<String, Object> permits(Module def, User u, Rec rec, int count, String approvepermit) {
		boolean edit = def.owner == null ? u.admin : rec == null || u.admin || mine(rec, u, def);
		return obj("createpermit", def.createpermit, "editpermit", edit ? "yes" : "no", "delpermit", "no",
				"duplicatepermit", "no", "submitapprove", "no", "approvepermit", approvepermit,
				"moduletitle", def.title, "approveimage", "", "record", String.valueOf(count));
	}

	private List<Map<String, Object>> rows(List<Rec> l) {
		List<Map<String, Object>> rows = new ArrayList<>();
		l.forEach(x -> rows.add(d.row(x)));
		return rows;
	}

	private Object index(Req r, User u, String module, Module def) {
		String viewid = r.get("viewid");
		View view = def.views.isEmpty() ? null : def.views.get(0);
		for (View v : def.views) {
			if (v.viewname.equals(viewid)) {
				view = v;
			}
		}
		if (!viewid.isEmpty() && (view == null || !view.viewname.equals(viewid))) {
			return fail("没有这个视图: " + viewid);
		}
		List<Rec> all = new ArrayList<>();
		for (Rec rec : d.list(module)) {
			if (view != null && view.mine && !mine(rec, u, def)) {
				continue;
			}
			boolean keep = true;
			if (view != null && view.filter != null) {
				for (Map.Entry<String, String> e : view.filter.entrySet()) {
					keep &= e.getValue().equals(rec.f.get(e.getKey()));
				}
			}
			if (keep && matches(rec, def, r.get("searchcontent"))) {
				all.add(rec);
			}
		}
		sorted(all, def);
		int page = r.page();
		Map<String, Object> res = page(all, page, pageSize(), def.hint, "list1", rows(slice(all, page, pageSize())));
		res.put("list", views(def));
		res.put("list2", permits(def, u, null, all.size(), "no"));
		return ok(res);
	}

	/** Pickers: noprfiledata=false limits them to the user's own records; products have no owner. */
	private Object pop(Req r, User u, String module, Module def) {
		boolean own = "false".equalsIgnoreCase(r.get("noprfiledata")) && def.owner != null;
		List<Rec> all = new ArrayList<>();
		for (Rec rec : d.list(module)) {
			if ((!own || mine(rec, u, def)) && matches(rec, def, r.get("searchcontent"))) {
				all.add(rec);
			}
		}
		sorted(all, def);
		int page = r.page();
		List<Map<String, Object>> rows = new ArrayList<>();
		for (Rec rec : slice(all, page, pageSize())) {
			rows.add("Products".equals(module) ? d.productBean(rec) : d.row(rec));
		}
		return ok(page(all, page, pageSize(), def.hint, "list", rows));
	}

	/** True when a reference field (not a user field) of the record holds the id. */
	private boolean refers(Rec rec, String id) {
		Module def = d.forms.get(rec.module);
		for (Block b : def.blocks) {
			for (Field fd : b.fields) {
				if ("6".equals(fd.type) && !Data.userRef(fd) && List.of(nz(rec.f.get(fd.fieldname)).split(",")).contains(id)) {
					return true;
				}
			}
		}
		return false;
	}

	/** Either record points at the other: a contact's sale orders, and also a contact's account. */
	private boolean linked(Rec rec, String id) {
		Rec parent = d.anyRec(id);
		return refers(rec, id) || (parent != null && refers(parent, rec.id));
	}

	List<Rec> relatedTo(String module, String accountid, String contactid) {
		List<Rec> l = new ArrayList<>();
		for (Rec rec : d.list(module)) {
			if ((accountid.isEmpty() || linked(rec, accountid)) && (contactid.isEmpty() || linked(rec, contactid))) {
				l.add(rec);
			}
		}
		return l;
	}

	/**
	 * Records of this module linked to the parent: accountid is the id of whatever record the user
	 * came from (account, contact, sale order, ...), contactid a contact. Without either: all.
	 */
	private Object related(Req r, User u, String module, Module def) {
		List<Rec> all = sorted(relatedTo(module, r.get("accountid"), r.get("contactid")), def);
		Map<String, Object> res = page(all, 1, Math.max(1, all.size()), def.hint, "list1", rows(all));
		res.put("list", views(def));
		res.put("list2", permits(def, u, null, all.size(), "no"));
		return ok(res);
	}

	// ---------------------------------------------------------------- forms

	/** FieldBean: text is shown, hiddenvalue is posted back; both always present. */
	private Map<String, Object> field(Field fd, String name, String value) {
		String v = nz(value);
		if ("2".equals(fd.type) && v.isEmpty()) {
			v = "0";
		}
		Map<String, Object> m = obj("fieldlabel", fd.fieldlabel, "fieldname", name, "type", fd.type,
				"uitype", nz(fd.uitype), "typeofdata", fd.typeofdata == null ? "V~O" : fd.typeofdata,
				"text", d.display(fd, v), "hiddenvalue", v, "val", v);
		if (fd.phone != null) {
			m.put("phone", fd.phone);
		}
		if (fd.options != null) {
			m.put("options", fd.options);
		}
		if ("106".equals(fd.uitype) && "6".equals(fd.type) && !v.isEmpty()) {
			Rec p = d.rec("Products", v);
			if (p != null) {
				m.put("productBean", d.productBean(p));
			}
		}
		return m;
	}

	private String initial(Field fd, User u) {
		String i = nz(fd.initial);
		switch (i) {
			case "@me":
				return u.id;
			case "@now":
				return Data.now();
			case "@today":
				return Data.today();
			default:
				return i;
		}
	}

	/** The blocks of a form: of a record (rec != null) or a new one (initial values; quick = quick fields only). */
	List<Map<String, Object>> blocks(Module def, Rec rec, User u, boolean quick) {
		List<Map<String, Object>> l = new ArrayList<>();
		for (Block b : def.blocks) {
			List<Map<String, Object>> fields = new ArrayList<>();
			for (Field fd : b.fields) {
				if (!quick || fd.quick) {
					fields.add(field(fd, fd.fieldname, rec != null ? rec.f.get(fd.fieldname) : initial(fd, u)));
				}
			}
			if (!fields.isEmpty()) {
				l.add(obj("blocklabel", b.blocklabel, "blocktype", "editview", "fieldinfo", fields));
			}
		}
		if (def.products != null && !quick) {
			// one "products" block per line, field names ending in the line number; a new form gets one empty line
			List<Map<String, String>> lines = rec == null || rec.rows.isEmpty() ? List.of(Map.of()) : rec.rows;
			int n = 1;
			for (Map<String, String> line : lines) {
				List<Map<String, Object>> fields = new ArrayList<>();
				for (Field fd : def.products.fields) {
					String v = line.get(fd.fieldname);
					if ("productsheet".equals(fd.fieldname) && v == null && line.get("productid") != null) {
						Rec p = d.rec("Products", line.get("productid"));
						v = p == null ? "" : p.f.get("productsheet");
					}
					fields.add(field(fd, fd.fieldname + n, v));
				}
				l.add(obj("blocklabel", def.products.blocklabel, "blocktype", "products", "fieldinfo", fields));
				n++;
			}
		}
		return l;
	}

	/** DetailModel: blocks, related lists (RIBean {title, module, record = count}), rights; list3 = the list row. */
	Map<String, Object> detailResult(Rec rec, User u, String approvepermit) {
		Module def = d.forms.get(rec.module);
		List<Map<String, Object>> ri = new ArrayList<>();
		for (Data.Rel rel : def.related) {
			ri.add(obj("title", rel.title, "module", rel.module, "record", String.valueOf(relatedTo(rel.module, rec.id, "").size())));
		}
		return obj("list", blocks(def, rec, u, false), "list1", ri, "list2", permits(def, u, rec, 1, approvepermit), "list3", d.row(rec));
	}

	private Object detail(Req r, User u, String module, Module def) {
		Rec rec = d.rec(module, r.get("record"));
		if (rec == null) {
			return fail("记录不存在或已删除");
		}
		String approvepermit = "no";
		if ("yes".equals(r.get("approvepage"))) {
			approvepermit = WorkCalls.pendingFor(d, module, rec.id, u) != null ? "yes" : "no";
		}
		Map<String, Object> res = detailResult(rec, u, approvepermit);
		if ("yes".equals(r.get("approvepage"))) {
			// the record as its approver sees it: approve, not edit
			((Map<String, Object>) res.get("list2")).put("editpermit", "no");
		}
		return ok(res);
	}

	private Object save(Req r, User u, String module, Module def) {
		String mode = r.get("mode");
		Rec rec;
		Map<String, String> values = new LinkedHashMap<>();
		if ("edit".equals(mode)) {
			rec = d.rec(module, r.get("record"));
			if (rec == null) {
				return fail("记录不存在或已删除");
			}
			if (!"yes".equals(permits(def, u, rec, 1, "no").get("editpermit"))) {
				return fail("您没有编辑这条记录的权限");
			}
			values.putAll(rec.f);
		} else if ("create".equals(mode) || "quick".equals(mode)) {
			if (!"yes".equals(def.createpermit)) {
				return fail("您没有新增" + def.title + "的权限");
			}
			rec = null;
			for (Block b : def.blocks) {
				for (Field fd : b.fields) {
					values.put(fd.fieldname, initial(fd, u));
				}
			}
		} else {
			return fail("未知的保存方式: " + mode);
		}
		for (Block b : def.blocks) {
			for (Field fd : b.fields) {
				if (r.has(fd.fieldname)) {
					values.put(fd.fieldname, r.get(fd.fieldname));
				}
			}
		}
		for (Block b : def.blocks) {
			for (Field fd : b.fields) {
				String v = nz(values.get(fd.fieldname));
				if (nz(fd.typeofdata).endsWith("M") && v.isEmpty()) {
					return fail(fd.fieldlabel + "不能够为空");
				}
				if ("6".equals(fd.type) && !v.isEmpty() && !refOk(fd, v)) {
					return fail(fd.fieldlabel + "不存在: " + v);
				}
			}
		}
		List<Map<String, String>> lines = def.products == null ? null : lines(r, def);
		if (lines != null && lines.isEmpty() && !"edit".equals(mode)) {
			return fail(def.products.fields.get(0).fieldlabel + "不能够为空");
		}
		if (lines != null) {
			for (Map<String, String> line : lines) {
				if (d.rec("Products", line.get("productid")) == null) {
					return fail("产品不存在: " + line.get("productid"));
				}
			}
		}
		if (rec == null) {
			rec = new Rec();
			rec.id = d.newId();
			rec.module = module;
			d.list(module).add(rec);
		}
		rec.f.clear();
		rec.f.putAll(values);
		if (lines != null && !lines.isEmpty()) {
			rec.rows = lines;
		}
		d.computeTotals(rec);
		Map<String, Object> answer = ok(detailResult(rec, u, "no"));
		answer.put("msg", "保存成功");
		return answer;
	}

	private boolean refOk(Field fd, String v) {
		for (String id : v.split(",")) {
			if (id.isEmpty() || (Data.userRef(fd) ? "-1".equals(id) || d.user(id) != null
					: Data.target(fd.uitype) == null ? d.anyRec(id) != null : d.rec(Data.target(fd.uitype), id) != null)) {
				continue;
			}
			return false;
		}
		return true;
	}

	/** Product lines posted as <field><line number> (productid1, qty1, ..., productid2, ...); lines without a product are left out. */
	private List<Map<String, String>> lines(Req r, Module def) {
		Map<Integer, Map<String, String>> byLine = new TreeMap<>();
		for (Map.Entry<String, String> e : r.p.entrySet()) {
			for (Field fd : def.products.fields) {
				// the line number is all that follows the field name: tax110 is tax1 of line 10
				String n = e.getKey().startsWith(fd.fieldname) ? e.getKey().substring(fd.fieldname.length()) : "";
				if (n.matches("\\d+")) {
					byLine.computeIfAbsent(Integer.parseInt(n), k -> new LinkedHashMap<>()).put(fd.fieldname, e.getValue().trim());
				}
			}
		}
		List<Map<String, String>> l = new ArrayList<>();
		for (Map<String, String> line : byLine.values()) {
			if (!nz(line.get("productid")).isEmpty()) {
				if (nz(line.get("qty")).isEmpty()) {
					line.put("qty", "1");
				}
				line.remove("rowtotal");
				l.add(line);
			}
		}
		return l;
	}

	// ---------------------------------------------------------------- business card

	/** A new-record form filled from a vCard (FN, TEL, EMAIL, ORG, TITLE, ADR as the module's "vcard" maps them). */
	private Object vcard(Req r, User u, String module, Module def) {
		if (def.vcard == null) {
			return fail("该模块不支持名片识别");
		}
		String card = r.get("cardcontent");
		if (card.isEmpty()) {
			return fail("名片内容为空");
		}
		Map<String, List<String>> values = new LinkedHashMap<>();
		for (String line : card.replace("\r\n ", "").split("\r?\n")) {
			int colon = line.indexOf(':');
			if (colon <= 0) {
				continue;
			}
			String key = line.substring(0, colon).split(";")[0].toUpperCase(Locale.ROOT);
			String value = line.substring(colon + 1).replace(";", " ").trim();
			if (!value.isEmpty()) {
				values.computeIfAbsent(key, k -> new ArrayList<>()).add(value);
			}
		}
		if (!values.containsKey("FN") && values.containsKey("N")) {
			values.put("FN", List.of(values.get("N").get(0).replace(" ", "")));
		}
		Map<String, String> fill = new LinkedHashMap<>();
		for (Map.Entry<String, String> e : def.vcard.entrySet()) {
			List<String> got = values.getOrDefault(e.getKey(), List.of());
			String[] targets = e.getValue().split(",");
			for (int i = 0; i < targets.length && i < got.size(); i++) {
				fill.put(targets[i], got.get(i));
			}
		}
		Rec draft = new Rec();
		draft.module = module;
		for (Block b : def.blocks) {
			for (Field fd : b.fields) {
				String v = fill.containsKey(fd.fieldname) ? fill.get(fd.fieldname) : initial(fd, u);
				if ("6".equals(fd.type) && fill.containsKey(fd.fieldname)) {
					// an organisation becomes a reference only when an account of that name exists
					v = "";
					for (Rec acc : d.list("Accounts")) {
						if (d.name(acc).equals(fill.get(fd.fieldname))) {
							v = acc.id;
						}
					}
				}
				draft.f.put(fd.fieldname, v);
			}
		}
		return ok(obj("list", blocks(def, draft, u, false)));
	}
}
