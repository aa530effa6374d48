/*
 * ArrayAdapter that shows one label string per row. When a WatchItem list is given, it also tags
 * each row's text view with the matching item's stock id. Rows are recycled through convertView,
 * and a ViewHolder kept in the view's tag saves repeated findViewById lookups. Labels and quotes
 * are read at the same position, so the list needs at least as many items as there are labels.
 */
package com.evvevik.gui.streamer.quote.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.evvevik.wellhonest.mtrader.activity.R;
import com.evvevik.request3.WatchItem;

import java.util.ArrayList;

public final class QuoteListAdapter
  extends ArrayAdapter<String>
{
  private ArrayList<WatchItem> quotes;
  private int resourceId;
  private LayoutInflater inflater;
  private String[] labels;

  public QuoteListAdapter(Context context, int resource, String[] objects, ArrayList<WatchItem> quotesList)
  {
    super(context, resource, objects);
    this.quotes = quotesList;
    this.resourceId = resource;
    this.inflater = LayoutInflater.from(context);
    this.labels = objects;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent)
  {
    View view;
    if (convertView == null)
    {
      // Inflating with a null parent means the row's layout params are not taken from the parent.
      view = inflater.inflate(resourceId, null);
    }
    else
    {
      view = convertView;
    }

    // A recycled view already carries its holder; a freshly inflated one has none, so a holder is
    // built below.
    ViewHolder holder = (ViewHolder) view.getTag();
    if (holder == null)
    {
      holder = new ViewHolder();
      holder.label = (TextView) view.findViewById(R.id.quote_list_item_text);
      view.setTag(holder);
    }

    // Without a quotes list only the text is set, and a recycled text view keeps the tag from its
    // previous row.
    if (quotes != null)
    {
      WatchItem quote = quotes.get(position);
      holder.label.setTag(quote.getStockId());
    }
    holder.label.setText(labels[position]);
    return view;
  }

  //////////////////////////////////////////////////////////////
  // internal class
  //////////////////////////////////////////////////////////////
  public static final class ViewHolder
  {
    /**
     * Looked up once per row view, then reused on every later bind of that view.
     */
    TextView label;
  }

}
