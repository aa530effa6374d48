/*
 * Shows a themed screen with a title, reminder text, a cancel button and an optional resend link
 * driven by timer 102 of the shared TimeoutTimerManager. onCreateView reads the auth method and a
 * resend interval in seconds from the arguments, then hides the link when TfaSettings says not to
 * show it or the interval is unusable. onResume registers the listeners and starts the countdown,
 * onTick updates the label, and onExpired makes the link clickable. Clicking the link opens a
 * confirmation dialog; startCountdown and cancelCountdown restart or reset the timer.
 */
package com.evvevik.tfa.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvevik.tfa.auth.AuthMethod;
import com.evvevik.tfa.auth.StyleTarget;
import com.evvevik.tfa.dialog.TwoButtonDialog;
import com.evvevik.tfa.listener.ByteEventListener;
import com.evvevik.tfa.core.ThemeManager;
import com.evvevik.tfa.core.TfaSettings;
import com.evvevik.tfa.core.TimeoutTimerManager;
import com.evvevik.wellhonest.mtrader.activity.R;

public final class PushFragment extends BaseTfaFragment implements View.OnClickListener, ByteEventListener, TimeoutTimerManager.TickListener, TimeoutTimerManager.FinishListener {

    private LinearLayout layout = null;
    private ImageView brokerLogo = null;
    private TextView titleView = null;
    private TextView remindView = null;

    private Button cancelButton = null;
    private TextView resendView = null; // we use this button to show resend option
    /**
     * Resend countdown length in milliseconds; -1 means the argument was missing or unparsable,
     * which hides the link.
     */
    private int resendInterval = -1;

    @Override
    protected final void onFirstResume() {
        // Each view is styled only when ThemeManager holds a style for its target.
        if (ThemeManager.getInstance().hasStyle(StyleTarget.BROKER_BANNER)) {
            ThemeManager.getInstance().applyToImage(brokerLogo, StyleTarget.BROKER_BANNER);
        }
        if (ThemeManager.getInstance().hasStyle(StyleTarget.GENERAL_BACKGROUND)) {
            ThemeManager.getInstance().applyToLayout(layout, StyleTarget.GENERAL_BACKGROUND);
        }
        if (ThemeManager.getInstance().hasStyle(StyleTarget.GENERAL_BUTTON)) {
            ThemeManager.getInstance().applyToButton(cancelButton, StyleTarget.GENERAL_BUTTON);
        }
    }

    @Override
    public final void onExpired(byte type) {
        switch (type) {

            // When the countdown ends, the link shows the plain resend text, is enabled and gets
            // this fragment as its click listener.
            case 102: // resend button timer

                /* timer up, update resend button */
                resendView.setText(R.string.tfa_btn_resend_password);
                resendView.setEnabled(true);

                resendView.setOnClickListener(this);

                break;
        }
    }

    @Override
    public final void onEnabled(byte type) {
    }

    @Override
    public final void onDisabled(byte type) {
        switch(type) {

            // Only type 111 is handled; it closes the screen through the host callback.
            case 111:

                callback.onDismiss();
                break;
        }
    }

    @Override
    public final void onTick(byte type, long remaining) {

        switch (type) {

            case 102: // resend button timer

                /* update resend button */
                if (resendView.isEnabled()) {

                    // The link is disabled again on each tick in case a restarted countdown
                    // follows an expiry.
                    resendView.setEnabled(false);
                }
                resendView.setText(getString(R.string.tfa_btn_resend_password_countdown, String.valueOf(remaining )));

                break;
        }
    }

    @Override
    public final void startCountdown() {
        // Shows the full interval (for example 30000 ms shows 30) and starts timer 102 without
        // calling initTimer, so it reuses the duration that onResume set.
        resendView.setEnabled(false);
        resendView.setText(getString(R.string.tfa_btn_resend_password_countdown, String.valueOf(resendInterval / 1000)));

        TimeoutTimerManager.getInstance().startTimer((byte) 102);
    }

