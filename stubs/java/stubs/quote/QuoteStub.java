package stubs.quote;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import stubs.http.HttpStub;
import stubs.market.Instruments;
import stubs.market.Instruments.Instrument;

/**
 * Stands in for the quote XML services (config.quote.QuoteUrls on xml.service.example, and the
 * fixed addresses on xml.quotes.example, xml.feedvendor.example and xml.newsfeed.example):
 * GetLiteQuote, GetStockName, GetStockNameSearch, GetLocalIndexName, GetSpread, GetWorldIndex,
 * GetForex, GetMetal, GetSectorName, GetTopRankSector and GetNewsSourceByUser. Every answer is
 * computed from the shared instrument table and price walk (stubs.market.Instruments) at the
 * walk's current step. The snapshot quota left per user is kept in memory.
 * Formats: stubs/README.md.
 */
public final class QuoteStub {

	static final String XML = "https://xml.service.example/Xml";
	/** Snapshot quotes each user may take. */
	static final int QUOTA = 500;

	/** Sector of each stock code (the instrument table has none). */
	static final String[][] SECTORS = { { "01", "Finance", "金融", "金融" }, { "02", "Property", "地產", "地产" },
			{ "03", "Technology", "科技", "科技" }, { "04", "Telecom", "電訊", "电讯" }, { "05", "Funds", "基金", "基金" } };
	public static final Map<String, String> SECTOR_OF = Map.of("00001", "02", "00005", "01", "00700", "03", "00941", "04", "02800", "05");

	/** Currencies and metals against HKD: code, names en/tc/sc, rate at step 0, tick. */
	static final Object[][] FOREX = { { "USD", "US Dollar", "美元", "美元", 7.8120f, 0.0005f }, { "EUR", "Euro", "歐元", "欧元", 8.4530f, 0.0005f },
			{ "JPY", "Japanese Yen", "日圓", "日圆", 0.0521f, 0.0001f }, { "CNY", "Renminbi", "人民幣", "人民币", 1.0795f, 0.0005f } };
	static final Object[][] METALS = { { "XAU", "Gold", "黃金", "黄金", 16200.0f, 5.0f }, { "XAG", "Silver", "白銀", "白银", 190.0f, 0.5f } };

	private static final Map<String, Integer> quotaLeft = new ConcurrentHashMap<String, Integer>();
	private static boolean started;

	private QuoteStub() {
	}

	public static synchronized void start() {
		if (started) {
			return;
		}
		HttpStub.handle(XML + "/Secure/GetLiteQuote.ashx", QuoteStub::liteQuote);
		HttpStub.handle(XML + "/Secure/GetStockName.ashx", r -> names(r, Arrays.asList(r.param("code") == null ? new String[0] : r.param("code").split(","))));
		HttpStub.handle(XML + "/NamingService/GetStockNameSearch.ashx", QuoteStub::search);
		HttpStub.handle("http://xml.service.example/Xml/NamingService/GetLocalIndexName.ashx", QuoteStub::localIndexNames);
		HttpStub.handle("http://xml.service.example/Xml/DataFeed/GetSpread.ashx", r -> spread());
		HttpStub.handle(XML + "/Secure/GetWorldIndex.ashx", QuoteStub::worldIndex);
		HttpStub.handle(XML + "/DataFeed/GetForex.ashx", r -> rates(r, FOREX));
		HttpStub.handle("https://xml.feedvendor.example/Xml/DataFeed/GetForex.ashx", r -> rates(r, FOREX));
		HttpStub.handle(XML + "/DataFeed/GetMetal.ashx", r -> rates(r, METALS));
		HttpStub.handle(XML + "/NamingService/GetSectorName.ashx", QuoteStub::sectorNames);
		HttpStub.handle("https://xml.quotes.example/Xml/NamingService/GetSectorName.ashx", QuoteStub::sectorNames);
		HttpStub.handle(XML + "/NamingService/GetTopRankSector.ashx", QuoteStub::topRank);
		HttpStub.handle(XML + "/NamingService/GetNewsSourceByUser.ashx", QuoteStub::newsSources);
		HttpStub.handle("https://xml.newsfeed.example/Xml/NamingService/GetNewsSourceByUser.ashx", QuoteStub::newsSources);
		started = true;
	}

