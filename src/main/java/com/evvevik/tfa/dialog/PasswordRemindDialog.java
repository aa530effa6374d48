/*
 * Shows a reminder dialog that the user can close only with its confirm button, which writes to
 * PreferenceStore the value given at construction when the checkbox is ticked, or -1 when it is
 * not. Tapping the label toggles the checkbox as if the box itself were tapped.
 */
package com.evvevik.tfa.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.evvevik.gui.settings.Prefs;
import com.evvevik.util.registry.PreferenceStore;
import com.evvevik.wellhonest.mtrader.activity.R;

public final class PasswordRemindDialog extends Dialog implements View.OnClickListener {

	private TextView notShowLabel = null;
	private CheckBox notShowCheckBox = null;
	private Button confirmButton = null;

	private int remindValue = -1;

	public PasswordRemindDialog(Context context, int remindInt) {
		super(context);
		this.remindValue = remindInt;

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_change_pwd_remind);
		// With both cancel paths off, back presses and outside touches leave the dialog open, so
		// the preference is written only through the confirm button.
		setCancelable(false);

		setCanceledOnTouchOutside(false);

		notShowLabel = (TextView) findViewById(R.id.tv_not_show);
		notShowLabel.setOnClickListener(this);

		notShowCheckBox = (CheckBox) findViewById(R.id.cb_not_show);

		confirmButton = (Button) findViewById(R.id.btn_confirm);
		confirmButton.setOnClickListener(this);
	}

	@Override
	public final void onClick(View v) {

		if (v == confirmButton) {

			// For example, remindInt 3 stores 3 when ticked, while the unticked branch stores -1
			// and overwrites any earlier value.
			if (notShowCheckBox.isChecked()) {

				PreferenceStore.put(getContext(), Prefs.activeLanguage, "CHANGE_PWD_NOT_SHOW_SHARED_PREFERENCE_NAME", remindValue);
			} else {

				PreferenceStore.put(getContext(), Prefs.activeLanguage, "CHANGE_PWD_NOT_SHOW_SHARED_PREFERENCE_NAME", -1);
			}
			dismiss();
		} else if (v == notShowLabel) {

			notShowCheckBox.performClick();
		}
	}
}
