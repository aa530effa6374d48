package com.evvevik.quote.listener;

public interface NotifyListener {
	public void onNotify(Object data);
}
