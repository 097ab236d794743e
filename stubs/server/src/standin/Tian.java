package standin;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Proposals (提案): terms, lists, a member's one draft, submission, detail, the departments'
 * replies and the members' feedback on each of the two rounds (FeedType 1, 2), and the help pages.
 * Tables: terms, proposals, ta_replies, ta_feedback, ta_pages.
 */
public final class Tian {

	static final String DRAFT = "草稿";
	static final String CLOSED = "办结";
	static final String[][] FEEDBACK_LABELS = { { "上门走访", "电话联系", "未听取意见" }, { "满意", "基本满意", "不满意" },
			{ "有针对性", "部分针对性", "无针对性" }, { "同意", "理解", "不同意" } };
	static final String[] FEEDBACK_FIELDS = { "Method", "Attitude", "Targeted", "Satisfaction" };
	static final String[] LIST_FIELDS = { "RowGuid", "Title", "LMZXUser", "Status", "OvertureNum", "Term",
			"ZTUserGuid", "ZTUserName", "ZBDept", "IsSP", "IsYX", "IsZD", "IsRead" };

	static Store db() {
		return StandInServer.store();
	}

	static Map<String, String> proposal(String guid) {
		return db().require("proposals", "RowGuid", guid);
	}

	/** the session's name (届次) from the 政协会议 code list */
	static String term(Map<String, String> p) {
		for (Map<String, String> c : db().select("codes", row -> row.get("CodeName").equals("政协会议"))) {
			if (c.get("ItemValue").equals(p.get("Meeting"))) {
				return c.get("ItemText");
			}
		}
		return "";
	}

	/** the current session: the last of the 政协会议 codes */
	static String currentMeeting() {
		List<Map<String, String>> codes = db().select("codes", row -> row.get("CodeName").equals("政协会议"));
		return codes.isEmpty() ? "" : codes.get(codes.size() - 1).get("ItemValue");
	}

	/** newest first, filtered by title keyword, session and category */
	static String list(Request r, boolean drafts, String user, boolean onlyExcellent, int page, int size) {
		String title = r.get("Title").toLowerCase();
		String meeting = r.get("meeting");
		String sort = r.get("proposalsort");
		List<Map<String, String>> rows = new ArrayList<>();
		for (Map<String, String> p : db().table("proposals")) {
			if ((drafts || !DRAFT.equals(p.get("Status"))) && (user == null || user.equals(p.get("ZTUserGuid")))
					&& (!onlyExcellent || "是".equals(p.get("IsYX")))
					&& p.get("Title").toLowerCase().contains(title)
					&& (meeting.isEmpty() || meeting.equals(p.get("Meeting")))
					&& (sort.isEmpty() || sort.equals(p.get("ProposalType")))) {
				Map<String, String> item = new LinkedHashMap<>(p);
				item.put("Term", term(p));
				rows.add(item);
			}
		}
		Collections.reverse(rows);
		return X.list("TAList", "TA", Store.page(rows, page, size), LIST_FIELDS);
	}

	public static String GetTerm(Request r) {
		return X.list("TermList", "Term", db().table("terms"), "TermName", "TermValue");
	}

	public static String GetTaList(Request r) {
		return list(r, false, null, false, r.getInt("CurrentPageindex", 1), r.getInt("PageSize", 20));
	}

	public static String GetMYTaList(Request r) {
		return list(r, true, r.get("userguid"), false, 1, 0);
	}

	public static String GetYXTaList(Request r) {
		return list(r, false, null, true, 1, 0);
	}

	static Map<String, String> reply(String guid, String round) {
		for (Map<String, String> f : db().select("ta_replies", row -> row.get("RowGuid").equals(guid))) {
			if (f.get("FeedType").equals(round)) {
				return f;
			}
		}
		return null;
	}

	static Map<String, String> feedback(String guid, String round) {
		for (Map<String, String> f : db().select("ta_feedback", row -> row.get("RowGuid").equals(guid))) {
			if (f.get("FeedType").equals(round)) {
				return f;
			}
		}
		return null;
	}

	static String html(Map<String, String> p) {
		return "<h4>背景和问题</h4><p>" + X.esc(p.get("Background")) + "</p><h4>分析</h4><p>" + X.esc(p.get("Contents"))
				+ "</p><h4>建议</h4><p>" + X.esc(p.get("Suggestions")) + "</p>";
	}

