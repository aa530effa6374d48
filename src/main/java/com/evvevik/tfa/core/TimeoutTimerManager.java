/*
 * Manages one-second countdown timers keyed by a byte id, with separate per-id listeners for ticks
 * and for expiry. initTimer builds a SecondTimer for an id and cancels any timer it replaces;
 * startTimer starts it, resetTimer cancels it, and isTimerRunning reads a flag the wrapper keeps.
 * Every tick passes the whole seconds left to that id's tick listener, and finishing clears the
 * flag before calling that id's finish listener. The tick listener is always stored under id 102,
 * while restartTimer and clearFinishListener act only on id 103.
 */
package com.evvevik.tfa.core;

import android.os.CountDownTimer;

import com.evvevik.tfa.manager.TFATimeoutManager;

import java.util.concurrent.ConcurrentHashMap;

public final class TimeoutTimerManager {

	private static TimeoutTimerManager instance = null;
	
	/**
	 * Keys are boxed Byte values; byte arguments autobox, so lookups by the same number match.
	 */
	private ConcurrentHashMap<Byte, SecondTimer> timers = null;
	private ConcurrentHashMap<Byte, TFATimeoutManager.TFATimeoutWarningListener> warningListeners = null;
	private ConcurrentHashMap<Byte, TickListener> tickListeners = null;
	private ConcurrentHashMap<Byte, FinishListener> finishListeners = null;
	private boolean debug = false;
	
	private TimeoutTimerManager() {
		// Private constructor
		timers = new ConcurrentHashMap<Byte, SecondTimer>();
		warningListeners = new ConcurrentHashMap<Byte, TFATimeoutManager.TFATimeoutWarningListener>();
		tickListeners = new ConcurrentHashMap<Byte, TickListener>();
		finishListeners = new ConcurrentHashMap<Byte, FinishListener>();
	}
	
	public static final TimeoutTimerManager getInstance() {
		if(instance == null) {
			instance = new TimeoutTimerManager();
		}
		return instance;
	}
	
	public final void startTimer(byte which) {
		// An id without an initialized timer is silently ignored.
		if(timers.containsKey(which)) {
			if(debug) {
				String message = "startTimer: " + which;
			}
			timers.get(which).startCountdown();
		}
	}
	
	public final void initTimer(byte which, long timeout) {
		if(debug) {
			String message = "initSecondTimer: " + which + ", -1, " + timeout;
		}
		SecondTimer t = new SecondTimer(
				which, 
				timeout);
		// The old timer is cancelled so it cannot keep ticking or fire its finish callback after
		// being replaced.
		if(timers.containsKey(which)) {
			timers.get(which).stopCountdown();
		}
		timers.put(which, t);
	}
	
	public final void setFinishListener(byte which, FinishListener al) {
		finishListeners.put(which, al);
	}
	
	// Tick listener is registered for timer 102
	public final void setTickListener(TickListener ticker) {
		tickListeners.put((byte) 102, ticker);
	}

	public final void clearTickListener() {
		tickListeners.remove(Byte.valueOf((byte) 102));
	}

	/**
	 * The timer stays in the map, so a later startTimer runs it again from its full length.
	 */
	public final void resetTimer(byte which) {
		if(timers.containsKey(which)) {
			if(debug) {
				String message = "resetTimer: " + which;
			}
			timers.get(which).stopCountdown();
		}
	}

	public final void clearFinishListener() {
		finishListeners.remove(Byte.valueOf((byte) 103));
	}
	
	public final boolean isTimerRunning(byte which) {
		return timers.containsKey(which)
				? timers.get(which).isRunning()
				: false;
	}
	
	// Stops timer 103 and starts it again
	public final void restartTimer() {
		if(timers.containsKey((byte) 103)) {
			timers.get((byte) 103).stopCountdown();
			// CountDownTimer.start always begins from the full duration given at construction, so
			// this returns id 103 to its initial time.
			startTimer((byte) 103);
		}
	}
	
	public interface FinishListener {
		void onExpired(byte which);
	}
	
	public interface TickListener {
		void onTick(byte which, long secondsRemaining);
	}
	
	private final class SecondTimer extends CountDownTimer
	{
		private final long warningThreshold;
		private final byte timerId;
		private final long totalMillis;
		private final long intervalMillis;
		private boolean running = false;
		private long lastTick = 0;
		
		public SecondTimer(byte which, long totalMillis)
		{
			// The second argument is the tick interval, one second.
			super(totalMillis, 1000);
			this.timerId = which;
			this.warningThreshold = -1;
			this.totalMillis = totalMillis;
			this.intervalMillis = 1000;
		}
		
		public void startCountdown() {
			this.start();
			running = true;
		}
		
		public void stopCountdown() {
			this.cancel();
			this.running = false;
		}
		
		public boolean isRunning() {
			return running;
		}
		
		@Override
		public void onFinish()
		{
			if(debug) {
				String message = "Timer(" + timerId + "): finished";
			}
			// The flag is cleared before the listener runs, so a listener that checks
			// isTimerRunning sees false and can start the timer again.
			running = false;
			if(finishListeners.containsKey(timerId)) {
				finishListeners.get(timerId).onExpired(timerId);
			}
		}

		@Override
		public void onTick(long millisUntilFinished)
		{
			lastTick = millisUntilFinished;
			// Integer division drops the fraction, so 14999 ms left reports 14 seconds.
			long seconds = millisUntilFinished / 1000;
			if(debug) {
				String message = "Timer(" + timerId + "): onTick - " + seconds;
			}
			if(tickListeners.containsKey(timerId)) {
				tickListeners.get(timerId).onTick(timerId, seconds);
			}
			if(millisUntilFinished <= warningThreshold) {
				if(debug) {
					String message = "Timer(" + timerId + "): Warning(" + warningThreshold + ") - " + seconds;
				}
				if(warningListeners.containsKey(timerId)) {
					warningListeners.get(timerId);
				}
			}
		}
	}
}
