package com.evvevik.gui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.evvevik.gui.activity.MTActivity;
import com.evvevik.wellhonest.mtrader.activity.R;

/**
 * Shows the data disclaimer (the pages' help/info buttons open it) with a close button.
 */
public final class DisclaimerDialog extends BaseDialog implements View.OnClickListener {

	private Button closeButton = null;

	public DisclaimerDialog(Context context) {
		super(context);
	}

	public DisclaimerDialog(Context context, MTActivity activity) {
		super(context, activity);
	}

	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.disclaimer_dialog);

		closeButton = (Button) findViewById(R.id.disclaimer_close_button);
		closeButton.setOnClickListener(this);

		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.MATCH_PARENT;
		getWindow().setAttributes(lp);
	}

	/*
	 * Texts are set on every show, so they follow a language change.
	 */
	@Override
	protected final void populate() {
		((TextView) findViewById(R.id.disclaimer_title)).setText(R.string.disclaimer_title);
		((TextView) findViewById(R.id.disclaimer_text)).setText(R.string.disclaimer_text);
		closeButton.setText(R.string.close);
	}

	@Override
	public final void onClick(View source) {
		if (source == closeButton) {
			dismiss();
		}
	}
}
