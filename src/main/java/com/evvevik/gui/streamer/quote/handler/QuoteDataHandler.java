/*
 * Forwards each message's payload unchanged to postStatusUpdate on the activity reference kept by
 * BaseHandler.
 */
package com.evvevik.gui.streamer.quote.handler;

import android.os.Message;

import com.evvevik.gui.streamer.quote.activity.StreamingQuotePageActivity;

public final class QuoteDataHandler extends BaseHandler
{
    public QuoteDataHandler(final StreamingQuotePageActivity streamingQuotePageActivity)
    {
        super(streamingQuotePageActivity);
    }

    @Override
    public final void handleMessage(final Message message)
    {
        activity.postStatusUpdate(message.obj);
    }
}
