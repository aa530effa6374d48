package com.evvevik.gui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.evvevik.wellhonest.mtrader.activity.R;

public final class MessageDialog extends Dialog implements View.OnClickListener {
	/** message to display. */
	private String message = null;

	/** close button. */
	private Button closeButton;

	private Activity owner;

	/**
	 * Instantiates a new message dialog.
	 * 
	 * @param context
	 *            the context
	 * @param activity
	 *            the owning activity
	 * @param message
	 *            the message
	 */
	public MessageDialog(Context context, Activity activity, String message) {
		super(context);

		this.message = message;
		// The owner activity resolves the format string in onCreate, so it must be non-null by
		// then.
		this.owner = activity;

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	public final void onClick(View source) {
		// Identity check. Only clicks from the close button dismiss the dialog.
		if (source == closeButton) {
			// close button is pressed
			dismiss();
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Dialog#onCreate(android.os.Bundle)
	 */
	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must precede setContentView. Requesting a window feature after content is set throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.message_dialog);

		// load the button
		closeButton = (Button) findViewById(R.id.message_close_button);
		closeButton.setOnClickListener(this);

		// The message goes in as a format argument to message_format. A '%' inside the message
		// itself is not read as a format directive.
		TextView messageView = (TextView) findViewById(R.id.message_text);
		// set the message
		messageView.setText(owner.getString(R.string.message_format, message));

	}
}