	/** en 1, tc 2, sc 3 (jp reads en), as i18n.locale.LanguageCodes. */
	static int language(String lang) {
		return "tc".equals(lang) ? 2 : "sc".equals(lang) ? 3 : 1;
	}

	static String esc(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	static String time() {
		return new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.US).format(new Date());
	}

	static String num(double value, int decimals) {
		return String.format(Locale.US, "%." + decimals + "f", value);
	}

	static boolean isIndex(Instrument ins) {
		return !Character.isDigit(ins.code.charAt(0));
	}

	/** Instrument of a code as typed: "5", "0005" and "00005" are the same stock. */
	static Instrument lookup(String code) {
		if (code == null || code.isEmpty()) {
			return null;
		}
		if (code.chars().allMatch(Character::isDigit) && code.length() <= 5) {
			code = String.format("%05d", Integer.parseInt(code));
		}
		return Instruments.byCode(code.toUpperCase(Locale.ROOT).replace(".HK", ""));
	}

	static float high(Instrument ins, long n) {
		float h = ins.previousClose;
		for (long s = 1; s <= n; s++) {
			h = Math.max(h, Instruments.price(ins, s));
		}
		return h;
	}

	static float low(Instrument ins, long n) {
		float l = ins.previousClose;
		for (long s = 1; s <= n; s++) {
			l = Math.min(l, Instruments.price(ins, s));
		}
		return l;
	}

	/** One asked field of one instrument at walk step n, or "" for a code the table lacks. */
	/** The A5 market tag of an instrument: I index, W warrant, C CBBC, S stock. */
	public static String marketTag(Instrument ins) {
		return field(ins, "A5", Instruments.step(), 1);
	}

	static String field(Instrument ins, String code, long n, int lang) {
		float last = Instruments.price(ins, n);
		float tick = Instruments.tick(ins.spreadType, last);
		switch (code) {
		case "Q1": return num(ins.previousClose, 3);
		case "Q2": return num(Instruments.price(ins, Math.min(n, 1)), 3);
		case "Q3": return num(last, 3);
		case "Q4": return num(last - tick, 3) + "/" + num(last + tick, 3);
		case "Q6": return num(high(ins, n), 3);
		case "Q7": return num(low(ins, n), 3);
		case "Q8": return String.valueOf(Instruments.volume(ins, n));
		case "Q10": return String.valueOf(Math.round((double) Instruments.volume(ins, n) * last));
		case "Q11": return num((last - ins.previousClose) / ins.previousClose * 100, 2);
		case "Q12": return num(last - ins.previousClose, 3);
		case "A1": return esc(ins.name(lang));
		case "A2": return esc(ins.name(lang).length() > 8 ? ins.name(lang).substring(0, 8) : ins.name(lang));
		case "A3": return String.valueOf(ins.lotSize);
		case "A5": return isIndex(ins) ? "I" : ins.id >= 10000 && ins.id < 30000 ? "W" : ins.id >= 50000 && ins.id < 70000 ? "C" : "S";
		case "A8": return String.valueOf(ins.spreadType);
		default: return "";
		}
	}

	static HttpStub.Reply liteQuote(HttpStub.Request r) {
		String user = r.param("u");
		if (user == null || user.isEmpty() || r.param("code") == null) {
			return HttpStub.Reply.xml("<R><RES>1</RES><ST>-1</ST><MSG>Missing user or code</MSG></R>");
		}
		long n = Instruments.step();
		int lang = language(r.param("lang"));
		String[] codes = r.param("code").isEmpty() ? new String[0] : r.param("code").split(",");
		String[] fields = r.param("field") == null || r.param("field").isEmpty() ? new String[0] : r.param("field").split(",");
		int left = quotaLeft.merge(user, QUOTA - codes.length, (old, x) -> Math.max(0, old - codes.length));
		StringBuilder sb = new StringBuilder("<R><RES>0</RES><ST>").append(left).append("</ST><MSG></MSG><T>").append(time()).append("</T>");
		for (String code : codes) {
			Instrument ins = lookup(code);
			sb.append("<Q c=\"").append(esc(code)).append("\" n=\"").append(ins == null ? (code.matches("\\d{1,5}") ? String.valueOf(Integer.parseInt(code)) : "") : isIndex(ins) ? ins.code : String.valueOf(ins.id)).append("\">");
			if (ins != null) {
				for (String f : fields) {
					sb.append('<').append(f).append('>').append(field(ins, f, n, lang)).append("</").append(f).append('>');
				}
			}
			sb.append("</Q>");
		}
		return HttpStub.Reply.xml(sb.append("</R>").toString());
	}

