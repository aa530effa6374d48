/*
 * Shows a message in a titleless dialog with OK and Cancel buttons. OK hands the same message to
 * MessageSender.sendNewsRequest, and either button closes the dialog. The constructor only stores
 * the message; onCreate renders it, looks up the buttons and wires them to this listener.
 */
package com.evvevik.wellhonest.accountpage.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.evvevik.connection.MessageSender;
import com.evvevik.wellhonest.mtrader.activity.R;

public final class ConfirmDialog extends Dialog implements View.OnClickListener {
	/**
	 * Message being confirmed 
	 */
	private String message = null;
	/**
	 * OK button
	 */
	private Button okButton = null;
	/**
	 * Cancel button
	 */
	private Button cancelButton = null;
	/**
	 * Construct confirm dialog
	 * @param activity - activity
	 * @param message - message
	 */
	public ConfirmDialog(final Activity activity, final String message) {
		super(activity);
		this.message = message;
	}
	
	/**
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 * @param view - view clicked
	 */
	@Override
	public final void onClick(final View view) {
		// The button fields are only set in onCreate, so clicks are matched against the views
		// found there; any click, including one on neither button, ends in dismiss.
		if (view.equals(okButton)) {
			MessageSender.getInstance().sendNewsRequest(message);
		} else if (view.equals(cancelButton)) {
			// Do nothing
		}
		dismiss();
	}
	/**
	 * @see android.app.Dialog#onCreate(android.os.Bundle)
	 * @param savedBundle - saved bundle
	 */
	@Override
	protected final void onCreate(final Bundle savedBundle) {
		super.onCreate(savedBundle);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.order_cancel_dialog);
		okButton = (Button)findViewById(R.id.confirm_ok_button);
		okButton.setOnClickListener(this);
		cancelButton = (Button)findViewById(R.id.confirm_cancel_button);
		cancelButton.setOnClickListener(this);
		final TextView textField = (TextView)findViewById(R.id.confirm_message_text);
		// The text shown is exactly the string passed to the constructor.
		textField.setText(message);
	}
}
