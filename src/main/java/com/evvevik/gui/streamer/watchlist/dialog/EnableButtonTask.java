package com.evvevik.gui.streamer.watchlist.dialog;

/**
 * Re-enables the new-watchlist confirm button after a one-second pause.
 */
final class EnableButtonTask implements Runnable {

    final NewWatchlistDialog dialog;

    EnableButtonTask(NewWatchlistDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void run() {
        try {
            // If the sleep is interrupted the button stays disabled.
            Thread.sleep(1000L);
            dialog.confirmButton.setEnabled(true);
        } catch (InterruptedException interruptedexception) {
        }
    }
}
