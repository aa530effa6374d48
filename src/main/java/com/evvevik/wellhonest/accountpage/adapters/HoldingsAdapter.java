/*
 * Shows one list row per position record, from a list of InstrumentDetailResponse plus a map from
 * integer code to description. getView fills each row from one record. The side and status
 * captions depend on the status code, the description and whether SymbolList contains the record's
 * name. The numeric columns come from maxVolume, expiryTime and their difference, and
 * StatusRegistry supplies the text and colors for the currency field. Rows are reused through a
 * holder in the view tag, and each row's text is rewritten on every call.
 */
package com.evvevik.wellhonest.accountpage.adapters;

import android.app.Activity;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvevik.dispatch.messages.responses.InstrumentDetailResponse;
import com.evvevik.util.helper.CommonUtils;
import com.evvevik.util.registry.NumberFormatter;
import com.evvevik.wellhonest.accountpage.session.SymbolList;
import com.evvevik.wellhonest.accountpage.status.StatusRegistry;
import com.evvevik.wellhonest.mtrader.activity.R;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

public final class HoldingsAdapter extends BaseAdapter {
   private Activity activity = null;
   private ArrayList<InstrumentDetailResponse> items = null;
   /**
    * Keyed by the integer value of a numeric record name; getView looks descriptions up here.
    */
   private ConcurrentHashMap<Integer,String> labelsByCode = null;
   private int itemCount = 0;
   private View lastView = null;

   private static final SimpleDateFormat compactDateFormat = new SimpleDateFormat("ddMMyyyyHHmmss");
   private static final SimpleDateFormat displayDateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");

   public HoldingsAdapter(Activity activity) {
      this.activity = activity;
      items = new ArrayList<InstrumentDetailResponse>();
      labelsByCode = new ConcurrentHashMap<Integer,String>();
   }
   
   /**
    * Only the count is zeroed, so the list and label map stay until the next setData.
    */
   public final void clear() {
      itemCount = 0;
      this.notifyDataSetChanged();
   }

   /**
    * Keeps the caller's collections rather than copies; items must be non-null because its size is
    * read here.
    */
   public final void setData(ArrayList<InstrumentDetailResponse> items, ConcurrentHashMap<Integer,String> labelsByCode) {
      this.items = items;
      this.labelsByCode = labelsByCode;
      itemCount = items.size();
      super.notifyDataSetChanged();
   }

   @Override public final int getCount() { return itemCount; }
   @Override public final Object getItem(int itemIndex) { return items.get(itemIndex); }
   @Override public final long getItemId(int itemIndex) { return itemIndex; }

