package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import java.io.File;
import java.io.OutputStream;
import java.io.StringReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Stand-in for the app's servers (SQMYFeedback.asmx, RDService.asmx, OAWebService.asmx and their
 * plain pages and files), on 127.0.0.1 ports 8080 and 8088. A SOAP 1.1 POST on any path is
 * answered by the body's method, looked up by name among the area classes; a GET is offered to
 * each area's serve(path, query). All work is done on the records of data.xml, held in memory.
 */
public final class StandInServer {

	/** the areas whose public static String METHOD(Request) methods answer SOAP calls */
	private static final Class<?>[] AREAS = { Account.class, Sqmy.class, Tian.class, Notice.class, Lxzx.class,
			Wszy.class, Contact.class, WebInfo.class, Portal.class, Common.class };

	public static final int[] PORTS = { 8080, 8088 };

	private static Store store;
	private static HttpServer[] servers;

	public static Store store() {
		return store;
	}

	/** starts the server once, then (every call) reloads the seed data */
	public static synchronized void start() throws Exception {
		reset();
		if (servers == null) {
			servers = new HttpServer[PORTS.length];
			for (int i = 0; i < PORTS.length; i++) {
				servers[i] = HttpServer.create(new InetSocketAddress(host(), PORTS[i]), 0);
				servers[i].createContext("/", StandInServer::handle);
				servers[i].setExecutor(Executors.newCachedThreadPool());
				servers[i].start();
			}
		}
	}

	/** the address setting: the host the app is pointed at */
	public static String host() {
		return System.getProperty("server.host", "127.0.0.1");
	}

	public static synchronized void reset() throws Exception {
		store = new Store(new File(System.getProperty("standin.data", "stubs/server/data.xml")));
	}

	public static void main(String[] args) throws Exception {
		start();
		System.out.println("stand-in server on " + host() + ":" + PORTS[0] + " and :" + PORTS[1]);
	}

	private static void handle(HttpExchange ex) {
		try {
			String host = ex.getRequestHeaders().getFirst("Host");
			if ("POST".equals(ex.getRequestMethod())) {
				String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
				send(ex, 200, "text/xml; charset=utf-8", soap(body, host).getBytes(StandardCharsets.UTF_8));
				return;
			}
			Map<String, String> query = new LinkedHashMap<>();
			String raw = ex.getRequestURI().getRawQuery();
			if (raw != null) {
				for (String pair : raw.split("&")) {
					int eq = pair.indexOf('=');
					query.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
							eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
				}
			}
			query.put("host", host);
			String path = ex.getRequestURI().getPath();
			for (Class<?> cls : AREAS) {
				try {
					Method serve = cls.getMethod("serve", String.class, Map.class);
					Object[] answer = (Object[]) serve.invoke(null, path, query);
					if (answer != null) {
						send(ex, 200, (String) answer[0], (byte[]) answer[1]);
						return;
					}
				} catch (NoSuchMethodException e) {
					// this area serves no pages
				}
			}
			send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
		} catch (Exception e) {
			e.printStackTrace();
			try {
				send(ex, 500, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8));
			} catch (Exception ignored) {
				// the client has gone
			}
		}
	}

	static String soap(String body, String host) throws Exception {
		Element envelope = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new InputSource(new StringReader(body))).getDocumentElement();
		Element call = firstElement(body(envelope));
		String method = call.getLocalName() != null ? call.getLocalName() : call.getNodeName();
		if (method.contains(":")) {
			method = method.substring(method.indexOf(':') + 1);
		}
		Map<String, String> params = new LinkedHashMap<>();
		NodeList children = call.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			Node n = children.item(i);
			if (n.getNodeType() == Node.ELEMENT_NODE) {
				String name = n.getNodeName();
				params.put(name.contains(":") ? name.substring(name.indexOf(':') + 1) : name, n.getTextContent());
			}
		}
		String payload;
		try {
			payload = "<Root><ReturnInfo><Status>True</Status><Description></Description></ReturnInfo><UserArea>"
					+ dispatch(new Request(method, host, params)) + "</UserArea></Root>";
		} catch (Fail f) {
			payload = "<Root><ReturnInfo><Status>False</Status><Description>" + X.esc(f.getMessage())
					+ "</Description></ReturnInfo><UserArea></UserArea></Root>";
		}
		return "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body><"
				+ method + "Response xmlns=\"http://tempuri.org/\"><" + method + "Result>" + X.esc(payload) + "</"
				+ method + "Result></" + method + "Response></soap:Body></soap:Envelope>";
	}

	private static String dispatch(Request r) throws Exception {
		for (Class<?> cls : AREAS) {
			try {
				Method m = cls.getMethod(r.method, Request.class);
				synchronized (store) {
					return (String) m.invoke(null, r);
				}
			} catch (NoSuchMethodException e) {
				// not this area's method
			} catch (InvocationTargetException e) {
				if (e.getCause() instanceof Fail) {
					throw (Fail) e.getCause();
				}
				throw e;
			}
		}
		throw new Fail("未知的方法" + r.method);
	}

	private static Element body(Element envelope) {
		NodeList children = envelope.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			if (children.item(i).getNodeName().endsWith("Body")) {
				return (Element) children.item(i);
			}
		}
		throw new Fail("空的SOAP请求");
	}

	private static Element firstElement(Element parent) {
		NodeList children = parent.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			if (children.item(i).getNodeType() == Node.ELEMENT_NODE) {
				return (Element) children.item(i);
			}
		}
		throw new Fail("空的SOAP请求");
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws Exception {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}
}
