/*
 * Inflates a sliding-drawer layout once per process and routes its button and list clicks. The
 * close button saves the list's checked state through CustomNewsSelector and then animates the
 * drawer shut. List clicks keep row 0 in step as a select-all row. Clicking the row named "0"
 * checks or unchecks every row, and any other click checks row 0 only when rows 1 onward are all
 * checked. updateLabels refills the title and close texts from resources.
 */
package com.evvevik.gui.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.evvevik.wellhonest.mtrader.activity.R;
import com.evvevik.gui.widgets.CustomNewsSelector;

public final class SlidingDrawerPanel implements View.OnClickListener, AdapterView.OnItemClickListener {	
	private static SlidingDrawerPanel instance = null;
	
	private Context context = null;
	private SlidingDrawer drawer = null;
	private TextView titleView = null;
	private ListView listView = null;
	private Button actionButton = null;
	private Button closeButton = null;
	
	private SlidingDrawerPanel(Context aContext) {
		context = aContext;
		
		LayoutInflater inflater = (LayoutInflater)aContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.news_source_drawer, null);
		
		drawer = (SlidingDrawer)view.findViewById(R.id.slidingDrawer);
		
		actionButton = (Button)view.findViewById(R.id.actionButton);
		actionButton.setOnClickListener(this);
		titleView = (TextView)view.findViewById(R.id.drawerTitle);	
		
		listView = (ListView)view.findViewById(R.id.drawerList);
		listView.setOnItemClickListener(this);
		
		closeButton = (Button)view.findViewById(R.id.closeButton);
		closeButton.setOnClickListener(this);
	}
	
	/**
	 * Only the first call's context is kept; later calls return the existing panel and ignore
	 * their context.
	 */
	public static SlidingDrawerPanel getInstance(Context aContext) {
		if (instance == null) {
			instance = new SlidingDrawerPanel(aContext);
		}
		return instance;
	}
	
	public final void updateLabels() {
		
		if (titleView != null) {
			titleView.setText(context.getResources().getText(R.string.drawerTitle));
		}
		
		if (closeButton != null) {
			closeButton.setText(context.getResources().getText(R.string.closeLabel));
		}
			
	}
	
	public final SlidingDrawer getDrawer() {
		return drawer;
	}
	
	public final ListView getListView() {
		return listView;
	}
	

	@Override
	public final void onClick(View aView) {
		// The selection is saved before the close animation starts.
		if (aView == closeButton) {
			CustomNewsSelector.saveSelection(context, listView);
            drawer.animateClose();
		}
	}
	
	@Override
	public final void onItemClick(AdapterView<?> aView, View aV, int aPos,
			long aLong) {
		
		// the first row toggles all entries at once
		if ("0".equalsIgnoreCase(CustomNewsSelector.getNames().get(aPos))) {
			// Uses the clicked row's new checked state, so checking the "0" row checks all rows
			// and unchecking it clears them.
			CustomNewsSelector.setAllChecked(listView, listView.getCheckedItemPositions().get(aPos));
		} else {
			
			boolean allSelected = true;
			if (listView.getCheckedItemPositions().get(aPos)) {
		
				// Starts at 1 to skip row 0 itself; for example, with rows 1 to 3 checked except
				// row 2, the loop stops at i = 2 and row 0 is unchecked.
				for (int i = 1; i < listView.getCount(); i++) {		
					if (!listView.getCheckedItemPositions().get(i)) {
						allSelected = false;
						break;
					}
				}
	
			} else {
				// Unchecking any ordinary row always clears row 0.
				allSelected = false;
			}
			listView.setItemChecked(0, allSelected);
		}
	}
}
