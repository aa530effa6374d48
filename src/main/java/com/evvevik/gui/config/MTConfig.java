package com.evvevik.gui.config;

/**
 * Run-time switches of the trading screens.
 */
public final class MTConfig {

	/**
	 * Set while the trading service is switched off; a network check then ends the session.
	 */
	public static boolean isServiceDisabled = false;
}
