package com.evvevik.quote.listener;

public interface DataListener {
	public void onData(Object data);
}
