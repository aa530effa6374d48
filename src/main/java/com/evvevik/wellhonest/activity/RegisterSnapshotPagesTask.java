/*
 * Snapshot branch of page setup, posted by RegisterStreamingPagesTask and reaching the activity
 * through that parent's field. It marks login ready, maps page codes 302 and 303 to the snapshot
 * trade and account pages, resets the locale and applies the language. It then submits login with
 * code 201 when both ready flags are set.
 */
package com.evvevik.wellhonest.activity;

import com.evvevik.util.registry.Navigator;
import com.evvevik.wellhonest.accountpage.activity.SnapshotAccountPage;
import com.evvevik.wellhonest.tradepage.activity.SnapshotTradePage;

final class RegisterSnapshotPagesTask implements Runnable {
    final RegisterStreamingPagesTask parentTask;

    RegisterSnapshotPagesTask(RegisterStreamingPagesTask registerStreamingPagesTask) {
        this.parentTask = registerStreamingPagesTask;
    }

    @Override // java.lang.Runnable
    public final void run() {
        LoginPageActivity.markLoginReady(this.parentTask.activity);
        // These are the same codes the streaming branch registers, so whichever branch ran decides
        // which page classes codes 302 and 303 open.
        Navigator.getInstance().registerActivity(Short.valueOf((short) 302), SnapshotTradePage.class);
        Navigator.getInstance().registerActivity(Short.valueOf((short) 303), SnapshotAccountPage.class);
        LoginPageActivity loginPageActivity = this.parentTask.activity;
        LoginPageActivity.resetLocale();
        LoginPageActivity.applyLanguage(this.parentTask.activity);
        if (this.parentTask.activity.loginReady && this.parentTask.activity.accountReady) {
            this.parentTask.activity.submitLogin((short) 201);
        }
    }
}
