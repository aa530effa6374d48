/*
 * Moves login into two-factor authentication. It stops the worker thread and dismisses login
 * progress, then looks up an AuthMethod in tfaTypeByCode by SessionState's display name. If that
 * method is also listed in TfaSettings, it opens TFAEBrokerActivity with the method code and two
 * SessionState values, then finishes the login page. Otherwise it shows an error dialog quoting
 * the unmatched display name.
 */
package com.evvevik.wellhonest.activity;

import android.content.Context;
import android.content.Intent;

import com.evvevik.connection.MessageSender;
import com.evvevik.network.session.SessionState;
import com.evvevik.tfa.auth.AuthMethod;
import com.evvevik.tfa.activity.TFAEBrokerActivity;
import com.evvevik.tfa.dialog.SingleButtonDialog;
import com.evvevik.tfa.core.TfaSettings;
import com.evvevik.wellhonest.mtrader.activity.R;

final class StartTfaAuthTask implements Runnable {
    final LoginPageActivity activity;
    private final Context context;

    StartTfaAuthTask(LoginPageActivity loginPageActivity, Context context) {
        this.activity = loginPageActivity;
        this.context = context;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.activity.stopWorkerThread();
        this.activity.dismissLoginProgress();
        AuthMethod authMethod = LoginPageActivity.tfaTypeByCode.get(SessionState.getInstance().getDisplayName());
        // A null lookup and a method missing from TfaSettings both fall through to the error
        // dialog.
        if (authMethod != null && TfaSettings.getInstance().containsMethod(authMethod)) {
            // Only PUSH_VERIFY and PUSH send a connect request, and it goes out before the TFA
            // activity starts.
            if (authMethod == AuthMethod.PUSH_VERIFY || authMethod == AuthMethod.PUSH) {
                MessageSender.getInstance();
                MessageSender.sendConnectRequest();
            }
            Intent intent = new Intent();
            intent.setClass(this.context, TFAEBrokerActivity.class);
            intent.putExtra("BUNDLE_KEY_AUTH_METHOD", authMethod.getCode());
            intent.putExtra("BUNDLE_KEY_INPUT_FIELD_INDICATOR", SessionState.getInstance().getProfileUrl());
            intent.putExtra("BUNDLE_KEY_RESEND_INTERVAL", SessionState.getInstance().getAvatarUrl());
            this.activity.startActivity(intent);
            // finish() removes the login page from the back stack once the TFA screen is launched.
            this.activity.finish();
            // The return skips the error dialog below.
            return;
        }
        new SingleButtonDialog(this.context, (byte) 113, null, this.activity.getString(R.string.dialog_error_title), this.activity.getString(R.string.tfa_dialog_unknown_auth_type, SessionState.getInstance().getDisplayName()), this.activity.getString(R.string.tfa_btn_confirm)).show();
    }
}
