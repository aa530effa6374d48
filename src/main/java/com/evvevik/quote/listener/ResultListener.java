package com.evvevik.quote.listener;

import com.evvevik.quote.data.ResultItem;

/**
 * Receives lite-quote answers, on the UI thread.
 */
public interface ResultListener {
	public void onResult(ResultItem result);
}
