package standin;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 联系政协: the office's contact page (table lxzx_dept, served on GET), the members' messages to the
 * office (table lxzx, with attachments) and the replies to them (table lxzx_back).
 */
public final class Lxzx {

	static final String DEPT_PAGE = "/qprdzx_MobileService/LXZX/DeptContent.htm";

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
	}

	static String userName(String guid) {
		Map<String, String> u = StandInServer.store().find("users", "UserGuid", guid);
		return u == null ? "" : u.get("UserName");
	}

	public static String GetDeptContent(Request r) {
		return X.el("DeptContentURL", "http://" + r.host + DEPT_PAGE);
	}

	/** one page of the member's messages whose title holds the keyword, newest first */
	public static String GetMyContactZXList(Request r) {
		List<Map<String, String>> rows = StandInServer.store().select("lxzx",
				row -> row.get("UserGuid").equalsIgnoreCase(r.get("UserGuid")) && row.get("Title").contains(r.get("Title")));
		rows.sort(Comparator.comparing((Map<String, String> row) -> row.get("SubmitTime")).reversed());
		return X.list("ContactInfo", "Info", Store.page(rows, r.getInt("CurrentPageIndex", 1), r.getInt("PageSize", 0)),
				"RowGuid", "Title", "SubmitTime");
	}

	public static String AddContactZX(Request r) {
		Map<String, String> row = new LinkedHashMap<>();
		row.put("RowGuid", Store.newGuid());
		row.put("Title", r.get("Title"));
		row.put("UserGuid", r.get("UserGuid"));
		row.put("UserName", r.get("UserName"));
		row.put("Contents", r.get("Contents"));
		row.put("SubmitTime", now());
		StandInServer.store().insert("lxzx", row);
		Common.saveAttachments(r, row.get("RowGuid"));
		return X.el("Status", "True");
	}

	static List<Map<String, String>> backs(String guid) {
		return StandInServer.store().select("lxzx_back", b -> b.get("ContactZXGuid").equalsIgnoreCase(guid));
	}

	/** the message (its fields before the replies, whose UserName comes later) and its replies */
	public static String GetContactZXDetail(Request r) {
		Map<String, String> row = StandInServer.store().require("lxzx", "RowGuid", r.get("RowGuid"));
		return X.fields(row, "Title", "SubmitTime", "UserName")
				+ X.cdata("Contents", X.esc(row.get("Contents")).replace("\n", "<br/>"))
				+ Common.attachList(row.get("RowGuid"), r.host)
				+ X.list("PostUserList", "PostUser", backs(row.get("RowGuid")), "UserName", "PostDate", "Content");
	}

	public static String AddMyContactZX_Back(Request r) {
		Map<String, String> row = StandInServer.store().require("lxzx", "RowGuid", r.get("contactzxguid"));
		if (r.get("Contents").trim().isEmpty()) {
			throw new Fail("反馈内容不能为空!");
		}
		Map<String, String> b = new LinkedHashMap<>();
		b.put("RowGuid", Store.newGuid());
		b.put("ContactZXGuid", row.get("RowGuid"));
		b.put("UserGuid", r.get("UserGuid"));
		b.put("UserName", userName(r.get("UserGuid")));
		b.put("Content", r.get("Contents"));
		b.put("PostDate", now());
		StandInServer.store().insert("lxzx_back", b);
		return X.el("Status", "True");
	}

	public static String GetContactZX_BackList(Request r) {
		StringBuilder sb = new StringBuilder("<FeedBackInfo>");
		for (Map<String, String> b : backs(r.get("ContactZXGuid"))) {
			sb.append("<Info>").append(X.el("FeedBackContents", b.get("Content")))
					.append(X.el("FeedBackTime", b.get("PostDate"))).append(X.el("FeedBackUser", b.get("UserName")))
					.append(X.el("FeedBackUserGuid", b.get("UserGuid"))).append(X.el("RowGuid", b.get("RowGuid")))
					.append("</Info>");
		}
		return sb.append("</FeedBackInfo>").toString();
	}

	/** GET the contact page */
	public static Object[] serve(String path, Map<String, String> query) {
		if (!path.equalsIgnoreCase(DEPT_PAGE)) {
			return null;
		}
		Map<String, String> d = StandInServer.store().table("lxzx_dept").get(0);
		String html = "<html><head><meta charset=\"utf-8\"></head><body><h3>" + X.esc(d.get("Name")) + "</h3><p>地址："
				+ X.esc(d.get("Address")) + "</p><p>电话：" + X.esc(d.get("Tel")) + "</p><p>邮箱：" + X.esc(d.get("Email"))
				+ "</p><p>" + X.esc(d.get("text")) + "</p></body></html>";
		return new Object[] { "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8) };
	}
}
