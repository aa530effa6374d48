package com.evvevik.gui.streamer.watchlist.dialog;

/**
 * Re-enables the new-watchlist confirm button; posted to the UI thread a second after the tap.
 */
final class EnableButtonTask implements Runnable {

    final NewWatchlistDialog dialog;

    EnableButtonTask(NewWatchlistDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void run() {
        dialog.confirmButton.setEnabled(true);
    }
}
