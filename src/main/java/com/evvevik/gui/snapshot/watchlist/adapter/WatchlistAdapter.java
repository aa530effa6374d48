/*
 * Feeds a spinner with watchlist index entries, showing each entry's name. The closed view and the
 * drop-down view each cache their label in a ViewHolder tag on first use. A null list reports zero
 * items, and the views are then returned as passed in, without being filled.
 */
package com.evvevik.gui.snapshot.watchlist.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evvevik.wellhonest.mtrader.activity.R;
import com.evvevik.quote.data.ImageInfo;

import java.util.ArrayList;

public final class WatchlistAdapter extends BaseAdapter {
	
    private LayoutInflater inflater;
    private ArrayList<ImageInfo.IndexEntry> items;
    
    public WatchlistAdapter(Context context, ArrayList<ImageInfo.IndexEntry> items) {
    	this.inflater = LayoutInflater.from(context);
    	this.items = items;
    }

	@Override
	public final int getCount() {
		return items != null ? items.size() : 0;
	}

	@Override
	public final Object getItem(int position) {
		// Returns the entry's id rather than the entry itself; getItemId returns the position.
		return items.get(position).getId();
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		if(items != null) {
			if(convertView == null) {
				convertView = inflater.inflate(R.layout.watchlist_spinner_item, null);
			}
			
			ViewHolder holder;
			// A view reused from an earlier call keeps its tagged holder, so findViewById runs
			// only once per inflated view.
			if((ViewHolder)convertView.getTag() == null) {
				holder = new ViewHolder();
				holder.label = (TextView)convertView.findViewById(R.id.watchlist_spinner_label);
				convertView.setTag(holder);
			}
			holder = (ViewHolder)convertView.getTag();
			
			holder.label.setText(items.get(position).getName());
		}
		
		return convertView;
	}

	@Override
	public final View getDropDownView(int position, View convertView, ViewGroup parent) {
		if(items != null) {
			if(convertView == null) {
				// The drop-down uses the platform dropdown layout, whose label has the id text1.
				convertView = inflater.inflate(android.R.layout.simple_spinner_dropdown_item, null);
			}
			
			ViewHolder holder;
			if((ViewHolder)convertView.getTag() == null) {
				holder = new ViewHolder();
				holder.label = (TextView)convertView.findViewById(android.R.id.text1);
				convertView.setTag(holder);
			}
			holder = (ViewHolder)convertView.getTag();
			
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
        // Only the position one past the end is disabled; every real entry is enabled.
        return position == getCount() ? false : true;
    };
	
	public static final class ViewHolder {
		TextView label;
	}
	
}
