package com.evvevik.gui.streamer.fx.model;

import java.util.ArrayList;

/**
 * The rates of one base currency and the time the feed last updated them.
 */
public final class ForexResult {

	private ArrayList<ForexRate> items = new ArrayList<ForexRate>();
	private String lastUpdate = "";

	public final ArrayList<ForexRate> getItems() {
		return items;
	}

	public final String getLastUpdate() {
		return lastUpdate;
	}

	public final void setLastUpdate(String lastUpdate) {
		this.lastUpdate = lastUpdate;
	}
}
