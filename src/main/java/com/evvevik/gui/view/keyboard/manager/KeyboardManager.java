package com.evvevik.gui.view.keyboard.manager;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.evvevik.gui.view.keyboard.listener.KeyboardListener;
import com.evvevik.wellhonest.mtrader.activity.R;

/**
 * The in-app keypad that stock code, price and quantity fields open instead of the system
 * keyboard. It sits at the screen's bottom, or under a dialog's layout, that opened it and types
 * into one field. Mode 2 takes whole numbers, mode 3 decimals. Key codes: 0-9 digits, 10 decimal
 * point, 11 hide, 12 delete, 13 clear, 15 confirm; the listener is told of every key after it
 * took effect. Confirm leaves the keypad open: the listener decides.
 */
public final class KeyboardManager implements View.OnClickListener {

	public static final short MODE_INTEGER = 2;
	public static final short MODE_DECIMAL = 3;

	private static KeyboardManager instance = null;

	private View keypad = null;
	private EditText field = null;
	private KeyboardListener listener = null;
	private short mode = MODE_INTEGER;

	private KeyboardManager() {
	}

	public static KeyboardManager getInstance() {
		if (instance == null) {
			instance = new KeyboardManager();
		}
		return instance;
	}

	public final void showKeyboard(Activity activity, KeyboardListener listener, EditText field, short mode) {
		show(activity, (ViewGroup) activity.getWindow().getDecorView(), listener, field, mode);
	}

	public final void showKeyboard(Dialog dialog, KeyboardListener listener, EditText field, short mode) {
		show(dialog.getContext(), (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0), listener, field, mode);
	}

	private void show(Context context, ViewGroup parent, KeyboardListener listener, EditText field, short mode) {
		hideKeyboard();
		this.listener = listener;
		this.field = field;
		this.mode = mode;

		keypad = LayoutInflater.from(context).inflate(R.layout.keypad, null);
		for (int id : KEY_IDS) {
			keypad.findViewById(id).setOnClickListener(this);
		}
		keypad.findViewById(R.id.key_dot).setVisibility(mode == MODE_DECIMAL ? View.VISIBLE : View.INVISIBLE);

		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
		parent.addView(keypad, params);
		field.requestFocus();
	}

	/**
	 * Takes the keypad off the screen; nothing happens when none is showing.
	 */
	public final void hideKeyboard() {
		if (keypad != null && keypad.getParent() != null) {
			((ViewGroup) keypad.getParent()).removeView(keypad);
		}
		keypad = null;
	}

	private static final int[] KEY_IDS = { R.id.key_0, R.id.key_1, R.id.key_2, R.id.key_3, R.id.key_4,
			R.id.key_5, R.id.key_6, R.id.key_7, R.id.key_8, R.id.key_9, R.id.key_dot, R.id.key_hide,
			R.id.key_delete, R.id.key_clear, R.id.key_confirm };

	private static final byte[] KEY_CODES = { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 15 };

	@Override
	public final void onClick(View key) {
		byte code = -1;
		for (int i = 0; i < KEY_IDS.length; i++) {
			if (KEY_IDS[i] == key.getId()) {
				code = KEY_CODES[i];
			}
		}
		EditText target = field;
		KeyboardListener keyListener = listener;
		if (target == null) {
			return;
		}
		String text = target.getText().toString();
		if (code >= 0 && code <= 9) {
			target.setText(text + code);
		} else if (code == 10) {
			// one decimal point, and only in decimal mode
			if (mode == MODE_DECIMAL && text.indexOf('.') < 0) {
				target.setText(text.length() == 0 ? "0." : text + ".");
			}
		} else if (code == 11) {
			hideKeyboard();
		} else if (code == 12) {
			if (text.length() > 0) {
				target.setText(text.substring(0, text.length() - 1));
			}
		} else if (code == 13) {
			target.setText("");
		}
		target.setSelection(target.getText().length());
		if (keyListener != null) {
			keyListener.onKeyboardKey(target, code);
		}
	}
}
