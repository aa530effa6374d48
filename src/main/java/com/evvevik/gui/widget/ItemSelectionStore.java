/*
 * Process-wide holder of two lists of short ids, created lazily by getInstance. Both getters
 * return the stored lists themselves, so any additions or removals made by callers are what the
 * store keeps.
 */
package com.evvevik.gui.widget;

import java.util.ArrayList;

public final class ItemSelectionStore {
	private static ItemSelectionStore instance = null;
	
	private ArrayList<Short> primaryIds = null;
	private ArrayList<Short> secondaryIds = null;
	
	public ItemSelectionStore() {
		
		primaryIds = new ArrayList<Short>();
		secondaryIds = new ArrayList<Short>();
	}
	
	public static ItemSelectionStore getInstance() {
		if (instance == null) {
			instance = new ItemSelectionStore();
		}
		return instance;
	}
	
	public final ArrayList<Short> getPrimaryIds() {
		return primaryIds;
	}
	
	public final ArrayList<Short> getSecondaryIds() {
		return secondaryIds;
	}
}
