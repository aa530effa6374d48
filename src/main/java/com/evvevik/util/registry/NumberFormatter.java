/*
 * Turns numbers into display strings, mostly by a numeric type code, where "" means the value is
 * not to be shown. formatFloat, formatInt, formatLongByType and formatString each switch on the
 * code and return "" for codes they do not list; the abbreviation helpers scale by thousands and
 * append B, M or K. String.format results follow the default locale's decimal separator, while
 * formatInteger, formatBoxedLong and formatDecimal use US grouping. getInstance returns a lazily
 * created object, but every formatter is static.
 */
package com.evvevik.util.registry;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Currency;
import java.util.Locale;

public final class NumberFormatter {

	// ===========================================================
	// Constants
	// ===========================================================

	private static final Locale US_LOCALE = new Locale("en", "US");

	// ===========================================================
	// Fields
	// ===========================================================

	private static NumberFormatter instance = null;

	// ===========================================================
	// Methods
	// ===========================================================

	public static NumberFormatter getInstance() {

		// The instance has no fields, so it carries no state between calls.
		if (instance == null) {
			instance = new NumberFormatter();
		}

		return instance;
	}

	// ===========================================================
	// double
	// ===========================================================

	public static String formatLargeNumber(double originalViewValue) {

		String viewValue = "";

		// NaN and negative values give "". For example, 1500000 gives "1.500M". The K branch
		// starts at 10000 but divides by 1000, so 9999 gives "9999.000" and 10000 gives "10.000K".
		if (!Double.isNaN(originalViewValue) && originalViewValue >= 0) {

			if (originalViewValue / 1000000000 >= 1)
				return viewValue = String.format("%.03f", originalViewValue
						/ 1000000000d)
						+ "B";
			else if (originalViewValue / 1000000 >= 1)
				return viewValue = String.format("%.03f", originalViewValue
						/ 1000000d)
						+ "M";
			else if (originalViewValue / 10000 >= 1)
				return viewValue = String.format("%.03f", originalViewValue
						/ 1000d)
						+ "K";
			else
				return String.format("%.03f", originalViewValue);
		}

		return viewValue;
	}

	// ===========================================================
	// float
	// ===========================================================

	public static String formatCurrencyHKD(float d) {

		String viewValue = "";
		
		try {
			
			DecimalFormat format = new DecimalFormat();
			DecimalFormatSymbols dfs = new DecimalFormatSymbols();
	
			// The currency is set only on the symbols. DecimalFormat() starts from the default
			// locale's number pattern and symbols, and any exception gives "".
			dfs.setCurrency(Currency.getInstance("HKD"));
	
			// The result always has exactly three decimals, padded or rounded: 2.5f gives "2.500",
			// and with US symbols 1234.5f gives "1,234.500".
			format.setMinimumFractionDigits(3);
			format.setMaximumFractionDigits(3);
			format.setDecimalFormatSymbols(dfs);
	
			viewValue = format.format(d);
			
		} catch (Exception e) {

		}

		return viewValue;
	}

