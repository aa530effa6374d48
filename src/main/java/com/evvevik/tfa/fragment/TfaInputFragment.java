/*
 * Shows the code-entry screen for one authentication method read from the fragment arguments, and
 * hands the typed value or a cancel or dismiss request to the PromptListener set on the base
 * class. onCreateView fills the texts for the method and parses the resend interval; onResume,
 * after the base class has applied the theme once through onFirstResume, registers this fragment
 * with the shared TimeoutTimerManager for timer 102 and starts that timer when needed. onTick
 * shows the remaining seconds on the resend view, onExpired enables it, and tapping it opens a
 * confirmation whose right button closes the prompt through callback.onDismiss.
 */
package com.evvevik.tfa.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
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

/**
 * Prompt to show message and input view for {@link AuthMethod#EMAIL},
 * {@link AuthMethod#SMS}, {@link AuthMethod#PASSCODE} or {@link AuthMethod#PUSH_VERIFY} authentication.
 */
public final class TfaInputFragment extends BaseTfaFragment implements View.OnClickListener,
        ByteEventListener, TimeoutTimerManager.TickListener,
        TimeoutTimerManager.FinishListener {

    private LinearLayout rootLayout = null;
    private ImageView brokerLogo = null;
    private TextView titleView = null;
    private TextView inputRemindView = null;
    private TextView inputLabelView = null;
    private TextView remarkView = null;
    private TextView resendView = null;
    private EditText inputField = null;
    private Button confirmButton = null;
    private Button cancelButton = null;

    /**
     * Formatted into the email and SMS remark strings; null when the argument is missing.
     */
    private String inputIndicator = null;
    /**
     * Resend interval in milliseconds; stays -1 until a parse in onCreateView succeeds.
     */
    private int resendIntervalMs = -1;

    /**
     * Initialize theme.
     */
    protected final void onFirstResume() {
        // Each style is applied only when ThemeManager has one for that target, so unthemed views
        // keep their layout look.
        if (ThemeManager.getInstance().hasStyle(StyleTarget.BROKER_BANNER))
            ThemeManager.getInstance().applyToImage(brokerLogo, StyleTarget.BROKER_BANNER);

        if (ThemeManager.getInstance().hasStyle(StyleTarget.GENERAL_BACKGROUND))
            ThemeManager.getInstance().applyToLayout(rootLayout, StyleTarget.GENERAL_BACKGROUND);

        if (ThemeManager.getInstance().hasStyle(StyleTarget.GENERAL_BUTTON)) {
            ThemeManager.getInstance().applyToButton(confirmButton, StyleTarget.GENERAL_BUTTON);
            ThemeManager.getInstance().applyToButton(cancelButton, StyleTarget.GENERAL_BUTTON);
        }

        if (ThemeManager.getInstance().hasStyle(StyleTarget.GENERAL_EDITTEXT))
            ThemeManager.getInstance().applyToEditText(inputField, StyleTarget.GENERAL_EDITTEXT);

    }

    /**
     * Enable resend password option.
     */
    @Override
    public final void onExpired(byte timerId) {
        // Only timer 102, the resend countdown, is handled; the click listener is attached only
        // here, so the resend view ignores taps until the first expiry.
        if (timerId == 102) {
            resendView.setText(R.string.tfa_btn_resend_password);
            resendView.setEnabled(true);

            resendView.setOnClickListener(this);
        }
    }

    @Override
    public final void onTick(byte timerId, long secondsRemaining) {
        // Keeps the view disabled while the countdown runs and shows the seconds left, for example
        // 42 formatted into the countdown string.
        if (timerId == 102) {
            if (resendView.isEnabled())
                resendView.setEnabled(false);

            resendView.setText(getString(R.string.tfa_btn_resend_password_countdown, String.valueOf(secondsRemaining)));
        }
    }

    /**
     * Stop the countdown for resend password only.
     */
    public final void cancelCountdown() {
        // Uses the same isShown check as onPause and onResume, so timer 102 is touched only for
        // methods that display the resend option.
        if (TfaSettings.getInstance().isShown(authMethod)) {
            TimeoutTimerManager.getInstance().resetTimer((byte) 102);
        }
    }

    @Override
    public final void onEnabled(byte eventCode) {
        // nothing
    }

    /**
     * Start the resend password countdown.
     */
    public final void startCountdown() {
        // disable resend password button
        resendView.setEnabled(false);
        // Shows the full interval at once, for example 60 for 60000 ms, before the first tick
        // arrives; unlike onResume it does not call initTimer first.
        resendView.setText(getString(R.string.tfa_btn_resend_password_countdown,
                String.valueOf(resendIntervalMs / 1000)));
        TimeoutTimerManager.getInstance().startTimer((byte) 102);
    }

    @Override
    public final void onDisabled(byte eventCode) {
        // Only 111, the code every TwoButtonDialog sends, is handled; it comes from the dialog's
        // right button, the confirm one opened by the resend view.
        switch (eventCode) {
            case 111:
                this.callback.onDismiss();
                break;
        }
    }

    @Override
    public final void onClick(View v) {
        if (v == resendView) {
            // Cancel goes on the left, which reaches onEnabled and does nothing, and confirm on
            // the right, which reaches onDisabled.
            new TwoButtonDialog(getActivity(), this,
                    getActivity().getString(R.string.tfa_dialog_resend_remind_title),
                    getActivity().getString(R.string.tfa_dialog_resend_msg_remind),
                    getActivity().getString(R.string.tfa_btn_cancel),
                    getActivity().getString(R.string.tfa_btn_confirm)).show();
        } else if (v == confirmButton) {

            // Passes the raw text, possibly empty, to the listener; no checking happens here.
            callback.showPrompt(authMethod, inputField.getText().toString());
        } else if (v == cancelButton) {

            // Resets timer 102 without the isShown check that cancelCountdown makes, then hands
            // control back through onShow.
            TimeoutTimerManager.getInstance().resetTimer((byte) 102);
            this.callback.onShow();
        }
    }

    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tfa_email, container, false);
        rootLayout = (LinearLayout) view.findViewById(R.id.fragment_tfa_email);
        brokerLogo = (ImageView) view.findViewById(R.id.iv_broker_logo);

        titleView = (TextView) view.findViewById(R.id.tv_title);
        inputRemindView = (TextView) view.findViewById(R.id.tv_input_remind);
        inputLabelView = (TextView) view.findViewById(R.id.tv_input_label);
        remarkView = (TextView) view.findViewById(R.id.tv_remark);
        resendView = (TextView) view.findViewById(R.id.tv_resend);
        // Starts disabled; onResume reads this disabled state as a sign that the countdown still
        // has to be started.
        resendView.setEnabled(false);
        inputField = (EditText) view.findViewById(R.id.et_input_value);

        confirmButton = (Button) view.findViewById(R.id.btn_confirm);
        confirmButton.setOnClickListener(this);
        cancelButton = (Button) view.findViewById(R.id.btn_cancel);
        cancelButton.setOnClickListener(this);

        // Without arguments authMethod stays null and the texts keep their layout defaults.
        if (getArguments() != null) {
            authMethod = AuthMethod.fromCode(getArguments().getInt("BUNDLE_KEY_AUTH_METHOD"));
            inputIndicator = getArguments().getString("BUNDLE_KEY_INPUT_FIELD_INDICATOR");

            try {
                // The interval arrives as a seconds string, so "60" becomes 60000. A null or
                // non-numeric value throws and is swallowed, leaving the previous value; a value
                // above 2147483 overflows the int, for example "3000000" gives -1294967296, which
                // is not positive and so hides the resend view.
                resendIntervalMs = Integer.valueOf(getArguments().getString(
                        "BUNDLE_KEY_RESEND_INTERVAL")) * 1000;
            } catch (Exception e) {
            }

            switch (authMethod) {
                case EMAIL:
                    titleView.setText(R.string.tfa_email_title);
                    inputRemindView.setText(R.string.tfa_email_input_remind);
                    inputLabelView.setText(R.string.tfa_email_input_label);
                    // The remark is shown only when TfaSettings reports the method completed;
                    // INVISIBLE keeps its space so the layout does not shift.
                    if (TfaSettings.getInstance().isCompleted(authMethod)) {
                        remarkView.setVisibility(View.VISIBLE);
                        remarkView.setText(getString(R.string.tfa_email_remark, inputIndicator));
                    } else {
                        remarkView.setVisibility(View.INVISIBLE);
                    }
                    break;

                case SMS:
                    titleView.setText(R.string.tfa_sms_title);
                    // SMS reuses the email remind and label strings; only title and remark differ.
                    inputRemindView.setText(R.string.tfa_email_input_remind);
                    inputLabelView.setText(R.string.tfa_email_input_label);
                    if (TfaSettings.getInstance().isCompleted(authMethod)) {
                        remarkView.setVisibility(View.VISIBLE);
                        remarkView.setText(getString(R.string.tfa_sms_remark, inputIndicator));
                    } else {
                        remarkView.setVisibility(View.INVISIBLE);
                    }
                    break;

                case PASSCODE:
                    titleView.setText(R.string.tfa_verify_code_title);
                    inputRemindView.setText(R.string.tfa_verify_code_input_remind);
                    inputLabelView.setText(R.string.tfa_verify_code_input_label);
                    if (TfaSettings.getInstance().isCompleted(authMethod)) {
                        remarkView.setVisibility(View.VISIBLE);
                        remarkView.setText(R.string.tfa_verify_code_remark);
                    } else {
                        remarkView.setVisibility(View.INVISIBLE);
                    }
                    break;

                case PUSH_VERIFY:
                    titleView.setText(R.string.tfa_push_verify_code_mix_version_title);
                    inputRemindView.setText(R.string.tfa_push_verify_code_mix_version_msg);
                    inputLabelView.setText(R.string.tfa_push_verify_code_mix_version_input_label);

                    if (TfaSettings.getInstance().isCompleted(authMethod)) {
                        remarkView.setVisibility(View.VISIBLE);
                        remarkView.setText("");
                    } else {
                        remarkView.setVisibility(View.INVISIBLE);
                    }
                    break;
            }

            // show the countdown text while resend is in use
            if (TfaSettings.getInstance().isShown(authMethod) && resendIntervalMs > 0) {
                // Shows the interval in seconds, the same unit onTick shows later, for
                // example 60 for a "60" argument.
                resendView.setText(getString(R.string.tfa_btn_resend_password_countdown, String.valueOf(resendIntervalMs / 1000)));
            } else {
                // hide resend button if not used
                resendView.setVisibility(View.INVISIBLE);
                // An interval of 0 or below, including the unparsed -1, lands here even when the
                // resend option is shown.
                resendView.setOnClickListener(null);
            }
        }

        return view;
    }

    @Override
    public final void onPause() {
        // Only the tick listener is cleared; the finish listener for timer 102 stays registered
        // while paused, and onResume sets both again.
        super.onPause();

        if (TfaSettings.getInstance().isShown(authMethod)) {
            TimeoutTimerManager.getInstance().clearTickListener();
        }
    }

    @Override
    public final void onResume() {
        super.onResume();

        // Listeners are set on every resume, after super.onResume has run onFirstResume on the
        // first one, so ticks reach this view again after onPause cleared them.
        TimeoutTimerManager.getInstance().setTickListener(this);
        TimeoutTimerManager.getInstance().setFinishListener((byte) 102, this);

        //if the 'resend password' for this prompt is enabled, start the timer
        if (TfaSettings.getInstance().isShown(authMethod) && resendIntervalMs > 0 && !resendView.isEnabled()) {
            // A running timer is left alone, so returning to the screen continues the countdown;
            // otherwise the timer is initialized with the full interval, for example 60000 ms, and
            // started. An enabled view means the countdown already expired, so no restart happens.
            if (!TimeoutTimerManager.getInstance().isTimerRunning((byte) 102)) {
                // restore timer if it is not existing
                TimeoutTimerManager.getInstance().initTimer((byte) 102, resendIntervalMs);
                TimeoutTimerManager.getInstance().startTimer((byte) 102);
            }
        }
    }
}
