package com.evvevik.wellhonest.settings;

/**
 * Colour strings (#RRGGBB), assigned by WellHonestMT; the settings page swaps POSITIVE and
 * NEGATIVE with the market style.
 */
public final class ColorConstants {

	public static String WHITE;
	public static String CREAM;
	public static String POSITIVE;
	public static String NEGATIVE;
	public static String NEUTRAL;
}
