package com.evvevik.dispatch.manager;

import com.evvevik.connection.ConnectionManager;
import com.evvevik.connection.EventDispatcher;
import com.evvevik.dispatch.config.NetworkConfig;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Ticks once per heartbeat interval and, while the trading connection is down, tells the
 * DisconnectListener added through EventDispatcher.addHeartbeatTimerListener (the second-factor
 * page). While connected the ticks tell nothing: the page's resend countdown runs on.
 */
public final class HeartbeatTimer {

	private static HeartbeatTimer instance = null;

	private Timer timer = null;

	public static synchronized HeartbeatTimer getInstance() {
		if (instance == null) {
			instance = new HeartbeatTimer();
		}
		return instance;
	}

	/**
	 * Starts the ticks; a second call while running changes nothing.
	 */
	public final synchronized void start() {
		if (this.timer != null) {
			return;
		}
		this.timer = new Timer("HeartbeatTimer", true);
		this.timer.schedule(new TimerTask() {
			@Override
			public void run() {
				if (!ConnectionManager.getInstance().isConnected()) {
					EventDispatcher.getInstance().notifyHeartbeatTimer();
				}
			}
		}, NetworkConfig.heartbeatIntervalMillis, NetworkConfig.heartbeatIntervalMillis);
	}
}
