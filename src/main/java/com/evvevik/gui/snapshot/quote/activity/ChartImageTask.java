/*
 * Runnable that asks ChartImageLoader to load the chart for one chart id, sized from a fixed 220
 * dp converted to pixels.
 */
package com.evvevik.gui.snapshot.quote.activity;

import com.evvevik.quote.service.ChartImageLoader;
import com.evvevik.util.helper.CommonUtils;

final class ChartImageTask implements Runnable
{
    final SnapshotQuotePageActivity activity;
    private final String chartCode;
    private final int chartId;

    ChartImageTask(final SnapshotQuotePageActivity activity, final int id, final String code)
    {
        this.activity = activity;

        chartId = id;
        chartCode = code;
    }

    @Override
    public final void run()
    {
        // Width and height come from the same dp value, so the requested chart area stays square
        // on any screen density.
        ChartImageLoader.getInstance().loadChart(
                false, 
                chartId, 
                CommonUtils.dpToPx(activity.getApplicationContext(), 220.0F), 
                CommonUtils.dpToPx(activity.getApplicationContext(), 220.0F));
    }
}
