package com.evvevik.api.listener;

import com.evvevik.api.message.response.ReferenceDataResponse;

/**
 * Answer to reference-data batch 400002: securities by id.
 */
public interface LoginListener
{
	void onSecurityIdsLoaded(ReferenceDataResponse response);
}
