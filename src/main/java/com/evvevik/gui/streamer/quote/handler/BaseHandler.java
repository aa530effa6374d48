package com.evvevik.gui.streamer.quote.handler;

import android.os.Handler;

import com.evvevik.gui.streamer.quote.activity.StreamingQuotePageActivity;

/**
 * Handler of the quote page's chart loaders. Built on the UI thread, so its messages run there;
 * each subclass passes the payload to the page.
 */
public abstract class BaseHandler extends Handler
{
    protected StreamingQuotePageActivity activity;

    public BaseHandler(final StreamingQuotePageActivity streamingQuotePageActivity)
    {
        super();
        this.activity = streamingQuotePageActivity;
    }
}
