package com.evvevik.api.listener;

import com.evvevik.api.message.response.ReferenceDataResponse;

/**
 * Answer to reference-data batch 400000: the accounts.
 */
public interface SessionListener
{
	void onAccountsLoaded(ReferenceDataResponse response);
}
