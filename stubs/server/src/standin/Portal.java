package standin;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The portal: news items by category (CateNum; a category holds those under it), some of them head
 * news with a head picture; each item's page and the pictures by GET; the error logs the app uploads.
 */
public final class Portal {

	/** one page of the category's news, newest first; head news only when IsHeadNews is 1 */
	public static String GetInfoList(Request r) {
		boolean head = "1".equals(r.get("IsHeadNews"));
		List<Map<String, String>> rows = StandInServer.store().select("portalnews",
				n -> n.get("CateNum").startsWith(r.get("CateNum")) && (!head || "1".equals(n.get("IsHeadNews")))
						&& n.get("Title").contains(r.get("Title")));
		rows.sort(Comparator.comparing((Map<String, String> n) -> n.get("InfoDate")).reversed());
		StringBuilder sb = new StringBuilder("<InfoList>");
		for (Map<String, String> n : Store.page(rows, r.getInt("CurrentPageIndex", 1), r.getInt("PageSize", 20))) {
			String pic = n.get("HeadNewsAttachGuid");
			sb.append("<Info>").append(X.fields(n, "InfoID", "Title", "InfoDate", "HeadNewsAttachGuid"))
					.append(X.el("HeadNewsUrl", pic == null ? "" : "http://" + r.host + "/portal/pic/" + pic))
					.append("</Info>");
		}
		return sb.append("</InfoList>").toString();
	}

	/** the item: its page address (weburl), and the page to load (url) or the content to show */
	public static String GetInfoDetail(Request r) {
		Map<String, String> n = StandInServer.store().require("portalnews", "InfoID", r.get("InfoID"));
		String page = "http://" + r.host + "/portal/news/" + n.get("InfoID");
		return X.el("title", n.get("Title")) + X.el("infodate", n.get("InfoDate")) + X.el("weburl", page)
				+ ("1".equals(r.get("IsNeedUrl")) ? X.el("url", page) : X.cdata("infocontent", content(n, r.host)));
	}

	/** stores the uploaded error log */
	public static String uploadErrLog(Request r) {
		Map<String, String> log = new LinkedHashMap<>();
		log.put("LogGuid", Store.newGuid());
		log.put("UserGuid", r.get("userguid"));
		log.put("UploadTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		log.put("Content", r.get("errlog"));
		StandInServer.store().insert("errlogs", log);
		return X.el("Status", "True");
	}

	/** GET /portal/pic/{guid}: a picture; GET /portal/news/{InfoID}: the item's page */
	public static Object[] serve(String path, Map<String, String> query) {
		if (path.startsWith("/portal/pic/")) {
			Map<String, String> p = StandInServer.store().find("portalpics", "AttachGuid", path.substring("/portal/pic/".length()));
			return p == null ? null
					: new Object[] { "image/png", Base64.getMimeDecoder().decode(p.get("Content")) };
		}
		if (path.startsWith("/portal/news/")) {
			Map<String, String> n = StandInServer.store().find("portalnews", "InfoID", path.substring("/portal/news/".length()));
			return n == null ? null
					: new Object[] { "text/html; charset=utf-8", ("<html><head><meta charset=\"utf-8\"><title>"
							+ X.esc(n.get("Title")) + "</title></head><body><h3>" + X.esc(n.get("Title")) + "</h3><p>"
							+ n.get("InfoDate") + "</p>" + content(n, query.get("host")) + "</body></html>")
									.getBytes(StandardCharsets.UTF_8) };
		}
		return null;
	}

	/** the item's HTML, its pictures addressed on the host the app called */
	private static String content(Map<String, String> n, String host) {
		return n.get("text") == null ? "" : n.get("text").replace("{host}", host);
	}
}
