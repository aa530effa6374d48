/*
 * Runnable that blanks the seven price, change and volume text views of MainTabActivity by setting
 * each one to an empty string.
 */
package com.evvevik.mtrader.gui.streamer.activity;

/**
 * Clears the text views of the streamer tab.
 */
final class ClearStreamerFields implements Runnable {
    final MainTabActivity activity;
    
    ClearStreamerFields (MainTabActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void run() {
        // Each view is null-checked on its own, so a view that is still null is skipped rather
        // than throwing a NullPointerException, and the remaining views are still cleared.
        if (activity.hsifPriceView != null) activity.hsifPriceView.setText("");
        if (activity.hsifChangeView != null) activity.hsifChangeView.setText("");

        if (activity.hsceiPriceView != null) activity.hsceiPriceView.setText("");
        if (activity.hsiPriceView != null) activity.hsiPriceView.setText("");
        if (activity.hsiChangeView != null) activity.hsiChangeView.setText("");
        if (activity.hsceiChangeView != null) activity.hsceiChangeView.setText("");
        if (activity.hsiVolumeView != null) activity.hsiVolumeView.setText("");
    }
}