   @Override
   public final View getView(int itemIndex, View convertView, ViewGroup parent) {   
      HoldingRowHolder rowHolder = null;
      View rowView = null;
        
      // A recycled row already holds its holder as the tag, so the views are looked up only when a
      // row is first inflated.
      if (convertView != null) {
         rowHolder = (HoldingRowHolder) convertView.getTag();
         rowView = convertView;
      } else {
         rowHolder = new HoldingRowHolder();    
         rowView = activity.getLayoutInflater().inflate(
                           R.layout.holdings_row,
                           parent,
                           false);

         rowHolder.dateLabel = (TextView)rowView.findViewById(R.id.dateCaption);
         rowHolder.orderLabel = (TextView)rowView.findViewById(R.id.orderCaption);
         rowHolder.sideHeader = (TextView)rowView.findViewById(R.id.sideCaption);
         rowHolder.statusLabel = (TextView)rowView.findViewById(R.id.statusCaption);
         rowHolder.captionLabel = (TextView)rowView.findViewById(R.id.captionText);
         rowHolder.rowBackground = (LinearLayout)rowView.findViewById(R.id.holdingsRowLayout);
         rowHolder.sideLabel = (TextView)rowView.findViewById(R.id.sideText);
         rowHolder.codeLabel = (TextView)rowView.findViewById(R.id.codeText);
         rowHolder.descriptionLabel = (TextView)rowView.findViewById(R.id.descriptionText); 
         rowHolder.quantityLabel = (TextView)rowView.findViewById(R.id.quantityText); 
         rowHolder.priceLabel = (TextView)rowView.findViewById(R.id.priceText); 
         rowHolder.amountLabel = (TextView)rowView.findViewById(R.id.amountText);
         rowHolder.profitLabel = (TextView)rowView.findViewById(R.id.profitText);
         rowHolder.referenceLabel = (TextView)rowView.findViewById(R.id.referenceText);
         rowHolder.currencyLabel = (TextView)rowView.findViewById(R.id.currencyText);
         rowHolder.extraLabel = (TextView)rowView.findViewById(R.id.extraText);
         
         rowView.setTag(rowHolder);
      }

      // Colors alternate by index parity. The color is reset on every call because recycled rows
      // keep their previous color.
      if ((itemIndex % 2) == 0) {
         rowHolder.rowBackground.setBackgroundColor(Color.parseColor("#334053"));
      } else {
         rowHolder.rowBackground.setBackgroundColor(Color.parseColor("#161E2D"));
      }
      
      // Header captions are written on each row because every row layout carries its own copy of
      // them.
      if (items.size() > 0) {
         rowHolder.dateLabel.setText(activity.getString(R.string.holdingsDateTitle));  
         rowHolder.orderLabel.setText(activity.getString(R.string.holdingsOrderTitle));
         rowHolder.sideHeader.setText(activity.getString(R.string.holdingsSideTitle));

         // Smaller text on narrow screens
         if (activity.getWindowManager().getDefaultDisplay().getWidth() <= 480) {
        	 rowHolder.sideHeader.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
             rowHolder.referenceLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);        	 
         }
         
         rowHolder.captionLabel.setText(activity.getString(R.string.holdingsCaptionTitle));
         
         InstrumentDetailResponse item = items.get(itemIndex);          

         // For status "S", the meaning of the description depends on SymbolList. If the name is in
         // the list, "0" shows withdraw. If it is not, "1" shows withdraw. Every other case shows
         // deposit. Example: a listed name with description "1" shows deposit. A null description
         // throws NullPointerException.
         if ("S".equals(item.getStatusCode())) {
        	 boolean isSell = SymbolList.getInstance().containsSymbol(item.getName())
								                	 ?
								                	 item.getDescription().equalsIgnoreCase("0")
								                	 :
								                	 item.getDescription().equalsIgnoreCase("1");
	         if (isSell) {
	            rowHolder.sideLabel.setText(activity.getText(R.string.sideWithdraw));
	            rowHolder.sideLabel.setBackgroundColor(Color.TRANSPARENT);
	         } else {
	            rowHolder.sideLabel.setText(activity.getText(R.string.sideDeposit));
	            rowHolder.sideLabel.setBackgroundColor(Color.TRANSPARENT);
	         }
         } else {
	         // For any other status, "0" shows buy in blue. Any other description, not only "1",
	         // shows sell in red.
	         if (item.getDescription().equalsIgnoreCase("0")) {
	            rowHolder.sideLabel.setText(activity.getText(R.string.orderSideBuy));
	            rowHolder.sideLabel.setBackgroundColor(Color.parseColor("#0000FF"));
	         } else {
	            rowHolder.sideLabel.setText(activity.getText(R.string.orderSideSell));
	            rowHolder.sideLabel.setBackgroundColor(Color.parseColor("#FF0000"));
	         }
         }
         
         // The alternate status caption is used only for status "S" with a non-numeric name.
         if ("S".equals(item.getStatusCode()) && 
        	 !CommonUtils.isNumeric(item.getName())) {
            rowHolder.statusLabel.setText(activity.getString(R.string.holdingsOtherStatusTitle));  
         } else {
            rowHolder.statusLabel.setText(activity.getString(R.string.holdingsStatusTitle));              
         }

         String label = null;
         // A numeric name is shown through formatInt(1, …) and looked up by its Integer value, so
         // "00700" finds the entry for 700. A non-numeric name is shown raw and gets no label.
         if (CommonUtils.isNumeric(item.getName())) {
            rowHolder.codeLabel.setText(
               NumberFormatter.getInstance().formatInt(
               1, Integer.valueOf(item.getName())));
            label = labelsByCode.get(Integer.valueOf(item.getName()));
         } else {
            rowHolder.codeLabel.setText(item.getName());
         }
         
         // Blank rather than null so a recycled row does not keep the previous description.
         if (label == null) {
            label = "";
         } 
         
         rowHolder.descriptionLabel.setText(label);
         
         // A BigDecimal built from a long already has scale 0, so setScale(0) does not round. The
         // toPlainString and Long.valueOf round trip gives back the same number, for example 1500
         // becomes "1500" and then 1500L.
         BigDecimal quantity = new BigDecimal(item.getMaxVolume());

         rowHolder.quantityLabel.setText(
            NumberFormatter.getInstance().formatBoxedLong(
               Long.valueOf(quantity.setScale(0).toPlainString())));
                  
         BigDecimal price = null;
         
         // The price comes from the short name. A null short name makes the constructor throw
         // NullPointerException, which is caught below and shown blank.
         try {
            price = new BigDecimal(item.getShortName());
            if (Float.isNaN(price.floatValue())) {
               rowHolder.priceLabel.setText("");
            } else {
               rowHolder.priceLabel.setText(
                  NumberFormatter.getInstance().formatCurrencyHKD(
                     price.floatValue()));
            }
         } catch (NumberFormatException formatException) {
            // When the constructor rejects the text, price is still null, so the label is blank. A
            // non-null price reaches this branch only if a later call throws
            // NumberFormatException, and it is then shown with three decimals.
            rowHolder.priceLabel.setText(price == null ? "" : price.setScale(3).toPlainString());
         } catch (NullPointerException formatException) {
            rowHolder.priceLabel.setText("");
         } catch (Exception formatException) {
            rowHolder.priceLabel.setText("");
         }

         // Takes the same round trip as quantity, this time from expiryTime.
         BigDecimal amount = new BigDecimal(item.getExpiryTime());
         
         rowHolder.amountLabel.setText(
            NumberFormatter.getInstance().formatBoxedLong(
               Long.valueOf(amount.setScale(0).toPlainString())));
         
         // Example: maxVolume 1500 and expiryTime 1200 give 300. The result is negative when
         // expiryTime is larger, and the long subtraction wraps on overflow.
         long delta = (item.getMaxVolume() - item.getExpiryTime());
         BigDecimal profit = new BigDecimal(delta);

         rowHolder.profitLabel.setText(
            NumberFormatter.getInstance().formatBoxedLong(
                  Long.valueOf(profit.setScale(0).toPlainString())));
         
         rowHolder.referenceLabel.setText(item.getIsin());
         String currency = item.getCurrency();
         // A non-null currency is looked up in StatusRegistry for its label and both colors. It
         // must have an entry in both color maps for Color.parseColor to receive a color string.
         if (currency != null) {
	         rowHolder.currencyLabel.setText(StatusRegistry.statusLabel(activity, item.getCurrency(), -1L));
	         rowHolder.currencyLabel.setTextColor(Color.parseColor(StatusRegistry.statusTextColors.get(currency)));
	         rowHolder.currencyLabel.setBackgroundColor(Color.parseColor(StatusRegistry.statusColors.get(currency)));
         } else {
	         rowHolder.currencyLabel.setText("");
	         rowHolder.currencyLabel.setBackgroundColor(Color.TRANSPARENT);
         }
         // String concatenation turns a null sector or ISIN into the text "null".
         rowHolder.extraLabel.setText(item.getSector() + " " + item.getIsin());
      }

      return rowView;
   }

   /**
    * Caches one inflated row's views and is stored as its tag.
    */
   private static final class HoldingRowHolder {
      TextView dateLabel;
      TextView orderLabel;
      TextView sideHeader;
      TextView statusLabel;
      TextView captionLabel;
      LinearLayout rowBackground;
      TextView sideLabel;
      TextView codeLabel;
      TextView descriptionLabel;
      TextView quantityLabel;
      TextView priceLabel;
      TextView amountLabel;
      TextView profitLabel;
      TextView referenceLabel;
      TextView currencyLabel;
      TextView extraLabel;
   }
}
