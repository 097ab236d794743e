/*
 * Makes one SOAP 1.1 call. The constructor fixes the endpoint, operation and namespace, and
 * addProperty queues parameters. start then builds the envelope, posts it, and extracts the text
 * of the operation's Result element. The endpoint first passes through ServerAddress.of so its
 * host can be redirected. A transport error, non-200 status or missing Result element gives null,
 * and an empty self-closing Result gives "".
 */
package com.quaralia.androidmobile.core.net;

import android.util.Log;

import com.quaralia.androidmobile.core.io.IOHelp;
import com.quaralia.androidmobile.core.string.StringHelp;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * SOAP 1.1 调用：返回&lt;方法名Result&gt;的文本，失败返回null
 */
public class WebServiceUtilDAL {

	private final String url;
	private final String method;
	private final String namespace;
	/**
	 * Name/value pairs in the order they were added; a repeated name is sent twice.
	 */
	private final List<String[]> properties = new ArrayList<String[]>();

	public WebServiceUtilDAL(String url, String method, String namespace) {
		this.url = url;
		this.method = method;
		this.namespace = namespace;
	}

	public void addProperty(String name, String value) {
		properties.add(new String[] { name, value });
	}

	public String start() {
		StringBuilder body = new StringBuilder();
		// The namespace and the values are escaped, but the method and parameter names go in as
		// they are, so they must be valid XML names.
		body.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>")
				.append("<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>")
				.append("<").append(method).append(" xmlns=\"").append(StringHelp.filterXmlString(namespace)).append("\">");
		for (String[] p : properties) {
			body.append("<").append(p[0]).append(">").append(StringHelp.filterXmlString(p[1])).append("</").append(p[0])
					.append(">");
		}
		body.append("</").append(method).append("></soap:Body></soap:Envelope>");
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(ServerAddress.of(url)).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
			// SOAPAction is the namespace and method joined by exactly one slash, e.g. namespace
			// "urn:x" with method "Foo" gives "urn:x/Foo" in quotes.
			String ns = namespace.endsWith("/") ? namespace : namespace + "/";
			conn.setRequestProperty("SOAPAction", "\"" + ns + method + "\"");
			OutputStream out = conn.getOutputStream();
			out.write(body.toString().getBytes("UTF-8"));
			out.close();
			// Any non-200 status, including a SOAP fault sent with status 500, is reported as
			// null.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				conn.disconnect();
				return null;
			}
			String response = new String(IOHelp.readAll(conn.getInputStream()), "UTF-8");
			conn.disconnect();
			String open = "<" + method + "Result>";
			// Example: for method uploadErrLog the text between <uploadErrLogResult> and
			// </uploadErrLogResult> is taken; only the first such pair counts.
			int start = response.indexOf(open);
			int end = response.indexOf("</" + method + "Result>");
			if (start < 0 || end < start) {
				return response.contains("<" + method + "Result/>") ? "" : null;
			}
			// The result is XML-escaped inside the envelope, so entities are turned back into
			// characters before returning.
			return unescape(response.substring(start + open.length(), end));
		} catch (Exception e) {
			Log.e("WebServiceUtilDAL", method + ": " + e);
			return null;
		}
	}

	/**
	 * &amp; is replaced last so an escaped entity stays literal: &amp;lt; becomes &lt;, not <.
	 */
	private static String unescape(String s) {
		return s.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"")
				.replace("&apos;", "'").replace("&#xD;", "\r").replace("&amp;", "&");
	}
}
