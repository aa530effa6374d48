/*
 * Runnable that carries one quote response and, when run, passes it with the owning
 * MainTabActivity to the static updateTeletext method, so the update happens on whichever thread
 * runs it.
 */
package com.evvevik.mtrader.gui.streamer.activity;

import com.evvevik.api.quote.response.BasicQuoteResponse;

final class ApplyStreamerUpdate implements Runnable {
    final MainTabActivity activity;
    
    private final BasicQuoteResponse update;
    
    ApplyStreamerUpdate (MainTabActivity activity, BasicQuoteResponse msg) {
        this.activity = activity;
        update = msg;
    }
    
    @Override
    public final void run() {
        MainTabActivity.updateTeletext(activity, update);
    }
}
