package com.evvevik.gui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;
import android.view.Window;

import com.evvevik.gui.activity.MTActivity;

/**
 * The Class BaseDialog.
 */
public abstract class BaseDialog extends Dialog {

	/** the activity. */
	protected MTActivity activity;

	/**
	 * Instantiates a new base dialog.
	 *
	 * @param context the context
	 */
	public BaseDialog(Context context) {

		super(context);

		// Requested before any subclass sets a content view, as the window requires.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	/**
	 * Instantiates a new base dialog.
	 *
	 * @param context the context
	 * @param activity the activity
	 */
	public BaseDialog(Context context, MTActivity activity) {

		super(context);

		this.activity = activity;

		requestWindowFeature(Window.FEATURE_NO_TITLE);

	}

	/**
	 * Populate.
	 */
	protected abstract void populate();

	/*
	 * (non-Javadoc)
	 *
	 * @see android.app.Dialog#onKeyDown(int, android.view.KeyEvent)
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// back and search keys are consumed
		return (keyCode == KeyEvent.KEYCODE_BACK)
				|| (keyCode == KeyEvent.KEYCODE_SEARCH);

	}

	/*
	 * (non-Javadoc)
	 *
	 * @see android.app.Dialog#onStart()
	 */
	@Override
	public void onStart() {

		// Runs before super.onStart on every show, so subclasses refresh their text each time.
		// When views are built in onCreate, that has already run by now.
		populate();

		super.onStart();
	}

}
