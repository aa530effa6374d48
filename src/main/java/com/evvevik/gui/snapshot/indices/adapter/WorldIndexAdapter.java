package com.evvevik.gui.snapshot.indices.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.evvevik.wellhonest.mtrader.activity.R;

import java.util.List;
import java.util.Map;

/**
 * The world index table: the rows of a SimpleAdapter and one more row at the end holding the time
 * stamp and the disclaimer link.
 */
public final class WorldIndexAdapter extends SimpleAdapter
{
	private LayoutInflater inflater = null;
	private String timeStamp = "";

	public WorldIndexAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to)
	{
		super(context, data, resource, from, to);
		this.inflater = LayoutInflater.from(context);
	}

	public final void setTimeStamp(String timeStamp)
	{
		this.timeStamp = timeStamp;
		notifyDataSetChanged();
	}

	@Override
	public final int getCount()
	{
		return super.getCount() + 1;
	}

	@Override
	public final Object getItem(int position)
	{
		return position < super.getCount() ? super.getItem(position) : null;
	}

	@Override
	public final long getItemId(int position)
	{
		return position;
	}

	@Override
	public final int getViewTypeCount()
	{
		return 2;
	}

	@Override
	public final int getItemViewType(int position)
	{
		return position < super.getCount() ? 0 : 1;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent)
	{
		if (position < super.getCount())
			return super.getView(position, convertView, parent);
		View footer = convertView != null ? convertView : inflater.inflate(R.layout.index_disclaimer_row, parent, false);
		((TextView) footer.findViewById(R.id.indexTimeStamp)).setText(timeStamp);
		return footer;
	}
}
