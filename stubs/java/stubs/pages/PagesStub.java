package stubs.pages;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import stubs.gateway.TradeGateway;
import stubs.http.HttpStub;
import stubs.market.Instruments;
import stubs.market.Instruments.Instrument;
import stubs.quote.QuoteStub;

/**
 * Stands in for the web pages the WebViews open (gui.settings.ServerConfig.baseUrl + pathPrefix +
 * /{en,tc,sc,jp}): News/List, Quote/TopRank, Quote/IndexConsti, Quote/SectorConsti, Quote/AHShares and Quote/Fundamental, as plain HTML
 * tables computed from the shared instrument table and price walk at its current step.
 * The pages ask for b, u and tgt; without a user they say so instead of listing anything.
 */
public final class PagesStub {

	static final String BASE = "https://xml.vendor.example/mobile/1_0/BROKER/";
	private static boolean started;

	private PagesStub() {
	}

	public static synchronized void start() {
		if (started) {
			return;
		}
		// BASE's BROKER is ServerConfig.pathPrefix's default; the streaming home sets CNIHK or CNICN by colour scheme
		for (String base : new String[] { BASE, BASE.replace("BROKER", "CNIHK"), BASE.replace("BROKER", "CNICN") }) {
			for (String lang : new String[] { "en", "tc", "sc", "jp" }) {
				HttpStub.handle(base + lang + "/News/List", r -> page(r, lang, "News", news(r, lang)));
				HttpStub.handle(base + lang + "/Quote/TopRank", r -> page(r, lang, "Top rank", quotes(lang, rank(r.param("sector")))));
				HttpStub.handle(base + lang + "/Quote/IndexConsti", r -> page(r, lang, "Constituents of " + r.param("index"), quotes(lang, constituents(r.param("index")))));
				HttpStub.handle(base + lang + "/Quote/SectorConsti", r -> page(r, lang, "Sector " + r.param("sector"), quotes(lang, sector(r.param("sector")))));
				HttpStub.handle(base + lang + "/Quote/AHShares", r -> page(r, lang, "A+H shares", quotes(lang, stocks())));
				HttpStub.handle(base + lang + "/Quote/Fundamental", r -> page(r, lang, "Fundamental", fundamental(lang, r.param("code"))));
			}
		}
		started = true;
	}

	private static int language(String lang) {
		return "tc".equals(lang) ? 2 : "sc".equals(lang) ? 3 : 1;
	}

	private static String esc(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static HttpStub.Reply page(HttpStub.Request r, String lang, String title, String body) {
		String content = (r.param("u") == null || r.param("u").isEmpty()) ? "<p>Please sign in.</p>" : body;
		String html = "<html lang=\"" + lang + "\"><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head><body><h1>" + esc(title)
				+ "</h1>" + content + "</body></html>";
		return new HttpStub.Reply(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
	}

	private static List<Instrument> stocks() {
		List<Instrument> list = new ArrayList<Instrument>();
		for (Instrument ins : Instruments.all()) {
			if (Character.isDigit(ins.code.charAt(0))) {
				list.add(ins);
			}
		}
		return list;
	}

	/** Every stock is a constituent of HSI and HSCEI; other codes have none. */
	private static List<Instrument> constituents(String index) {
		return "HSI".equals(index) || "HSCEI".equals(index) ? stocks() : new ArrayList<Instrument>();
	}

	/** The stocks whose sector (QuoteStub.SECTOR_OF) is the asked one. */
	private static List<Instrument> sector(String sector) {
		List<Instrument> list = new ArrayList<Instrument>();
		for (Instrument ins : stocks()) {
			if (ins.code != null && QuoteStub.SECTOR_OF.get(ins.code) != null && QuoteStub.SECTOR_OF.get(ins.code).equals(sector)) {
				list.add(ins);
			}
		}
		return list;
	}

	private static List<Instrument> rank(String sector) {
		long n = Instruments.step();
		List<Instrument> list = new ArrayList<Instrument>();
		for (Instrument ins : stocks()) {
			// a sector code of GetSectorName, or the top rank page's board: S stocks, W warrants, C CBBCs
			if (sector == null || sector.isEmpty() || sector.equals(QuoteStub.SECTOR_OF.get(ins.code)) || sector.equals(QuoteStub.marketTag(ins))) {
				list.add(ins);
			}
		}
		list.sort((a, b) -> Float.compare(change(b, n), change(a, n)));
		return list;
	}

	private static float change(Instrument ins, long n) {
		return (Instruments.price(ins, n) - ins.previousClose) / ins.previousClose * 100;
	}

	private static String quotes(String lang, List<Instrument> list) {
		long n = Instruments.step();
		StringBuilder sb = new StringBuilder("<table><tr><th>Code</th><th>Name</th><th>Last</th><th>%</th></tr>");
		for (Instrument ins : list) {
			sb.append("<tr><td><a href=\"javascript:Android.setStockCodeFromWeb('").append(ins.code).append("')\">").append(ins.code)
					.append("</a></td><td>").append(esc(ins.name(language(lang)))).append("</td><td>")
					.append(String.format("%.3f", Instruments.price(ins, n))).append("</td><td>").append(String.format("%.2f", change(ins, n)))
					.append("</td></tr>");
		}
		return sb.append("</table><p><a href=\"javascript:Android.showDisclaimer()\">Disclaimer</a></p>").toString();
	}

	/** A stock's name, code, lot size, previous close and last price at the walk's step ("5" and "00005" are one code). */
	private static String fundamental(String lang, String code) {
		Instrument ins = code != null && code.matches("\\d{1,5}") ? Instruments.byCode(String.format("%05d", Integer.parseInt(code))) : null;
		if (ins == null) {
			return "<p>No data.</p>";
		}
		return "<table><tr><th>Name</th><td>" + esc(ins.name(language(lang))) + "</td></tr><tr><th>Code</th><td>" + ins.code
				+ "</td></tr><tr><th>Lot size</th><td>" + ins.lotSize + "</td></tr><tr><th>Previous close</th><td>"
				+ String.format("%.3f", ins.previousClose) + "</td></tr><tr><th>Last</th><td>" + String.format("%.3f", Instruments.price(ins, Instruments.step()))
				+ "</td></tr></table><p><a href=\"javascript:Android.showDisclaimer()\">Disclaimer</a></p>";
	}

	/** Headlines made from the walk: one per stock of the asked stock ("700" and "00700" are one code; its group then narrows nothing), group or all ("0", as the news page sends for none, is all). */
	private static String news(HttpStub.Request r, String lang) {
		long n = Instruments.step();
		String asked = r.param("stock");
		String stock = asked == null || asked.isEmpty() || "0".equals(asked) ? null : TradeGateway.number(asked);
		String group = "0".equals(r.param("group")) || stock != null ? null : r.param("group");
		StringBuilder sb = new StringBuilder("<ul>");
		for (Instrument ins : stocks()) {
			if ((stock != null && !stock.equals(TradeGateway.number(ins.code)))
					|| (group != null && !group.isEmpty() && !group.equals(ins.code) && !group.equals(QuoteStub.SECTOR_OF.get(ins.code)))) {
				continue;
			}
			float c = change(ins, n);
			sb.append("<li>").append(esc(ins.name(language(lang)))).append(c >= 0 ? " up " : " down ").append(String.format("%.2f", Math.abs(c)))
					.append("%</li>");
		}
		return sb.append("</ul>").toString();
	}
}
