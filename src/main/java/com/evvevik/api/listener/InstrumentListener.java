package com.evvevik.api.listener;

import com.evvevik.api.message.response.ReferenceDataResponse;

/**
 * Answer to reference-data batch 400200: instruments and tick tables.
 */
public interface InstrumentListener
{
	void onInstrumentsLoaded(ReferenceDataResponse response);
}
