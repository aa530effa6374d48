package com.evvevik.gui.streamer.indices.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;

import com.evvevik.wellhonest.mtrader.activity.R;

import java.util.List;
import java.util.Map;

/**
 * The world indices' rows, bound key to view id, then one last row that is the disclaimer.
 */
public final class IndexListAdapter extends SimpleAdapter {

	private final Context context;

	public IndexListAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to) {
		super(context, data, resource, from, to);
		this.context = context;
	}

	@Override
	public final int getCount() {
		return super.getCount() + 1;
	}

	@Override
	public final Object getItem(int position) {
		return position < super.getCount() ? super.getItem(position) : null;
	}

	@Override
	public final int getViewTypeCount() {
		return 2;
	}

	@Override
	public final int getItemViewType(int position) {
		return position < super.getCount() ? 0 : 1;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		if (position < super.getCount()) {
			return super.getView(position, convertView, parent);
		}
		return convertView != null ? convertView : LayoutInflater.from(context).inflate(R.layout.footer_row, parent, false);
	}
}
