package com.evvevik.gui.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.evvevik.gui.activity.AppResources;
import com.evvevik.gui.widgets.CustomNewsSelector;

/**
 * Keeps the Context from the first getInstance call. Later calls with another context get the same
 * panel.
 */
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
		View view = inflater.inflate(AppResources.LayoutIds.newsSourceDrawer, null);
		
		drawer = (SlidingDrawer)view.findViewById(AppResources.IdRes.slidingDrawer);
		
		actionButton = (Button)view.findViewById(AppResources.IdRes.actionButton);
		actionButton.setOnClickListener(this);
		titleView = (TextView)view.findViewById(AppResources.IdRes.drawerTitle);	
		
		listView = (ListView)view.findViewById(AppResources.IdRes.drawerList);
		listView.setOnItemClickListener(this);
		
		closeButton = (Button)view.findViewById(AppResources.IdRes.closeButton);
		closeButton.setOnClickListener(this);
	}
	
	public static SlidingDrawerPanel getInstance(Context aContext) {
		if (instance == null) {
			instance = new SlidingDrawerPanel(aContext);
		}
		return instance;
	}
	
	public final void updateLabels() {
		
		if (titleView != null) {
			titleView.setText(context.getResources().getText(AppResources.StringIds.drawerTitle));
		}
		
		if (closeButton != null) {
			closeButton.setText(context.getResources().getText(AppResources.StringIds.closeLabel));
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
		// Only the close button acts here. The selection is saved before the drawer starts
		// closing.
		if (aView == closeButton) {
			CustomNewsSelector.saveSelection(context, listView);
            drawer.animateClose();
		}
	}
	
	@Override
	public final void onItemClick(AdapterView<?> aView, View aV, int aPos,
			long aLong) {
		
		// the first row toggles all entries at once
		if ("0".equalsIgnoreCase((String) CustomNewsSelector.getNames().get(aPos))) {
			CustomNewsSelector.setAllChecked(listView, listView.getCheckedItemPositions().get(aPos));
		} else {
			
			// Row 0 ends up checked only if the clicked row is checked and every row from 1 on is
			// checked. With rows 1 to 3 all checked it becomes checked; unchecking any one clears
			// it.
			boolean allSelected = true;
			if (listView.getCheckedItemPositions().get(aPos)) {
		
				for (int i = 1; i < listView.getCount(); i++) {		
					if (!listView.getCheckedItemPositions().get(i)) {
						allSelected = false;
						break;
					}
				}
	
			} else {
				allSelected = false;
			}
			// The toggle-all row is taken to be at position 0.
			listView.setItemChecked(0, allSelected);
		}
	}
}
