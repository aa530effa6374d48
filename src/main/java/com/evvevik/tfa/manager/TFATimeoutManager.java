package com.evvevik.tfa.manager;

/**
 * Timeout types of the second-factor screens.
 */
public final class TFATimeoutManager {

	private TFATimeoutManager() {
	}

	/**
	 * Told when a timer passes its warning threshold. TimeoutTimerManager keeps these by timer id.
	 */
	public interface TFATimeoutWarningListener {
	}
}
