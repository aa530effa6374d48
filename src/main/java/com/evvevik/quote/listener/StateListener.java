package com.evvevik.quote.listener;

public interface StateListener {
	public void onState(Object data);
}
