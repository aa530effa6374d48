/*
 * A spinner adapter for the settings page's portfolio list. The names array supplies the row text,
 * and the parallel WatchItem list supplies a stock id that getView stores as the label's tag. The
 * page reads that tag back on selection to save the default portfolio. Rows reuse convertView and
 * cache their label in a ViewHolder kept in the row's tag.
 */
package com.evvevik.mtrader.gui.setting.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.evvevik.wellhonest.mtrader.activity.R;
import com.evvevik.request3.WatchItem;

import java.util.ArrayList;

public final class PortfolioAdapter extends ArrayAdapter<String> {
	private ArrayList<WatchItem> portfolios; 
	private LayoutInflater inflater;
	private int layoutResId;
	private String[] names;
	
	public PortfolioAdapter(Context context, int resource, String[] objects, ArrayList<WatchItem> portfolios) {
		super(context, resource, objects);
		this.portfolios = portfolios;
		this.layoutResId = resource;
		this.inflater = LayoutInflater.from(context);
		this.names = objects;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(this.layoutResId, null);
		}
		// The holder is cached on the row, so findViewById runs once per inflated view.
		ViewHolder holder = (ViewHolder) convertView.getTag();
		if (holder == null) {
			holder = new ViewHolder();
			holder.label = (TextView) convertView.findViewById(R.id.portfolio_name);
			convertView.setTag(holder);
		}
		// With a null list, rows still show names but carry no tag, so selecting one saves
		// nothing.
		if (portfolios != null) {
			WatchItem watchItem = portfolios.get(position);
			// the portfolio id travels with the label so the selection can be saved
			holder.label.setTag(watchItem.getStockId());
		}
		holder.label.setText(names[position]);
		return convertView;
	}
	
	public static final class ViewHolder {
		TextView label;
	}

}
