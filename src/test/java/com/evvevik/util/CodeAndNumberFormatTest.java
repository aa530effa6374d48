package com.evvevik.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.evvevik.util.codec.CodeValidator;
import com.evvevik.util.registry.NumberFormatter;

import java.util.Locale;

import org.junit.Test;

/** Stock-code entry and the price and volume formats the quote pages show. */
public class CodeAndNumberFormatTest {

	@Test
	public void codeValidatorTakesSixCharactersStartingWithSix() {
		assertTrue(CodeValidator.isValid("647039"));
		assertFalse(CodeValidator.isValid("547039"));
		assertFalse(CodeValidator.isValid("64703"));
	}

	@Test
	public void largeNumbersScaleToThousandsMillionsAndBillions() {
		Locale saved = Locale.getDefault();
		Locale.setDefault(Locale.US);
		try {
			assertEquals("12.345K", NumberFormatter.formatLargeNumber(12345));
			assertEquals("2.500M", NumberFormatter.formatLargeNumber(2500000));
			assertEquals("3.000B", NumberFormatter.formatLargeNumber(3e9));
			assertEquals("5000.000", NumberFormatter.formatLargeNumber(5000));
			assertEquals("", NumberFormatter.formatLargeNumber(-1));
		} finally {
			Locale.setDefault(saved);
		}
	}

	@Test
	public void priceCodesPickPrecisionAndRange() {
		Locale saved = Locale.getDefault();
		Locale.setDefault(Locale.US);
		try {
			assertEquals("1.235", NumberFormatter.formatFloat(3, 1.2345f));
			assertEquals("1.23", NumberFormatter.formatFloat(4, 1.2345f));
			assertEquals("", NumberFormatter.formatFloat(2, -1f));
			assertEquals("", NumberFormatter.formatFloat(8, 0f));
			assertEquals("", NumberFormatter.formatFloat(3, Float.NaN));
		} finally {
			Locale.setDefault(saved);
		}
	}
}