	public static String formatFloat(int type, float originalViewValue) {

		String viewValue = "";

		// NaN gives "" for every type, as does any type without a case below.
		if (!Float.isNaN(originalViewValue)) {

			// The cases differ only in what they hide: ">= 0" types hide negatives, "> 0" types
			// also hide zero, "< 999999" types hide 999999 and above but show negatives, and "!=
			// -1" types hide exactly -1.
			switch (type) {
			case 2:
				if (originalViewValue >= 0) {
					// The float is widened to double for %f, and rounding to three places hides
					// the widening error, so 0.1f prints "0.100".
					viewValue = String.format("%.03f", originalViewValue);
				}

				break;

			case 3:
				viewValue = String.format("%.03f", originalViewValue);
				
				break;
				
			case 4:
				// Types 4, 43, 44 and 45 use two decimals instead of three.
				viewValue = String.format("%.02f", originalViewValue);
				
				break;
				
			case 7:
				if (originalViewValue >= 0) {
					viewValue = String.format("%.03f", originalViewValue);
				}
				
				break;

			case 8:
				if (originalViewValue > 0) {
					viewValue = String.format("%.03f", originalViewValue);
				}
				break;

			case 9:
				if (originalViewValue > 0) {
					viewValue = String.format("%.03f", originalViewValue);
				}
				break;

			case 10:
				if (originalViewValue >= 0) {
					viewValue = String.format("%.03f", originalViewValue);
				}
				break;

			case 11:
				if (originalViewValue >= 0) {
					viewValue = String.format("%.03f", originalViewValue);
				}
				break;

			case 12:
				if (originalViewValue >= 0) {
					viewValue = String.format("%.03f", originalViewValue);
				}
				break;

			case 13:
				if (originalViewValue < 999999) {
					viewValue = String.format("%.03f", originalViewValue);
				}
				break;

			case 14:
				if (originalViewValue != -1) {
					viewValue = String.format("%.03f", originalViewValue);
				}
				break;

			case 17:
				if (originalViewValue > 0) {
					viewValue = String.format("%.03f", originalViewValue);
				}
				break;

			case 18:
				if (originalViewValue >= 0) {
					viewValue = String.format("%.03f", originalViewValue);
				}
				break;

			case 19:
				if (originalViewValue > 0) {
					viewValue = String.format("%.03f", originalViewValue);
				}
				break;

			case 22:
				if (originalViewValue > 0) {
					viewValue = String.format("%.03f", originalViewValue);
				}
				break;

			case 24:
				if (originalViewValue > 0) {
					viewValue = String.format("%.03f", originalViewValue);
				}
				break;

			case 25:
				if (originalViewValue > 0) {
					// Types 25 to 27 abbreviate instead: for example, 25000f gives "25.000K".
					viewValue = formatAbbreviatedFloat(originalViewValue);
				}
				break;

			case 26:
				if (originalViewValue > 0) {
					viewValue = formatAbbreviatedFloat(originalViewValue);
				}
				break;

			case 27:
				if (originalViewValue > 0) {
					viewValue = formatAbbreviatedFloat(originalViewValue);
				}
				break;

			case 28:
				if (originalViewValue < 999999) {
					viewValue = String.format("%.03f", originalViewValue);
				}
				break;

			case 29:
				if (originalViewValue >= 0) {
					viewValue = String.format("%.03f", originalViewValue);
				}
				break;

			case 30:
				if (originalViewValue > 0) {
					viewValue = String.format("%.03f", originalViewValue);;
				}
				break;

			case 31:
				if (originalViewValue > 0) {
					viewValue = String.format("%.03f", originalViewValue);
				}
				break;

			case 32:
				if (originalViewValue >= 0) {
					viewValue = String.format("%.03f", originalViewValue);
				}
				break;

			case 33:
				if (originalViewValue < 999999) {
					viewValue = String.format("%.03f", originalViewValue);
				}
				break;

			case 34:
				if (originalViewValue != -1) {
					viewValue = String.format("%.03f", originalViewValue);
				}
				break;

			case 35:
				if (originalViewValue < 999999) {
					viewValue = String.format("%.03f", originalViewValue);
				}
				break;

			case 36:
				if (originalViewValue < 999999) {
					viewValue = String.format("%.03f", originalViewValue);
				}
				break;

			case 37: {
				if (originalViewValue > 0) {
					viewValue = String.format("%.03f", originalViewValue);
				}
				break;
				
			}
			case 38:
				if (originalViewValue >= 0) {
					viewValue = String.format("%.03f", originalViewValue);
				}
				break;

			case 39:
				if (originalViewValue > 0) {
					viewValue = String.format("%.03f", originalViewValue);
				}
				break;

			case 40:
				if (originalViewValue < 999999) {
					viewValue = String.format("%.03f", originalViewValue);
				}
				break;

			case 41:
				if (originalViewValue > 0) {
					viewValue = String.format("%.03f", originalViewValue);
				}
				break;

			case 42:
				if (originalViewValue > 0) {
					viewValue = String.format("%.03f", originalViewValue);
				}
				break;

			case 43:
				if (originalViewValue > 0) {
					viewValue = String.format("%.02f", originalViewValue);
				}
				break;

			case 44:
				viewValue = String.format("%.02f", originalViewValue);

				break;

			case 45:
				viewValue = String.format("%.02f", originalViewValue);

				break;

			case 48:
				viewValue = String.format("%.03f", originalViewValue);

				break;

			case 49:
				viewValue = String.format("%.03f", originalViewValue);

				break;

			case 50:
				viewValue = String.format("%.03f", originalViewValue);

				break;

			case 52:
				// Truncates toward zero: 3.9 gives "3" and -3.9 gives "-3".
				viewValue = String.valueOf(Float.valueOf(originalViewValue)
						.intValue());

				break;

			case 53:
				if (originalViewValue > 0) {
					viewValue = String.format("%.03f", originalViewValue);
				}
			}
		}

		return viewValue;
	}

