package com.evvevik.gui.model;

import java.util.ArrayList;

/**
 * The news sources the server offers, in order.
 */
public final class ChoiceList {
	private ArrayList<Channel> items = new ArrayList<Channel>();

	public final ArrayList<Channel> getItems() {
		return items;
	}

	public final void setItems(ArrayList<Channel> newItems) {
		items = newItems;
	}
}
