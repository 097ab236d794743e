package standin;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Information columns (学习园地, 政协文件, 政协动态 …) of the OA service: items per category
 * (table webinfo), who has read which (webinfo_read), replies (webinfo_feedback), attachments
 * (Common's files, owned by the item) and thumbnails served by GET.
 */
public final class WebInfo {

	private static Store store() {
		return StandInServer.store();
	}

	/** an item's replies, oldest first */
	static List<Map<String, String>> replies(String infoGuid) {
		List<Map<String, String>> rows = store().select("webinfo_feedback",
				row -> infoGuid.equalsIgnoreCase(row.get("InfoGuid")));
		rows.sort(Comparator.comparing(row -> row.get("FeedBackDate")));
		return rows;
	}

	static boolean read(String infoGuid, String userGuid) {
		return !store().select("webinfo_read", row -> infoGuid.equalsIgnoreCase(row.get("InfoGuid"))
				&& userGuid.equalsIgnoreCase(row.get("UserGuid"))).isEmpty();
	}

	/** a page of the category's items (all categories when none is sent) whose title holds the keyword, newest first */
	public static String WebInfo_GetView(Request r) {
		String category = r.get("CategoryGuid");
		String key = r.get("KeyWord").trim();
		String user = r.get("ZXUserGuid");
		List<Map<String, String>> items = store().select("webinfo",
				row -> (category.isEmpty() || category.equalsIgnoreCase(row.get("CategoryGuid")))
						&& row.get("txtTitle").contains(key));
		items.sort(Comparator.comparing((Map<String, String> row) -> row.get("PostDate")).reversed());
		StringBuilder sb = new StringBuilder("<InfoList>");
		for (Map<String, String> item : Store.page(items, r.getInt("CurrentPageIndex", 1), r.getInt("PageSize", 20))) {
			String guid = item.get("InfoGuid");
			sb.append("<Info>").append(X.fields(item, "InfoGuid", "txtTitle", "PostDate", "PostUserName", "Content", "InfoProperty"))
					.append(X.el("IsRead", read(guid, user) ? "1" : "0"))
					.append(X.el("FeedBackCount", String.valueOf(replies(guid).size())))
					.append(X.el("HasAttach", Common.attachCount(guid) > 0 ? "1" : "0"))
					.append(X.el("ImageUrl", item.get("Image") == null ? "" : "http://" + r.host + "/webinfo/image/" + guid))
					.append("</Info>");
		}
		return sb.append("</InfoList>").toString();
	}

	/** the item with its attachments; the user has now read it */
	public static String WebInfo_GetDetail(Request r) {
		Map<String, String> item = store().require("webinfo", "InfoGuid", r.get("InfoGuid"));
		String guid = item.get("InfoGuid");
		String user = r.get("UserGuid");
		if (!user.isEmpty() && !read(guid, user)) {
			Map<String, String> mark = new LinkedHashMap<>();
			mark.put("InfoGuid", guid);
			mark.put("UserGuid", user);
			store().insert("webinfo_read", mark);
		}
		StringBuilder files = new StringBuilder("<AttachFiles>");
		for (Map<String, String> f : store().select("files", row -> guid.equals(row.get("OwnerGuid")))) {
			files.append("<SingleFile>").append(X.fields(f, "AttachGuid", "AttFileName")).append(X.el("isBigFile", "0"))
					.append(X.el("DownLoadUrl", "http://" + r.host + "/attach/" + f.get("AttachGuid") + "/"
							+ URLEncoder.encode(f.get("AttFileName"), StandardCharsets.UTF_8).replace("+", "%20")))
					.append("</SingleFile>");
		}
		return "<SigleInfoRecord>" + X.el("title", item.get("txtTitle")) + X.el("infoProperty", item.get("InfoProperty"))
				+ X.el("content", item.get("Content")) + X.el("LinkUrl", "") + X.el("infoDate", item.get("PostDate"))
				+ X.el("postUserName", item.get("PostUserName")) + files + "</AttachFiles></SigleInfoRecord>";
	}

	public static String WebInfo_GetFeedBackView(Request r) {
		store().require("webinfo", "InfoGuid", r.get("InfoGuid"));
		return X.list("FeedBackList", "FeedBack", replies(r.get("InfoGuid")), "FeedBackUserName", "FeedBackDate",
				"FeedBackContent");
	}

	/** GET /webinfo/image/{InfoGuid}: the item's thumbnail */
	public static Object[] serve(String path, Map<String, String> query) {
		if (!path.startsWith("/webinfo/image/")) {
			return null;
		}
		Map<String, String> item = store().find("webinfo", "InfoGuid", path.substring("/webinfo/image/".length()));
		return item == null || item.get("Image") == null ? null
				: new Object[] { "image/png", Base64.getMimeDecoder().decode(item.get("Image")) };
	}
}
