package com.evvevik.sso2.news.listener;

/**
 * Told by QuoteSessionManager once the module list that decides the news module has arrived.
 */
public interface LoadNewsModuleDataCompleteListener {
	public void onLoadNewsModuleDataComplete();
}
