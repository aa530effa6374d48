/*
 * Shows a support phone dialog whose dial button hands a fixed tel: number to the dialer through
 * ACTION_DIAL, which fills in the number without placing the call. onCreate wires the buttons, and
 * BaseDialog.onStart then runs populate to set the message and labels. Both buttons end by
 * dismissing the dialog.
 */
package com.evvevik.gui.dialog;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.evvevik.wellhonest.mtrader.activity.R;
import com.evvevik.gui.activity.MTActivity;

/**
 * The Class PhoneDialog displays the support phone number dialog.
 */
public final class PhoneDialog extends BaseDialog implements View.OnClickListener {

	/** dial button. */
	private Button dialButton = null;

	/** cancel button. */
	private Button cancelButton = null;

	/**
	 * Instantiates a new phone dialog.
	 * 
	 * @param context
	 *            the context
	 * @param activity
	 *            the activity
	 */
	public PhoneDialog(Context context, MTActivity activity) {

		super(context, activity);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.evvevik.gui.dialog.BaseDialog#populate()
	 */
	protected final void populate() {

		TextView textView = (TextView) findViewById(R.id.phone_text);
		textView.setText(R.string.phone_message);

		if (dialButton != null) {

			dialButton.setText(R.string.ok);
		}

		if (cancelButton != null) {

			cancelButton.setText(R.string.close);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	public final void onClick(View source) {
		if (source == dialButton) {

			Uri number = Uri.parse("tel:12345678");

			Intent callIntent = new Intent(Intent.ACTION_DIAL);
			callIntent.setData(number);

			// resolveActivity returns null when no installed app handles ACTION_DIAL, so the
			// intent is started only when something can receive it, instead of catching
			// ActivityNotFoundException.
			if (callIntent.resolveActivity(activity.getPackageManager()) != null) {
				// There are no request codes
				activity.startActivity(callIntent);
			}

			// Dismissal happens whether or not a dialer was found.
			dismiss();

		} else if (source == cancelButton) {

			dismiss();
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Dialog#onCreate(android.os.Bundle)
	 */
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Requested before setContentView, as Android requires; the BaseDialog constructor already
		// asked for the same feature.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.phone_dialog);

		dialButton = (Button) findViewById(R.id.primary_button);
		dialButton.setOnClickListener(this);

		cancelButton = (Button) findViewById(R.id.cancel_button);
		cancelButton.setOnClickListener(this);
	}
}
