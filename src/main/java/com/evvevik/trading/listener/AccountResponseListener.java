package com.evvevik.trading.listener;

import com.evvevik.trading.model.response.AccountResponse;

/**
 * Receives each currency of a multi-currency account answer.
 */
public interface AccountResponseListener {
	public void onAccountResponse(AccountResponse data);
}
