package com.evvevik.gui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.evvevik.gui.model.NewsItem;
import com.evvevik.wellhonest.mtrader.activity.R;

import java.util.ArrayList;

/**
 * Spinner adapter of labels whose rows carry the matching news item's id as the text view's tag.
 */
public final class TagArrayAdapter extends ArrayAdapter<String> {
	private final int layoutId;
	private final ArrayList<NewsItem> items;
	private final LayoutInflater inflater;

	public TagArrayAdapter(Context context, int layoutId, String[] labels, ArrayList<NewsItem> items) {
		super(context, layoutId, R.id.spinnerItemText, labels);
		this.layoutId = layoutId;
		this.items = items;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	private View bindRow(int position, View convertView, ViewGroup parent) {
		View row = convertView != null ? convertView : inflater.inflate(layoutId, parent, false);
		TextView text = (TextView) row.findViewById(R.id.spinnerItemText);
		text.setText(getItem(position));
		text.setTag(items.get(position).getId());
		return row;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		return bindRow(position, convertView, parent);
	}

	@Override
	public final View getDropDownView(int position, View convertView, ViewGroup parent) {
		return bindRow(position, convertView, parent);
	}
}
