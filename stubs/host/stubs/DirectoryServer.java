/*
 * Stand-in for the radio directory server of the hosts loeweandr.bralavio.com and
 * loeweandr2.bralavio.com, not the real thing: a small HTTP server on 127.0.0.1 that answers the
 * paths the app asks for from the catalog data file catalog.xml (stubs/data), each answer computed
 * from the request. The app reaches it as its HTTP proxy (http.proxyHost/http.proxyPort), so the
 * app's urls stay as written and the request names the host it was meant for.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Answers, on either host, under /setupapp/loeweandr/asp/browsexml/:
 * <ul>
 * <li>loginXML.asp?token=0: {@code <EncryptedToken>}token{@code </EncryptedToken>};</li>
 * <li>loginXML.asp with mac, dlang and fver: the root directories;</li>
 * <li>dir.asp?id=...: a directory's subdirectories and stations (id=many: a generated directory
 * of 120 stations, for paging);</li>
 * <li>search.asp?sSearchtype=2&amp;search=...: the stations whose name contains the term,
 * ignoring case.</li>
 * </ul>
 * Lists are {@code <ListOfItems><ItemCount>}total{@code </ItemCount>} and then the Items of the
 * range startitems..enditems (1-based, both included) when the request gives one, else all.
 * Anything else is 404; a host made to fail answers 500.
 */
public class DirectoryServer {

	public static final String HOST = "loeweandr.bralavio.com";
	public static final String BACKUP_HOST = "loeweandr2.bralavio.com";
	private static final String BASE = "/setupapp/loeweandr/asp/browsexml/";

	private final HttpServer server;
	private final String token;
	private final Dir root = new Dir("", "");
	private final Map<String, Dir> dirs = new HashMap<String, Dir>();
	private final Map<String, Station> stations = new HashMap<String, Station>();
	/** All stations in catalog order, for the search. */
	private final List<Station> stationList = new ArrayList<Station>();
	private final Set<String> failing = ConcurrentHashMap.newKeySet();
	private final List<String> requests = new CopyOnWriteArrayList<String>();

