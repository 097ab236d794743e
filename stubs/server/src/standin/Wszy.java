package standin;

import java.nio.charset.StandardCharsets;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 网上政议: the deliberation items (table wszy, with attachments), who has read which
 * (wszy_read), the members' opinions on them (wszy_back), and the opinions page OnlineList.aspx.
 */
public final class Wszy {

	static Map<String, String> item(String guid) {
		return StandInServer.store().require("wszy", "RowGuid", guid);
	}

	static boolean read(String itemGuid, String userGuid) {
		return !StandInServer.store().select("wszy_read", x -> x.get("RowGuid").equalsIgnoreCase(itemGuid)
				&& x.get("UserGuid").equalsIgnoreCase(userGuid)).isEmpty();
	}

	/** one page of the items whose title holds the keyword, newest first, with the member's read mark */
	public static String GetOnlinegovernmentList(Request r) {
		List<Map<String, String>> rows = StandInServer.store().select("wszy", row -> row.get("Title").contains(r.get("title")));
		rows.sort(Comparator.comparing((Map<String, String> row) -> row.get("InfoDate")).reversed());
		StringBuilder sb = new StringBuilder("<OnlineGovInfo>");
		for (Map<String, String> row : Store.page(rows, r.getInt("CurrentPageindex", 1), r.getInt("PageSize", 0))) {
			sb.append("<Info>").append(X.fields(row, "RowGuid", "Title", "InfoDate", "InfoDeptName", "IsAllUser"))
					.append(X.el("IsRead", read(row.get("RowGuid"), r.get("userguid")) ? "1" : "0")).append("</Info>");
		}
		return sb.append("</OnlineGovInfo>").toString();
	}

	/** the item, which the member has now read */
	public static String GetOnlinegovernmentDetail(Request r) {
		Map<String, String> row = item(r.get("RowGuid"));
		if (!read(row.get("RowGuid"), r.get("UserGuid"))) {
			Map<String, String> x = new LinkedHashMap<>();
			x.put("RowGuid", row.get("RowGuid"));
			x.put("UserGuid", r.get("UserGuid"));
			StandInServer.store().insert("wszy_read", x);
		}
		return X.fields(row, "Title", "InfoDate", "InfoDeptName", "IsAllUser")
				+ X.cdata("Contents", X.esc(row.get("Contents")).replace("\n", "<br/>"))
				+ Common.attachList(row.get("RowGuid"), r.host);
	}

	static List<Map<String, String>> opinions(String itemGuid) {
		List<Map<String, String>> rows = StandInServer.store().select("wszy_back",
				b -> b.get("OnlinegovernmentGuid").equalsIgnoreCase(itemGuid));
		rows.sort(Comparator.comparing((Map<String, String> b) -> b.get("FeedBackTime")).reversed());
		return rows;
	}

	public static String GetOnlinegovernment_BackList(Request r) {
		return X.list("FeedBackInfo", "Info",
				Store.page(opinions(item(r.get("RowGuid")).get("RowGuid")), r.getInt("CurrentPageindex", 1),
						r.getInt("PageSize", 0)),
				"FeedBackContents", "FeedBackTime", "FeedBackUser", "FeedBackUserGuid", "RowGuid");
	}

	public static String AddOnlinegovernment_Back(Request r) {
		Map<String, String> row = item(r.get("OnlinegovernmentGuid"));
		if (r.get("Contents").trim().isEmpty()) {
			throw new Fail("反馈内容不能为空!");
		}
		Map<String, String> b = new LinkedHashMap<>();
		b.put("RowGuid", Store.newGuid());
		b.put("OnlinegovernmentGuid", row.get("RowGuid"));
		b.put("FeedBackUserGuid", r.get("UserGuid"));
		b.put("FeedBackUser", Lxzx.userName(r.get("UserGuid")));
		b.put("FeedBackContents", r.get("Contents"));
		b.put("FeedBackTime", Lxzx.now());
		StandInServer.store().insert("wszy_back", b);
		return X.el("Status", "True");
	}

	public static String DeleteOnlinegovernment_Back(Request r) {
		StandInServer.store().require("wszy_back", "RowGuid", r.get("rowguid"));
		StandInServer.store().delete("wszy_back", b -> b.get("RowGuid").equalsIgnoreCase(r.get("rowguid")));
		return X.el("Status", "True");
	}

	/** the opinions page's address, relative to the RD service's folder */
	public static String GetOnlinegovernment_BackListURL(Request r) {
		return X.el("FeedBackURL", "OnLine/OnlineList.aspx?RowGuid=" + item(r.get("RowGuid")).get("RowGuid"));
	}

	/** GET .../OnLine/OnlineList.aspx?RowGuid=&userguid=: the item's opinions, the member's own marked */
	public static Object[] serve(String path, Map<String, String> query) {
		if (!path.endsWith("/OnLine/OnlineList.aspx")) {
			return null;
		}
		Map<String, String> row = StandInServer.store().find("wszy", "RowGuid", query.get("RowGuid"));
		if (row == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder("<html><head><meta charset=\"utf-8\"></head><body><h3>")
				.append(X.esc(row.get("Title"))).append("</h3><ul>");
		for (Map<String, String> b : opinions(row.get("RowGuid"))) {
			sb.append("<li><b>").append(X.esc(b.get("FeedBackUser")))
					.append(b.get("FeedBackUserGuid").equalsIgnoreCase(query.get("userguid")) ? "（我）" : "")
					.append("</b> ").append(X.esc(b.get("FeedBackTime"))).append("<p>")
					.append(X.esc(b.get("FeedBackContents"))).append("</p></li>");
		}
		String html = sb.append("</ul></body></html>").toString();
		return new Object[] { "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8) };
	}
}
