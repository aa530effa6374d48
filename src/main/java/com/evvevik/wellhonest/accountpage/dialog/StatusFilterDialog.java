/*
 * Lets the user pick which order statuses to show, using a multiple-choice list of seven status
 * rows plus All, Active and Custom radios that set or describe the row checks. State lives in the
 * HashMap returned by FlagSource.getFlags. Keys -3, -2 and -1 hold the three radio states and keys
 * 0 to 6 the row checks; onCreate restores them and apply rewrites them. Apply also builds a map
 * from status code to Boolean and hands it to FlagSource.setFlags, while cancel leaves both maps
 * untouched.
 */
package com.evvevik.wellhonest.accountpage.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioButton;

import com.evvevik.wellhonest.accountpage.callbacks.FlagSource;
import com.evvevik.wellhonest.accountpage.status.StatusRegistry;
import com.evvevik.wellhonest.mtrader.activity.R;

import java.util.HashMap;

public final class StatusFilterDialog extends Dialog implements View.OnClickListener, AdapterView.OnItemClickListener {
	/**
	 * Source for flag selections
	 */
	private FlagSource listener = null;
	/**
	 * All radio
	 */
	private RadioButton allRadio = null;
	/**
	 * Active radio
	 */
	private RadioButton activeRadio = null;
	/**
	 * Custom radio
	 */
	private RadioButton customRadio = null;
	/**
	 * Status list view
	 */
	private ListView statusList = null;
	/**
	 * Status list adapter
	 */
	private ArrayAdapter<String> statusAdapter = null;
	/**
	 * Saved selections
	 */
	private HashMap<Integer, Boolean> savedChecks = null;
	/**
	 * Cancel button
	 */
	private Button cancelButton = null;
	/**
	 * Apply button
	 */
	private Button applyButton = null;
	/**
	 * Status map
	 */
	private HashMap<String, Boolean> statusMap = null;
	private Activity activity = null;
	/**
	 * @param activity - activity
	 * @param listener - flag listener
	 */
	public StatusFilterDialog(final Activity activity, final FlagSource listener) {
		super(activity);
		this.listener = listener;
		this.activity = activity;
		// onCreate copes with a null or empty map here, but apply writes into it directly.
		savedChecks = this.listener.getFlags();
		statusMap = new HashMap<String, Boolean>();
	}
	/**
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 * @param view - view clicked
	 */
	@Override
	public final void onClick(final View view) {
		if (view == applyButton) {
			// statusMap is cleared and refilled, so the listener is handed the same map instance
			// each time, holding only this apply's choices.
			statusMap.clear();
			boolean isChecked = false;
			 
			savedChecks.put(Integer.valueOf(-3), Boolean.valueOf(allRadio.isChecked()));
			savedChecks.put(Integer.valueOf(-2), Boolean.valueOf(activeRadio.isChecked()));
			savedChecks.put(Integer.valueOf(-1), Boolean.valueOf(customRadio.isChecked()));
			
			// Row positions map to status codes in the same order as statusLabels in onCreate,
			// from 0 "Part" to 6 "Reje"; positions beyond 6 are saved but add nothing to
			// statusMap. For example, with all seven rows recorded and only rows 0 and 1 checked,
			// Part and Comp are true and the other five false.
			for (int index = 0; index < statusList.getCheckedItemPositions().size(); index++) {
				isChecked = statusList.getCheckedItemPositions().get(index);
				savedChecks.put(Integer.valueOf(index), Boolean.valueOf(isChecked));
				switch (index) {
					case 0 : statusMap.put("Part", Boolean.valueOf(isChecked)); break;
					case 1 : statusMap.put("Comp", Boolean.valueOf(isChecked)); break;
					case 2 : statusMap.put("Canc", Boolean.valueOf(isChecked)); break;
					case 3 : statusMap.put("Inac", Boolean.valueOf(isChecked)); break;
					case 4 : statusMap.put("Chec", Boolean.valueOf(isChecked)); break;
					case 5 : statusMap.put("Conf", Boolean.valueOf(isChecked)); break;
					case 6 : statusMap.put("Reje", Boolean.valueOf(isChecked)); break;
				}
			}
			listener.setFlags(statusMap);
			dismiss();
		} else if (view == cancelButton) {
			dismiss();
		} else if (view == allRadio) {
			// All checks every row and its own radio. Active (below) checks rows 0 and 1 ("Part",
			// "Comp") and clears the rest. Custom only marks its radio and leaves the rows as they
			// are.
			if(statusList != null) {
				for (int index = 0; index < statusList.getCount(); index++) {
					statusList.setItemChecked(index, true);
				}
			}
			if(allRadio != null){
				allRadio.setChecked(true);
			}
		} else if (view == customRadio) { 	
			customRadio.setChecked(true);
		} else if (view == activeRadio) {
			for (int index = 0; index < statusList.getCount(); index++) {
				if (index == 0 || index == 1) {
					statusList.setItemChecked(index, true);
				} else {
					statusList.setItemChecked(index, false);
				}
			}
		}
	}
	/**
	 * @see android.app.Dialog#onCreate(android.os.Bundle)
	 * @param savedBundle - saved bundle
	 */
	@Override
	protected final void onCreate(final Bundle savedBundle) {
		super.onCreate(savedBundle);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.status_filter_dialog);
		 
