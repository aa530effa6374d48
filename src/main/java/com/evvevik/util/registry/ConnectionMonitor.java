package com.evvevik.util.registry;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;

import java.util.Vector;

/**
 * Watches the device's network connectivity. Each change of the connectivity broadcast is kept
 * as the current state, and every added handler then gets an empty message, so it can check
 * getState and isLimited and drop the connection.
 */
public final class ConnectionMonitor {

	public enum State {
		UNKNOWN, CONNECTED, NOT_CONNECTED
	}

	// ===========================================================
	// Fields
	// ===========================================================

	private static ConnectionMonitor instance = null;

	private State state = State.UNKNOWN;

	private boolean limited = false;

	private Vector<Handler> handlers = new Vector<Handler>();

	private Context context = null;

	private BroadcastReceiver receiver = null;

	// ===========================================================
	// Methods
	// ===========================================================

	public static synchronized ConnectionMonitor getInstance() {
		if (instance == null) {
			instance = new ConnectionMonitor();
		}
		return instance;
	}

	/**
	 * Starts listening to connectivity broadcasts with the application context.
	 */
	public static void start(Context context) {
		getInstance().listen(context);
	}

	private synchronized void listen(Context context) {
		if (this.receiver != null) {
			return;
		}
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		this.receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context c, Intent intent) {
				onConnectivityChanged(intent);
			}
		};
		this.context.registerReceiver(this.receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	@SuppressWarnings("deprecation")
	private void onConnectivityChanged(Intent intent) {
		if (intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false)) {
			this.state = State.NOT_CONNECTED;
		} else {
			this.state = State.CONNECTED;
		}
		this.limited = intent.getBooleanExtra(ConnectivityManager.EXTRA_IS_FAILOVER, false);
		NetworkInfo info = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
		if (info != null && !info.isConnected() && this.state == State.CONNECTED) {
			ConnectivityManager cm = (ConnectivityManager) this.context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo active = cm != null ? cm.getActiveNetworkInfo() : null;
			if (active == null || !active.isConnected()) {
				this.state = State.NOT_CONNECTED;
			}
		}
		for (Handler handler : this.handlers) {
			handler.sendEmptyMessage(0);
		}
	}

	public final State getState() {
		return this.state;
	}

	/**
	 * True while the system is failing over from a lost network to another one.
	 */
	public final boolean isLimited() {
		return this.limited;
	}

	public final void addHandler(Handler handler) {
		if (!this.handlers.contains(handler)) {
			this.handlers.add(handler);
		}
	}

	public final void removeHandler(Handler handler) {
		this.handlers.remove(handler);
	}
}
