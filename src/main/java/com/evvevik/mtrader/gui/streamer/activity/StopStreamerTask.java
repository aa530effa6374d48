/*
 * Runnable that, when run, stops the shared LoginChecker singleton and then clears it, always in
 * that order.
 */
package com.evvevik.mtrader.gui.streamer.activity;

import com.evvevik.request2.LoginChecker;

final class StopStreamerTask implements Runnable {
    final MainTabActivity activity;
    
    StopStreamerTask (MainTabActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        LoginChecker.getInstance().stop();
        LoginChecker.getInstance().clear();
    }
}
