package com.evvevik.gui.manager;

/**
 * Idle time-out names shared with TimerManager.
 */
public final class IdleTimeoutManager {

	/**
	 * Kept per timer id by TimerManager, to be told of each count-down tick.
	 */
	public interface IdleTimeoutCountDownListener {}
}
