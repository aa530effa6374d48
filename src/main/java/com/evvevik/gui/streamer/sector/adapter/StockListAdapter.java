/*
 * Binds the rows of a sector stock list, reusing each row view through a RowHolder stored as its
 * tag. It stripes rows with two background colours and shows a label in the first target TextView,
 * using only the first from-key and the first to-id. A second value, looked up with the label, is
 * stored as that TextView's tag.
 */
package com.evvevik.gui.streamer.sector.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.evvevik.wellhonest.mtrader.activity.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class StockListAdapter extends SimpleAdapter
{
    private Context context;
    private int layoutResId;
    private List<? extends Map<String, ?>> data;
    private String[] fromKeys;
    private int[] toIds;
    private LayoutInflater inflater;
    
    public StockListAdapter(final Context context, final List<? extends Map<String, ?>> data, final int layoutResId, final String[] fromKeys, final int[] toIds) {
        super(context, data, layoutResId, fromKeys, toIds);
        this.context = context;
        this.layoutResId = layoutResId;
        this.data = data;
        this.fromKeys = fromKeys;
        this.toIds = toIds;
        this.inflater = LayoutInflater.from(context);
    }
    
    @Override
    public final View getView(final int position, View inflate, final ViewGroup viewGroup) {
        if (inflate == null) {
            inflate = this.inflater.inflate(this.layoutResId, (ViewGroup)null);
        }
        RowHolder rowHolder;
        // A recycled view already carries its holder, so findViewById runs only once for each
        // inflated row.
        if ((rowHolder = (RowHolder)inflate.getTag()) == null) {
            rowHolder = new RowHolder();
            rowHolder.rowLayout = (RelativeLayout)inflate.findViewById(R.id.sectorRowLayout);
            rowHolder.nameText = (TextView)inflate.findViewById(this.toIds[0]);
            inflate.setTag((Object)rowHolder);
        }
        // Each row map must be a HashMap; any other Map type throws ClassCastException here.
        final HashMap hashMap = (HashMap)this.data.get(position);
        final String label = (String)hashMap.get(this.fromKeys[0]);
        // This is a two-step lookup: fromKeys[0] gives the label, and the label is then used as a
        // key in the same map. For example, {name: "A", A: "0005"} shows "A" and tags the view
        // with "0005".
        final String value = (String)hashMap.get(label);
        // Odd positions get the lighter colour and even positions the darker one.
        if (position % 2 != 0) {
            rowHolder.rowLayout.setBackgroundColor(Color.parseColor("#2C3544"));
        }
        else {
            rowHolder.rowLayout.setBackgroundColor(Color.parseColor("#131A28"));
        }
        rowHolder.nameText.setText((CharSequence)label);
        // The colour state list lets the text colour follow the view's state, such as pressed or
        // selected.
        rowHolder.nameText.setTextColor(this.context.getResources().getColorStateList(R.color.text_color_selector));
        rowHolder.nameText.setTag((Object)value);
        return inflate;
    }
    
    /**
     * Caches the two views a row needs; the fields are package-private so getView can set them
     * directly.
     */
    public static final class RowHolder
    {
        RelativeLayout rowLayout;
        TextView nameText;
    }
}
