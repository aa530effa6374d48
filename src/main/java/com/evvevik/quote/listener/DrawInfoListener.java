package com.evvevik.quote.listener;

public interface DrawInfoListener {
	public void onDrawInfo(Object data);
}