	// ===========================================================
	// int
	// ===========================================================

	public static String formatInt(int type, int originalViewValue) {

		String viewValue = "";

		switch (type) {
		case 1:
			if (originalViewValue > 0) {
				// Zero-pads to at least five digits: 42 gives "00042", while 123456 stays
				// "123456".
				viewValue = String.format("%05d", originalViewValue);
			}
			break;

		case 15:
			if (originalViewValue > 0) {
				viewValue = String.valueOf(originalViewValue);
			}
			break;
		}

		return viewValue;
	}

	public static String formatLongByType(int type, long originalViewValue) {

		String viewValue = "";

		switch (type) {
		// For negatives, types 5, 6 and 54 show "0" and type 47 shows "0.00". Types 21 and 25 to
		// 27 hide zero and negatives, and type 46 hides only negatives.
		case 5:
			if (originalViewValue >= 0) {
				viewValue = formatAbbreviated(originalViewValue, true);
			} else {
				viewValue = "0";
			}
			break;
			
		case 6:
			if (originalViewValue >= 0) {
				viewValue = formatAbbreviated(originalViewValue, true);
			} else {
				viewValue = "0";
			}
			break;
			
		case 21:
			if (originalViewValue > 0) {
				viewValue = formatAbbreviated(originalViewValue, true);
			}
			break;
			
		case 54:
			if (originalViewValue >= 0) {
				viewValue = formatAbbreviated(originalViewValue, false);
			} else {
				viewValue = "0";
			}
			break;
			
		case 25:
			if (originalViewValue > 0) {
				viewValue = formatAbbreviated(originalViewValue, true);
			}
			break;

		case 26:
			if (originalViewValue > 0) {
				viewValue = formatAbbreviated(originalViewValue, true);
			}
			break;

		case 27:
			if (originalViewValue > 0) {
				viewValue = formatAbbreviated(originalViewValue, true);
			}
			break;

		case 46:
			if (originalViewValue >= 0) {
				viewValue = formatAbbreviated(originalViewValue, true);
			}
			break;

		case 47:
			if (originalViewValue >= 0) {
				viewValue = formatAbbreviated(originalViewValue, true);
			} else {
				viewValue = "0.00";
			}
			break;

		case 51:
			if (originalViewValue != -1) {
				// Integer division picks the tier, and both lower branches divide by 1000, so K
				// starts at 1000: 1500 gives "1.5K", 2500000 gives "2.5M" and 999 gives "999.0".
				// Negatives other than -1 reach the last branch: -5 gives "-5.0".
				if (originalViewValue / 1000000000 >= 1) {
					viewValue = String.format("%.01f", originalViewValue
							/ 1000000000d)
							+ "B";

				} else if (originalViewValue / 1000000 >= 1) {
					viewValue = String.format("%.01f", originalViewValue
							/ 1000000d)
							+ "M";

				} else if ((originalViewValue / 10000) >= 1) {
					viewValue = String.format("%.01f", originalViewValue
							/ 1000d)
							+ "K";

				} else if ((originalViewValue / 1000) >= 1) {
					viewValue = String.format("%.01f", originalViewValue
							/ 1000d)
							+ "K";

				} else {
					viewValue = String.format("%.01f",
							(double) originalViewValue);
				}
			}
			break;
		}

		return viewValue;
	}

