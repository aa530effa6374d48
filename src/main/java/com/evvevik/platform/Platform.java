package com.evvevik.platform;

/**
 * The platforms a client may run on
 *
 */
public enum Platform {
	/**
	 * Every constant carries a non-null name, so getPlatformName never returns null.
	 */
	UNKNOWN(""),
	ANDROID("Android"), 
	IPHONE("iPhone");
	
	private final String platformName;
	
	Platform(String name) {
		this.platformName = name;
	}
	
	public final String getPlatformName() {
		return platformName;
	}
}
