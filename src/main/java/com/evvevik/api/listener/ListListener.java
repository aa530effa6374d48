package com.evvevik.api.listener;

/**
 * Told by ReferenceData once all four reference-data parts are in.
 */
public interface ListListener
{
	void onReferenceDataLoaded();
}
