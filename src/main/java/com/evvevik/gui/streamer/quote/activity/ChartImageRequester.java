/*
 * Runnable that asks the shared ChartImageLoader for a chart of the stored type. Width and height
 * are both 110 dp, converted to pixels through the activity's application context, so the request
 * is square whatever the device.
 */
package com.evvevik.gui.streamer.quote.activity;

import com.evvevik.quote.service.ChartImageLoader;
import com.evvevik.util.helper.CommonUtils;

final class ChartImageRequester implements Runnable {
    final StreamingQuotePageActivity activity;

    private final int chartType;
    private final String stockCode;

    ChartImageRequester(StreamingQuotePageActivity activity, int chartType, String stockCode) {
        this.activity = activity;
        this.chartType = chartType;
        this.stockCode = stockCode;
    }

    public final void run() {
        ChartImageLoader.getInstance().loadChart(true, this.chartType, CommonUtils.dpToPx(this.activity.getApplicationContext(), 110.0F), CommonUtils.dpToPx(this.activity.getApplicationContext(), 110.0F));
    }
}
