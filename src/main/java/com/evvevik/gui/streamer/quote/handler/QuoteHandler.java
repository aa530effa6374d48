package com.evvevik.gui.streamer.quote.handler;

import android.os.Message;

import com.evvevik.gui.streamer.quote.activity.StreamingQuotePageActivity;

/**
 * Takes the full-size chart that ChartLoader posts and hands it to the page.
 */
public final class QuoteHandler extends BaseHandler
{
    public QuoteHandler(final StreamingQuotePageActivity streamingQuotePageActivity)
    {
        super(streamingQuotePageActivity);
    }

    @Override
    public final void handleMessage(final Message message)
    {
        activity.postChartImage(message.obj);
    }
}
