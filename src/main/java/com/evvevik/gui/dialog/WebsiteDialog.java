/*
 * Shows a dialog offering to open a fixed website through an ACTION_VIEW intent started from the
 * owning activity. onCreate inflates the layout and wires both buttons, after which
 * BaseDialog.onStart calls populate to fill in the message and button labels.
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
 * The Class WebsiteDialog displays the website dialog.
 */
public final class WebsiteDialog extends BaseDialog implements View.OnClickListener {

	/** website button. */
	private Button websiteButton = null;

	/** cancel button. */
	private Button closeButton = null;

	/**
	 * Instantiates a new website dialog.
	 *
	 * @param context
	 *            the context
	 * @param activity
	 *            the activity
	 */
	public WebsiteDialog(Context context, MTActivity activity) {

		super(context, activity);
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.evvevik.gui.dialog.BaseDialog#populate()
	 */
	protected final void populate() {

		TextView textView = (TextView) findViewById(R.id.website_text);
		textView.setText(R.string.website_message);

		// The null checks keep populate from failing if it runs while the buttons are still
		// unassigned.
		if (websiteButton != null) {

			websiteButton.setText(R.string.ok);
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
		// The dialog stays open after the browser is launched. When no app can handle the URL, the
		// ActivityNotFoundException is swallowed and the click has no visible effect.
		if (source == websiteButton) {
			try {

				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse("http://www.vendor.example"));

				activity.startActivity(intent);

			} catch (ActivityNotFoundException e) {
				// no application can open the page
			}

		} else if (source == closeButton) {

			// Only this button dismisses, because BaseDialog consumes the back key.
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

		// Requested before setContentView, as Android requires.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.website_dialog);

		websiteButton = (Button) findViewById(R.id.primary_button);
		websiteButton.setOnClickListener(this);

		closeButton = (Button) findViewById(R.id.cancel_button);
		closeButton.setOnClickListener(this);
	}
}
