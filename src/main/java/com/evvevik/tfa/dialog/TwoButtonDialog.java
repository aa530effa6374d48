/*
 * Shows a title-less dialog with two buttons, mapping a left click to listener.onEnabled and a
 * right click to listener.onDisabled, both with the fixed code 111, and dismissing after either.
 * Empty title and message are handled as in the single-button dialog, and null button texts keep
 * the layout's labels.
 */
package com.evvevik.tfa.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.evvevik.tfa.listener.ByteEventListener;
import com.evvevik.wellhonest.mtrader.activity.R;

/**
 * Customized dialog with two buttons which has enable and disable handler.
 */
public final class TwoButtonDialog extends Dialog implements View.OnClickListener {

    private byte resultCode = -1;

    private ByteEventListener listener = null;

    private TextView titleView = null;
    private TextView messageView = null;
    private Button leftButton = null;
    private Button rightButton = null;

    public TwoButtonDialog(Context context, ByteEventListener listener, String title, String message,
                           String leftText, String rightText) {
        super(context);
        // Every instance reports 111; TfaInputFragment matches this value in onDisabled to close
        // its prompt.
        resultCode = 111;
        this.listener = listener;

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_two_button);

        titleView = (TextView) findViewById(R.id.tv_title);
        messageView = (TextView) findViewById(R.id.tv_message);
        leftButton = (Button) findViewById(R.id.btn_left);
        leftButton.setOnClickListener(this);
        rightButton = (Button) findViewById(R.id.btn_right);
        rightButton.setOnClickListener(this);

        if (title != null && title.length() > 0) {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(title);
        } else {
            titleView.setVisibility(View.GONE);
        }
        if (message != null && message.length() > 0) {
            messageView.setVisibility(View.VISIBLE);
            messageView.setText(message);
        } else {
            messageView.setVisibility(View.INVISIBLE);
        }

        if (leftText != null) {
            leftButton.setText(leftText);
        }

        if (rightText != null) {
            rightButton.setText(rightText);
        }
    }

    @Override
    public final void onClick(View v) {
        // Which callback fires depends only on position, not on label: TfaInputFragment passes its
        // cancel text on the left and its confirm text on the right, so its confirm leads to
        // onDisabled.
        if (v == leftButton) {
            if (listener != null)
                listener.onEnabled(resultCode); // on enable event callback
        } else if (v == rightButton) {
            if (listener != null)
                listener.onDisabled(resultCode); // on disable event callback
        }

        // Dismissal happens even when the listener is null.
        dismiss();
    }
}
