package standin;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 通讯录 (the member directory, by group and by menu, members' pictures) and 个人履职 (each
 * member's duty record by year), on the users rows joined with their directory entries.
 */
public final class Contact {

	private static final String[] MEMBER = { "SerialNum", "DisplayName", "UserGuid", "Tel", "Nation", "Sex",
			"Partisan", "ZWH", "JB" };
	private static final String[] MEMBER_NEW = { "IS_Distinguished", "SerialNum", "DisplayName", "UserName_PY",
			"UserGuid", "Tel", "Nation", "Sex", "Partisan", "CompanyPosition", "JB", "ZWH", "ZXPosition", "Company",
			"SupervisionUnit" };
	private static final Pattern DUTY_LIST = Pattern.compile("/SQMYWebservice/GRLL/(\\d+)/DutyList\\.aspx");

	private static Store db() {
		return StandInServer.store();
	}

	/** the groups of one kind: a KIND+List of items with KIND+Name and KIND+Value */
	private static String groups(String kind) {
		StringBuilder sb = new StringBuilder("<" + kind + "List>");
		for (Map<String, String> g : db().select("txl_groups", g -> kind.equals(g.get("Kind")))) {
			sb.append("<Info>").append(X.el(kind + "Name", g.get("Name"))).append(X.el(kind + "Value", g.get("Value")))
					.append("</Info>");
		}
		return sb.append("</" + kind + "List>").toString();
	}

	public static String GetZWHList(Request r) {
		return groups("ZW");
	}

	public static String GetJBList(Request r) {
		return groups("JB");
	}

	public static String GetJBHDZList(Request r) {
		return groups("JBHDZ");
	}

	public static String GetDQHDZList(Request r) {
		return groups("DQHDZ");
	}

	/** directory members in SerialNum order, each its users row joined with its entry, whose users column is one of the values */
	private static List<Map<String, String>> members(String column, String values) {
		List<String> wanted = Arrays.asList(values.split(","));
		List<Map<String, String>> out = new ArrayList<>();
		for (Map<String, String> entry : db().table("txl_members")) {
			Map<String, String> u = db().find("users", "UserGuid", entry.get("UserGuid"));
			if (u != null && (column == null || wanted.contains(u.get(column)))) {
				Map<String, String> m = new LinkedHashMap<>(u);
				m.putAll(entry);
				m.put("DisplayName", u.get("UserName"));
				out.add(m);
			}
		}
		out.sort((a, b) -> a.get("SerialNum").compareTo(b.get("SerialNum")));
		return out;
	}

	public static String GetUserListByZW(Request r) {
		return X.list("ZXUserList", "Info", members("ZWValue", r.get("ZWValue")), MEMBER);
	}

	public static String GetUserListByJB(Request r) {
		return X.list("ZXUserList", "Info", members("JBValue", r.get("JBValue")), MEMBER);
	}

	/** ischild 1: the menus under menuvalue ("" = the top); otherwise the members of that menu */
	public static String GetTXLMenu2(Request r) {
		if ("1".equals(r.get("ischild"))) {
			StringBuilder sb = new StringBuilder("<MenuList>");
			for (Map<String, String> m : db().select("txl_menus", m -> r.get("menuvalue").equals(m.get("Parent")))) {
				boolean child = db().find("txl_menus", "Parent", m.get("MenuValue")) != null;
				sb.append("<Info>").append(X.fields(m, "MenuName", "MenuValue")).append(X.el("IsChild", child ? "1" : "0"))
						.append("</Info>");
			}
			return sb.append("</MenuList>").toString();
		}
		String filter = db().require("txl_menus", "MenuValue", r.get("menuvalue")).get("Filter");
		int eq = filter.indexOf('=');
		return X.list("ZXUserList", "Info",
				eq < 0 ? members(null, "") : members(filter.substring(0, eq), filter.substring(eq + 1)), MEMBER_NEW);
	}

	public static String GetUserPIC(Request r) {
		return X.el("PicContent", Account.user(r.get("UserGuid")).get("PicContent"));
	}

	public static String GetUserDutyYear(Request r) {
		List<Map<String, String>> years = db().select("grll_duty", d -> r.get("UserGuid").equals(d.get("UserGuid")));
		years.sort((a, b) -> b.get("Year").compareTo(a.get("Year")));
		return X.list("YearList", "Info", years, "Year");
	}

	private static Map<String, String> duty(Request r) {
		for (Map<String, String> d : db().select("grll_duty", d -> r.get("UserGuid").equals(d.get("UserGuid")))) {
			if (r.get("Year").equals(d.get("Year"))) {
				return d;
			}
		}
		throw new Fail("没有该年度的履职记录");
	}

	/** the report is XHTML, sent unescaped: the app reads it as it stands */
	public static String GetUserDuty_HTML(Request r) {
		return "<LZDetailHTML>" + duty(r).get("text") + "</LZDetailHTML>";
	}

	public static String GetUserDuty_InfoList(Request r) {
		Map<String, String> d = duty(r);
		return X.el("DutyListURL", "http://" + r.host + "/SQMYWebservice/GRLL/" + d.get("Year")
				+ "/DutyList.aspx?UserGuid=" + d.get("UserGuid"));
	}

	/** the member's picture (from PicContent) and the year's duty list page */
	public static Object[] serve(String path, Map<String, String> query) {
		if (path.endsWith("/ReadUserPicturt.aspx")) {
			Map<String, String> u = db().find("users", "UserGuid", query.get("userGuid"));
			if (u == null || u.get("PicContent") == null || u.get("PicContent").isEmpty()) {
				return null;
			}
			return new Object[] { "image/png", Base64.getMimeDecoder().decode(u.get("PicContent")) };
		}
		Matcher m = DUTY_LIST.matcher(path);
		if (m.matches()) {
			Map<String, String> u = db().find("users", "UserGuid", query.get("UserGuid"));
			if (u == null) {
				return null;
			}
			StringBuilder sb = new StringBuilder("<html><head><meta charset=\"utf-8\"/></head><body><h3>")
					.append(X.esc(u.get("UserName"))).append(" ").append(m.group(1)).append("年履职清单</h3><table>");
			for (Map<String, String> i : db().select("grll_items",
					i -> u.get("UserGuid").equals(i.get("UserGuid")) && m.group(1).equals(i.get("Year")))) {
				sb.append("<tr><td>").append(i.get("Date")).append("</td><td>").append(X.esc(i.get("Title")))
						.append("</td></tr>");
			}
			return new Object[] { "text/html; charset=utf-8",
					sb.append("</table></body></html>").toString().getBytes(StandardCharsets.UTF_8) };
		}
		return null;
	}
}
