/*
 * Keeps countdown timers keyed by a byte id and runs a per-id callback when one runs out.
 * initTimer creates or replaces a timer with a given total length and one-second ticks. startTimer
 * restarts it from its full length, and resetTimer stops it. setFinishCallback registers what
 * onFinish calls with the timer's id. The maps are ConcurrentHashMaps, so a null callback or
 * listener is rejected with a NullPointerException.
 */
package com.evvevik.gui.widget;

import android.os.CountDownTimer;

import com.evvevik.gui.manager.IdleTimeoutManager;

import java.util.concurrent.ConcurrentHashMap;

public final class TimerManager {
	private static TimerManager instance = null;
		
	/**
	 * Keyed by the same byte id used in every public call, so an id has at most one stored timer.
	 */
	private ConcurrentHashMap<Byte, CountdownTimer> timers = null;
	private ConcurrentHashMap<Byte, ExpiryListener> warningListeners = null;
	private ConcurrentHashMap<Byte, IdleTimeoutManager.IdleTimeoutCountDownListener> tickListeners = null;
	
	private ConcurrentHashMap<Byte, TimerCallback> finishCallbacks = null;
	
	private boolean logEnabled = false;
	
	private TimerManager() {
		
		timers = new ConcurrentHashMap<Byte, CountdownTimer>();
		warningListeners = new ConcurrentHashMap<Byte, ExpiryListener>();
		tickListeners = new ConcurrentHashMap<Byte, IdleTimeoutManager.IdleTimeoutCountDownListener>();
		
		finishCallbacks = new ConcurrentHashMap<Byte, TimerCallback>();
	}
	
	public static final TimerManager getInstance() {
		if (instance == null) {
			instance = new TimerManager();
		}
		return instance;
	}
	
	/**
	 * Unknown ids are ignored; a known timer is cancelled first so the countdown restarts from its
	 * full length.
	 */
	public final void startTimer(final byte aTimer) {
		if (timers.containsKey(aTimer)) {
			if (logEnabled) {
				String lLog = "startTimer: " + aTimer;
			}
			CountdownTimer lTimer = timers.get(aTimer);
			lTimer.cancelCountdown();
			lTimer.startCountdown();
		}
	}
	
	public final void initTimer(byte aTimer, long aTickInterval) {
		if (logEnabled) {
			String lLog = "initSecondTimer: " + aTimer + ", 0, " + aTickInterval;
		}
		// aTickInterval becomes the countdown's total length in milliseconds; for example,
		// initTimer(3, 30000) gives a 30-second countdown ticking each second, which does not run
		// until startTimer(3).
		CountdownTimer lTimer = new CountdownTimer(aTimer, aTickInterval);
		// The replaced timer is cancelled so it cannot reach onFinish and fire this id's callback.
		if (timers.containsKey(aTimer)) {
			timers.get(aTimer).cancelCountdown();
		}
		
		timers.put(aTimer, lTimer);
	}
	
	public final void setFinishCallback(byte aTimer, TimerCallback aCallback) {
		finishCallbacks.put(aTimer, aCallback);
	}
	
	public final void setWarningListener(ExpiryListener aListener) {
		// Stored under the fixed key 100; clearWarningListener removes that same key.
		warningListeners.put((byte) 100, aListener);
	}
	
	public final void clearWarningListener() {
		warningListeners.remove(Byte.valueOf((byte) 100));
	}
	
	/**
	 * Cancelling does not invoke onFinish, so a reset timer does not fire its finish callback
	 * until it is started again and runs out.
	 */
	public final void resetTimer(final byte aTimer) {
		if (timers.containsKey(aTimer)) {
			if (logEnabled) {
				String lLog = "resetTimer: " + aTimer;
			}
			CountdownTimer lTimer = timers.get(aTimer);
			lTimer.cancelCountdown();
		}
	}
	
	/**
	 * Inner, non-static class, so its callbacks read the manager's maps and logEnabled directly.
	 */
	private final class CountdownTimer extends CountDownTimer {
		private final byte timerId;
		private final long warningThreshold;
		private final long totalMillis;
		private final long tickInterval;
		private long remaining = 0;
		private boolean running = false;
		
		public CountdownTimer(byte aTimerId, long aInterval) {
			// Counts down aInterval milliseconds, with a tick every 1000 ms.
			super(aInterval, 1000);
			
			timerId = aTimerId;
			warningThreshold = 0;
			totalMillis = aInterval;
			tickInterval = 1000;
		}
		
		public final void startCountdown() {
			super.start();
			running = true;
		}

		public final void cancelCountdown() {
			super.cancel();
			running = false;
		}
				
		@Override
		public final void onFinish() {
			if (logEnabled) {
				String lLog = "Timer(" + timerId + "): finished";
			}

			// The callback is looked up at finish time, so one registered after startTimer still
			// fires.
			if (finishCallbacks.containsKey(timerId)) {
				finishCallbacks.get(timerId).onExpired(timerId);
			}
		}

		@Override
		public final void onTick(final long aMillisUntilFinished) {
			remaining = aMillisUntilFinished;
			// Integer division truncates; for example, 29500 ms left gives remain = 29.
			long remain = aMillisUntilFinished / 1000;
			if (logEnabled) {
				String lLog = "Timer(" + timerId + "): onTick - " + remain;
			}
				
				if (tickListeners.containsKey(timerId)) {
					IdleTimeoutManager.IdleTimeoutCountDownListener l = tickListeners.get(timerId);
				}
				
				if (aMillisUntilFinished <= warningThreshold) {
					if (logEnabled) {
						String lLog = "Timer(" + timerId + "): Warning(" + warningThreshold + ") - " + remain;
					}
					if (warningListeners.containsKey(timerId)) {
						ExpiryListener lListener = warningListeners.get(timerId);
					}					
				}
			
			
			
		}
	}
	
	public interface TimerCallback {
		void onExpired(byte aTimer);
	}
	
	public interface ExpiryListener {}
	
}
