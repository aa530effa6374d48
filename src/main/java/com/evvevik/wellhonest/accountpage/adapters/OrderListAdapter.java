package com.evvevik.wellhonest.accountpage.adapters;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvevik.dispatch.messages.responses.TradeOrderResponse;
import com.evvevik.util.registry.NumberFormatter;
import com.evvevik.wellhonest.accountpage.status.StatusRegistry;
import com.evvevik.wellhonest.mtrader.activity.R;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

/**
 * List adapter of the order book: one TradeOrderResponse per row (code and name, side, price,
 * quantity, filled quantity, time) with the status drawn in StatusRegistry's colours.
 */
public final class OrderListAdapter extends BaseAdapter {
   private Activity activity = null;
   private ArrayList<TradeOrderResponse> items = null;
   private ConcurrentHashMap<Integer,String> namesByCode = null;
   private int itemCount = 0;

   public OrderListAdapter(Activity activity) {
      this.activity = activity;
      items = new ArrayList<TradeOrderResponse>();
      namesByCode = new ConcurrentHashMap<Integer,String>();
   }

   /**
    * Only the visible count is zeroed; the list stays until setData replaces it.
    */
   public final void clear() {
      itemCount = 0;
      this.notifyDataSetChanged();
   }

   /**
    * Keeps the caller's list and name map by reference; the row count is fixed here.
    */
   public final void setData(ArrayList<TradeOrderResponse> items, ConcurrentHashMap<Integer,String> namesByCode) {
      this.items = items;
      this.namesByCode = namesByCode;
      itemCount = items.size();
      super.notifyDataSetChanged();
   }

   @Override public final int getCount() { return itemCount; }
   @Override public final Object getItem(int itemIndex) { return items.get(itemIndex); }
   @Override public final long getItemId(int itemIndex) { return itemIndex; }

   @Override
   public final View getView(int itemIndex, View convertView, ViewGroup parent) {
      OrderRowHolder rowHolder = null;
      View rowView = null;

      if (convertView != null) {
         rowHolder = (OrderRowHolder) convertView.getTag();
         rowView = convertView;
      } else {
         rowHolder = new OrderRowHolder();
         rowView = activity.getLayoutInflater().inflate(R.layout.order_list_row, parent, false);

         rowHolder.rowBackground = (LinearLayout)rowView.findViewById(R.id.orderRowLayout);
         rowHolder.codeLabel = (TextView)rowView.findViewById(R.id.orderCodeText);
         rowHolder.nameLabel = (TextView)rowView.findViewById(R.id.orderNameText);
         rowHolder.sideLabel = (TextView)rowView.findViewById(R.id.orderSideText);
         rowHolder.priceLabel = (TextView)rowView.findViewById(R.id.orderPriceText);
         rowHolder.quantityLabel = (TextView)rowView.findViewById(R.id.orderQuantityText);
         rowHolder.filledLabel = (TextView)rowView.findViewById(R.id.orderFilledText);
         rowHolder.statusLabel = (TextView)rowView.findViewById(R.id.orderStatusText);
         rowHolder.timeLabel = (TextView)rowView.findViewById(R.id.orderTimeText);

         rowView.setTag(rowHolder);
      }

      if ((itemIndex % 2) == 0) {
         rowHolder.rowBackground.setBackgroundColor(Color.parseColor("#334053"));
      } else {
         rowHolder.rowBackground.setBackgroundColor(Color.parseColor("#161E2D"));
      }

      TradeOrderResponse item = items.get(itemIndex);
      // getAccountId holds the stock code, getBranch the side ("0" buy), getTradeRef the price,
      // getTotalAmount the filled quantity, getNote the time and getExchange the status code.
      rowHolder.codeLabel.setText(item.getAccountId());
      String name = null;
      try {
         name = namesByCode.get(Integer.valueOf(item.getAccountId()));
      } catch (Exception e) {
      }
      rowHolder.nameLabel.setText(name == null ? "" : name);
      if ("0".equals(item.getBranch())) {
         rowHolder.sideLabel.setText(activity.getString(R.string.orderSideBuy));
         rowHolder.sideLabel.setTextColor(Color.parseColor("#80A8FF"));
      } else {
         rowHolder.sideLabel.setText(activity.getString(R.string.orderSideSell));
         rowHolder.sideLabel.setTextColor(Color.RED);
      }
      rowHolder.priceLabel.setText(item.getTradeRef());
      rowHolder.quantityLabel.setText(NumberFormatter.getInstance().formatBoxedLong(Long.valueOf(item.getQuantity())));
      rowHolder.filledLabel.setText(NumberFormatter.getInstance().formatBoxedLong(Long.valueOf(Math.max(0L, item.getTotalAmount()))));
      rowHolder.timeLabel.setText(item.getNote());

      String status = item.getExchange();
      String label = StatusRegistry.statusLabel(activity, status, item.getFee());
      if (label != null) {
         rowHolder.statusLabel.setText(label);
         rowHolder.statusLabel.setTextColor(Color.parseColor(StatusRegistry.statusTextColors.get(status)));
         rowHolder.statusLabel.setBackgroundColor(Color.parseColor(StatusRegistry.statusColors.get(status)));
      } else {
         rowHolder.statusLabel.setText(status == null ? "" : status);
         rowHolder.statusLabel.setTextColor(Color.WHITE);
         rowHolder.statusLabel.setBackgroundColor(Color.TRANSPARENT);
      }

      return rowView;
   }

   static final class OrderRowHolder {
      LinearLayout rowBackground;
      TextView codeLabel;
      TextView nameLabel;
      TextView sideLabel;
      TextView priceLabel;
      TextView quantityLabel;
      TextView filledLabel;
      TextView statusLabel;
      TextView timeLabel;
   }
}
