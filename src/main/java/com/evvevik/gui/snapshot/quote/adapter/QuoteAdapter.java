/*
 * List adapter whose rows show the values array and, when a watch list is given, tag each row's
 * label with the stock id at the same position.
 */
package com.evvevik.gui.snapshot.quote.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.evvevik.wellhonest.mtrader.activity.R;
import com.evvevik.request3.WatchItem;

import java.util.ArrayList;

public final class QuoteAdapter extends ArrayAdapter<String> 
{
	private ArrayList<WatchItem> quotes;
	private String[] values;
	private LayoutInflater inflater;
	private int resourceId;

	public QuoteAdapter(Context context, int resourceId,String[] values,ArrayList<WatchItem> quotes) 
	{
		super(context, resourceId, values);
		this.quotes = quotes;
		this.resourceId = resourceId;
		inflater = LayoutInflater.from(context);
		this.values = values;
	}

	@Override
	public final View getView(int position, View row, ViewGroup parent) 
	{
		if(row == null)
		{			
			row = inflater.inflate(resourceId, null);									
		}
		// A recycled row reuses the ViewHolder in its tag, so findViewById runs once per row view
		// rather than on every bind.
		ViewHolder holder = (ViewHolder) row.getTag();

		if (holder == null)
		{
			holder = new ViewHolder();
			holder.label = (TextView)row.findViewById(R.id.rowLabel);			

			row.setTag(holder);
		}

		if(quotes !=null)
		{
			// quotes must hold at least as many items as values, since get uses the same position.
			final WatchItem quote= quotes.get(position);
			holder.label.setTag(quote.getStockId());
		}
		holder.label.setText(values[position]);
		return row;
	}

	public static final class ViewHolder 
	{
		TextView label;
	}
}
