package standin;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/**
 * 社情民意: records (drafts with Status 草稿 and submissions) in table sqmy, the members' feedback
 * on them in sqmy_feedback, the departments' replies in sqmy_reply; the help pages (table pages,
 * names sqmy_*) on GET.
 */
public final class Sqmy {

	static final String DRAFT = "草稿";
	private static final String[] LIST_FIELDS = { "BLDW", "CLJG", "IsRead", "JBJG", "LDPS", "RegDate", "RowGuid",
			"Status", "Title", "ZXUserName" };

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
	}

	static Map<String, String> record(String guid) {
		return StandInServer.store().require("sqmy", "RowGuid", guid);
	}

	/** one page of the rows that match, by title keyword and year of registration, newest first */
	static String list(Request r, Predicate<Map<String, String>> whose) {
		String title = r.get("Title");
		String year = r.get("Year").trim();
		List<Map<String, String>> rows = StandInServer.store().select("sqmy", row -> whose.test(row)
				&& row.get("Title").contains(title) && row.get("RegDate").startsWith(year));
		rows.sort(Comparator.comparing((Map<String, String> row) -> row.get("RegDate")).reversed());
		return X.list("SQMYList", "SQMY",
				Store.page(rows, r.getInt("CurrentPageIndex", 1), r.getInt("PageSize", 0)), LIST_FIELDS);
	}

	public static String GetSQMYList(Request r) {
		return list(r, row -> !DRAFT.equals(row.get("Status")));
	}

	public static String GetSQMYMyList(Request r) {
		return list(r, row -> row.get("UserGuid").equalsIgnoreCase(r.get("userguid")));
	}

	public static String GetSQMYZBList(Request r) {
		return list(r, row -> !DRAFT.equals(row.get("Status")));
	}

	/** the content as the detail's HTML */
	static String html(String text) {
		return X.esc(text).replace("\n", "<br/>");
	}

	public static String GetSQMYDetail(Request r) {
		Map<String, String> row = record(r.get("RowGuid"));
		if (row.get("UserGuid").equalsIgnoreCase(r.get("UserGuid"))) {
			row.put("IsRead", "1");
		}
		return X.fields(row, "Title", "ZXUserName", "Status", "LeadOpnion")
				+ X.cdata("infocontent", html(row.get("Contents"))) + Common.attachList(row.get("RowGuid"), r.host);
	}

	public static String GetSQMYFKDetail(Request r) {
		record(r.get("SQMYGuid"));
		return X.list("FKInfo", "FeedBackInfo",
				StandInServer.store().select("sqmy_feedback", f -> f.get("SQMYGuid").equalsIgnoreCase(r.get("SQMYGuid"))),
				"FeedBackContent", "FeedBackTime", "FeedBackUser", "Title");
	}

	public static String AddSQMYFKDetail(Request r) {
		Map<String, String> row = record(r.get("SQMYGuid"));
		if (r.get("FeedBackContent").trim().isEmpty()) {
			throw new Fail("反馈内容不能为空!");
		}
		Map<String, String> f = new LinkedHashMap<>();
		f.put("RowGuid", Store.newGuid());
		f.put("SQMYGuid", row.get("RowGuid"));
		f.put("FeedBackUserGuid", r.get("FeedBackUserGuid"));
		f.put("FeedBackUser", r.get("FeedBackUser"));
		f.put("FeedBackContent", r.get("FeedBackContent"));
		f.put("FeedBackTime", now());
		f.put("Title", row.get("Title"));
		StandInServer.store().insert("sqmy_feedback", f);
		return X.el("Status", "True");
	}

	public static String GetSQMYReply(Request r) {
		return X.list("ReplyInfo", "Reply",
				StandInServer.store().select("sqmy_reply", f -> f.get("SQMYGuid").equalsIgnoreCase(r.get("sqmyguid"))),
				"RowGuid", "DeptName", "ReplyTime", "ISBJ");
	}

	public static String GetSQMYReplayDetail(Request r) {
		Map<String, String> reply = StandInServer.store().require("sqmy_reply", "RowGuid", r.get("Rowguid"));
		return X.fields(reply, "DeptName", "ReplyTime", "ISBJ") + X.cdata("Contents", html(reply.get("Contents")));
	}

	/** the member's draft, or null */
	static Map<String, String> draft(String userGuid) {
		List<Map<String, String>> drafts = StandInServer.store().select("sqmy",
				row -> DRAFT.equals(row.get("Status")) && row.get("UserGuid").equalsIgnoreCase(userGuid));
		return drafts.isEmpty() ? null : drafts.get(0);
	}

	static Map<String, String> fill(Map<String, String> row, Request r, String status) {
		row.put("Title", r.get("Title"));
		row.put("Contents", r.get("Contents"));
		row.put("UserGuid", r.get("UserGuid"));
		row.put("ZXUserName", r.get("UserName"));
		row.put("Status", status);
		row.put("RegDate", now());
		return row;
	}

	static Map<String, String> newRecord() {
		Map<String, String> row = new LinkedHashMap<>();
		row.put("RowGuid", Store.newGuid());
		for (String c : new String[] { "JBJG", "BLDW", "CLJG", "LDPS", "LeadOpnion" }) {
			row.put(c, "");
		}
		row.put("IsRead", "1");
		return row;
	}

	/** a submission; it takes the place of the member's draft, which the write screen was filled from */
	public static String AddSQMYInfo(Request r) {
		if (r.get("Title").trim().isEmpty()) {
			throw new Fail("标题不能为空");
		}
		StandInServer.store().delete("sqmy",
				row -> DRAFT.equals(row.get("Status")) && row.get("UserGuid").equalsIgnoreCase(r.get("UserGuid")));
		Map<String, String> row = StandInServer.store().insert("sqmy", fill(newRecord(), r, "待审核"));
		Common.saveAttachments(r, row.get("RowGuid"));
		return X.el("Status", "True");
	}

	/** saves the member's one draft */
	public static String SaveSQMYInfo(Request r) {
		Map<String, String> row = draft(r.get("UserGuid"));
		if (row == null) {
			row = StandInServer.store().insert("sqmy", newRecord());
		}
		fill(row, r, DRAFT);
		return X.el("Status", "True");
	}

	public static String DeleteSQMY(Request r) {
		record(r.get("RowGuid"));
		StandInServer.store().delete("sqmy", row -> row.get("RowGuid").equalsIgnoreCase(r.get("RowGuid")));
		StandInServer.store().delete("files", f -> r.get("RowGuid").equalsIgnoreCase(f.get("OwnerGuid")));
		return X.el("Status", "True");
	}

	static String draftFields(Map<String, String> row) {
		return X.el("RowGuid", row == null ? "" : row.get("RowGuid"))
				+ X.cdata("Title", row == null ? "" : row.get("Title"))
				+ X.cdata("infocontent", row == null ? "" : row.get("Contents"));
	}

	public static String GetCGSQMY(Request r) {
		Map<String, String> row = record(r.get("RowGuid"));
		if (!row.get("UserGuid").equalsIgnoreCase(r.get("UserGuid"))) {
			throw new Fail("不能查看他人的草稿");
		}
		return draftFields(row);
	}

	public static String GetCGSQMYDetail(Request r) {
		return draftFields(draft(r.get("UserGuid")));
	}

	/** GET .../sqmy_gztl.htm, .../sqmy_pxbf.htm: the help pages */
	public static Object[] serve(String path, Map<String, String> query) {
		String name = path.substring(path.lastIndexOf('/') + 1);
		Map<String, String> page = name.startsWith("sqmy_") ? StandInServer.store().find("pages", "Name", name) : null;
		return page == null ? null
				: new Object[] { "text/html; charset=utf-8", page.get("text").getBytes(StandardCharsets.UTF_8) };
	}
}
