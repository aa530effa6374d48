/*
 * Builds a two-factor screen where the user picks, in a spinner, between typing an email or SMS
 * password and typing a verification code, then hands the choice and the typed text to the host
 * callback. onCreateView reads the auth method, an indicator text and a resend interval in seconds
 * from the arguments, and fills the title, remark and spinner to match. onResume registers with
 * the shared TimeoutTimerManager and starts timer 102 for the resend countdown. onTick and
 * onExpired turn resendView from a disabled countdown label into a clickable resend link, which
 * opens a confirmation dialog; startCountdown and cancelCountdown restart or reset that same
 * timer.
 */
package com.evvevik.tfa.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.evvevik.tfa.auth.AuthMethod;
import com.evvevik.tfa.auth.StyleTarget;
import com.evvevik.tfa.dialog.TwoButtonDialog;
import com.evvevik.tfa.listener.ByteEventListener;
import com.evvevik.tfa.core.ThemeManager;
import com.evvevik.tfa.core.TfaSettings;
import com.evvevik.tfa.core.TimeoutTimerManager;
import com.evvevik.wellhonest.mtrader.activity.R;

import java.util.ArrayList;
import java.util.List;

/*
 * This fragment is for Email and SMS mixed with verification code.
 * It provides options for the user to input the EMAIL/SMS password or the verification code.
 */
