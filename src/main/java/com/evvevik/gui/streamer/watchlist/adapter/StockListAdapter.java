/*
 * Adapter over a list of Instruments for a spinner. The closed view inflates stock_row_layout, and
 * each drop-down row uses the platform spinner drop-down item; both show the instrument name. A
 * null list counts as empty.
 */
package com.evvevik.gui.streamer.watchlist.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evvevik.wellhonest.mtrader.activity.R;
import com.evvevik.api.model.Instrument;

import java.util.ArrayList;

public final class StockListAdapter extends BaseAdapter {

    /**
     * Stored on each row view with setTag, so the label lookup runs once per inflated view rather
     * than on every bind.
     */
    public static final class ViewHolder {
        TextView label;
    }
    
	private LayoutInflater inflater;
	private ArrayList<Instrument> items;
	
	public StockListAdapter(Context context, ArrayList<Instrument> items) {
	    this.inflater = LayoutInflater.from(context);
	    this.items = items;
	}
	
	@Override
	public final int getCount() {
		return items != null ? items.size() : 0;
	}

	@Override
	public final View getDropDownView(int position, View convertView, ViewGroup parent) {
	    // With a null list, convertView is returned as passed in, which may be null.
	    if(items != null) {
	        if (convertView == null) {
	            convertView = inflater.inflate(android.R.layout.simple_spinner_dropdown_item, null);
	        }
	        ViewHolder holder = (ViewHolder) convertView.getTag();
	        if (holder == null) {
	            holder = new ViewHolder();
	            holder.label = (TextView) convertView.findViewById(android.R.id.text1);
	            convertView.setTag(holder);
	        }
	        holder.label.setText(items.get(position).getName());
	    }
	    
	    return convertView;
	}
	
	@Override
	public final Object getItem(int position) {
		// Returns the instrument's id, not the Instrument itself; StockPickerDialog casts this
		// value to Integer.
		return items.get(position).getId();
	}

	@Override
	public final long getItemId(int position) {
		// The position doubles as the row id.
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
	    if(items != null) {
	        if (convertView == null) {
	            convertView = inflater.inflate(R.layout.stock_row_layout, null);
	        }
	        ViewHolder holder = (ViewHolder) convertView.getTag();
	        if (holder == null) {
	            holder = new ViewHolder();
	            holder.label = (TextView) convertView.findViewById(R.id.itemNameView);
	            convertView.setTag(holder);
	        }
	        holder.label.setText(items.get(position).getName());
	    }
	    
	    return convertView;
	}
	
	@Override
	public final boolean isEmpty() {
		return getCount() == 0;
	}
	
	@Override
	public final boolean isEnabled(int position) {
	    // Every real position is below getCount, so each one is enabled. With 3 items, positions 0
	    // to 2 return true and only position 3 returns false.
	    return position != getCount();
	}
}
