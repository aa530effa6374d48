package com.evvevik.gui.widgets;

import com.evvevik.gui.model.ChoiceList;

/**
 * Keeps the news sources last loaded, for the news pages to show.
 */
public final class NewsStore {
	private static ChoiceList choiceList = null;

	public static void setChoiceList(ChoiceList list) {
		choiceList = list;
	}

	public static ChoiceList getChoiceList() {
		return choiceList;
	}
}
