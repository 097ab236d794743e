package standin;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Code lists, and the attachments every area keeps: stored from uploads, listed, served by GET. */
public final class Common {

	private static final Pattern SINGLE_FILE = Pattern.compile(
			"<AttachFileName>(.*?)</AttachFileName>\\s*<AttachContent>(.*?)</AttachContent>", Pattern.DOTALL);

	public static String GetCodes(Request r) {
		List<Map<String, String>> items = StandInServer.store().select("codes",
				row -> row.get("CodeName").equals(r.get("codename")));
		return X.list("itemlist", "item", items, "ItemText", "ItemValue");
	}

	/** stores the Base64 files of the request's attachfiles under the record; returns how many */
	public static int saveAttachments(Request r, String ownerGuid) {
		Matcher m = SINGLE_FILE.matcher(r.raw("attachfiles"));
		int n = 0;
		while (m.find()) {
			Map<String, String> file = new LinkedHashMap<>();
			file.put("AttachGuid", Store.newGuid());
			file.put("OwnerGuid", ownerGuid);
			file.put("AttFileName", Request.unescape(m.group(1).trim()));
			file.put("Content", m.group(2).replaceAll("\\s", ""));
			StandInServer.store().insert("files", file);
			n++;
		}
		return n;
	}

	/** the record's attachments as the app reads them, with the address each is served at */
	public static String attachList(String ownerGuid, String host) {
		StringBuilder sb = new StringBuilder("<attachfiles>");
		for (Map<String, String> f : StandInServer.store().select("files", row -> ownerGuid.equals(row.get("OwnerGuid")))) {
			sb.append("<SingleFile>").append(X.fields(f, "AttachGuid", "AttFileName"))
					.append(X.el("AttFileURL", "http://" + host + "/attach/" + f.get("AttachGuid") + "/" + f.get("AttFileName")))
					.append(X.el("isbigfile", "0")).append("</SingleFile>");
		}
		return sb.append("</attachfiles>").toString();
	}

	public static int attachCount(String ownerGuid) {
		return StandInServer.store().select("files", row -> ownerGuid.equals(row.get("OwnerGuid"))).size();
	}

	/** GET /attach/{guid}/{name}: the stored file */
	public static Object[] serve(String path, Map<String, String> query) {
		if (!path.startsWith("/attach/")) {
			return null;
		}
		String guid = path.substring("/attach/".length()).split("/")[0];
		Map<String, String> f = StandInServer.store().find("files", "AttachGuid", guid);
		return f == null ? null
				: new Object[] { "application/octet-stream", Base64.getMimeDecoder().decode(
						f.get("Content").getBytes(StandardCharsets.US_ASCII)) };
	}
}