	/** R with RES and one S (C code, D name) per known code. */
	static HttpStub.Reply names(HttpStub.Request r, List<String> codes) {
		int lang = language(r.param("lang"));
		StringBuilder sb = new StringBuilder("<R><RES>0</RES>");
		for (String code : codes) {
			Instrument ins = lookup(code.trim());
			if (ins != null) {
				sb.append("<S><C>").append(ins.code).append("</C><D>").append(esc(ins.name(lang))).append("</D></S>");
			}
		}
		return HttpStub.Reply.xml(sb.append("</R>").toString());
	}

	/** Stocks whose code starts with, or whose name (any language) holds, the key. */
	static HttpStub.Reply search(HttpStub.Request r) {
		String key = r.param("key") == null ? "" : r.param("key").trim().toLowerCase(Locale.ROOT);
		List<String> found = new ArrayList<String>();
		for (Instrument ins : Instruments.all()) {
			if (!key.isEmpty() && (ins.code.toLowerCase(Locale.ROOT).startsWith(key) || ins.code.replaceFirst("^0+", "").startsWith(key)
					|| ins.nameEn.toLowerCase(Locale.ROOT).contains(key) || ins.nameTc.contains(key) || ins.nameSc.contains(key))) {
				found.add(ins.code);
			}
		}
		return names(r, found);
	}

	/** R with one I (id, c, f = 1 for an index, 0 for index futures) per index. */
	static HttpStub.Reply localIndexNames(HttpStub.Request r) {
		int lang = language(r.param("lang"));
		StringBuilder sb = new StringBuilder("<R>");
		for (Instrument ins : Instruments.all()) {
			if (isIndex(ins)) {
				sb.append("<I id=\"").append(ins.id).append("\" c=\"").append(ins.code).append("\" f=\"").append(ins.code.endsWith("F") ? 0 : 1).append("\">")
						.append(esc(ins.name(lang))).append("</I>");
			}
		}
		return HttpStub.Reply.xml(sb.append("</R>").toString());
	}

	/** R with one T (k = spread type) per tick table, rows E (p = price up to, s = spread). */
	static HttpStub.Reply spread() {
		StringBuilder sb = new StringBuilder("<R>");
		for (byte key : Instruments.tickTableKeys()) {
			sb.append("<T k=\"").append(key).append("\">");
			for (float[] row : Instruments.tickTable(key)) {
				sb.append("<E p=\"").append(row[0]).append("\" s=\"").append(row[1]).append("\"/>");
			}
			sb.append("</T>");
		}
		return HttpStub.Reply.xml(sb.append("</R>").toString());
	}

	/** R with T and one I per index: C code, names EN/TC/SC/KR, L last, CH change, PC %change. */
	static HttpStub.Reply worldIndex(HttpStub.Request r) {
		long n = Instruments.step();
		StringBuilder sb = new StringBuilder("<R><RES>0</RES><T>").append(time()).append("</T>");
		for (Instrument ins : Instruments.all()) {
			if (isIndex(ins)) {
				sb.append("<I><C>").append(ins.code).append("</C><EN>").append(esc(ins.nameEn)).append("</EN><TC>").append(esc(ins.nameTc))
						.append("</TC><SC>").append(esc(ins.nameSc)).append("</SC><KR>").append(esc(ins.nameEn)).append("</KR><L>")
						.append(field(ins, "Q3", n, 1)).append("</L><CH>").append(field(ins, "Q12", n, 1)).append("</CH><PC>")
						.append(field(ins, "Q11", n, 1)).append("</PC></I>");
			}
		}
		return HttpStub.Reply.xml(sb.append("</R>").toString());
	}

