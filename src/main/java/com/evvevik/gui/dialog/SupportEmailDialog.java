/*
 * Shows a support email dialog whose email button picks a support address from the user's language
 * setting and passes it, with the owning activity, to CommonUtils.sendEmail. onCreate wires the
 * buttons, and BaseDialog.onStart runs populate to set the message and labels. The email button
 * does not dismiss; only the close button does, since BaseDialog consumes the back key.
 */
package com.evvevik.gui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.evvevik.wellhonest.mtrader.activity.R;
import com.evvevik.gui.activity.MTActivity;
import com.evvevik.gui.settings.Prefs;
import com.evvevik.util.helper.CommonUtils;
import com.evvevik.util.registry.PreferenceStore;

import java.util.Locale;

/**
 * The Class SupportEmailDialog displays the support email dialog.
 */
public final class SupportEmailDialog extends BaseDialog implements View.OnClickListener {

	/** email button. */
	private Button emailButton = null;

	/** cancel button. */
	private Button closeButton = null;

	/** email address. */
	private String emailAddress = null;

	/**
	 * Instantiates a new email dialog.
	 *
	 * @param context
	 *            the context
	 * @param activity
	 *            the activity
	 */
	public SupportEmailDialog(Context context, MTActivity activity) {

		super(context, activity);
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.evvevik.gui.dialog.BaseDialog#populate()
	 */
	protected final void populate() {

		TextView textView = (TextView) findViewById(R.id.support_email_text);
		textView.setText(R.string.support_email_message);

		if (emailButton != null) {

			emailButton.setText(R.string.ok);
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
		if (source == emailButton) {
			// The stored language index is read under Prefs.activeLanguage and Prefs.LANGUAGE_KEY,
			// with 0 as the fallback argument. Indexes 0 to 3 match the keys of LanguageCodes,
			// where 3 maps to jp.
			switch (PreferenceStore.getInt(this.getContext(), Prefs.activeLanguage, Prefs.LANGUAGE_KEY, 0)) {
				case 0: {
					emailAddress = "support@vendor.example";
					break;
				}
				case 1: {
					emailAddress = "support@vendor.example";
					break;
				}
				case 2: {
					emailAddress = "support@vendor.example";
					break;
				}
				case 3: {
					// Only index 3 gets the separate Japan address; 0, 1 and 2 all share the
					// general one.
					emailAddress = "japan-support@vendor.example";
					break;
				}
				// Any other index falls back to the device default locale. Locale.equals compares
				// language and country, so an en_US default does not equal Locale.ENGLISH and
				// reaches the final else, which still yields the general address. Only a default
				// of exactly ja with no country picks the Japan address.
				default: {
					if (Locale.getDefault().equals(Locale.ENGLISH)) {
						emailAddress = "support@vendor.example";
					} else if (Locale.getDefault().equals(
							Locale.TRADITIONAL_CHINESE)) {
						emailAddress = "support@vendor.example";
					} else if (Locale.getDefault().equals(
							Locale.SIMPLIFIED_CHINESE)) {
						emailAddress = "support@vendor.example";
					} else if (Locale.getDefault().equals(Locale.JAPANESE)) {
						emailAddress = "japan-support@vendor.example";
					} else {
						emailAddress = "support@vendor.example";
					}
				}
			}

			CommonUtils.sendEmail(activity, emailAddress);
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

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.support_email_dialog);

		emailButton = (Button) findViewById(R.id.primary_button);
		emailButton.setOnClickListener(this);

		closeButton = (Button) findViewById(R.id.cancel_button);
		closeButton.setOnClickListener(this);
	}
}
