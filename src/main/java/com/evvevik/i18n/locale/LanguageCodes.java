package com.evvevik.i18n.locale;

import java.util.HashMap;

/**
 * Language codes by related IDs.
 * 
 */
public final class LanguageCodes {

	/**
	 * Returns a language code related to relative ID or "tc" if there
	 * is no relative language has been bound to the ID.
	 */
	public static String getLanguageCode(final byte ID) {
		return codes.containsKey(ID) ? codes.get(ID) : "tc";
	}

	private static HashMap<Byte, String> codes = new HashMap<Byte, String>();

	// Binds language codes to the respective Languages.
	static {
		codes.put((byte)0x01, "en"); // English
		codes.put((byte)0x02, "tc"); // TC
		codes.put((byte)0x03, "sc"); // SC
		codes.put((byte)0x04, "jp"); // Japanese
	}
}
