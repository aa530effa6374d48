package com.evvevik.quote.data;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The tick-size lookup behind the trade page's price ladders. */
public class SpreadTableTest {

	private static SpreadTable hkTable() {
		SpreadTable table = new SpreadTable();
		table.addEntry(0.01f, 0.001f);
		table.addEntry(0.25f, 0.005f);
		table.addEntry(0.5f, 0.010f);
		table.addEntry(10f, 0.020f);
		return table;
	}

	@Test
	public void upwardLookupTakesTheRowAtOrAboveThePrice() {
		SpreadTable table = hkTable();
		assertEquals(0.010f, table.getSpread(0.5f, true), 0f);
		assertEquals(0.020f, table.getSpread(3f, true), 0f);
		assertEquals(0.005f, table.getSpread(0.01f, true), 0f);
	}

	@Test
	public void upwardLookupAtTheOnlyRowOfAOneRowTableTakesThatRow() {
		// the index points table of the spread service has a single row
		SpreadTable table = new SpreadTable();
		table.addEntry(100000f, 1f);
		assertEquals(1f, table.getSpread(100000f, true), 0f);
	}

	@Test
	public void downwardLookupTakesTheRowAboveThePrice() {
		SpreadTable table = hkTable();
		assertEquals(0.020f, table.getSpread(0.5f, false), 0f);
		assertEquals(0.020f, table.getSpread(10f, false), 0f);
		assertEquals(0.005f, table.getSpread(0.1f, false), 0f);
	}

	@Test
	public void pricesOutsideTheTableHaveNoSpread() {
		SpreadTable table = hkTable();
		assertEquals(-1f, table.getSpread(0.001f, true), 0f);
		assertEquals(-1f, table.getSpread(10.5f, false), 0f);
		assertEquals(-1f, new SpreadTable().getSpread(1f, true), 0f);
	}
}
