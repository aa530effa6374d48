package com.evvevik.gui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.evvevik.wellhonest.mtrader.activity.R;
import com.evvevik.gui.callback.ActionCallback;

/**
 * The Class SingleActionDialog displays an alert with a confirm button only.
 */
public final class SingleActionDialog extends Dialog implements View.OnClickListener {

	/** confirm button. */
	private Button okButton;

	/** action callback */
	private ActionCallback listener;

	/**
	 * Instantiates a new action dialog.
	 * 
	 * @param context
	 *            the context
	 * @param listener
	 *            the listener
	 */
	public SingleActionDialog(Context context, ActionCallback listener) {
		super(context);

		// Must be non-null. It is called without a check on each OK click.
		this.listener = listener;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	public final void onClick(View source) {
		// This handler does not dismiss. The dialog stays open unless the callback closes it.
		if (source == okButton) {
			listener.onUpdate();
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Dialog#onCreate(android.os.Bundle)
	 */
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must come before setContentView, or the window throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.single_action_dialog);

		// ok button
		okButton = (Button) findViewById(R.id.single_action_ok_button);
		okButton.setOnClickListener(this);
	}
}