	// ===========================================================
	// String
	// ===========================================================

	public static String formatString(int type, String originalViewValue) {

		// Only type 23 passes the value through, turning null into ""; any other type returns ""
		// whatever the input.
		switch (type) {
		case 23:
			if (originalViewValue == null || "".equalsIgnoreCase(originalViewValue)) {
				originalViewValue = "";
			}
			break;

		default:

			originalViewValue = "";
		}

		return originalViewValue;
	}

	// ===========================================================
	// Methods
	// ===========================================================

	private static String formatAbbreviated(long originalViewValue,
			boolean trim3Dp) {

		// Tiers use long integer division, so 9999 falls to the %d branch and prints "9999" with
		// no decimals. With trim3Dp false, %.00f rounds to a whole number: 15000 gives "15K" and
		// 1400000 gives "1M".
		if (trim3Dp) {

			if (originalViewValue / 1000000000 >= 1)
				return String.format("%.03f", originalViewValue / 1000000000d)
						+ "B";
			else if (originalViewValue / 1000000 >= 1)
				return String.format("%.03f", originalViewValue / 1000000d)
						+ "M";
			else if (originalViewValue / 10000 >= 1)
				return String.format("%.03f", originalViewValue / 1000d) + "K";
			else
				return String.format("%d", originalViewValue);

		} else {

			if (originalViewValue / 1000000000 >= 1)
				return String.format("%.00f", originalViewValue / 1000000000d)
						+ "B";
			else if (originalViewValue / 1000000 >= 1)
				return String.format("%.00f", originalViewValue / 1000000d)
						+ "M";
			else if (originalViewValue / 10000 >= 1)
				return String.format("%.00f", originalViewValue / 1000d) + "K";
			else
				return String.format("%d", originalViewValue);
		}
	}

	public static String formatInteger(Integer integer) {
		String viewValue = "";
		
		try {
			// Uses US grouping: 1234567 gives "1,234,567". A null argument ends in the catch and
			// returns "".
			viewValue = NumberFormat.getNumberInstance(US_LOCALE).format(
					integer);
		} catch (Exception e) {
			
		}
		
		return viewValue;
	}

	public static String formatBoxedLong(Long lonng) {
		
		String viewValue = "";

		try {
			// Works the same way as formatInteger, but for a Long.
			viewValue = NumberFormat.getNumberInstance(US_LOCALE).format(
					lonng);
		} catch (Exception e) {

		}
		
		return viewValue;
	}

	public static String formatDecimal(BigDecimal decimal) {
		
		String viewValue = "";
		
		try {
			// Always gives three decimals with US symbols: new BigDecimal("1234.5") gives
			// "1,234.500".
			NumberFormat numberTmp = NumberFormat.getNumberInstance(US_LOCALE);
			numberTmp.setMinimumFractionDigits(3);
			numberTmp.setMaximumFractionDigits(3);

			viewValue = numberTmp.format(decimal);
			
		} catch (Exception e) {

		}
		
		return viewValue;
	}

	private static String formatAbbreviatedFloat(float originalViewValue) {
		// A float version of the three-decimal tiers. The two lowest branches format alike, so
		// anything under 10000 prints unscaled: 2500f gives "2500.000".
		if (originalViewValue / 1000000000 >= 1)
			return 
			String.format("%.03f", originalViewValue / 1000000000f) + "B";
		else if (originalViewValue / 1000000 >= 1)
			return 
			String.format("%.03f", originalViewValue / 1000000f) + "M";
		else if (originalViewValue / 10000 >= 1)
			return 
			String.format("%.03f", originalViewValue / 1000f) + "K";
		else if (originalViewValue / 1000 >= 1)
			return 
			String.format("%.03f", originalViewValue);
		else
			return 
			String.format("%.03f", originalViewValue);
	}
}
