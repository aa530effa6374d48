/*
 * Picks the page classes by the account's market types. With MT_TELETEXT it maps codes 302 and 303
 * to the streaming trade and account pages, registers the login checker and starts the data
 * loaders. Otherwise, with MT_SNAPSHOT_I, it posts RegisterSnapshotPagesTask to the activity's
 * handler. With neither type, nothing is registered.
 */
package com.evvevik.wellhonest.activity;

import com.evvevik.account.session.AccountSession;
import com.evvevik.util.registry.Navigator;
import com.evvevik.wellhonest.accountpage.activity.StreamingAccountPage;
import com.evvevik.wellhonest.tradepage.activity.StreamingTradePage;

final class RegisterStreamingPagesTask implements Runnable {
    final LoginPageActivity activity;

    RegisterStreamingPagesTask(LoginPageActivity loginPageActivity) {
        this.activity = loginPageActivity;
    }

    @Override // java.lang.Runnable
    public final void run() {
        AccountSession.getInstance();
        if (AccountSession.getMarketTypes().contains("MT_TELETEXT")) {
            Navigator.getInstance().registerActivity(Short.valueOf((short) 302), StreamingTradePage.class);
            Navigator.getInstance().registerActivity(Short.valueOf((short) 303), StreamingAccountPage.class);
            LoginPageActivity.registerLoginChecker(this.activity);
            LoginPageActivity.startDataLoaders(this.activity);
            // Returning here means an account listing both types takes only the streaming branch.
            return;
        }
        AccountSession.getInstance();
        if (AccountSession.getMarketTypes().contains("MT_SNAPSHOT_I")) {
            this.activity.handler.post(new RegisterSnapshotPagesTask(this));
        }
    }
}
