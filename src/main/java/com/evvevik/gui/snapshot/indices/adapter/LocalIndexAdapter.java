package com.evvevik.gui.snapshot.indices.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvevik.gui.model.ColorScheme;
import com.evvevik.quote.data.ImageItem;
import com.evvevik.quote.data.QuoteItem;
import com.evvevik.util.registry.NumberFormatter;
import com.evvevik.wellhonest.mtrader.activity.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The local index list: one group per index (name, last, change, percent change, and for indices
 * with constituents a button tagged with the index code) whose single child is the index chart,
 * and a last group that shows the time stamp and the disclaimer.
 */
public final class LocalIndexAdapter extends BaseExpandableListAdapter
{
	private Context context = null;
	private ExpandableListView listView = null;
	private View.OnClickListener listener = null;
	private LayoutInflater inflater = null;
	private ArrayList<String> codes = new ArrayList<String>();
	private HashMap<String, String> names = new HashMap<String, String>();
	private HashMap<String, Boolean> indexFlags = new HashMap<String, Boolean>();
	private HashMap<String, QuoteItem> records = new HashMap<String, QuoteItem>();
	private HashMap<String, BitmapDrawable> images = new HashMap<String, BitmapDrawable>();
	private String timeStamp = "";

	public LocalIndexAdapter(Context context, ExpandableListView listView, View.OnClickListener listener)
	{
		this.context = context;
		this.listView = listView;
		this.listener = listener;
		this.inflater = LayoutInflater.from(context);
	}

	/** Adds an index once; a code already listed only takes the new name. */
	public final void addIndex(String name, String code)
	{
		if (!codes.contains(code))
			codes.add(code);
		names.put(code, name);
	}

	/** true marks an index (it has constituents), false an index future. */
	public final void setIndexFlag(boolean flag, String code)
	{
		indexFlags.put(code, Boolean.valueOf(flag));
	}

	public final void refresh()
	{
		notifyDataSetChanged();
	}

	public final void updateRecord(QuoteItem record, String code)
	{
		records.put(code, record);
		notifyDataSetChanged();
	}

	/** Keeps the chart of the index the image is named after. */
	public final void updateImage(ImageItem item)
	{
		if (item == null || item.getName() == null || item.getBitmap() == null)
			return;
		images.put(item.getName(), new BitmapDrawable(context.getResources(), item.getBitmap()));
		notifyDataSetChanged();
	}

	public final void setTimeStamp(String timeStamp)
	{
		this.timeStamp = timeStamp;
		notifyDataSetChanged();
	}

	public final String getIndexCode(int position)
	{
		return codes.get(position);
	}

	@Override
	public final int getGroupCount()
	{
		return codes.size() + 1;
	}

	@Override
	public final int getChildrenCount(int groupPosition)
	{
		return groupPosition < codes.size() ? 1 : 0;
	}

	@Override
	public final Object getGroup(int groupPosition)
	{
		return groupPosition < codes.size() ? codes.get(groupPosition) : null;
	}

	@Override
	public final Object getChild(int groupPosition, int childPosition)
	{
		return groupPosition < codes.size() ? images.get(codes.get(groupPosition)) : null;
	}

	@Override
	public final long getGroupId(int groupPosition)
	{
		return groupPosition;
	}

	@Override
	public final long getChildId(int groupPosition, int childPosition)
	{
		return childPosition;
	}

	@Override
	public final boolean hasStableIds()
	{
		return false;
	}

	@Override
	public final boolean isChildSelectable(int groupPosition, int childPosition)
	{
		return false;
	}

	@Override
	public final int getGroupTypeCount()
	{
		return 2;
	}

	@Override
	public final int getGroupType(int groupPosition)
	{
		return groupPosition < codes.size() ? 0 : 1;
	}

	@Override
	public final View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
	{
		if (groupPosition >= codes.size())
		{
			View footer = convertView != null ? convertView : inflater.inflate(R.layout.index_disclaimer_row, parent, false);
			((TextView) footer.findViewById(R.id.indexTimeStamp)).setText(timeStamp);
			return footer;
		}
		View row = convertView != null ? convertView : inflater.inflate(R.layout.local_index_row, parent, false);
		String code = codes.get(groupPosition);
		((TextView) row.findViewById(R.id.localIndexName)).setText(names.get(code));
		TextView lastView = (TextView) row.findViewById(R.id.localIndexLast);
		TextView changeView = (TextView) row.findViewById(R.id.localIndexChange);
		TextView pctView = (TextView) row.findViewById(R.id.localIndexPctChange);
		QuoteItem record = records.get(code);
		if (record != null && !Float.isNaN(record.getLastPrice()))
		{
			lastView.setText(NumberFormatter.formatFloat(43, record.getLastPrice()));
			changeView.setText(NumberFormatter.formatFloat(44, record.getChange()));
			pctView.setText(NumberFormatter.formatFloat(45, record.getChangePercent()) + "%");
			int color = Color.parseColor(record.getChange() > 0.0F ? ColorScheme.colorGreen
					: record.getChange() < 0.0F ? ColorScheme.colorRed : ColorScheme.colorWhite);
			changeView.setTextColor(color);
			pctView.setTextColor(color);
		}
		else
		{
			lastView.setText("");
			changeView.setText("");
			pctView.setText("");
		}
		View button = row.findViewById(R.id.indexGroupRow);
		Boolean flag = indexFlags.get(code);
		button.setVisibility(flag != null && flag.booleanValue() ? View.VISIBLE : View.INVISIBLE);
		button.setTag(code);
		// Not focusable, so a tap elsewhere on the row still expands the group.
		button.setFocusable(false);
		button.setOnClickListener(listener);
		return row;
	}

	@Override
	public final View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent)
	{
		ImageView chart = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(context);
		chart.setImageDrawable(images.get(codes.get(groupPosition)));
		return chart;
	}
}
