package com.evvevik.wellhonest.tradepage.activity;

/**
 * Runnable that refreshes the snapshot page's status, count and message texts. A null message
 * clears all three.
 */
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
        if (this.message != null) {
        	if (this.success) {
        		page.statusView.setText(page.getResources().getText(TradePageResources.StringIds.realtime_status));
        		page.countView.setText(new StringBuilder(String.valueOf(page.getText(TradePageResources.StringIds.count_label).toString())).append(" ").append(this.count).toString());
        	} else {
        		// On failure the count shown is always 0, whatever count was passed in.
        		page.statusView.setText(page.getResources().getText(TradePageResources.StringIds.non_realtime_status));
        		page.countView.setText(new StringBuilder(String.valueOf(page.getText(TradePageResources.StringIds.count_label).toString())).append(" 0").toString());
        	}
        	// The label and message are joined with no separator between them.
        	page.messageView.setText(page.getText(TradePageResources.StringIds.message_label) + new StringBuilder().append(this.message).toString());
        } else {
        	page.statusView.setText("");
        	page.countView.setText("");
        	page.messageView.setText("");
        }
    }
}
