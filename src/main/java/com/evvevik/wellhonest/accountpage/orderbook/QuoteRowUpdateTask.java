/*
 * Runnable that scans quote items for the one whose numeric code equals the panel's orderNumber.
 * It writes that item's down, up and current prices and a colored change label into the panel. If
 * any item matched, it copies the result's success flag, message and status into the panel and
 * refreshes its labels.
 */
package com.evvevik.wellhonest.accountpage.orderbook;

import android.graphics.Color;

import com.evvevik.gui.model.ColorScheme;
import com.evvevik.quote.data.QuoteItem;
import com.evvevik.quote.data.ResultItem;
import com.evvevik.util.helper.CommonUtils;
import com.evvevik.util.registry.NumberFormatter;

import java.util.Iterator;

final class QuoteRowUpdateTask implements Runnable
{
  final OrderEntryPanel panel;
  private final Iterator items;
  private final ResultItem result;
  /**
   * Becomes true on the first matching item and stays true; holders of the task can read it after
   * run.
   */
  boolean updated;

  QuoteRowUpdateTask(OrderEntryPanel orderEntryPanel, Iterator iterator, ResultItem resultItem)
  {
    panel = orderEntryPanel;
    items = iterator;
    result = resultItem;
    updated = false;
  }

  @Override
  public final void run() {
    while (items.hasNext()) {
      QuoteItem quoteItem = (QuoteItem)items.next();
      // Skips null, non-numeric or differing codes; for example, code "00700" parses to 700 and
      // matches orderNumber 700.
      if ((quoteItem.getCode() == null) || (!CommonUtils.isNumeric(quoteItem.getCode())) || (Integer.parseInt(quoteItem.getCode()) != panel.orderNumber))
        continue;
      panel.setDownPriceText(quoteItem.getDownPrice());
      panel.setUpPriceText(quoteItem.getUpPrice());
      panel.setPriceText(quoteItem.getPrice());
      String change = NumberFormatter.getInstance().formatFloat(3, quoteItem.getChange());
      String changePercent = NumberFormatter.getInstance().formatFloat(4, quoteItem.getChangePercent());
      // Both formatted parts must be non-empty for the label to read change followed by the
      // percent in parentheses with a % sign; otherwise the label is blanked.
      if ((change != null) && (changePercent != null) && (!"".equals(change)) && (!"".equals(changePercent))){
        panel.volumeText.setText(new StringBuilder(String.valueOf(change)).append("(").append(changePercent).append("%)").toString());

        // Positive change is green, negative is red, and exactly zero is white.
        if (quoteItem.getChange() > 0.0F)
          panel.volumeText.setTextColor(Color.parseColor(ColorScheme.colorGreen));
        else if (quoteItem.getChange() < 0.0F)
          panel.volumeText.setTextColor(Color.parseColor(ColorScheme.colorRed));
        else
          panel.volumeText.setTextColor(Color.parseColor(ColorScheme.colorWhite));
      }
      else {
        panel.volumeText.setText("");
        panel.volumeText.setTextColor(Color.parseColor(ColorScheme.colorWhite));
      }
      updated = true;
    }
    // Without a match, the panel's status fields and labels are left untouched.
    if (updated) {
      panel.isBuy = result.isSuccess();
      panel.remark = result.getMessage();

      panel.pendingCount = result.getStatus();
      panel.refreshLabels();
    }
  }
}
