package com.evvevik.gui.dialog;

import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.evvevik.wellhonest.mtrader.activity.R;
import com.evvevik.gui.callback.ResetCallback;

/**
 * The Class ActionDialog.
 */
public final class ActionDialog extends BaseDialog implements View.OnClickListener {

	/** confirm button. */
	private Button confirmButton = null;

	/** reset callback listener */
	private ResetCallback listener = null;

	/**
	 * Instantiates a new action dialog.
	 * 
	 * @param context
	 *            the context
	 * @param listener
	 *            the listener
	 */
	public ActionDialog(Context context, ResetCallback listener) {

		super(context);

		this.listener = listener;

		// Content is set in the constructor rather than onCreate, so the confirm button exists as
		// soon as the dialog is built.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.action_dialog);

		confirmButton = (Button) findViewById(R.id.action_confirm_button);
		confirmButton.setOnClickListener(this);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.evvevik.gui.dialog.BaseDialog#populate()
	 */
	protected final void populate() {
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	public final void onClick(View source) {

		// Only the confirm button is handled, and this handler does not dismiss. The listener must
		// be non-null because it is called without a check.
		if (source.equals(confirmButton)) {
			listener.onReset();
		}
	}

}