	public static String GetTaDetail(Request r) {
		Map<String, String> p = proposal(r.get("RowGuid"));
		if (r.get("ZXUserGuid").equals(p.get("ZTUserGuid"))) {
			p.put("IsRead", "1");
		}
		StringBuilder sb = new StringBuilder(X.fields(p, "Title", "LMZXUser", "Status", "OvertureNum"));
		sb.append(X.el("Term", term(p))).append(X.fields(p, "ZTUserGuid", "ZTUserName", "ZBDept"));
		sb.append(X.cdata("InfoContent", html(p)));
		String[] names = { "First", "Second" };
		for (int i = 0; i < 2; i++) {
			Map<String, String> reply = reply(p.get("RowGuid"), String.valueOf(i + 1));
			sb.append(X.el(names[i] + "DeptFeed", reply == null ? "未答复" : reply.get("DeptFeed")));
			sb.append(X.el(names[i] + "ZXFeed", feedback(p.get("RowGuid"), String.valueOf(i + 1)) == null ? "未反馈" : "已反馈"));
			sb.append(X.el("ISShow" + names[i] + "Add", reply == null ? "0" : "1"));
		}
		return sb.append(Common.attachList(p.get("RowGuid"), r.host)).toString();
	}

	public static String GetTaDFDetail(Request r) {
		Map<String, String> p = proposal(r.get("RowGuid"));
		Map<String, String> reply = reply(p.get("RowGuid"), r.get("FeedType"));
		if (reply == null) {
			throw new Fail("该次办理尚未答复");
		}
		return X.fields(p, "Title", "OvertureNum") + X.fields(reply, "DeptName", "DeptFeed", "Contact")
				+ X.cdata("InfoContent", reply.get("text")) + Common.attachList(reply.get("ReplyGuid"), r.host);
	}

	/** the stored codes as the labels the screens show; editable while the round is answered and the proposal open */
	public static String GetWYFKDetail(Request r) {
		Map<String, String> p = proposal(r.get("RowGuid"));
		Map<String, String> f = feedback(p.get("RowGuid"), r.get("FeedType"));
		StringBuilder sb = new StringBuilder(X.fields(p, "Title", "OvertureNum"));
		for (int i = 0; i < FEEDBACK_FIELDS.length; i++) {
			int code = f == null ? 0 : Integer.parseInt(f.get(FEEDBACK_FIELDS[i]));
			sb.append(X.el(FEEDBACK_FIELDS[i], code == 0 ? "" : FEEDBACK_LABELS[i][code - 1]));
		}
		sb.append(X.el("Suggestions", f == null ? "" : f.get("Suggestions")));
		boolean editable = reply(p.get("RowGuid"), r.get("FeedType")) != null && !CLOSED.equals(p.get("Status"));
		return sb.append(X.el("ISShowEdit", editable ? "1" : "0")).toString();
	}

	public static String AddTaFKDetail(Request r) {
		Map<String, String> p = proposal(r.get("RowGuid"));
		if (reply(p.get("RowGuid"), r.get("FeedType")) == null) {
			throw new Fail("该次办理尚未答复");
		}
		if (CLOSED.equals(p.get("Status"))) {
			throw new Fail("提案已办结，不能修改反馈");
		}
		Map<String, String> f = feedback(p.get("RowGuid"), r.get("FeedType"));
		if (f == null) {
			f = db().insert("ta_feedback", new LinkedHashMap<>());
			f.put("RowGuid", p.get("RowGuid"));
			f.put("FeedType", r.get("FeedType"));
		}
		for (String field : FEEDBACK_FIELDS) {
			if (!r.get(field).matches("[123]")) {
				throw new Fail("反馈选项无效");
			}
			f.put(field, r.get(field));
		}
		f.put("Suggestions", r.get("Suggestions"));
		f.put("ZXUserGuid", r.get("ZXUserGuid"));
		f.put("ZXUserName", r.get("ZXUserName"));
		return X.el("Status", "True");
	}

