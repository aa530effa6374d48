package com.evvevik.api.listener;

import com.evvevik.api.message.response.ReferenceDataResponse;

/**
 * Answer to a batch of instrument codes (names, lot sizes, tick tables).
 */
public interface SnapshotListener
{
	void onSnapshotUpdate(ReferenceDataResponse response);
}
