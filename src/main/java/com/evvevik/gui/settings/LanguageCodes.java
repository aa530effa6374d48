package com.evvevik.gui.settings;

import java.util.HashMap;

/**
 * Three tables keyed by the same language index 0 to 3. Adding a language means adding an entry to
 * each table.
 */
public final class LanguageCodes {
	
	/**
	 * Language Codes
	 */
	public static final HashMap<Short, String> codes = new HashMap<Short, String>();
	
	static {
		
		codes.put((short) 0, "en");
		codes.put((short) 1, "tc");
		codes.put((short) 2, "sc");
		codes.put((short) 3, "jp");
		
	}
	
	/**
	 * Language Types
	 */
	public static final HashMap<Short, Byte> languageTypes = new HashMap<Short, Byte>();
	
	static {
		
		languageTypes.put((short) 0, (byte) 1);
		languageTypes.put((short) 1, (byte) 2);
		languageTypes.put((short) 2, (byte) 3);
		languageTypes.put((short) 3, (byte) 4);
		
	}
	
	/**
	 * Charset
	 */
	public static final HashMap<Short, String> charsets = new HashMap<Short, String>();
	
	static {
		
		charsets.put((short) 0, "eng");
		charsets.put((short) 1, "big5");
		charsets.put((short) 2, "gb");
		charsets.put((short) 3, "eng");
		
	}
	
	/**
	 * Gets language code.
	 * 
	 * @param index the index
	 * @return the language code
	 */
	public static String getLanguageCode(short index) {
		
		// Any index outside the table, including negatives, falls back to "en", so this never
		// returns null.
		return codes.containsKey(index) ? codes.get(index) : "en";
		
	}
	
	/**
	 * Gets required language type.
	 * 
	 * @param langKey the language key
	 * @return required language type
	 */
	public static Byte getLanguageType(short langKey) {
		
		// Unknown keys fall back to type 1, the same type that key 0 maps to.
		return languageTypes.containsKey(langKey) ? languageTypes.get(langKey) : Byte.valueOf((byte) 1);
		
	}
	
}
