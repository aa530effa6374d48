package com.evvevik.trading.manager;

import com.evvevik.trading.listener.AccountResponseListener;
import com.evvevik.trading.model.response.AccountResponse;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps the account pages that wait for the multi-currency account answer, one per register id,
 * and hands each answer to all of them.
 */
public final class TradeManager {

	private static TradeManager instance = null;

	private ConcurrentHashMap<Byte, AccountResponseListener> accountListeners = new ConcurrentHashMap<Byte, AccountResponseListener>();

	public static synchronized TradeManager getInstance() {
		if (instance == null) {
			instance = new TradeManager();
		}
		return instance;
	}

	public final void registerAccountListener(byte register, AccountResponseListener listener) {
		this.accountListeners.put(register, listener);
	}

	public final void unregisterAccountListener(byte register) {
		this.accountListeners.remove(register);
	}

	public final void notifyAccountResponse(AccountResponse response) {
		for (AccountResponseListener listener : this.accountListeners.values()) {
			listener.onAccountResponse(response);
		}
	}
}
