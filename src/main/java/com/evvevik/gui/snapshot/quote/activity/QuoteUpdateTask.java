/*
 * Applies one quote response to the quote page's views, so it must run on the UI thread. The
 * status line is updated first; then only the first quote is used, and only when its code without
 * a .HK suffix equals the page's stockCode ignoring case. While the page has no stock name, a
 * response carrying a short name stores that name and requests quotes again with field codes
 * chosen by market tag, and the next matching response fills price, volume, chart, change, summary
 * and details. A quote without a display name puts the page into its no-quote state.
 */
package com.evvevik.gui.snapshot.quote.activity;

import android.view.View;

import com.evvevik.account.session.AccountSession;
import com.evvevik.quote.service.ChartImageLoader;
import com.evvevik.i18n.locale.LanguageCodes;
import com.evvevik.quote.data.QuoteItem;
import com.evvevik.quote.data.ResultItem;
import com.evvevik.util.registry.ValueStore;

import java.util.ArrayList;
import com.evvevik.wellhonest.mtrader.activity.R;

final class QuoteUpdateTask implements Runnable
{
    final SnapshotQuotePageActivity activity;

    private final ResultItem result;

    QuoteUpdateTask(final SnapshotQuotePageActivity activity, final ResultItem result)
    {
        this.activity = activity;

        this.result = result;
    }

    @Override
    public final void run()
    {
        // Status -1 leaves the status views untouched; a logged-out user always sees 0 and the
        // unavailable label, and a logged-in status above 0 reads as available.
        if (result.getStatus() != -1)
        {
            if (AccountSession.getInstance().isLoggedIn())
            {
                activity.statusCodeView.setText(String.valueOf(result.getStatus()));

                if (result.getStatus() > 0)
                {
                    activity.statusLabelView.setText(activity.getString(R.string.statusAvailable));
                }
                else
                {
                    activity.statusLabelView.setText(activity.getString(R.string.statusUnavailable));
                }
            }
            else
            {
                activity.statusCodeView.setText("0");
                activity.statusLabelView.setText(activity.getString(R.string.statusUnavailable));
            }
        }

         ArrayList<QuoteItem> resultQuotes=result.getQuotes();
         
		if (resultQuotes != null && !resultQuotes.isEmpty() && resultQuotes.size() > 0)
        {
			QuoteItem quote = resultQuotes.get(0);

			// Example: a quote code 00005.HK is compared as 00005, so a page stockCode of 00005
			// matches.
			if (activity.stockCode.equalsIgnoreCase(quote.getCode().replace(".HK", "")))
            {
                if (quote.getDisplayName() != null && quote.getDisplayName().length() > 0)
                {
                    // WatchingStockTask reads this same key to refill the search field.
                    ValueStore.getInstance().put("DataCacheKeyConstants.CURRENT_WATCHING_STOCK_CODE", activity.stockCode);
                	final String name = quote.getShortName();                   

                    // Without a known name yet, request the chart first
                    if (activity.stockName.equals("") && name != null && !"".equalsIgnoreCase(name))
                    {
                        // Setting stockName here routes the next matching response to the display
                        // branch below.
                        activity.stockName = name;
                        
                        ArrayList<String> fieldCodes = null;
                        
                        Character marketTag = quote.getMarketTag();
                        
                        // Tag S, a null tag or any unlisted tag selects quoteFieldCodesA, C
                        // selects quoteFieldCodesC and W selects quoteFieldCodesB.
                        if (marketTag != null && marketTag.equals('S') )
                        {
                        	fieldCodes = SnapshotQuotePageActivity.quoteFieldCodesA;
                        }
                        else if (marketTag != null && marketTag.equals('C') )
                        {
                        	fieldCodes = SnapshotQuotePageActivity.quoteFieldCodesC;
                        }
                        else if (marketTag != null && marketTag.equals('W') )
                        {
                        	fieldCodes = SnapshotQuotePageActivity.quoteFieldCodesB;
                        }
                        else
                        {
                        	fieldCodes = SnapshotQuotePageActivity.quoteFieldCodesA;
                        }
                        
                    	ChartImageLoader.getInstance().loadQuotes(AccountSession.getInstance().getUserId(), AccountSession.getInstance().getAccountId(), AccountSession.getInstance().getSessionKey(), LanguageCodes.getLanguageCode (activity.languageCode), activity.isLoginFlag, activity.stockCodes, fieldCodes);
                    	
                    }
                    else
                    {
                        // Also reached when stockName is empty and the short name is empty too;
                        // nameView then shows the still empty stockName.
                        activity.contentLayout.setVisibility(View.VISIBLE);
                    	
                        activity.noDataFlag = false;

                        if (activity.nameView != null)
                        {
                            activity.nameView.setText(activity.stockName);
                        }
                        // The quote and result are kept on the activity before the update helpers
                        // run.
                        activity.currentQuote = quote;
                        activity.currentResult = result;
                        
                        activity.updatePrice(quote);
                        activity.updateVolume(quote);
                        activity.updateChart(result.getChartData(), quote);
                        activity.updateChange(quote);
                        activity.updateSummary(quote);
                        activity.updateDetails(quote);
                        
                        // This only ever shows the extra view; nothing in this task hides it.
                        if (quote.hasExtra() && activity.extraView != null)
                        {
                            activity.extraView.setVisibility(View.VISIBLE);
                        }
                        
                        
                        SnapshotQuotePageActivity.resetLayout();
                    }
                    
                }
                else
                {
                    // Without a display name the content is hidden and noDataFlag set, the reverse
                    // of the display branch.
                    activity.contentLayout.setVisibility(View.GONE);
                    
                    activity.noDataFlag = true;
                    
                    if (activity.nameView != null)
                    {
                        activity.nameView.setText(R.string.noQuoteTitle);
                    }
                    
                	activity.showNoQuote();
                    SnapshotQuotePageActivity.resetLayout();
                }
            }
        }
    }
}