    @Override
    public final void cancelCountdown() {
        // The reset happens only when isShown is true, the same condition under which the timer is
        // used.
        if (TfaSettings.getInstance().isShown(authMethod)) {
            TimeoutTimerManager.getInstance().resetTimer((byte) 102);
        }
    }

    @Override
    public final void onClick(View v) {
        if (v == resendView) {
            // The dialog's title and message come from TfaSettings for the current authMethod, and
            // this fragment is passed to it as its listener.
            new TwoButtonDialog(getActivity(), this,
                    TfaSettings.getInstance().getResendTitle(
                            getActivity(),
                            authMethod),
                    TfaSettings.getInstance().getResendMessage(
                            getActivity(),
                            authMethod),
                    getActivity().getString(R.string.tfa_btn_cancel),
                    getActivity().getString(R.string.tfa_btn_confirm)).show();
        } else if (v == cancelButton) {

            // Hands control back through onShow; timer 102 is left as it is in this branch.
            callback.onShow();
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.fragment_tfa_push, container, false);

        layout = (LinearLayout) view.findViewById(R.id.fragment_tfa_push);
        brokerLogo = (ImageView) view.findViewById(R.id.iv_broker_logo);
        titleView = (TextView) view.findViewById(R.id.tv_title);
        remindView = (TextView) view.findViewById(R.id.tv_remind);
        cancelButton = (Button) view.findViewById(R.id.btn_cancel);
        cancelButton.setOnClickListener(this);

        if (getArguments() != null) {
            authMethod = AuthMethod.fromCode(getArguments().getInt("BUNDLE_KEY_AUTH_METHOD"));

            try {
                // For example "30" becomes 30000. A null or non-numeric string throws, and the
                // empty catch keeps -1.
                resendInterval = Integer.valueOf(getArguments().getString("BUNDLE_KEY_RESEND_INTERVAL")).intValue() * 1000; // convert from second to millisecond
            } catch (Exception e) {
            }
        }

        /* resend button */
        resendView = (TextView) view.findViewById(R.id.tv_resend);
        // The link starts disabled so that onResume's !isEnabled check lets the first countdown
        // begin; only onExpired enables it.
        resendView.setEnabled(false);
        if (!TfaSettings.getInstance().isShown(authMethod) || resendInterval <= 0) {
            /* do not show resend button */
            resendView.setVisibility(View.INVISIBLE);
            // Without a listener, the invisible link ignores taps until onExpired attaches one.
            resendView.setOnClickListener(null);
        } else {
            /* show resend button */
            resendView.setText(getString(R.string.tfa_btn_resend_password_countdown, String.valueOf(resendInterval / 1000)));
        }

        return view;
    }

    @Override
    public final void onPause() {
        super.onPause();

        /*
         * Stop listening for the countdown timer tick
         */
        if (TfaSettings.getInstance().isShown(authMethod)) {
            // Only the tick listener is removed; the finish listener for timer 102 stays set.
            TimeoutTimerManager.getInstance().clearTickListener();
        }
    }

    @Override
    public final void onResume() {
        super.onResume();

        /*
         * Listen for the countdown timer tick
         */
        TimeoutTimerManager.getInstance().setTickListener(this);
        /*
         * Listen for the countdown timer finish (102 is the resend button timer)
         */
        TimeoutTimerManager.getInstance().setFinishListener((byte) 102, this);

        // The countdown is initialised and started only when resend is offered, the link is still
        // disabled and timer 102 is not running. This way a return to the fragment neither
        // restarts a running countdown nor one that has already expired.
        if (TfaSettings.getInstance().isShown(authMethod) && resendInterval > 0) {

            if (!resendView.isEnabled() && !TimeoutTimerManager.getInstance().isTimerRunning((byte) 102)) {

                TimeoutTimerManager.getInstance().initTimer((byte) 102, resendInterval);
                TimeoutTimerManager.getInstance().startTimer((byte) 102);
            }
        }
    }
}
