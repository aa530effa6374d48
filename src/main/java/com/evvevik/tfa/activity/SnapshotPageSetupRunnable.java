/*
 * Snapshot login path, posted by StreamingPageSetupRunnable for MT_SNAPSHOT_I accounts. It marks
 * the activity ready, registers the snapshot pages, restarts only the quote stream, and enters the
 * main screen if quoteReady is also set.
 */
package com.evvevik.tfa.activity;

import com.evvevik.util.registry.Navigator;
import com.evvevik.wellhonest.accountpage.activity.SnapshotAccountPage;
import com.evvevik.wellhonest.tradepage.activity.SnapshotTradePage;

final class SnapshotPageSetupRunnable implements Runnable {

    final StreamingPageSetupRunnable parentRunnable;

    SnapshotPageSetupRunnable(StreamingPageSetupRunnable parentRunnable) {
        this.parentRunnable = parentRunnable;
    }

    @Override
    public final void run() {
        TFABaseActivity.markReadyToProceed(parentRunnable.activity);
        // These are the same ids that the streaming path registers, so whichever setup runs
        // decides which page classes they open.
        Navigator.getInstance().registerActivity((short) 302, SnapshotTradePage.class);
        Navigator.getInstance().registerActivity((short) 303, SnapshotAccountPage.class);
        TFABaseActivity.disconnectQuoteStream();
        TFABaseActivity.connectQuoteStream(parentRunnable.activity);
        if(parentRunnable.activity.readyToProceed && parentRunnable.activity.quoteReady)
            parentRunnable.activity.proceedToMain();
    }
}
