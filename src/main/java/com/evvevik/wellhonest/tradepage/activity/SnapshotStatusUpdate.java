/*
 * Runnable that refreshes the snapshot page's status, count and message views from values fixed at
 * construction. SnapshotTradePage.postStatus builds it and queues it on the page's Handler, so the
 * views are written when the handler runs it, not inline.
 */
package com.evvevik.wellhonest.tradepage.activity;

import com.evvevik.wellhonest.mtrader.activity.R;

final class SnapshotStatusUpdate implements Runnable {
    private final int count;
    private final boolean success;
    final SnapshotTradePage page;
    private final String message;

    SnapshotStatusUpdate(SnapshotTradePage page, String message, boolean saved, int count) {
        this.page = page;
        this.message = message;
        this.success = saved;
        this.count = count;
    }
    
    public final void run() {
        // A null message clears all three views. Otherwise success picks between two layouts: the
        // realtime status with the passed count, or the non-realtime status with a fixed count of
        // 0. The message is appended straight after its label, with no separator.
        if (this.message != null) {
        	if (this.success) {
        		page.statusView.setText(page.getResources().getText(R.string.realtime_status));
        		page.countView.setText(new StringBuilder(String.valueOf(page.getText(R.string.count_label).toString())).append(" ").append(this.count).toString());
        	} else {
        		page.statusView.setText(page.getResources().getText(R.string.non_realtime_status));
        		page.countView.setText(new StringBuilder(String.valueOf(page.getText(R.string.count_label).toString())).append(" 0").toString());
        	}
        	page.messageView.setText(page.getText(R.string.message_label) + new StringBuilder().append(this.message).toString());
        } else {
        	page.statusView.setText("");
        	page.countView.setText("");
        	page.messageView.setText("");
        }
    }
}
