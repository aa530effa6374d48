/*
 * Shows a dialog offering to open a fixed web page through an ACTION_VIEW intent started from the
 * owning activity. onCreate inflates the layout and wires both buttons, then BaseDialog.onStart
 * calls populate to set the message and button labels. BaseDialog consumes the back and search
 * keys, so only the close button dismisses it.
 */
package com.evvevik.gui.dialog;

import android.content.ActivityNotFoundException;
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
 * The Class FacebookDialog displays the Facebook address dialog.
 */
public final class FacebookDialog extends BaseDialog implements View.OnClickListener {

	/** facebook button. */
	private Button facebookButton = null;

	/** cancel button. */
	private Button closeButton = null;

	/**
	 * Instantiates a new facebook dialog.
	 *
	 * @param context
	 *            the context
	 * @param activity
	 *            the activity
	 */
	public FacebookDialog(Context context, MTActivity activity) {

		super(context, activity);
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.evvevik.gui.dialog.BaseDialog#populate()
	 */
	protected final void populate() {

		TextView textView = (TextView) findViewById(R.id.facebook_text);
		textView.setText(R.string.facebook_message);

		// The null checks keep populate from failing if it runs while the buttons are still
		// unassigned.
		if (facebookButton != null) {

			facebookButton.setText(R.string.ok);
		}

		if (closeButton != null) {

			closeButton.setText(R.string.close);
		}
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	public final void onClick(View source) {
		// Opening the page leaves the dialog showing. If no installed app handles the intent, the
		// ActivityNotFoundException is swallowed and the click has no visible effect.
		if (source == facebookButton) {
			try {

				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse("http://www.facebook.com/examplevendor"));

				activity.startActivity(intent);

			} catch (ActivityNotFoundException e) {
				// no application can open the page
			}

		} else if (source == closeButton) {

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

		// The feature is requested before setContentView, as Android requires; BaseDialog's
		// constructor has already made the same request.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.facebook_dialog);

		facebookButton = (Button) findViewById(R.id.primary_button);
		facebookButton.setOnClickListener(this);

		closeButton = (Button) findViewById(R.id.cancel_button);
		closeButton.setOnClickListener(this);
	}
}
