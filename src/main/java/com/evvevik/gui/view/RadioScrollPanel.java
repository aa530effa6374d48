/*
 * Runs a horizontally scrolling RadioGroup with left and right arrow buttons, all looked up by id
 * inside a given view. populate fills the group with one button per Channel of a ChoiceList,
 * showing the text field chosen by a code and recording each item's position. Touches on the
 * arrows scroll the view by 15 px. The scroll view calls onScroll back, and that method hides the
 * arrow at whichever end has been reached.
 */
package com.evvevik.gui.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.evvevik.wellhonest.mtrader.activity.R;
import com.evvevik.gui.callback.ScrollListener;
import com.evvevik.gui.model.Channel;
import com.evvevik.gui.model.ChoiceList;

import java.util.HashMap;

public final class RadioScrollPanel implements View.OnTouchListener, ScrollListener {
	private Context context;
	private RadioGroup radioGroup;
	/**
	 * Maps each item of the latest populate call to its 0-based position.
	 */
	private HashMap<Channel,Short> itemIndexMap;
	private CustomHorizontalScrollView scrollView;
	private LayoutInflater inflater;
	private Button leftArrow;
	private Button rightArrow;
	private static Channel emptyItem = null;
	/**
	 * Shared by every instance and created once. Its title fields are refreshed on each
	 * getDefaultItem call.
	 */
	private static Channel defaultItem = null;

	/**
	 * The view must contain the ids scrollView, radioGroup, leftArrow and rightArrow. This object
	 * registers itself as the scroll listener and as the touch listener of both arrows.
	 */
	public RadioScrollPanel(Context context, View view) {
		this.context = context;
		itemIndexMap = new HashMap<Channel, Short>();
		scrollView = (CustomHorizontalScrollView)view.findViewById(R.id.scrollView);
		scrollView.setScrollListener(this);
		radioGroup = (RadioGroup)view.findViewById(R.id.radioGroup);
		leftArrow = (Button)view.findViewById(R.id.leftArrow);
		leftArrow.setOnTouchListener(this);
		rightArrow = (Button)view.findViewById(R.id.rightArrow);
		rightArrow.setOnTouchListener(this);
		inflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	/**
	 * dataFields picks the shown text: 0 url, 1 summary, 2 category, 3 description, and any other
	 * value falls back to url.
	 */
	private RadioButton createButton(RadioGroup.LayoutParams params, Channel item, int dataFields) {
		String title = null;
		int id = 0;
		RadioButton btn = null;
		// The item name doubles as the button id; a non-numeric name leaves it 0.
		try {
			// A null name also ends here, since parseInt throws NumberFormatException for null and
			// the catch leaves id at 0.
			id = Integer.parseInt(item.getName());	
		} catch(Exception ex) {}
		
		
		switch(dataFields) {
		case 0:
			title = item.getUrl();
			break;
		case 1:
			title = item.getSummary();
			break;
		case 2:
			title = item.getCategory();
			break;
		case 3:
			title = item.getDescription();
			break;
		default:
			title = item.getUrl();
			break;
		}
		
		btn = (RadioButton)inflater.inflate(R.layout.scroll_radio_button, null);
		btn.setId(id);
		btn.setLayoutParams(params);
		btn.setText(title);
		// The item's sub-items ride on the button as its tag, so whoever handles a checked button
		// can read them back with getTag.
		btn.setTag(item.getItems());
		
		return btn;
	}
	
	/**
	 * The returned item's name, 4002, becomes the id of any button createButton makes from it. The
	 * title is reread from resources on every call, so it follows the current locale. Every caller
	 * gets the same object.
	 */
	public static Channel getDefaultItem(Context context) {
		if(defaultItem == null) {
			defaultItem = new Channel();
			defaultItem.setName(String.valueOf(4002));
			defaultItem.setItems(null);
		}
		String title = context.getString(R.string.defaultItemTitle);
		defaultItem.setUrl(title);
		defaultItem.setSummary(title);
		defaultItem.setCategory(title);
		defaultItem.setDescription(title);
		return defaultItem;
	}
	
	/**
	 * list and its items must be non-null. All buttons share one params object with margins of 10
	 * raw pixels, not dp.
	 */
	public final RadioGroup populate(ChoiceList list, int dataFields) {
		if(radioGroup != null) {
			radioGroup.removeAllViews();
		}
		if(itemIndexMap != null && !itemIndexMap.isEmpty()) {
			itemIndexMap.clear();
		}
		
		RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.FILL_PARENT);
		params.setMargins(10,0,10, 0);
		params.gravity = Gravity.CENTER_VERTICAL;
		
		RadioButton btn = null;
		short idx = 0;
		
		for(Channel item : list.getItems()) {
			btn = createButton(params, item, dataFields);
			radioGroup.addView(btn);
			itemIndexMap.put(item, idx);
			idx++;
		}
		
		return radioGroup;
	}

	/**
	 * This runs for each touch event, not only for a tap. A down and an up together move 30 px.
	 * Returning false leaves the event unconsumed, so the arrow's own handling still runs.
	 */
	@Override
	public final boolean onTouch(View view, MotionEvent event) {
		if(view.equals(leftArrow)) {
			// Stops once scrollX reaches 0. From 10, the call asks for -5, and
			// HorizontalScrollView clamps that to 0.
			if(scrollView != null && scrollView.getScrollX() > 0 ) {
				scrollView.scrollTo(scrollView.getScrollX() - 15, scrollView.getScrollY());
			}
		} else if(view.equals(rightArrow)) {
			// Scrolls only while the group's right edge lies past the visible right edge: with
			// right 800, scrollX 300 and width 480, 800 > 780, so it moves to 315.
			if(scrollView != null && radioGroup.getRight() > scrollView.getScrollX()+ scrollView.getMeasuredWidth()) {
				scrollView.scrollTo(scrollView.getScrollX() + 15, scrollView.getScrollY());
			}
		}
	
		return false;
	}

	/**
	 * Example: scrollX 0 with the child's left at 0 hides the left arrow. scrollX 320, width 480
	 * and the child's right at 800 hide the right arrow. Any other position shows both.
	 */
	@Override
	public final void onScroll(HorizontalScrollView view) {
		// Hide the arrow at the end the scroll has reached, otherwise show both.
		View scrollItem = view.getChildAt(view.getChildCount() - 1);
		int diff = (scrollItem.getLeft() - view.getScrollX());
		if(diff ==  0) {
			leftArrow.setVisibility(View.INVISIBLE);
			rightArrow.setVisibility(View.VISIBLE);
		} else if (scrollItem.getRight() == view.getScrollX() + view.getMeasuredWidth()) {
			rightArrow.setVisibility(View.INVISIBLE);
			leftArrow.setVisibility(View.VISIBLE);
		} else {
			leftArrow.setVisibility(View.VISIBLE);
			rightArrow.setVisibility(View.VISIBLE);
		}
	}
}
