/*
 * Asks the user to confirm logging out. The logout button notifies the listeners registered with
 * the Navigator singleton and then dismisses; the cancel button only dismisses.
 */
package com.evvevik.gui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.evvevik.wellhonest.mtrader.activity.R;
import com.evvevik.util.registry.Navigator;

/**
 * Logout dialog.
 */
public final class LogoutDialog extends Dialog implements View.OnClickListener {

	/** logout button. */
	private Button logoutButton = null;

	/** cancel button. */
	private Button closeButton = null;

	/**
	 * Instantiates a new logout dialog.
	 * 
	 * @param context
	 *            the context
	 */
	public LogoutDialog(Context context) {

		// Passing false makes the dialog non-cancelable, so the back key and outside touches
		// cannot close it and only the two buttons can.
		super(context, false, (DialogInterface.OnCancelListener) null);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	public final void onClick(View source) {

		// Listeners are notified before dismiss, so they run while the dialog is still showing.
		if (source.equals(logoutButton)) {
			// logout button is pressed
			Navigator.getInstance().notifyListeners();
			dismiss();
		} else if (source.equals(closeButton)) {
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

		// Must come before setContentView, which Android requires for window features.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.logout_dialog);

		logoutButton = (Button) findViewById(R.id.logout_button);
		logoutButton.setOnClickListener(this);

		closeButton = (Button) findViewById(R.id.cancel_button);
		closeButton.setOnClickListener(this);

	}
}
