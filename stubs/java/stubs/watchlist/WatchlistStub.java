package stubs.watchlist;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import stubs.http.HttpStub;

/**
 * Stands in for the watchlist service (request3.WatchlistUrls: GetWatchlist and UpdateWatchlist
 * on secure.northwind.example, https, and api.northwind.example:8080, http). The client POSTs
 * &lt;R&gt;&lt;AUTH&gt;(A, B broker client id, U user, TGT ticket)&lt;/AUTH&gt;&lt;RQT/&gt;&lt;WN/&gt;&lt;W&gt;
 * with A = G (get all, or one with WID), A (add), E (edit) or D (delete). Watchlists are kept in
 * memory per broker client and user; ids are issued here. Formats: stubs/README.md.
 */
public final class WatchlistStub {

	static final int OK = 0;
	static final int BAD_REQUEST = 1;
	static final int NO_SUCH_WATCHLIST = 2;

	private static final class Watchlist {
		String name;
		/** rid to stock code, buying price, buying volume (texts as sent). */
		final TreeMap<Integer, String[]> stocks = new TreeMap<Integer, String[]>();
	}

	private static final Map<String, Map<Integer, Watchlist>> byUser = new ConcurrentHashMap<String, Map<Integer, Watchlist>>();
	private static final AtomicInteger nextId = new AtomicInteger(1);
	private static boolean started;

	private WatchlistStub() {
	}

	public static synchronized void start() {
		if (started) {
			return;
		}
		for (String base : new String[] { "https://secure.northwind.example", "http://api.northwind.example:8080" }) {
			HttpStub.handle(base + "/svc/tc/Watchlist/GetWatchlist", WatchlistStub::answer);
			HttpStub.handle(base + "/svc/tc/Watchlist/UpdateWatchlist", WatchlistStub::answer);
		}
		started = true;
	}

	private static String text(Element parent, String tag) {
		NodeList list = parent.getElementsByTagName(tag);
		return list.getLength() == 0 ? "" : list.item(0).getTextContent().trim();
	}

	private static HttpStub.Reply answer(HttpStub.Request request) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setCoalescing(true);
		Document doc = factory.newDocumentBuilder().parse(new ByteArrayInputStream(request.body.getBytes(StandardCharsets.UTF_8)));
		Element auth = (Element) doc.getElementsByTagName("AUTH").item(0);
		Element w = (Element) doc.getElementsByTagName("W").item(0);
		boolean update = request.path.endsWith("UpdateWatchlist");
		if (auth == null || w == null || text(auth, "U").isEmpty()) {
			return reply(BAD_REQUEST, "");
		}
		Map<Integer, Watchlist> lists = byUser.computeIfAbsent(text(auth, "B") + "|" + text(auth, "U"), k -> new ConcurrentHashMap<Integer, Watchlist>());
		String action = text(w, "A");
		String wid = text(w, "WID");
		Watchlist list = wid.matches("-?\\d+") ? lists.get(Integer.valueOf(wid)) : null;
		if ("G".equals(action) && !update) {
			if (wid.isEmpty()) {
				StringBuilder sb = new StringBuilder();
				for (Map.Entry<Integer, Watchlist> e : new TreeMap<Integer, Watchlist>(lists).entrySet()) {
					sb.append(watchlist(e.getKey(), e.getValue(), false));
				}
				return reply(OK, "<WN>" + lists.size() + "</WN>" + sb);
			}
			return list == null ? reply(NO_SUCH_WATCHLIST, "") : reply(OK, "<WN>1</WN>" + watchlist(Integer.valueOf(wid), list, true));
		}
		if ("A".equals(action) && update) {
			Watchlist created = new Watchlist();
			fill(created, w);
			int id = nextId.getAndIncrement();
			lists.put(id, created);
			return reply(OK, "<WN>1</WN>" + watchlist(id, created, true));
		}
		if ("E".equals(action) && update) {
			if (list == null) {
				return reply(NO_SUCH_WATCHLIST, "");
			}
			list.stocks.clear();
			fill(list, w);
			return reply(OK, "<WN>1</WN>" + watchlist(Integer.valueOf(wid), list, true));
		}
		if ("D".equals(action) && update) {
			return lists.remove(Integer.valueOf(wid)) == null ? reply(NO_SUCH_WATCHLIST, "") : reply(OK, "");
		}
		return reply(BAD_REQUEST, "");
	}

	private static void fill(Watchlist list, Element w) {
		list.name = text(w, "D");
		NodeList stocks = w.getElementsByTagName("S");
		for (int i = 0; i < stocks.getLength(); i++) {
			Element s = (Element) stocks.item(i);
			list.stocks.put(Integer.valueOf(s.getAttribute("rid")), new String[] { text(s, "C"), text(s, "BP"), text(s, "BV") });
		}
	}

	private static String watchlist(int id, Watchlist list, boolean withStocks) {
		StringBuilder sb = new StringBuilder("<W wid=\"").append(id).append("\"><D><![CDATA[")
				.append(list.name.replace("]]>", "]]]]><![CDATA[>")).append("]]></D><SN>").append(list.stocks.size()).append("</SN>");
		if (withStocks) {
			for (Map.Entry<Integer, String[]> e : list.stocks.entrySet()) {
				sb.append("<S rid=\"").append(e.getKey()).append("\"><C>").append(e.getValue()[0]).append("</C><BP>").append(e.getValue()[1])
						.append("</BP><BV>").append(e.getValue()[2]).append("</BV></S>");
			}
		}
		return sb.append("</W>").toString();
	}

	private static HttpStub.Reply reply(int code, String body) {
		return HttpStub.Reply.xml("<R><RES>" + code + "</RES>" + body + "</R>");
	}
}
