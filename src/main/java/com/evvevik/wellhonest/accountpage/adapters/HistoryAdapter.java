/*
 * Shows a list of order records that all share one account code, label and side, which setData
 * supplies together with the records. The shared values fill the same fields on every row, while
 * each record supplies its unit name, label, amount and a price parsed from its subtitle. getView
 * reuses recycled rows through a holder kept in the view tag and overwrites each field, so no text
 * from an earlier row remains. clear() hides all rows by zeroing the count without dropping the
 * stored list.
 */
package com.evvevik.wellhonest.accountpage.adapters;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvevik.util.codec.CodeValidator;
import com.evvevik.dispatch.messages.responses.OrderRecordResponse;
import com.evvevik.util.helper.CommonUtils;
import com.evvevik.util.registry.NumberFormatter;
import com.evvevik.wellhonest.mtrader.activity.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public final class HistoryAdapter extends BaseAdapter {
   private Activity activity = null;
   private ArrayList<OrderRecordResponse> items = null;
   private int itemCount = 0;
   private View lastView = null;
   /**
    * These three values apply to every row and change only through setData.
    */
   private String accountCode = null;
   private String label = null;
   private String sideCode = null;

   private static final SimpleDateFormat compactDateFormat = new SimpleDateFormat("ddMMyyyyHHmmss");
   private static final SimpleDateFormat displayDateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");

   public HistoryAdapter(Activity activity) {
      this.activity = activity;
      items = new ArrayList<OrderRecordResponse>();
   }
   
   /**
    * Only the count is zeroed, so the stored list and shared values remain until the next setData.
    */
   public final void clear() {
      itemCount = 0;
      this.notifyDataSetChanged();
   }

   /**
    * Keeps the caller's list rather than a copy. items must be non-null because its size is read
    * here. sideCode must be non-null before rows are drawn, because getView calls equalsIgnoreCase
    * on it.
    */
   public final void setData(ArrayList<OrderRecordResponse> items,
                       String accountCode,
                       String label,
                       String sideCode) {
      this.items = items;
      itemCount = items.size();
      this.accountCode = accountCode;
      this.label = label;
      this.sideCode = sideCode;
      super.notifyDataSetChanged();
   }

   @Override public final int getCount() { return itemCount; }
   /**
    * Returns the record itself, while getItemId is just the position.
    */
   @Override public final Object getItem(int itemIndex) { return items.get(itemIndex); }
   @Override public final long getItemId(int itemIndex) { return itemIndex; }

   @Override
   public final View getView(int itemIndex, View convertView, ViewGroup parent) {   
      HistoryRowHolder rowHolder = null;
      View rowView = null;
        
      // A recycled row already holds its holder as the tag, so the views are looked up only when a
      // row is first inflated.
      if (convertView != null) {
         rowHolder = (HistoryRowHolder) convertView.getTag();
         rowView = convertView;
      } else {
         rowHolder = new HistoryRowHolder();    
         rowView = activity.getLayoutInflater().inflate(
                           R.layout.history_row,
                           parent,
                           false);

         rowHolder.codeLabel = (TextView)rowView.findViewById(R.id.historyCodeCaption);
         rowHolder.dateLabel = (TextView)rowView.findViewById(R.id.historyDateCaption);
         rowHolder.headerLabel = (TextView)rowView.findViewById(R.id.historyHeaderCaption);
         rowHolder.captionLabel = (TextView)rowView.findViewById(R.id.historyCaption);
         rowHolder.rowBackground = (LinearLayout)rowView.findViewById(R.id.historyRowLayout);
         rowHolder.sideLabel = (TextView)rowView.findViewById(R.id.sideText);
         rowHolder.accountLabel = (TextView)rowView.findViewById(R.id.codeText);
         rowHolder.labelText = (TextView)rowView.findViewById(R.id.descriptionText);
         rowHolder.nameLabel = (TextView)rowView.findViewById(R.id.nameText);
         rowHolder.valueLabel = (TextView)rowView.findViewById(R.id.valueText);
         rowHolder.priceLabel = (TextView)rowView.findViewById(R.id.historyPriceText);
         rowHolder.detailLabel = (TextView)rowView.findViewById(R.id.detailText);
         
         rowView.setTag(rowHolder);
      }

      // Colors alternate by index parity. The color is set on every call because recycled rows
      // keep their previous color.
      if ((itemIndex % 2) == 0) {
         rowHolder.rowBackground.setBackgroundColor(Color.parseColor("#334053"));
      } else {
         rowHolder.rowBackground.setBackgroundColor(Color.parseColor("#161E2D"));
      }
      
      // Header captions are written on each row because every row layout carries its own copy of
      // them.
      if (items.size() > 0) {
         rowHolder.codeLabel.setText(activity.getString(R.string.codeTitle));
         rowHolder.dateLabel.setText(activity.getString(R.string.historyDateTitle));
         rowHolder.headerLabel.setText(activity.getString(R.string.historyHeaderTitle));
         rowHolder.captionLabel.setText(activity.getString(R.string.historyCaptionTitle));
         
         OrderRecordResponse item = items.get(itemIndex);

         // The shared side code is matched without regard to case, so "b" and "B" both give buy.
         // Any other value shows sell in red.
         if (sideCode.equalsIgnoreCase("D")) {
            rowHolder.sideLabel.setText(R.string.sideDeposit);
            rowHolder.sideLabel.setBackgroundColor(Color.TRANSPARENT);
         } else if (sideCode.equalsIgnoreCase("W")) {
            rowHolder.sideLabel.setText(R.string.sideWithdraw);
            rowHolder.sideLabel.setBackgroundColor(Color.TRANSPARENT);
         } else if (sideCode.equalsIgnoreCase("B")) {
            rowHolder.sideLabel.setText(R.string.sideBuy);
            rowHolder.sideLabel.setBackgroundColor(Color.BLUE);
         } else {
            rowHolder.sideLabel.setText(R.string.sideSell);
            rowHolder.sideLabel.setBackgroundColor(Color.RED);
         }
         
         // A numeric account is zero-padded to six digits when CodeValidator accepts it and to
         // five otherwise, for example "1234" becomes "001234" or "01234". Non-numeric codes are
         // shown unchanged, and a null code is shown blank.
         if (accountCode != null) {
        	rowHolder.accountLabel.setText(CommonUtils.isNumeric(accountCode) ? 
        			(CodeValidator.isValid(accountCode) ? String.format("%06d", Integer.valueOf(accountCode)) : String.format("%05d", Integer.valueOf(accountCode)))
						                			  : accountCode);        	 
         } else {
             rowHolder.accountLabel.setText("");        	 
         }
         
         if (label != null) {
             rowHolder.labelText.setText(label);
         } else {
             rowHolder.labelText.setText("");        	 
         }
         
         // Null unit and label become blank so a recycled row does not show the previous record's
         // text.
         String name = item.getUnit();
         
         if (name == null) {
            name = "";
         } 
         
         rowHolder.nameLabel.setText(name);

         String extra = item.getLabel();
         
         if (extra == null) {
            extra = "";
         } 
         
         rowHolder.detailLabel.setText(extra);
         
         // The boxed amount goes straight to formatBoxedLong.
         Long value = item.getAmount();
         rowHolder.valueLabel.setText(
            NumberFormatter.getInstance().formatBoxedLong(value));

         // A NaN price is shown blank. If parsing or formatting throws, the price label is also
         // shown blank.
         try {
            // Float.valueOf accepts text such as "12.5" as well as "NaN". A null subtitle throws
            // NullPointerException, which the catch below handles.
            float price = Float.valueOf(item.getSubtitle());
            if (Float.isNaN(price)) {
               rowHolder.priceLabel.setText("");
            } else {
               rowHolder.priceLabel.setText(
                  NumberFormatter.getInstance().formatCurrencyHKD(price));
            }
         } catch (Exception numberException) {
            rowHolder.priceLabel.setText("");
         }
         
      }

      return rowView;
   }

   /**
    * Caches one inflated row's views and is stored as its tag.
    */
   private static final class HistoryRowHolder {
      TextView codeLabel;
      TextView dateLabel;
      TextView headerLabel;
      TextView captionLabel;
      LinearLayout rowBackground;
      TextView sideLabel;
      TextView accountLabel;
      TextView labelText;
      TextView nameLabel;
      TextView valueLabel;
      TextView priceLabel;
      TextView detailLabel;
   }
}
