package com.evvevik.gui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.evvevik.wellhonest.mtrader.activity.R;

/**
 * Single-choice list of the app's languages; row i is language index i (0 English, 1 traditional
 * Chinese, 2 simplified Chinese).
 */
public final class LanguageTypeListView extends ListView {

	public LanguageTypeListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Fills the list; call it before checking a row.
	 */
	public final void init(Context context) {
		setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		updateLabels(context);
	}

	/**
	 * Reads the language names again from context, e.g. after a language change. The new adapter
	 * clears the checked row, so check it again after.
	 */
	public final void updateLabels(Context context) {
		String[] labels = new String[] { context.getString(R.string.language_english),
				context.getString(R.string.language_traditional_chinese),
				context.getString(R.string.language_simplified_chinese) };
		setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_single_choice, labels));
	}
}