		allRadio = (RadioButton)findViewById(R.id.status_filter_all_radio);
		allRadio.setChecked(true);
		allRadio.setOnClickListener(this);
		activeRadio = (RadioButton)findViewById(R.id.status_filter_active_radio);
		activeRadio.setOnClickListener(this);
		customRadio = (RadioButton)findViewById(R.id.status_filter_custom_radio);
		customRadio.setOnClickListener(this);
		
		statusList = (ListView)findViewById(R.id.status_filter_list);
		final String[] statusLabels = { 
				StatusRegistry.statusLabel(activity, "Part", -1L),
				StatusRegistry.statusLabel(activity, "Comp", -1L),
				StatusRegistry.statusLabel(activity, "Canc", -1L),
				StatusRegistry.statusLabel(activity, "Inac", -1L),
				StatusRegistry.statusLabel(activity, "Chec", -1L),
				StatusRegistry.statusLabel(activity, "Conf", -1L),
				StatusRegistry.statusLabel(activity, "Reje", -1L)
		};
		
		statusAdapter = new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_multiple_choice, statusLabels);
		statusAdapter.setNotifyOnChange(true);
		statusList.setAdapter(statusAdapter);
		statusList.setOnItemClickListener(this);
		// A saved map restores the radios from keys -3, -2 and -1, then rows 0 up to size minus 4.
		// After one apply with seven rows the map holds ten entries, so rows 0 to 6 come back.
		// Every key read here must exist, since a missing one unboxes null.
		if (null != savedChecks && !savedChecks.isEmpty()) {
			
			allRadio.setChecked(savedChecks.get(Integer.valueOf(-3)).booleanValue());
			activeRadio.setChecked(savedChecks.get(Integer.valueOf(-2)).booleanValue());
			customRadio.setChecked(savedChecks.get(Integer.valueOf(-1)).booleanValue());
			
			
			for (int index = 0; index < savedChecks.size()-3; index++) {
				statusList.setItemChecked(index, savedChecks.get(Integer.valueOf(index)).booleanValue());
			}
		} else {
			// With nothing saved, this click runs the All branch of onClick and checks every row;
			// it works here because allRadio's listener and the list adapter are already set
			// above.
			allRadio.performClick();
		}
		applyButton = (Button)findViewById(R.id.status_filter_apply_button);
		applyButton.setOnClickListener(this);
		cancelButton = (Button)findViewById(R.id.status_filter_cancel_button);
		cancelButton.setOnClickListener(this);
	}
	/**
	 * @see android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget.AdapterView, android.view.View, int, long)
	 * @param parent - ListView
	 * @param view - selected item
	 * @param position - position
	 * @param id - internal id
	 */
	@Override
	public final void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
		// After each row toggle the radios are brought in line: if every row is checked, All is
		// selected; anything else selects Custom, even when the checks match what Active sets.
		boolean showAll = true; 
		for (int index = 0; index < statusList.getCount(); index++) {
			if (!statusList.getCheckedItemPositions().get(index)) {
				showAll = false;
				break;
			}
		}
		if (showAll) {
			allRadio.performClick();
		} else {
			customRadio.performClick();
		}
	}
}
