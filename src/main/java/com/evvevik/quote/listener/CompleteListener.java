package com.evvevik.quote.listener;

/**
 * Told when the quote session has loaded its reference lists.
 */
public interface CompleteListener {
	public void onComplete();
}