public final class InputSelectionFragment extends BaseTfaFragment implements
        View.OnClickListener, ByteEventListener, TimeoutTimerManager.TickListener,
        TimeoutTimerManager.FinishListener {

    private LinearLayout layout = null;
    private ImageView brokerLogo = null;
    private TextView titleView = null;
    private TextView remindView = null;
    private TextView remarkView = null;
    private TextView resendView = null; // use to show resend button (can use while timer up)
    private Spinner authSelection = null;
    private EditText inputField = null;
    private Button confirmButton = null;
    private Button cancelButton = null;

    /**
     * Text from the arguments that is put into the remark line; it is shown only when TfaSettings
     * reports the current method as completed.
     */
    private String inputFieldIndicator = null;

    /**
     * Resend countdown length in milliseconds. It stays -1 when the argument is missing or not an
     * integer, which hides the resend link and keeps timer 102 from being set up in onResume.
     */
    private int resendInterval = -1;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        final View view = inflater.inflate(R.layout.fragment_tfa_input_selection, container, false);

        layout = (LinearLayout) view.findViewById(R.id.fragment_tfa_input_selection);
        brokerLogo = (ImageView) view.findViewById(R.id.iv_broker_logo);
        titleView = (TextView) view.findViewById(R.id.tv_title);
        remindView = (TextView) view.findViewById(R.id.tv_input_remind);
        remarkView = (TextView) view.findViewById(R.id.tv_remark);
        resendView = (TextView) view.findViewById(R.id.tv_resend);
        authSelection = (Spinner) view.findViewById(R.id.sp_auth_selection);
        inputField = (EditText) view.findViewById(R.id.et_input_value);
        confirmButton = (Button) view.findViewById(R.id.btn_confirm);
        confirmButton.setOnClickListener(this);
        cancelButton = (Button) view.findViewById(R.id.btn_cancel);
        cancelButton.setOnClickListener(this);

        if (getArguments() != null) {
            // authMethod is inherited from BaseTfaFragment; it picks the branch of the switch
            // below and is the key for every later TfaSettings lookup in this class.
            authMethod = AuthMethod.fromCode(getArguments().getInt("BUNDLE_KEY_AUTH_METHOD"));

            inputFieldIndicator = getArguments().getString("BUNDLE_KEY_INPUT_FIELD_INDICATOR");
            try {
                // For example "60" becomes 60000. A null or non-numeric string makes
                // Integer.valueOf throw, and the empty catch leaves resendInterval at -1.
                resendInterval = Integer.valueOf(getArguments().getString("BUNDLE_KEY_RESEND_INTERVAL")).intValue() * 1000; // convert from second to millisecond
            } catch (Exception e) {
            }

            // Only EMAIL_VERIFY and SMS_VERIFY fill the spinner; any other method leaves it
            // without an adapter.
            switch (authMethod) {
                case EMAIL_VERIFY:

                    titleView.setText(R.string.tfa_email_title);
                    remindView.setText(R.string.tfa_email_input_remind);

                    // The remark naming inputFieldIndicator appears only after the method is
                    // completed; otherwise it is made invisible but still takes up its space.
                    if (TfaSettings.getInstance().isCompleted(authMethod)) {

                        remarkView.setVisibility(View.VISIBLE);
                        remarkView.setText(getString(R.string.tfa_email_remark,
                                inputFieldIndicator));

                    } else {

                        remarkView.setVisibility(View.INVISIBLE);
                    }

                    // The password label comes first and the code label second. onClick maps the
                    // selection back by comparing against these same strings, so the labels here
                    // and the checks there must stay in step.
                    final List<String> list = new ArrayList<String>();
                    list.add(getString(R.string.tfa_email_verify_code_mix_version_input_label_email));
                    list.add(getString(R.string.tfa_email_verify_code_mix_version_input_label_verify_code));

                    ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, list);
                    dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                    authSelection.setAdapter(dataAdapter);

                    break;

                case SMS_VERIFY:

                    titleView.setText(R.string.tfa_sms_title);
                    remindView.setText(R.string.tfa_email_input_remind);

                    if (TfaSettings.getInstance().isCompleted(authMethod)) {

                        remarkView.setVisibility(View.VISIBLE);
                        remarkView.setText(getString(R.string.tfa_sms_remark,
                                inputFieldIndicator));

                    } else {

                        remarkView.setVisibility(View.INVISIBLE);
                    }

                    // Same layout as the email branch, with the SMS labels; onClick tells the two
                    // apart by their text.
                    final List<String> smsList = new ArrayList<String>();
                    smsList.add(getString(R.string.tfa_sms_verify_code_mix_version_input_label_sms));
                    smsList.add(getString(R.string.tfa_sms_verify_code_mix_version_input_label_verify_code));

                    ArrayAdapter<String> smsDataAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, smsList);
                    smsDataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                    authSelection.setAdapter(smsDataAdapter);

                    break;
            }

            /* resend button */
            if (!TfaSettings.getInstance().isShown(authMethod) || resendInterval <= 0) {
                /* do not show resend button */
                resendView.setVisibility(View.INVISIBLE);
                // With the listener cleared, the hidden link cannot react to taps; onExpired is
                // the only place that attaches it again.
                resendView.setOnClickListener(null);
            } else {
                /* show resend button */
                resendView.setText(getString(R.string.tfa_btn_resend_password_countdown, String.valueOf(resendInterval / 1000)));
            }
        }

        return view;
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

        // The countdown starts only when resend is offered, resendView is still disabled and timer
        // 102 is not running. Coming back to the fragment therefore does not restart a countdown
        // that is in progress, nor one whose link onExpired has already enabled.
        if (TfaSettings.getInstance().isShown(authMethod) && resendInterval > 0) {

            if (!resendView.isEnabled() && !TimeoutTimerManager.getInstance().isTimerRunning((byte) 102)) {

                TimeoutTimerManager.getInstance().initTimer((byte) 102, resendInterval);
                TimeoutTimerManager.getInstance().startTimer((byte) 102);
            }
        }
    }

    @Override
    public final void onPause() {
        super.onPause();

        /*
         * Stop listening for the countdown timer tick
         */
        if (TfaSettings.getInstance().isShown(authMethod)) {
            // Only the tick listener is cleared, and only when isShown is true; the finish
            // listener for timer 102 stays registered.
            TimeoutTimerManager.getInstance().clearTickListener();
        }
    }

    @Override
    protected final void onFirstResume() {
        // Each view is styled only when ThemeManager has a style for its target; views without one
        // keep their layout defaults.
        if (ThemeManager.getInstance().hasStyle(StyleTarget.BROKER_BANNER)) {
            ThemeManager.getInstance().applyToImage(brokerLogo, StyleTarget.BROKER_BANNER);
        }
        if (ThemeManager.getInstance().hasStyle(StyleTarget.GENERAL_BACKGROUND)) {
            ThemeManager.getInstance().applyToLayout(layout, StyleTarget.GENERAL_BACKGROUND);
        }
        if (ThemeManager.getInstance().hasStyle(StyleTarget.GENERAL_BUTTON)) {
            ThemeManager.getInstance().applyToButton(confirmButton, StyleTarget.GENERAL_BUTTON);
            ThemeManager.getInstance().applyToButton(cancelButton, StyleTarget.GENERAL_BUTTON);
        }
        if (ThemeManager.getInstance().hasStyle(StyleTarget.GENERAL_EDITTEXT)) {
            ThemeManager.getInstance().applyToEditText(inputField, StyleTarget.GENERAL_EDITTEXT);
        }
    }

    @Override
    public final void onExpired(byte type) {
        switch (type) {

            // When the countdown ends, the label changes to the plain resend text and the link is
            // enabled and made clickable.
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

            // Only type 111 is handled here; it closes the screen through the host callback.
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

                    // Each tick disables the link if it is enabled, for example after
                    // startCountdown restarts the timer following an expiry.
                    resendView.setEnabled(false);
                }
                // remaining is put into the label exactly as TimeoutTimerManager passes it.
                resendView.setText(getString(R.string.tfa_btn_resend_password_countdown, String.valueOf(remaining )));

                break;
        }
    }

    @Override
    public final void startCountdown() {
        // Resets the label to the full interval (60000 ms shows 60) and starts timer 102 without
        // calling initTimer. It relies on the duration that onResume last set.
        resendView.setEnabled(false);
        resendView.setText(getString(R.string.tfa_btn_resend_password_countdown, String.valueOf(resendInterval / 1000)));

        TimeoutTimerManager.getInstance().startTimer((byte) 102);
    }

    @Override
    public final void cancelCountdown() {
        // Timer 102 is only set up when isShown is true, so the reset is skipped otherwise.
        if (TfaSettings.getInstance().isShown(authMethod)) {
            TimeoutTimerManager.getInstance().resetTimer((byte) 102);
        }
    }

    @Override
    public final void onClick(View v) {
        if (v == resendView) {
            // This fragment is passed to the dialog as its listener. The title and message come
            // from TfaSettings for the current authMethod.
            new TwoButtonDialog(getActivity(), this,
                    TfaSettings.getInstance().getResendTitle(
                            getActivity(),
                            authMethod),
                    TfaSettings.getInstance().getResendMessage(
                            getActivity(),
                            authMethod),
                    getActivity().getString(R.string.tfa_btn_cancel),
                    getActivity().getString(R.string.tfa_btn_confirm)).show();
        } else if (v == confirmButton) {

            // The email or SMS password label maps to EMAIL or SMS, and either code label maps to
            // PASSCODE. A label matching none of them leaves null, which is passed to showPrompt.
            String item = (String) authSelection.getSelectedItem();

            AuthMethod selectedAuthMethod = null;

            if (item.equals(getString(R.string.tfa_email_verify_code_mix_version_input_label_email))) {

                selectedAuthMethod = AuthMethod.EMAIL;

            } else if (item.equals(getString(R.string.tfa_sms_verify_code_mix_version_input_label_sms))) {

                selectedAuthMethod = AuthMethod.SMS;

            } else if (item.equals(getString(R.string.tfa_email_verify_code_mix_version_input_label_verify_code)) || item.equals(getString(R.string.tfa_sms_verify_code_mix_version_input_label_verify_code))) {

                selectedAuthMethod = AuthMethod.PASSCODE;
            }

            // The typed text is passed as it is, with no trimming or empty check here.
            callback.showPrompt(selectedAuthMethod, inputField.getText().toString());

        } else if (v == cancelButton) {

            // Timer 102 is reset before control goes back through onShow, so no resend countdown
            // keeps running after this screen is left.
            TimeoutTimerManager.getInstance().resetTimer((byte) 102);
            callback.onShow();
        }
    }
}
