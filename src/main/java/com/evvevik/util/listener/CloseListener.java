package com.evvevik.util.listener;

/**
 * A page registered with Navigator; MessageHandler calls onClose on the UI thread to close it.
 */
public interface CloseListener {
	public void onClose();
}
