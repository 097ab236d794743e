package standin;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * The server's records, held in memory: tables of rows (name to text), seeded from data.xml.
 */
public final class Store {

	private final Map<String, List<Map<String, String>>> tables = new LinkedHashMap<>();

	Store(File dataFile) throws Exception {
		Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(dataFile)
				.getDocumentElement();
		NodeList tableNodes = root.getElementsByTagName("table");
		for (int i = 0; i < tableNodes.getLength(); i++) {
			Element table = (Element) tableNodes.item(i);
			List<Map<String, String>> rows = table(table.getAttribute("name"));
			NodeList rowNodes = table.getElementsByTagName("row");
			for (int j = 0; j < rowNodes.getLength(); j++) {
				Element row = (Element) rowNodes.item(j);
				Map<String, String> map = new LinkedHashMap<>();
				NamedNodeMap attrs = row.getAttributes();
				for (int k = 0; k < attrs.getLength(); k++) {
					map.put(attrs.item(k).getNodeName(), attrs.item(k).getNodeValue());
				}
				String text = row.getTextContent().trim();
				if (text.length() > 0) {
					map.put("text", text);
				}
				rows.add(map);
			}
		}
	}

	public synchronized List<Map<String, String>> table(String name) {
		return tables.computeIfAbsent(name, k -> new ArrayList<>());
	}

	public synchronized List<Map<String, String>> select(String table, Predicate<Map<String, String>> where) {
		List<Map<String, String>> out = new ArrayList<>();
		for (Map<String, String> row : table(table)) {
			if (where.test(row)) {
				out.add(row);
			}
		}
		return out;
	}

	/** the first row whose column equals the value (ignoring case), or null */
	public synchronized Map<String, String> find(String table, String column, String value) {
		for (Map<String, String> row : table(table)) {
			if (value != null && value.equalsIgnoreCase(row.get(column))) {
				return row;
			}
		}
		return null;
	}

	public Map<String, String> require(String table, String column, String value) {
		Map<String, String> row = find(table, column, value);
		if (row == null) {
			throw new Fail("记录不存在");
		}
		return row;
	}

	public synchronized Map<String, String> insert(String table, Map<String, String> row) {
		table(table).add(row);
		return row;
	}

	public synchronized boolean delete(String table, Predicate<Map<String, String>> where) {
		return table(table).removeIf(where);
	}

	public static String newGuid() {
		return UUID.randomUUID().toString();
	}

	/** rows of one page (1-based), the whole list when size is not positive */
	public static <T> List<T> page(List<T> rows, int pageIndex, int pageSize) {
		if (pageSize <= 0) {
			return rows;
		}
		int from = Math.max(0, (pageIndex - 1) * pageSize);
		return from >= rows.size() ? new ArrayList<>() : rows.subList(from, Math.min(rows.size(), from + pageSize));
	}
}