	/** the member's one draft, or null */
	static Map<String, String> draft(String user) {
		for (Map<String, String> p : db().table("proposals")) {
			if (DRAFT.equals(p.get("Status")) && user.equals(p.get("ZTUserGuid"))) {
				return p;
			}
		}
		return null;
	}

	static void write(Map<String, String> p, Request r) {
		for (String field : new String[] { "Title", "Background", "Contents", "Suggestions" }) {
			p.put(field, r.get(field));
		}
		p.put("Meeting", currentMeeting());
		p.put("ProposalType", r.get("ProposalType"));
	}

	static Map<String, String> newProposal(Request r) {
		Map<String, String> p = new LinkedHashMap<>();
		p.put("RowGuid", Store.newGuid());
		p.put("ZTUserGuid", r.get("UserGuid"));
		p.put("ZTUserName", r.get("UserName"));
		for (String field : new String[] { "LMZXUser", "OvertureNum", "ZBDept", "IsSP" }) {
			p.put(field, "");
		}
		p.put("IsYX", "否");
		p.put("IsZD", "否");
		p.put("IsRead", "1");
		return p;
	}

	/** submits a new proposal; the member's draft, which the write screen started from, is used up */
	public static String AddTaInfo(Request r) {
		Account.user(r.get("UserGuid"));
		for (String field : new String[] { "Title", "Background", "Contents", "Suggestions" }) {
			if (r.get(field).trim().isEmpty()) {
				throw new Fail("标题、背景和问题、分析、建议均不能为空");
			}
		}
		Map<String, String> draft = draft(r.get("UserGuid"));
		if (draft != null) {
			db().delete("proposals", row -> row == draft);
		}
		Map<String, String> p = newProposal(r);
		write(p, r);
		p.put("Status", "待审查");
		int number = 0;
		for (Map<String, String> other : db().table("proposals")) {
			if (!other.get("OvertureNum").isEmpty()) {
				number = Math.max(number, Integer.parseInt(other.get("OvertureNum")));
			}
		}
		p.put("OvertureNum", String.format("%04d", number + 1));
		db().insert("proposals", p);
		Common.saveAttachments(r, p.get("RowGuid"));
		return X.el("Status", "True") + X.el("RowGuid", p.get("RowGuid"));
	}

	/** saves the member's one draft */
	public static String SaveTaInfo(Request r) {
		Account.user(r.get("UserGuid"));
		if ((r.get("Title") + r.get("Background") + r.get("Contents") + r.get("Suggestions")).trim().isEmpty()) {
			throw new Fail("草稿内容为空");
		}
		Map<String, String> p = draft(r.get("UserGuid"));
		if (p == null) {
			p = db().insert("proposals", newProposal(r));
			p.put("Status", DRAFT);
		}
		write(p, r);
		return X.el("Status", "True") + X.el("RowGuid", p.get("RowGuid"));
	}

	static String draftFields(Map<String, String> p) {
		return p == null ? "" : X.fields(p, "RowGuid", "Title", "Background", "Contents", "Suggestions");
	}

	public static String GetCGTaDetiel(Request r) {
		return draftFields(draft(r.get("UserGuid")));
	}

	public static String GetCGTa(Request r) {
		Map<String, String> p = db().find("proposals", "RowGuid", r.get("RowGuid"));
		if (p == null || !DRAFT.equals(p.get("Status")) || !p.get("ZTUserGuid").equals(r.get("UserGuid"))) {
			throw new Fail("草稿不存在");
		}
		return draftFields(p);
	}

	public static String DeleteTiAn(Request r) {
		Map<String, String> p = proposal(r.get("RowGuid"));
		if (!DRAFT.equals(p.get("Status"))) {
			throw new Fail("只能删除草稿");
		}
		db().delete("proposals", row -> row == p);
		return X.el("Status", "True");
	}

	/** GET the help pages 工作条例 (ta_gztl.htm) and 评选办法 (ta_pxbf.htm) */
	public static Object[] serve(String path, Map<String, String> query) {
		Map<String, String> page = db().find("ta_pages", "Page", path.substring(path.lastIndexOf('/') + 1));
		return page == null || !path.startsWith("/mobileplatform/mobileconfig/updateclient/") ? null
				: new Object[] { "text/html; charset=utf-8", page.get("text").getBytes(StandardCharsets.UTF_8) };
	}
}