	/**
	 * R with T and one F per asked currency (all when none is asked, or when HKD, the currency
	 * every rate is quoted in, is asked): C code, D name, B bid, A ask, CH change; the rate walks a
	 * tick per step like the instruments.
	 */
	static HttpStub.Reply rates(HttpStub.Request r, Object[][] table) {
		long n = Instruments.step();
		String asked = r.param("currency");
		int lang = language(r.param("lang"));
		StringBuilder sb = new StringBuilder("<R><RES>0</RES><T>").append(time()).append("</T>");
		for (Object[] row : table) {
			if (asked != null && !asked.isEmpty() && !asked.toUpperCase(Locale.ROOT).contains((String) row[0])
					&& !asked.toUpperCase(Locale.ROOT).contains("HKD")) {
				continue;
			}
			float base = (Float) row[4], tick = (Float) row[5];
			int moves = (int) Math.floorMod((((String) row[0]).hashCode() * 31L + n) * 0x9E3779B97F4A7C15L >>> 40, 7L) - 3;
			float bid = base + moves * tick;
			sb.append("<F><C>").append(row[0]).append("</C><D>").append(esc((String) row[lang])).append("</D><B>").append(num(bid, 4))
					.append("</B><A>").append(num(bid + 2 * tick, 4)).append("</A><CH>").append(num(bid - base, 4)).append("</CH></F>");
		}
		return HttpStub.Reply.xml(sb.append("</R>").toString());
	}

	/** The format SectorXmlHandler reads: R, TotalSector, S with C and D. */
	static HttpStub.Reply sectorNames(HttpStub.Request r) {
		int lang = language(r.param("lang"));
		StringBuilder sb = new StringBuilder("<R><TotalSector>").append(SECTORS.length).append("</TotalSector>");
		for (String[] s : SECTORS) {
			sb.append("<S><C>").append(s[0]).append("</C><D>").append(esc(s[lang])).append("</D></S>");
		}
		return HttpStub.Reply.xml(sb.append("</R>").toString());
	}

	/** R with T and the sector's stocks, best %change first: S with C, D, L, PC. */
	static HttpStub.Reply topRank(HttpStub.Request r) {
		long n = Instruments.step();
		int lang = language(r.param("lang"));
		List<Instrument> list = new ArrayList<Instrument>();
		for (Instrument ins : Instruments.all()) {
			if (r.param("sector") == null || r.param("sector").equals(SECTOR_OF.get(ins.code))) {
				if (!isIndex(ins)) {
					list.add(ins);
				}
			}
		}
		list.sort((a, b) -> Float.compare(Float.parseFloat(field(b, "Q11", n, 1)), Float.parseFloat(field(a, "Q11", n, 1))));
		StringBuilder sb = new StringBuilder("<R><RES>0</RES><T>").append(time()).append("</T>");
		for (Instrument ins : list) {
			sb.append("<S><C>").append(ins.code).append("</C><D>").append(esc(ins.name(lang))).append("</D><L>").append(field(ins, "Q3", n, lang))
					.append("</L><PC>").append(field(ins, "Q11", n, lang)).append("</PC></S>");
		}
		return HttpStub.Reply.xml(sb.append("</R>").toString());
	}

	/**
	 * The format NewsSourceXmlHandler reads: one S per source (id; labels L1-L4 = en, tc, sc, jp)
	 * with its groups G. Every user gets the market news (a group per sector) and the stock news
	 * (a group per stock); an unknown user (no b or u) gets none.
	 */
	static HttpStub.Reply newsSources(HttpStub.Request r) {
		StringBuilder sb = new StringBuilder("<R>");
		if (r.param("b") != null && !r.param("b").isEmpty() && r.param("u") != null && !r.param("u").isEmpty()) {
			sb.append("<S id=\"1\"><L1>Market News</L1><L2>市場新聞</L2><L3>市场新闻</L3><L4>Market News</L4>");
			for (String[] s : SECTORS) {
				sb.append("<G id=\"").append(s[0]).append("\"><L1>").append(s[1]).append("</L1><L2>").append(s[2]).append("</L2><L3>")
						.append(s[3]).append("</L3><L4>").append(s[1]).append("</L4></G>");
			}
			sb.append("</S><S id=\"2\"><L1>Stock News</L1><L2>股票新聞</L2><L3>股票新闻</L3><L4>Stock News</L4>");
			for (Instrument ins : Instruments.all()) {
				if (!isIndex(ins)) {
					sb.append("<G id=\"").append(ins.code).append("\"><L1>").append(esc(ins.nameEn)).append("</L1><L2>").append(esc(ins.nameTc))
							.append("</L2><L3>").append(esc(ins.nameSc)).append("</L3><L4>").append(esc(ins.nameEn)).append("</L4></G>");
				}
			}
			sb.append("</S>");
		}
		return HttpStub.Reply.xml(sb.append("</R>").toString());
	}
}
