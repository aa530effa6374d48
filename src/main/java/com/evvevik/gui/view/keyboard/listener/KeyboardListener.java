package com.evvevik.gui.view.keyboard.listener;

import android.view.View;

/**
 * Told of each key pressed on the in-app keypad (see KeyboardManager for the key codes).
 */
public interface KeyboardListener {

	/**
	 * @param field the field the keypad types into
	 * @param key the key code: 0-9 digits, 10 decimal point, 11 hide, 12 delete, 13 clear,
	 *            15 confirm
	 */
	public void onKeyboardKey(View field, byte key);
}
