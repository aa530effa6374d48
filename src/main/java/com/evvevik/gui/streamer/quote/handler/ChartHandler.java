/*
 * Forwards each message's payload unchanged to postDataUpdate on the streaming quote page
 * activity.
 */
package com.evvevik.gui.streamer.quote.handler;

import android.os.Message;

import com.evvevik.gui.streamer.quote.activity.StreamingQuotePageActivity;

public final class ChartHandler extends BaseHandler
{
    public ChartHandler(final StreamingQuotePageActivity streamingQuotePageActivity)
    {
        super(streamingQuotePageActivity);
        this.activity = streamingQuotePageActivity;
    }

    @Override
    public final void handleMessage(final Message message)
    {
        activity.postDataUpdate(message.obj);
    }
}
