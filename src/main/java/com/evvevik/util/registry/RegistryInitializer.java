package com.evvevik.util.registry;

import android.content.Context;

import com.evvevik.account.session.AccountSession;
import com.evvevik.wellhonest.mtrader.activity.R;

/**
 * Run once by the application after every static setting is in place.
 */
public final class RegistryInitializer {

	private static final RegistryInitializer instance = new RegistryInitializer();

	private RegistryInitializer() {
	}

	public static RegistryInitializer getInstance() {
		return instance;
	}

	/**
	 * Gives the account session the broker this build is for; it heads every quote-service
	 * request and names the broker in the page and watchlist requests. Starts the connectivity
	 * monitor that the login and tab pages ask.
	 */
	public final synchronized void init(Context context) {
		AccountSession.getInstance().setBrokerId(context.getResources().getInteger(R.integer.broker_id));
		ConnectionMonitor.start(context);
	}
}
