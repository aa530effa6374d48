/*
 * Shows one list row per group of order records, with the group's total amount, amount-weighted
 * average and total value. setData takes the ordered group keys, a map from each key to its
 * records and a map of labels, then computes in one pass two lists that line up with the keys: the
 * sum of amounts and the sum of amount times subtitle. getView, getAmount and getAverage read
 * those lists by row index, so setData must run before rows are drawn or queried. Each key starts
 * with a two-character side prefix such as "B." followed by a code.
 */
package com.evvevik.wellhonest.accountpage.adapters;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvevik.dispatch.messages.responses.OrderRecordResponse;
import com.evvevik.util.helper.CommonUtils;
import com.evvevik.util.registry.NumberFormatter;
import com.evvevik.wellhonest.mtrader.activity.R;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;

public final class GroupSummaryAdapter extends BaseAdapter {
   private Activity activity = null;
   /**
    * Fixes the row order; amounts and totals are filled in this same order, so one index addresses
    * all three.
    */
   private ArrayList<String> groupKeys = null;
   /**
    * Per-group sum of record amounts, at the same index as its key in groupKeys.
    */
   private ArrayList<BigDecimal> amounts = null;
   /**
    * Per-group sum of amount times subtitle, at the same index as its key in groupKeys.
    */
   private ArrayList<BigDecimal> totals = null;
   private HashMap<String,ArrayList<OrderRecordResponse>> groupsByKey = null;
   private HashMap<String,String> labelsByKey = null;
   /**
    * Kept apart from groupKeys.size() so clear() can hide every row without dropping the data.
    */
   private int itemCount = 0;
   private View lastView = null;

   private static final SimpleDateFormat compactDateFormat = new SimpleDateFormat("ddMMyyyyHHmmss");
   private static final SimpleDateFormat displayDateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");

   public GroupSummaryAdapter(Activity activity) {
      this.activity = activity;
      groupKeys = new ArrayList<String>();
      amounts = new ArrayList<BigDecimal>();
      totals = new ArrayList<BigDecimal>();
      groupsByKey = new HashMap<String,ArrayList<OrderRecordResponse>>();
      labelsByKey = new HashMap<String,String>();
   }
   
   /**
    * Only meaningful after setData; an index past the last group throws IndexOutOfBoundsException.
    */
   public final BigDecimal getAmount(int index) {
      return amounts.get(index);
   }

   /**
    * Only the count is zeroed, so the keys, maps and computed lists stay and getItem, getAmount
    * and getAverage keep returning the old values until the next setData.
    */
   public final void clear() {
      itemCount = 0;
      this.notifyDataSetChanged();
   }

   /**
    * Keeps the caller's collections rather than copies. Every key in groupKeys must map to a
    * non-null list in groupsByKey, or the inner loop throws NullPointerException.
    */
   public final void setData(ArrayList<String> groupKeys,
                       HashMap<String,ArrayList<OrderRecordResponse>> groupsByKey, 
                       HashMap<String,String> labelsByKey) {
      this.groupKeys = groupKeys;
      this.groupsByKey = groupsByKey;
      this.labelsByKey = labelsByKey;
      itemCount = groupKeys.size();
      
      BigDecimal quantity = new BigDecimal("0");
      BigDecimal sum = new BigDecimal("0");
      BigDecimal zero = new BigDecimal("0");
      ArrayList<OrderRecordResponse> tempRecords = null;
      
      // Cleared first because both lists are appended to in key order and must end up the same
      // length as the new groupKeys.
      amounts.clear();
      totals.clear();
      
      for (int index = 0, count = groupKeys.size();
          index < count;
          index++) {
         // Reset the running totals for each group
         quantity = quantity.multiply(zero);
         sum = sum.multiply(zero);
         tempRecords = groupsByKey.get(groupKeys.get(index));
         
         for (OrderRecordResponse orderRecord : tempRecords) {
            // Example: records (amount 100, subtitle "2.5") and (amount 300, subtitle "3.1") give
            // quantity 400 and sum 250 + 930 = 1180.
            quantity = quantity.add(new BigDecimal(orderRecord.getAmount()));
            // The subtitle must parse as a decimal; otherwise the BigDecimal constructor throws
            // NumberFormatException out of setData.
            sum = sum.add(new BigDecimal(String.valueOf(orderRecord.getAmount()))
                          .multiply(new BigDecimal(String.valueOf(orderRecord.getSubtitle()))));
         }
         
         amounts.add(quantity);
         totals.add(sum);
      }
      
      super.notifyDataSetChanged();
   }
   
   /**
    * Example: total 1180 over amount 400 gives 2.950, rounded half-up to three decimals. A group
    * whose amounts sum to zero makes divide throw ArithmeticException.
    */
   public final BigDecimal getAverage(int index) {
	   return totals.get(index).divide(amounts.get(index), 3, RoundingMode.HALF_UP);
   }
   
   /**
    * Returns the side letter of the key, for example "B" for "B.700"; an empty key throws.
    */
   public final String getGroupCode(int index) {
	   return groupKeys.get(index).substring(0, 1);
   }

   @Override public final int getCount() { return itemCount; }
   @Override public final Object getItem(int itemIndex) { return groupKeys.get(itemIndex); }
   @Override public final long getItemId(int itemIndex) { return itemIndex; }

