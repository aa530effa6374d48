/*
 * Fills a given RadioGroup with one icon button per selection code and records each code's
 * position in the list. The supplied total width is split evenly over ColumnSplitter.splitIndex
 * columns, and each button's width and icon width come from that share. populate clears the group
 * and the position map first, so each call rebuilds the whole row.
 */
package com.evvevik.gui.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.evvevik.wellhonest.mtrader.activity.R;
import com.evvevik.gui.widgets.ColumnSplitter;
import com.evvevik.util.helper.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;

public final class RadioButtonFactory {
	private LayoutInflater inflater;
	private Context context;
	/**
	 * Maps a selection code to its 0-based position in the latest populate call. For a duplicate
	 * code, the later position replaces the earlier one.
	 */
	private HashMap<Short, Short> selectionIndex;
	/**
	 * Total width in pixels that is shared across the columns.
	 */
	private int width = 0;
	private RadioGroup radioGroup;
	
	public RadioButtonFactory(Context context, RadioGroup radioGroup, int width) {
		this.context = context;
		this.width = width;
		this.radioGroup = radioGroup;
		selectionIndex = new HashMap<Short, Short>();
		inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	/**
	 * selections must be non-null with no null elements, since unboxing a null throws. radioGroup
	 * must be non-null whenever selections is non-empty, because addView is called without a
	 * check.
	 */
	public final RadioGroup populate(ArrayList<Short> selections) {
		Drawable icon = null;
		String title = null;
		int id = 0;
		int columns = ColumnSplitter.splitIndex;
		// Integer division drops the remainder: width 720 over 4 columns gives 180 per button. A
		// column count of 0 would throw ArithmeticException.
		int weight = width / columns;
		if(radioGroup != null) {
			radioGroup.removeAllViews();
		}
		if(selectionIndex != null && !selectionIndex.isEmpty()) {
			selectionIndex.clear();
		}
		// One params object is shared by every button. Each button is 2 px narrower than its
		// share, so with a 180 px share it is 178 px wide, and it fills the group's height.
		RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(weight - 2, RadioGroup.LayoutParams.FILL_PARENT);
		// 1 dp side margins and 2 dp top and bottom margins, converted to pixels for the screen
		// density.
		params.setMargins(CommonUtils.dpToPx(context, 1.0f),CommonUtils.dpToPx(context, 2.0f),CommonUtils.dpToPx(context, 1.0f),CommonUtils.dpToPx(context, 2.0f) );
		params.gravity = Gravity.CENTER_VERTICAL;
		
		short idx = 0;
		for(short val : selections) {
			// Button ids are 1000 plus the selection code; unknown codes fall back to 1010.
			switch(val) {
			case 2:
				icon = context.getResources().getDrawable(R.drawable.selection_icon2);
				title = context.getResources().getText(R.string.selectionTitle2).toString();
				id = 1002;
				break;
			case 3:
				icon = context.getResources().getDrawable(R.drawable.selection_icon3);
				title = context.getResources().getText(R.string.selectionTitle3).toString();
				id = 1003;
				break;
			case 4:
				icon = context.getResources().getDrawable(R.drawable.selection_icon4);
				title = context.getResources().getText(R.string.selectionTitle4).toString();
				id = 1004;
				break;
			case 5:
				icon = context.getResources().getDrawable(R.drawable.selection_icon5);
				title = context.getResources().getText(R.string.selectionTitle5).toString();
				id = 1005;
				break;
			case 6:
				icon = context.getResources().getDrawable(R.drawable.selection_icon6);
				title = context.getResources().getText(R.string.selectionTitle6).toString();
				id = 1006;
				break;
			case 7:
				icon = context.getResources().getDrawable(R.drawable.selection_icon7);
				title = context.getResources().getText(R.string.selectionTitle7).toString();
				id = 1007;
				break;
			case 8:
				icon = context.getResources().getDrawable(R.drawable.selection_icon8);
				title = context.getResources().getText(R.string.selectionTitle8).toString();
				id = 1008;
				break;
			case 9:
				icon = context.getResources().getDrawable(R.drawable.selection_icon9);
				title = context.getResources().getText(R.string.selectionTitle9).toString();
				id = 1009;
				break;
			case 10:
				icon = context.getResources().getDrawable(R.drawable.selection_icon10);
				title = context.getResources().getText(R.string.selectionTitle10).toString();
				id = 1010;
				break;
			case 11:
				icon = context.getResources().getDrawable(R.drawable.selection_icon11);
				title = context.getResources().getText(R.string.selectionTitle11).toString();
				id = 1011;
				break;
			case 12:
				icon = context.getResources().getDrawable(R.drawable.selection_icon12);
				title = context.getResources().getText(R.string.selectionTitle12).toString();
				id = 1012;
				break;
			// Codes outside 2 to 12, such as 1 or 13, show code 10's icon and title. A button for
			// such a code can therefore have the same id, 1010, as a button for code 10.
			default:
				icon = context.getResources().getDrawable(R.drawable.selection_icon10);
				title = context.getResources().getText(R.string.selectionTitle10).toString();
				id = 1010;
				break;
			}
			// Each button is a fresh inflation, so no view is reused between calls.
			RadioButton btn = (RadioButton)inflater.inflate(R.layout.selection_button, null);
			btn.setLayoutParams(params);
			btn.setId(id);
			// setCompoundDrawables draws with the bounds already set on the drawable, so they must
			// be set first. The width uses each button's share of the total for the column count:
			// 120 px minus 5 dp for width 600 over 5 columns.
			icon.setBounds(0, 0, weight - CommonUtils.dpToPx(context, 5.0f), CommonUtils.dpToPx(context, 40.0f));
			btn.setCompoundDrawables(null, icon, null, null );
			btn.setText(title);
			// Not focusable even in touch mode, so a tap selects the button without first moving
			// focus to it.
			btn.setFocusable(false);
			btn.setFocusableInTouchMode(false);
			radioGroup.addView(btn);
			// Positions count every element in order, fallback codes included, starting at 0.
			selectionIndex.put(val, idx);
			idx++;
		}
		
		// Returns the same group given to the constructor, now holding the new buttons.
		return radioGroup;
	}
}
