/*
 * Shows a title-less dialog with one button whose click reports a caller-chosen byte code to a
 * ByteEventListener and then closes the dialog. One constructor takes string resource ids and
 * always labels the button with the confirm string; the other takes plain strings and keeps the
 * layout's own button text when btnText is null. In both, an absent title collapses with GONE
 * while an absent message uses INVISIBLE, which keeps its space in the layout.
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
 * Customized dialog with only one button which has enable handler.
 */
public final class SingleButtonDialog extends Dialog implements View.OnClickListener {

    /**
     * Handed back unchanged to listener.onEnabled when the button is clicked.
     */
    private byte resultCode = -1;

    private ByteEventListener listener = null;

    private TextView titleView = null;
    private TextView messageView = null;
    private Button leftButton = null;

    public SingleButtonDialog(Context context, byte resultCode, ByteEventListener listener, int titleResId, int messageResId) {
        super(context);
        this.resultCode = resultCode;

        this.listener = listener;

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_single_button);

        titleView = (TextView) findViewById(R.id.tv_title);
        messageView = (TextView) findViewById(R.id.tv_message);
        leftButton = (Button) findViewById(R.id.btn_left);
        leftButton.setOnClickListener(this);

        // Ids of 0 or below count as absent; 0 is never a valid Android resource id.
        if (titleResId > 0) {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(titleResId);
        } else {
            titleView.setVisibility(View.GONE);
        }
        if (messageResId > 0) {
            messageView.setVisibility(View.VISIBLE);
            messageView.setText(messageResId);
        } else {
            messageView.setVisibility(View.INVISIBLE);
        }

        leftButton.setText(R.string.tfa_btn_confirm);
    }

    public SingleButtonDialog(Context context, byte resultCode, ByteEventListener listener,
                              String title, String message, String btnText) {
        super(context);
        this.resultCode = resultCode;
        this.listener = listener;

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_single_button);

        titleView = (TextView) findViewById(R.id.tv_title);
        messageView = (TextView) findViewById(R.id.tv_message);
        leftButton = (Button) findViewById(R.id.btn_left);
        leftButton.setOnClickListener(this);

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

        // An empty btnText is still applied and blanks the button; only null keeps the layout's
        // label.
        if (btnText != null) {
            leftButton.setText(btnText);
        }
    }

    @Override
    public final void onClick(View v) {
        // Any click reaching here dismisses the dialog, but the listener is called only for the
        // button and only when it is non-null. Closing with the back key does not pass through
        // onClick, so no code is reported then.
        if (v == leftButton && listener != null) {
            // on enable event callback
            listener.onEnabled(resultCode);
        }

        dismiss();
    }
}
