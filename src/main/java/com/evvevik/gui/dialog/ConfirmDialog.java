/*
 * Shows a full-screen confirmation or notice dialog whose mode depends on whether a StateListener
 * was supplied. With a listener, onCreate labels the buttons yes and no, and onClick reports the
 * choice through onOpen or onClose. Without one, the cancel button is hidden and the single OK
 * button only closes the dialog. Every click ends in dismiss.
 */
package com.evvevik.gui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.evvevik.wellhonest.mtrader.activity.R;
import com.evvevik.gui.callback.StateListener;

/**
 * Confirmation dialog.
 */
public final class ConfirmDialog extends Dialog implements View.OnClickListener {

	/** context. */
	private Context context = null;

	/** ok button. */
	private Button okButton = null;

	/** cancel button. */
	private Button cancelButton = null;

	/** title. */
	private TextView titleView = null;

	/** state listener for on open and on close */
	private StateListener listener = null;

	/**
	 * Instantiates a new confirm dialog.
	 * 
	 * @param context
	 *            the context
	 */
	public ConfirmDialog(Context context) {

		super(context);

		this.context = context;
		this.listener = null;
	}

	/**
	 * Instantiates a new confirm dialog.
	 * 
	 * @param context
	 *            the context
	 * @param listener
	 *            the listener
	 */
	public ConfirmDialog(Context context, StateListener listener) {

		super(context);

		this.context = context;
		this.listener = listener;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	public final void onClick(View source) {

		// With no listener the click only dismisses; the cancel button is never wired in that
		// mode, so any click here comes from OK.
		if (listener != null) {
			if (source.equals(okButton)) {
				listener.onOpen();
			} else if (source.equals(cancelButton)) {
				listener.onClose();
			}
		}

		dismiss();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Dialog#onCreate(android.os.Bundle)
	 */
	protected final void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.confirm_dialog);

		try {

			// set title
			titleView = (TextView) findViewById(R.id.confirm_title_text);
			okButton = (Button) findViewById(R.id.confirm_ok_button);
			okButton.setOnClickListener(this);
			cancelButton = (Button) findViewById(R.id.confirm_cancel_button);

			// Only listener mode wires the cancel button, so in notice mode it is both hidden and
			// inert.
			if (listener != null) {
				titleView.setText(R.string.confirm_title);
				okButton.setText(R.string.confirm_yes);
				cancelButton.setText(R.string.confirm_no);
				cancelButton.setOnClickListener(this);
			} else {
				cancelButton.setVisibility(View.GONE);
				okButton.setText(R.string.ok);
			}

		} catch (Exception e) {

			// A failure while finding or labelling views is printed and skipped, so the window
			// sizing below still runs.
			e.printStackTrace();

		}

		// FILL_PARENT in both dimensions makes the dialog window span the screen. The edited
		// attributes take effect only once written back through setAttributes.
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.height = WindowManager.LayoutParams.FILL_PARENT;
		lp.width = WindowManager.LayoutParams.FILL_PARENT;

		getWindow().setAttributes(lp);

	}
}
