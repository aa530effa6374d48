package com.evvevik.quote.listener;

public interface DrawDataListener {
	public void onDrawData(Object data);
}