   @Override
   public final View getView(int itemIndex, View convertView, ViewGroup parent) {   
      GroupRowHolder rowHolder = null;
      View rowView = null;
        
      // A recycled row already carries its holder as the tag, so the findViewById lookups run only
      // once per inflated row.
      if (convertView != null) {
         rowHolder = (GroupRowHolder) convertView.getTag();
         rowView = convertView;
      } else {
         rowHolder = new GroupRowHolder();    
         rowView = activity.getLayoutInflater().inflate(
                           R.layout.group_summary_row,
                           parent,
                           false);

         rowHolder.countLabel = (TextView)rowView.findViewById(R.id.dateCaption);
         rowHolder.captionLabel = (TextView)rowView.findViewById(R.id.groupCaption);
         rowHolder.headerLabel = (TextView)rowView.findViewById(R.id.groupHeaderCaption);
         rowHolder.rowBackground = (LinearLayout)rowView.findViewById(R.id.groupRowLayout);
         rowHolder.sideLabel = (TextView)rowView.findViewById(R.id.sideText);
         rowHolder.codeLabel = (TextView)rowView.findViewById(R.id.codeText);
         rowHolder.descriptionLabel = (TextView)rowView.findViewById(R.id.descriptionText); 
         rowHolder.sumLabel = (TextView)rowView.findViewById(R.id.quantityText); 
         rowHolder.averageLabel = (TextView)rowView.findViewById(R.id.averageText);
         rowHolder.detailLabel = (TextView)rowView.findViewById(R.id.groupDetailText);
         
         rowView.setTag(rowHolder);
      }

      // Colors alternate by index parity. The color is set on every call because a recycled row
      // still has the color of its previous index.
      if ((itemIndex % 2) == 0) {
         rowHolder.rowBackground.setBackgroundColor(Color.parseColor("#334053"));
      } else {
         rowHolder.rowBackground.setBackgroundColor(Color.parseColor("#161E2D"));
      }
      
      // Every field is rewritten here so that no text from a recycled row's earlier group stays
      // visible.
      if (groupKeys.size() > 0) {
         rowHolder.countLabel.setText(activity.getString(R.string.codeTitle));  
         rowHolder.captionLabel.setText(activity.getString(R.string.groupCaptionTitle));
         rowHolder.headerLabel.setText(activity.getString(R.string.groupDetailTitle));
         
         String groupKey = groupKeys.get(itemIndex);

         // The prefix picks the side. Any key that does not start with "D.", "W." or "B." is shown
         // as a sell.
         if (groupKey.startsWith("D.")) {
            rowHolder.sideLabel.setText(R.string.sideDeposit);
            rowHolder.sideLabel.setBackgroundColor(Color.TRANSPARENT);
         } else if (groupKey.startsWith("W.")) {
            rowHolder.sideLabel.setText(R.string.sideWithdraw);
            rowHolder.sideLabel.setBackgroundColor(Color.TRANSPARENT);
         } else if (groupKey.startsWith("B.")) {
            rowHolder.sideLabel.setText(R.string.sideBuy);
            rowHolder.sideLabel.setBackgroundColor(Color.BLUE);
         } else {
            rowHolder.sideLabel.setText(R.string.sideSell);
            rowHolder.sideLabel.setBackgroundColor(Color.RED);
         }
         
         String label = null;
         // Everything after the two-character prefix, for example "700" from "B.700"; a key
         // shorter than two characters throws.
         String description = groupKey.substring(2);
         
         // A numeric code is shown through formatInt(1, …), and that same formatted string is the
         // key into labelsByKey. A non-numeric code is shown as it is, with no label.
         if (CommonUtils.isNumeric(description)) {
            int descriptionInteger = Integer.valueOf(description);
            rowHolder.codeLabel.setText(NumberFormatter.getInstance().formatInt(1, descriptionInteger));
            label = labelsByKey.get(NumberFormatter.getInstance().formatInt(1, descriptionInteger));
         } else {
            rowHolder.codeLabel.setText(description);
         }
         
         // Blank rather than null so a recycled row does not keep the previous group's
         // description.
         if (label == null) {
            label = "";
         } 
         
         rowHolder.descriptionLabel.setText(label);
         
         // Amounts are sums of long values, so longValue() below loses nothing. The average is
         // computed the same way as in getAverage and needs a non-zero quantity.
         BigDecimal quantity = amounts.get(itemIndex);
         BigDecimal price = totals.get(itemIndex).divide(quantity, 3, RoundingMode.HALF_UP);

         // sumLabel shows the total quantity, detailLabel the average price, and averageLabel the
         // total value.
         rowHolder.sumLabel.setText(NumberFormatter.getInstance().formatBoxedLong(Long.valueOf(quantity.longValue())));
         rowHolder.detailLabel.setText(NumberFormatter.getInstance().formatDecimal(price));
         rowHolder.averageLabel.setText(NumberFormatter.getInstance().formatDecimal(totals.get(itemIndex)));
      }

      return rowView;
   }

   /**
    * Caches one inflated row's views and is stored as its tag.
    */
   private static final class GroupRowHolder {
      TextView countLabel;
      TextView captionLabel;
      TextView headerLabel;
      TextView averageLabel;
      LinearLayout rowBackground;
      TextView sideLabel;
      TextView codeLabel;
      TextView descriptionLabel;
      TextView sumLabel;
      TextView detailLabel;
   }
}
