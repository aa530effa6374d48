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
        // Each field is null-checked, so a view that is not bound is skipped instead of throwing.
        // The views are emptied, not hidden.
        if (activity.overrideStockCode != null) activity.overrideStockCode.setText("");
        if (activity.marketType != null) activity.marketType.setText("");

        if (activity.gestureDetector != null) activity.gestureDetector.setText("");
        if (activity.priceView != null) activity.priceView.setText("");
        if (activity.changeView != null) activity.changeView.setText("");
        if (activity.newsSourceId != null) activity.newsSourceId.setText("");
        if (activity.volumeView != null) activity.volumeView.setText("");
    }
}
