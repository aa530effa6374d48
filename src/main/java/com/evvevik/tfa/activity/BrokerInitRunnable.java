/*
 * Resets the broker session on the handler thread, posted from onPause2. It marks SessionState
 * disconnected, resets and then refreshes the notifier, drops subscribed topics, and reports an
 * error with the broker id resource and current token.
 */
package com.evvevik.tfa.activity;

import android.content.Intent;

import com.evvevik.connection.SessionNotifier;
import com.evvevik.network.session.SessionState;
import com.evvevik.session.manager.SubscriptionRegistry;
import com.evvevik.wellhonest.mtrader.activity.R;

final class BrokerInitRunnable implements Runnable {

    final TFAEBrokerActivity activity;

    BrokerInitRunnable(TFAEBrokerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        Intent i = new Intent(activity, activity.getClass());
        // REORDER_TO_FRONT brings an existing instance of this activity forward in the task
        // instead of stacking a new copy.
        i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        activity.startActivity(i);
        SessionState.getInstance().setConnected(false);
        SessionNotifier.getInstance().reset();
        SessionNotifier.getInstance().refresh();
        SubscriptionRegistry.getInstance().clearTopics();
        activity.reportError(activity.getResources().getInteger(R.integer.broker_id), SessionState.getInstance().getToken());
    }

}
