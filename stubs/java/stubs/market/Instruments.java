package stubs.market;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in data shared by the quote stand-ins: a small instrument table (codes, names in
 * en/tc/sc, lot sizes, tick-table keys), the exchange's tick tables, and a deterministic price
 * walk: the price of an instrument at step n is the same on every run. The walk's current step
 * (step()) is one clock for every stand-in: snapshot quotes, streaming pushes, pages and the
 * trading gateway's reference price.
 */
public final class Instruments
{
	public static final class Instrument
	{
		public final int id;
		public final String code;
		public final String nameEn;
		public final String nameTc;
		public final String nameSc;
		public final int lotSize;
		public final byte spreadType;
		public final float previousClose;

		Instrument(int id, String code, String nameEn, String nameTc, String nameSc, int lotSize, byte spreadType, float previousClose)
		{
			this.id = id;
			this.code = code;
			this.nameEn = nameEn;
			this.nameTc = nameTc;
			this.nameSc = nameSc;
			this.lotSize = lotSize;
			this.spreadType = spreadType;
			this.previousClose = previousClose;
		}

		/** Language 1 en, 2 tc, 3 sc (as i18n.locale.LanguageCodes). */
		public String name(int language)
		{
			return language == 2 ? nameTc : language == 3 ? nameSc : nameEn;
		}
	}

	private static final List<Instrument> TABLE;

	static
	{
		List<Instrument> t = new ArrayList<Instrument>();
		t.add(new Instrument(1, "00001", "Harbour Holdings", "海港控股", "海港控股", 500, (byte) 1, 52.35f));
		t.add(new Instrument(5, "00005", "Pearl Bank", "明珠銀行", "明珠银行", 400, (byte) 1, 63.80f));
		t.add(new Instrument(700, "00700", "Lantern Tech", "燈籠科技", "灯笼科技", 100, (byte) 1, 318.40f));
		t.add(new Instrument(941, "00941", "Junk Mobile", "帆船流動", "帆船流动", 500, (byte) 1, 71.25f));
		t.add(new Instrument(2800, "02800", "Tracker Fund", "盈富基金", "盈富基金", 500, (byte) 1, 18.42f));
		t.add(new Instrument(12345, "12345", "Pearl Bank Call Warrant", "明珠銀行認購證", "明珠银行认购证", 10000, (byte) 1, 0.25f));
		t.add(new Instrument(61234, "61234", "HSI Bull Contract", "恒指牛證", "恒指牛证", 10000, (byte) 1, 0.42f));
		t.add(new Instrument(900001, "HSI", "Hang Seng Index", "恒生指數", "恒生指数", 1, (byte) 2, 17250.0f));
		t.add(new Instrument(900002, "HSCEI", "HS China Enterprises Index", "國企指數", "国企指数", 1, (byte) 2, 6080.0f));
		t.add(new Instrument(900003, "HSIF", "HSI Futures (current month)", "恒指期貨", "恒指期货", 1, (byte) 2, 17230.0f));
		TABLE = Collections.unmodifiableList(t);
	}

	/** A second before the stand-ins started: the walk is at step 1 (a first trade done) from the start. */
	private static final long START = System.currentTimeMillis() / 1000 - 1;

	private Instruments() { }

	/** The walk's current step: the whole seconds of the clock since START. */
	public static long step()
	{
		return System.currentTimeMillis() / 1000 - START;
	}

	public static List<Instrument> all()
	{
		return TABLE;
	}

	public static Instrument byId(int id)
	{
		for (Instrument i : TABLE)
			if (i.id == id)
				return i;
		return null;
	}

	public static Instrument byCode(String code)
	{
		for (Instrument i : TABLE)
			if (i.code.equals(code))
				return i;
		return null;
	}

	/**
	 * Tick tables by key: rows of (price up to, tick). Key 1 is the stock table, 2 the index
	 * points table.
	 */
	public static float[][] tickTable(byte key)
	{
		if (key == 2)
			return new float[][] { { 100000f, 1f } };
		return new float[][] { { 0.25f, 0.001f }, { 0.5f, 0.005f }, { 10f, 0.01f }, { 20f, 0.02f }, { 100f, 0.05f }, { 200f, 0.1f }, { 500f, 0.2f }, { 1000f, 0.5f }, { 2000f, 1f }, { 5000f, 2f }, { 9995f, 5f } };
	}

	public static byte[] tickTableKeys()
	{
		return new byte[] { 1, 2 };
	}

	/** The tick that applies at the price. */
	public static float tick(byte key, float price)
	{
		float[][] rows = tickTable(key);
		for (float[] row : rows)
			if (price <= row[0])
				return row[1];
		return rows[rows.length - 1][1];
	}

	/**
	 * Price at walk step n: from the previous close, each step moves -2..+2 ticks, the move taken
	 * from a fixed hash of (id, step), so every run walks the same way.
	 */
	public static float price(Instrument ins, long step)
	{
		double p = ins.previousClose;
		for (long s = 1; s <= step; s++)
		{
			long h = (ins.id * 0x9E3779B97F4A7C15L) ^ (s * 0xC2B2AE3D27D4EB4FL);
			h ^= (h >>> 29);
			int move = (int) Math.floorMod(h, 5L) - 2;
			float tick = tick(ins.spreadType, (float) p);
			p = Math.max(tick, p + move * tick);
		}
		return Math.round(p * 1000) / 1000f;
	}

	/** Volume traded up to step n. */
	public static long volume(Instrument ins, long step)
	{
		return step * ins.lotSize * (1 + (ins.id % 7));
	}
}
