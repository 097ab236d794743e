package standin;

import java.util.Map;

/** Members: login, profile, password, and the app's newest version. */
public final class Account {

	static Map<String, String> user(String guid) {
		return StandInServer.store().require("users", "UserGuid", guid);
	}

	public static String UserLogin(Request r) {
		Map<String, String> u = StandInServer.store().find("users", "LoginID", r.get("LoginID"));
		if (u == null || !u.get("PassWord").equalsIgnoreCase(r.get("PassWord"))) {
			return X.el("Status", "false");
		}
		return X.el("Status", "true") + X.fields(u, "UserGuid", "UserName", "WYJCF", "TopScore", "ISCW");
	}

	public static String GetUserInfoByGuid(Request r) {
		Map<String, String> u = user(r.get("UserGuid"));
		return X.el("DisplayName", u.get("UserName"))
				+ X.fields(u, "Mobile", "Tel", "LianLuoZu", "Company", "CompanyPosition", "ZWH", "JB",
						"JieBieHuoDongZu", "SupervisionUnit", "PicContent");
	}

	public static String EditWYInfo(Request r) {
		Map<String, String> u = user(r.get("rowguid"));
		u.put("Company", r.get("company"));
		u.put("CompanyPosition", r.get("companyposition"));
		u.put("CompanyAddress", r.get("companyaddress"));
		u.put("Tel", r.get("companytel"));
		u.put("Mobile", r.get("mobile"));
		return X.el("Status", "True");
	}

	public static String EditUserPassWord(Request r) {
		Map<String, String> u = user(r.get("UserGuid"));
		if (!u.get("PassWord").equalsIgnoreCase(r.get("OldPassWord"))) {
			throw new Fail("原密码不正确");
		}
		u.put("PassWord", r.get("NewPassWord"));
		return X.el("Status", "True");
	}

	public static String GetAndroidVersion(Request r) {
		Map<String, String> v = StandInServer.store().table("version").get(0);
		return X.el("Version", v.get("Version")) + X.el("DownloadUrl", "http://" + r.host + v.get("DownloadPath"));
	}
}
