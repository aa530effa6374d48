package com.evvevik.api.listener;

import com.evvevik.api.message.response.ReferenceDataResponse;

/**
 * Answer to reference-data batch 400001: securities by name.
 */
public interface SecurityListener
{
	void onSecurityNamesLoaded(ReferenceDataResponse response);
}
