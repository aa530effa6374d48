/*
 * Runnable that, when run, creates a TransactionDialog over the stored host activity for the
 * stored trade order response and shows it. Run it on the main thread, because Android shows
 * dialogs only there.
 */
package com.evvevik.mtrader.gui.streamer.activity;

import android.app.Activity;

import com.evvevik.dispatch.messages.responses.TradeOrderResponse;
import com.evvevik.gui.dialog.TransactionDialog;

final class ShowStreamerDialog implements Runnable {
    final MainTabActivity activity;
    
    private final Activity hostActivity;
    private final TradeOrderResponse dialogMessage;
    
    ShowStreamerDialog (MainTabActivity activity, Activity host, TradeOrderResponse msg) {
        this.activity = activity;
        hostActivity = host;
        dialogMessage = msg;
    }

    @Override
    public final void run() {
        new TransactionDialog(hostActivity, dialogMessage).show();
    }
}
