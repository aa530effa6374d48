/*
 * Builds a translucent list panel of index names and turns a tapped row into a chart code. The
 * constructor fills the adapter once from string resources. A click maps the row's text back to a
 * code by comparing it with those same strings, stores the code in the shared chart settings, then
 * calls the listener with level 3. ImageChartMain treats level 3 as a finished selection: it
 * closes the panel, refreshes the code field and requests a chart.
 */
package com.evvevik.imagechart.gui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.evvevik.wellhonest.mtrader.activity.R;
import com.evvevik.imagechart.gui.listener.ByteListener;
import com.evvevik.imagechart.gui.state.ChartSettings;
import com.evvevik.imagechart.param.Indices;

public final class IndexSelectorPanel implements OnTouchListener, OnItemClickListener {

	/**
	 * The list length is the number of fields declared in Indices, found by reflection. Positions
	 * 0 to 6 get names, and any position past 6 gets a null entry.
	 */
	private static final int indexCount = Indices.class.getDeclaredFields().length;

	/** The panel view for the selector. */
	private View panelView = null;
	
	/** The layout inflater for inflating the view hierarchy. */
	private LayoutInflater inflater = null;
	
	/** The list view inside the selector panel. */
	private ListView listView = null;

	/** The array adapter for the list of index names. */
	private ArrayAdapter<String> adapter = null;
	
	/** The call back object. */
	private ByteListener callback = null;
	
	/** The parent context. */
	private Context context = null;
	

	public IndexSelectorPanel(final Context context, final ByteListener callback) {

		this.callback = callback;
		this.context = context;
		
		this.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.panelView = this.inflater.inflate(R.layout.index_selector, null);
		// Alpha 180 out of 255 makes the panel background partly transparent over the chart.
		this.panelView.getBackground().setAlpha(180);
		// Touches on the panel background are consumed by onTouch, so they do not reach the views
		// beneath it.
		this.panelView.setOnTouchListener(this);
		
		this.listView = (ListView) this.panelView.findViewById(R.id.index_list);
		this.adapter = new ArrayAdapter<String>(context, R.layout.index_list_item);

		this.populateList(context);

		this.listView.setAdapter(this.adapter);
		this.listView.setOnItemClickListener(this);
	}

	/**
	 * Populates the list view with the index names.
	 * 
	 * @param context The parent context.
	 */
	private void populateList(final Context context) {
		
		// Clearing first means a repeated call rebuilds the list instead of appending to it.
		this.adapter.clear();
		
		for (int index = 0; index < IndexSelectorPanel.indexCount; index++) {
			
			switch(index) {
			
			case 0:
				this.adapter.add(context.getText(R.string.hsi_name).toString());
				break;
				
			case 1:
				this.adapter.add(context.getText(R.string.hscei_name).toString());
				break;
				
			case 2:
				this.adapter.add(context.getText(R.string.hscci_name).toString());
				break;
				
			case 3:
				this.adapter.add(context.getText(R.string.hsf_name).toString());
				break;
				
			case 4:
				this.adapter.add(context.getText(R.string.hsu_name).toString());
				break;
				
			case 5:
				this.adapter.add(context.getText(R.string.hsp_name).toString());
				break;
				
			case 6:
				this.adapter.add(context.getText(R.string.hsc_name).toString());
				break;
				
			default:
				this.adapter.add(null);
				break;
			}
		}
		this.adapter.notifyDataSetChanged();
	}

	/** Returns the selector panel view. */
	public final View getPanelView() {
		return this.panelView;
	}

	@Override
	public final void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
		
		if (parent.equals(this.listView)) {
			// The code is chosen by the row's displayed text, not its position, so each row must
			// match one of these resource strings exactly. Any other text stores null.
			ChartSettings.getInstance().setChartCode(
					this.context.getText(R.string.hsi_name).toString().equals(this.listView.getItemAtPosition(position).toString()) ? "HSI" :
					this.context.getText(R.string.hscei_name).toString().equals(this.listView.getItemAtPosition(position).toString()) ? "HSCEI" :
					this.context.getText(R.string.hscci_name).toString().equals(this.listView.getItemAtPosition(position).toString()) ? "HSCCI" :
					this.context.getText(R.string.hsf_name).toString().equals(this.listView.getItemAtPosition(position).toString()) ? "HSF" :
					this.context.getText(R.string.hsu_name).toString().equals(this.listView.getItemAtPosition(position).toString()) ? "HSU" :
					this.context.getText(R.string.hsp_name).toString().equals(this.listView.getItemAtPosition(position).toString()) ? "HSP" :
					this.context.getText(R.string.hsc_name).toString().equals(this.listView.getItemAtPosition(position).toString()) ? "HSC" : null);
			// Level 3 makes the activity close this panel, copy the stored code into its input
			// field and request a new chart.
			this.callback.onLevel((byte) 3);
		}
	}
	
	@Override
	public final boolean onTouch(final View view, final MotionEvent event) {
		// Returns true only for the panel view itself, consuming its touches.
		return view.equals(this.panelView);
	}
}
