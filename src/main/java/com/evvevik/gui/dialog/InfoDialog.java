package com.evvevik.gui.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.evvevik.wellhonest.mtrader.activity.R;

/**
 * The Class InfoDialog.
 */
public final class InfoDialog extends BaseDialog implements View.OnClickListener {

	/** first line of information. */
	private TextView firstLineView = null;

	/** second line of information. */
	private TextView secondLineView = null;

	/** third line of information. */
	private TextView thirdLineView = null;

	/** close button. */
	private Button closeButton = null;

	/** context. */
	private Context context = null;

	/**
	 * Instantiates a new info dialog.
	 *
	 * @param context
	 *            the context
	 */
	public InfoDialog(Context context) {

		super(context);
		this.context = context;

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// Views are inflated in the constructor, so setFirstLine and setSecondLine work before
		// show().
		setContentView(R.layout.info_dialog);

		closeButton = (Button) findViewById(R.id.info_close_button);
		closeButton.setOnClickListener(this);

		firstLineView = (TextView) findViewById(R.id.info_first_line);
		// All three lines start hidden. Each setter reveals only its own line.
		firstLineView.setVisibility(View.GONE);
		secondLineView = (TextView) findViewById(R.id.info_second_line);
		secondLineView.setVisibility(View.GONE);
		thirdLineView = (TextView) findViewById(R.id.info_third_line);
		thirdLineView.setVisibility(View.GONE);
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.evvevik.gui.dialog.BaseDialog#populate()
	 */
	protected final void populate() {}

	/**
	 * Sets the first line.
	 *
	 * @param text
	 *            the new first line
	 */
	public final void setFirstLine(String text) {

		// Visibility is set with the text, so passing null or "" still leaves an empty visible
		// line.
		firstLineView.setVisibility(View.VISIBLE);
		firstLineView.setText(text);
	}

	/**
	 * Sets the second line.
	 *
	 * @param text
	 *            the new second line
	 */
	public final void setSecondLine(String text) {
		secondLineView.setVisibility(View.VISIBLE);
		secondLineView.setText(text);
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	public final void onClick(View sourceView) {

		if (sourceView.equals(closeButton)) {
			// close button is pressed
			dismiss();
		}
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see android.app.Dialog#show()
	 */
	@Override
	public final void show() {

		// These window attributes are edited before super.show().
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.gravity = Gravity.CENTER;
		// Width is four fifths of the screen width, e.g. 1080 px gives 864 px. Multiplying before
		// dividing keeps integer truncation to the last step.
		lp.width = context.getResources().getDisplayMetrics().widthPixels * 4 / 5;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

		super.show();
	}
}
