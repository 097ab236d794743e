package standin;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Notices: meeting notices (table hd, to the members in UserGuids, all when empty) with replies
 * (hd_replies) and location sign-ins (hd_signs); activity notices (hdpro) with sign-ups
 * (hd_replies); comments on any information by InfoGuid (WebInfo's webinfo_feedback); who has read what
 * (hd_reads). Attachments are rows of files owned by the notice's guid.
 */
public final class Notice {

	private static Store db() {
		return StandInServer.store();
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
	}

	private static String flag(boolean b) {
		return b ? "1" : "0";
	}

	private static boolean has(String table, String hdGuid, String userGuid) {
		return !db().select(table, row -> hdGuid.equals(row.get("HDGuid")) && userGuid.equals(row.get("UserGuid")))
				.isEmpty();
	}

	private static void markRead(String hdGuid, String userGuid) {
		if (!has("hd_reads", hdGuid, userGuid)) {
			Map<String, String> row = new LinkedHashMap<>();
			row.put("HDGuid", hdGuid);
			row.put("UserGuid", userGuid);
			db().insert("hd_reads", row);
		}
	}

	/** newest first, then the requested page */
	private static List<Map<String, String>> page(Request r, List<Map<String, String>> rows, String dateColumn) {
		rows.sort((a, b) -> b.get(dateColumn).compareTo(a.get(dateColumn)));
		return Store.page(rows, r.getInt("CurrentPageIndex", 1), r.getInt("PageSize", 20));
	}

	/** 会议通知列表：发给该委员的 */
	public static String GetUserHD(Request r) {
		String user = r.get("UserGuid");
		List<Map<String, String>> rows = db().select("hd",
				row -> row.get("UserGuids").isEmpty() || Arrays.asList(row.get("UserGuids").split(",")).contains(user));
		StringBuilder sb = new StringBuilder("<HDList>");
		for (Map<String, String> hd : page(r, rows, "AddTime")) {
			String guid = hd.get("RowGuid");
			sb.append("<HD>").append(X.fields(hd, "RowGuid", "Title", "AddTime"))
					.append(X.el("IsRead", flag(has("hd_reads", guid, user))))
					.append(X.el("ISQS", flag(has("hd_replies", guid, user))))
					.append(X.el("ISQD", flag(has("hd_signs", guid, user)))).append("</HD>");
		}
		return sb.append("</HDList>").toString();
	}

	/** 会议通知详情：回执（参加/不参加）和签到都列在SignUserList */
	public static String GetUserHDDetail(Request r) {
		Map<String, String> hd = db().require("hd", "RowGuid", r.get("HDGuid"));
		String guid = hd.get("RowGuid");
		markRead(guid, r.get("ZXUserGuid"));
		StringBuilder sb = new StringBuilder("<SignUserList>");
		for (Map<String, String> reply : db().select("hd_replies", row -> guid.equals(row.get("HDGuid")))) {
			sb.append("<SignUser>").append(X.fields(reply, "UserName", "SignDate"))
					.append(X.el("ISCJ", "1".equals(reply.get("ISCJ")) ? "参加" : "不参加"))
					.append(X.el("BZ", reply.get("BZ"))).append("</SignUser>");
		}
		for (Map<String, String> sign : db().select("hd_signs", row -> guid.equals(row.get("HDGuid")))) {
			sb.append("<SignUser>").append(X.el("UserName", sign.get("UserName")))
					.append(X.el("SignDate", sign.get("SignTime"))).append(X.el("ISCJ", "已签到"))
					.append(X.el("BZ", sign.get("SignAddress"))).append("</SignUser>");
		}
		sb.append("</SignUserList>");
		return X.fields(hd, "Title", "AddTime", "ISSign") + X.cdata("infocontent", hd.get("text")) + sb
				+ Common.attachList(guid, r.host);
	}

	/** 活动通知列表 */
	public static String GetHDPro(Request r) {
		String user = r.get("UserGuid");
		StringBuilder sb = new StringBuilder("<HDList>");
		for (Map<String, String> hd : page(r, db().select("hdpro", row -> true), "PubInWebDate")) {
			String guid = hd.get("InfoGuid");
			sb.append("<HD>").append(X.fields(hd, "InfoGuid", "Title", "PubInWebDate"))
					.append(X.el("IsRead", flag(has("hd_reads", guid, user))))
					.append(X.el("ISBM", flag(has("hd_replies", guid, user)))).append("</HD>");
		}
		return sb.append("</HDList>").toString();
	}

	/** 活动通知详情：ISBM为该委员是否已报名，评论列在PostUserList */
	public static String GetHDProDetail(Request r) {
		Map<String, String> hd = db().require("hdpro", "InfoGuid", r.get("HDGuid"));
		String guid = hd.get("InfoGuid");
		String user = r.get("ZXUserGuid");
		markRead(guid, user);
		return X.fields(hd, "Title", "PubInWebDate") + X.el("ISBM", flag(has("hd_replies", guid, user)))
				+ X.cdata("infocontent", hd.get("text"))
				+ comments(guid) + Common.attachList(guid, r.host);
	}

	/** the item's comments (WebInfo's replies) as the PostUserList the activity detail reads */
	private static String comments(String guid) {
		StringBuilder sb = new StringBuilder("<PostUserList>");
		for (Map<String, String> c : WebInfo.replies(guid)) {
			sb.append("<PostUser>").append(X.el("UserName", c.get("FeedBackUserName")))
					.append(X.el("PostDate", c.get("FeedBackDate"))).append(X.el("Content", c.get("FeedBackContent")))
					.append("</PostUser>");
		}
		return sb.append("</PostUserList>").toString();
	}

	/** 会议回执（ISCJ 1参加、2不参加须写事由）或活动报名；同一委员再答则改写 */
	public static String AddUserHDFK(Request r) {
		String guid = r.get("HDGuid");
		if (db().find("hd", "RowGuid", guid) == null && db().find("hdpro", "InfoGuid", guid) == null) {
			throw new Fail("通知不存在");
		}
		String iscj = r.get("ISCJ");
		if (!iscj.equals("1") && !iscj.equals("2")) {
			throw new Fail("请选择是否参加");
		}
		if (iscj.equals("2") && r.get("BZ").trim().isEmpty()) {
			throw new Fail("请填写请假事由");
		}
		Map<String, String> user = Account.user(r.get("ZXUserGuid"));
		db().delete("hd_replies", row -> guid.equals(row.get("HDGuid")) && user.get("UserGuid").equals(row.get("UserGuid")));
		Map<String, String> reply = new LinkedHashMap<>();
		reply.put("HDGuid", guid);
		reply.put("UserGuid", user.get("UserGuid"));
		reply.put("UserName", user.get("UserName"));
		reply.put("ISCJ", iscj);
		reply.put("BZ", r.get("BZ"));
		reply.put("SignDate", now());
		db().insert("hd_replies", reply);
		return X.el("Status", "True");
	}

	/** 定位签到：只对需签到的会议通知；同一委员再签则改写 */
	public static String AddTZUserSign(Request r) {
		Map<String, String> hd = db().require("hd", "RowGuid", r.get("HDGuid"));
		if (!"1".equals(hd.get("ISSign"))) {
			throw new Fail("该通知无需签到");
		}
		String guid = hd.get("RowGuid");
		Map<String, String> user = Account.user(r.get("ZXUserGuid"));
		db().delete("hd_signs", row -> guid.equals(row.get("HDGuid")) && user.get("UserGuid").equals(row.get("UserGuid")));
		Map<String, String> sign = new LinkedHashMap<>();
		sign.put("HDGuid", guid);
		sign.put("UserGuid", user.get("UserGuid"));
		sign.put("UserName", user.get("UserName"));
		sign.put("SignAddress", r.get("SignAddress"));
		sign.put("SignTime", r.get("SignTime"));
		db().insert("hd_signs", sign);
		return X.el("Status", "True");
	}

	/** 评论（活动通知及其他信息，按InfoGuid） */
	public static String WebInfo_AddFeedBack(Request r) {
		if (r.get("FeedBackContent").trim().isEmpty()) {
			throw new Fail("请填写评论内容");
		}
		Map<String, String> user = db().find("users", "UserGuid", r.get("UserGuid"));
		Map<String, String> row = new LinkedHashMap<>();
		row.put("FeedBackGuid", Store.newGuid());
		row.put("InfoGuid", r.get("InfoGuid"));
		row.put("UserGuid", r.get("UserGuid"));
		row.put("FeedBackUserName", user == null ? "" : user.get("UserName"));
		row.put("FeedBackDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		row.put("FeedBackContent", r.get("FeedBackContent"));
		db().insert("webinfo_feedback", row);
		return "";
	}
}
