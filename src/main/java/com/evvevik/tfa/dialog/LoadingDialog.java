/*
 * Builds a title-less loading dialog from one layout in two ways: the context-only form shows
 * fixed title and message strings, while the message form hides the title and shows the given text
 * only when it is non-empty.
 */
package com.evvevik.tfa.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.evvevik.wellhonest.mtrader.activity.R;

/**
 * Dialog to show Loading progress.
 */
public final class LoadingDialog extends Dialog {

    private TextView titleView = null;
    private TextView messageView = null;

    public LoadingDialog(Context context) {
        super(context);

        // The window feature must be requested before setContentView adds content, or Android
        // throws at runtime.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_loading);

        titleView = (TextView) findViewById(R.id.tv_title);
        messageView = (TextView) findViewById(R.id.tv_message);

        titleView.setVisibility(View.VISIBLE);
        titleView.setText(R.string.tfa_dialog_resend_title);
        messageView.setVisibility(View.VISIBLE);
        messageView.setText(R.string.tfa_dialog_resend_msg);
    }

    public LoadingDialog(Context context, String message) {
        super(context);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_loading);

        titleView = (TextView) findViewById(R.id.tv_title);
        messageView = (TextView) findViewById(R.id.tv_message);

        titleView.setVisibility(View.GONE);
        // A null or empty message hides the message view too, leaving only the layout's other
        // content visible.
        if (message != null && message.length() > 0) {
            messageView.setVisibility(View.VISIBLE);
            messageView.setText(message);
        } else {
            messageView.setVisibility(View.GONE);
        }
    }
}
