package com.evvevik.quote.listener;

import java.util.HashMap;

public interface MapListener {
	public void onMap(HashMap map);
}
