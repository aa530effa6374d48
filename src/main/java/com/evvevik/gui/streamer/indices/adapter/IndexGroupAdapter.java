package com.evvevik.gui.streamer.indices.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvevik.api.quote.response.BasicQuoteResponse;
import com.evvevik.gui.model.ColorScheme;
import com.evvevik.util.registry.NumberFormatter;
import com.evvevik.wellhonest.mtrader.activity.R;

import java.util.ArrayList;

/**
 * The local indices: one group per index (name, last, change against the previous close) whose one
 * child holds its chart and the button to its constituents, then a last group that is the
 * disclaimer row.
 */
public final class IndexGroupAdapter extends BaseExpandableListAdapter {

	private static final class IndexRow {
		String name;
		String code;
		float last = Float.NaN;
		float previousClose = Float.NaN;
		float change = Float.NaN;
		Bitmap chart;
	}

	private final Context context;
	private final ExpandableListView listView;
	private final View.OnClickListener listener;
	private final ArrayList<IndexRow> rows = new ArrayList<IndexRow>();

	public IndexGroupAdapter(Context context, ExpandableListView listView, View.OnClickListener listener) {
		this.context = context;
		this.listView = listView;
		this.listener = listener;
	}

	/**
	 * The first add at a position makes its group from the group data (the name); the second gives
	 * it the child data (the code).
	 */
	public final void add(String data, int position) {
		if (position >= rows.size()) {
			IndexRow row = new IndexRow();
			row.name = data;
			rows.add(row);
		} else {
			rows.get(position).code = data;
		}
	}

	public final void update(String groupData, int position) {
		rows.get(position).name = groupData;
		notifyDataSetChanged();
	}

	/**
	 * Takes the last price and, when the answer has one, the previous close; the change follows
	 * from both.
	 */
	public final void updateQuote(BasicQuoteResponse response, int position) {
		IndexRow row = rows.get(position);
		row.last = response.getPrice();
		if (response.getPreviousClose() > 0) {
			row.previousClose = response.getPreviousClose();
		}
		row.change = row.last >= 0 && row.previousClose > 0 ? row.last - row.previousClose : Float.NaN;
		notifyDataSetChanged();
	}

	public final void setPreviousClose(float previousClose, int position) {
		IndexRow row = rows.get(position);
		row.previousClose = previousClose;
		row.change = row.last >= 0 && previousClose > 0 ? row.last - previousClose : Float.NaN;
		notifyDataSetChanged();
	}

	public final void setChangeValue(float change, int position) {
		rows.get(position).change = change;
		notifyDataSetChanged();
	}

	/**
	 * The chart of the group's index is asked for by its code.
	 */
	public final String getChartImage(int groupPosition) {
		return rows.get(groupPosition).code;
	}

	public final void setChart(String code, Bitmap chart) {
		for (IndexRow row : rows) {
			if (row.code != null && row.code.equals(code)) {
				row.chart = chart;
			}
		}
		notifyDataSetChanged();
	}

	public final void refresh() {
		notifyDataSetChanged();
	}

	@Override
	public final int getGroupCount() {
		return rows.size() + 1;
	}

	@Override
	public final int getChildrenCount(int groupPosition) {
		return groupPosition < rows.size() ? 1 : 0;
	}

	@Override
	public final Object getGroup(int groupPosition) {
		return groupPosition < rows.size() ? rows.get(groupPosition).name : null;
	}

	@Override
	public final Object getChild(int groupPosition, int childPosition) {
		return rows.get(groupPosition).code;
	}

	@Override
	public final long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public final long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public final boolean hasStableIds() {
		return false;
	}

	@Override
	public final boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public final View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		View view = LayoutInflater.from(context).inflate(R.layout.streaming_local_index_group, parent, false);
		TextView name = (TextView) view.findViewById(R.id.streaming_local_index_group_name);
		TextView last = (TextView) view.findViewById(R.id.streaming_local_index_group_last);
		TextView change = (TextView) view.findViewById(R.id.streaming_local_index_group_change);
		if (groupPosition >= rows.size()) {
			name.setText(R.string.disclaimer_title);
			return view;
		}
		IndexRow row = rows.get(groupPosition);
		name.setText(row.name);
		last.setText(NumberFormatter.formatFloat(2, row.last));
		if (!Float.isNaN(row.change) && row.previousClose > 0) {
			change.setText(NumberFormatter.formatFloat(3, row.change) + "(" + NumberFormatter.formatFloat(4, row.change / row.previousClose * 100) + "%)");
			change.setTextColor(row.change > 0 ? Color.parseColor(ColorScheme.colorGreen) : row.change < 0 ? Color.parseColor(ColorScheme.colorRed) : Color.WHITE);
		}
		return view;
	}

	@Override
	public final View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		IndexRow row = rows.get(groupPosition);
		View view = LayoutInflater.from(context).inflate(R.layout.streaming_local_index_item, parent, false);
		((TextView) view.findViewById(R.id.streaming_local_index_item_name)).setText(row.name);
		if (row.chart != null) {
			((ImageView) view.findViewById(R.id.streaming_local_index_item_chart)).setImageBitmap(row.chart);
		}
		Button button = (Button) view.findViewById(R.id.streaming_local_index_item_button);
		button.setTag(row.code);
		button.setOnClickListener(listener);
		return view;
	}
}