	private DirectoryServer() throws Exception {
		InputStream in = DirectoryServer.class.getResourceAsStream("/catalog.xml");
		try {
			Element catalog = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in)
					.getDocumentElement();
			token = catalog.getAttribute("token");
			for (Element e : children(catalog)) {
				if (e.getTagName().equals("stations")) {
					for (Element s : children(e)) {
						Station station = new Station(s.getAttribute("id"), s.getAttribute("name"),
								s.getAttribute("desc"), s.getAttribute("location"),
								s.getAttribute("url"), s.getAttribute("logo"));
						stations.put(station.id, station);
						stationList.add(station);
					}
				}
			}
			readItems(catalog, root);
			// dir.asp?id=many, in no list: 120 entries cycling through the stations, for paging
			Dir many = new Dir("many", "Many");
			for (int i = 0; i < 120; i++) {
				many.items.add(stationList.get(i % stationList.size()));
			}
			dirs.put(many.id, many);
		} finally {
			in.close();
		}
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				answer(exchange);
			}
		});
	}

	/**
	 * Starts a server on an ephemeral port and points the JVM's http proxy properties at it.
	 */
	public static DirectoryServer start() {
		try {
			DirectoryServer directory = new DirectoryServer();
			directory.server.start();
			System.setProperty("http.proxyHost", "127.0.0.1");
			System.setProperty("http.proxyPort", String.valueOf(directory.getPort()));
			return directory;
		} catch (Exception e) {
			throw new IllegalStateException("directory stand-in did not start", e);
		}
	}

	/**
	 * Stops the server and clears the proxy properties.
	 */
	public void stop() {
		server.stop(0);
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	/**
	 * From now on every request to this host is answered with 500.
	 */
	public void failHost(String host) {
		failing.add(host);
	}

	/**
	 * The absolute urls requested so far, in order (failed ones included).
	 */
	public List<String> getRequests() {
		return requests;
	}

	private void readItems(Element parent, Dir dir) {
		for (Element e : children(parent)) {
			if (e.getTagName().equals("dir")) {
				Dir sub = new Dir(e.getAttribute("id"), e.getAttribute("title"));
				dirs.put(sub.id, sub);
				dir.items.add(sub);
				readItems(e, sub);
			} else if (e.getTagName().equals("station") && e.hasAttribute("ref")) {
				dir.items.add(stations.get(e.getAttribute("ref")));
			}
		}
	}

	private static List<Element> children(Element parent) {
		List<Element> list = new ArrayList<Element>();
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element) {
				list.add((Element) n);
			}
		}
		return list;
	}

	private void answer(HttpExchange exchange) throws IOException {
		URI uri = exchange.getRequestURI();
		String host = uri.getHost();
		if (host == null) {
			// a request sent straight to the server, not through it as a proxy
			host = exchange.getRequestHeaders().getFirst("Host");
			host = host == null ? "" : host.replaceFirst(":\\d+$", "");
		}
		requests.add(uri.isAbsolute() ? uri.toString() : "http://" + host + uri);

		int status;
		String body;
		if (failing.contains(host)) {
			status = 500;
			body = "failing on purpose";
		} else {
			try {
				body = respond(host, uri.getPath(), query(uri.getRawQuery()));
				status = body == null ? 404 : 200;
			} catch (NumberFormatException e) {
				body = null;
				status = 400;
			}
			if (body == null) {
				body = status == 404 ? "not found" : "bad request";
			}
		}
		byte[] bytes = body.getBytes("UTF-8");
		exchange.getResponseHeaders().set("Content-Type",
				status == 200 ? "text/xml; charset=utf-8" : "text/plain; charset=utf-8");
		exchange.sendResponseHeaders(status, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}

	/**
	 * The answer's text, or null for 404.
	 */
	private String respond(String host, String path, Map<String, String> q) {
		if (!(HOST.equals(host) || BACKUP_HOST.equals(host)) || path == null
				|| !path.startsWith(BASE)) {
			return null;
		}
		String page = path.substring(BASE.length());
		if (page.equals("loginXML.asp")) {
			// TokenLoadingTask keeps the text between the first '>' and the last '<', so no prolog
			if ("0".equals(q.get("token"))) {
				return "<EncryptedToken>" + token + "</EncryptedToken>";
			}
			if (q.containsKey("mac") && q.containsKey("dlang") && q.containsKey("fver")) {
				return list(root.items, q);
			}
		} else if (page.equals("dir.asp")) {
			Dir dir = dirs.get(q.get("id"));
			if (dir != null) {
				return list(dir.items, q);
			}
		} else if (page.equals("search.asp") && "2".equals(q.get("sSearchtype"))
				&& q.containsKey("search")) {
			String term = q.get("search").toLowerCase(Locale.ROOT);
			List<Object> found = new ArrayList<Object>();
			for (Station s : stationList) {
				if (s.name.toLowerCase(Locale.ROOT).contains(term)) {
					found.add(s);
				}
			}
			return list(found, q);
		}
		return null;
	}

	private String list(List<Object> items, Map<String, String> q) {
		int from = 1;
		int to = items.size();
		if (q.containsKey("startitems") && q.containsKey("enditems")) {
			from = Math.max(1, Integer.parseInt(q.get("startitems")));
			to = Math.min(to, Integer.parseInt(q.get("enditems")));
		}
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
		xml.append("<ListOfItems>\n<ItemCount>").append(items.size()).append("</ItemCount>\n");
		for (int i = from; i <= to; i++) {
			Object item = items.get(i - 1);
			xml.append("<Item>\n");
			if (item instanceof Dir) {
				Dir dir = (Dir) item;
				tag(xml, "ItemType", "Dir");
				tag(xml, "Title", dir.title);
				tag(xml, "UrlDir", "http://" + HOST + BASE + "dir.asp?id=" + dir.id);
				tag(xml, "UrlDirBackUp", "http://" + BACKUP_HOST + BASE + "dir.asp?id=" + dir.id);
			} else {
				Station s = (Station) item;
				tag(xml, "ItemType", "Station");
				tag(xml, "StationId", s.id);
				tag(xml, "StationName", s.name);
				tag(xml, "StationDesc", s.desc);
				tag(xml, "StationLocation", s.location);
				tag(xml, "StationUrl", s.url);
				tag(xml, "Logo", s.logo);
			}
			xml.append("</Item>\n");
		}
		return xml.append("</ListOfItems>\n").toString();
	}

	private static void tag(StringBuilder xml, String name, String text) {
		xml.append('<').append(name).append('>')
				.append(text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"))
				.append("</").append(name).append(">\n");
	}

	private static Map<String, String> query(String rawQuery) throws IOException {
		Map<String, String> q = new HashMap<String, String>();
		if (rawQuery != null) {
			for (String pair : rawQuery.split("&")) {
				int eq = pair.indexOf('=');
				String key = eq < 0 ? pair : pair.substring(0, eq);
				String value = eq < 0 ? "" : pair.substring(eq + 1);
				q.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
			}
		}
		return q;
	}

	private static class Dir {
		final String id;
		final String title;
		final List<Object> items = new ArrayList<Object>();

		Dir(String id, String title) {
			this.id = id;
			this.title = title;
		}
	}

	private static class Station {
		final String id, name, desc, location, url, logo;

		Station(String id, String name, String desc, String location, String url, String logo) {
			this.id = id;
			this.name = name;
			this.desc = desc;
			this.location = location;
			this.url = url;
			this.logo = logo;
		}
	}
}
