package com.evvevik.quote.data;

import java.util.HashMap;

/**
 * One quote record of a lite-quote answer: the asked code, the instrument number the server
 * knows it by, and the value of each asked field, keyed by field code (Q3 last, Q12 change...).
 * A field that was not asked, or came back empty, reads as NaN (prices and changes, which
 * NumberFormatter shows blank), -1 (whole numbers) or null (texts).
 */
public final class QuoteItem {

	private String code = null;
	private String number = null;
	private HashMap<String, String> fields = new HashMap<String, String>();

	public QuoteItem(String code, String number) {
		this.code = code;
		this.number = number;
	}

	public final void putField(String fieldCode, String value) {
		fields.put(fieldCode, value);
	}

	public final String getField(String fieldCode) {
		return fields.get(fieldCode);
	}

	private float getFloat(String fieldCode) {
		try {
			return Float.parseFloat(fields.get(fieldCode));
		} catch (Exception e) {
			return Float.NaN;
		}
	}

	/** One side of a two-sided field ("bid/ask"): part 0 or 1. */
	private float getFloat(String fieldCode, int part) {
		try {
			return Float.parseFloat(fields.get(fieldCode).split("/")[part]);
		} catch (Exception e) {
			return Float.NaN;
		}
	}

	private long getLong(String fieldCode) {
		try {
			return Long.parseLong(fields.get(fieldCode));
		} catch (Exception e) {
			return -1L;
		}
	}

	/** The code as it was asked, e.g. "00005" or "HSI". */
	public final String getCode() {
		return code;
	}

	/** The server's instrument number as text, e.g. "5". */
	public final String getStockCode() {
		return number;
	}

	public final String getId() {
		return number;
	}

	public final String getNumber() {
		return number;
	}

	/** The exchange symbol: the number with ".HK", e.g. "5.HK"; an index keeps its code. */
	public final String getSymbol() {
		return (number != null && number.length() > 0 && Character.isDigit(number.charAt(0))) ? number + ".HK" : code;
	}

	/** A1 */
	public final String getName() {
		return fields.get("A1");
	}

	public final String getDisplayName() {
		return fields.get("A1");
	}

	/** A2 */
	public final String getShortName() {
		return fields.get("A2");
	}

	/** A3 */
	public final int getLotSize() {
		return (int) getLong("A3");
	}

	/** A8: key of the spread (tick size) table. */
	public final byte getSpreadType() {
		return (byte) getLong("A8");
	}

	public final byte getPriceTableKey() {
		return (byte) getLong("A8");
	}

	/** A5: S stock, W warrant, C CBBC; null when not asked. */
	public final Character getMarketTag() {
		String tag = fields.get("A5");
		return (tag != null && tag.length() > 0) ? Character.valueOf(tag.charAt(0)) : null;
	}

	/** Warrants and CBBCs have the extra details. */
	public final boolean hasExtra() {
		Character tag = getMarketTag();
		return tag != null && (tag.charValue() == 'W' || tag.charValue() == 'C');
	}

	/** Q3 */
	public final float getLastPrice() {
		return getFloat("Q3");
	}

	public final float getPrice() {
		return getFloat("Q3");
	}

	public final float getPriceValue() {
		return getFloat("Q3");
	}

	public final float getMarketValue() {
		return getFloat("Q3");
	}

	public final String getPriceText() {
		return fields.get("Q3");
	}

	/** Q4 bid/ask, e.g. "63.750/63.850": the bid */
	public final float getBuyPrice() {
		return getFloat("Q4", 0);
	}

	public final float getDownPrice() {
		return getFloat("Q4", 0);
	}

	/** Q4: the ask */
	public final float getSellPrice() {
		return getFloat("Q4", 1);
	}

	public final float getUpPrice() {
		return getFloat("Q4", 1);
	}

	/** Q6 */
	public final float getHighPrice() {
		return getFloat("Q6");
	}

	/** Q7 */
	public final float getLowPrice() {
		return getFloat("Q7");
	}

	/** Q12 */
	public final float getChange() {
		return getFloat("Q12");
	}

	/** Q11 */
	public final float getChangePercent() {
		return getFloat("Q11");
	}

	/** Q10 */
	public final long getTurnover() {
		return getLong("Q10");
	}
}
