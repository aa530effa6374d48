/*
 * Static lookup tables from numeric TFA error codes to string resource ids: one map gives the
 * dialog title and the other the message for the same code. Both are filled once, in the static
 * initializer, when the class is first loaded.
 */
package com.evvevik.tfa.auth;

import com.evvevik.wellhonest.mtrader.activity.R;

import java.util.HashMap;

public final class ErrorMessages {
	
	/**
	 * The keys are only 71 to 75 and 80 to 86. For any other code, such as 76, get returns null,
	 * and unboxing that null into an int throws a NullPointerException.
	 */
	public static final HashMap<Integer, Integer> errorTitles = new HashMap<Integer, Integer>();
	
	/**
	 * This map holds the same twelve keys as errorTitles, so every code has both a title and a
	 * message, or neither.
	 */
	public static final HashMap<Integer, Integer> errorMessages = new HashMap<Integer, Integer>();
	
	static {
		errorTitles.put(71, R.string.tfa_ebroker_error_title_71);
		errorTitles.put(72, R.string.tfa_ebroker_error_title_72);
		errorTitles.put(73, R.string.tfa_ebroker_error_title_73);
		errorTitles.put(74, R.string.tfa_ebroker_error_title_74);
		errorTitles.put(75, R.string.tfa_ebroker_error_title_75);
		errorTitles.put(80, R.string.tfa_ebroker_error_title_80);
		errorTitles.put(81, R.string.tfa_ebroker_error_title_81);
		errorTitles.put(82, R.string.tfa_ebroker_error_title_82);
		errorTitles.put(83, R.string.tfa_ebroker_error_title_83);
		errorTitles.put(84, R.string.tfa_ebroker_error_title_84);
		errorTitles.put(85, R.string.tfa_ebroker_error_title_85);
		errorTitles.put(86, R.string.tfa_ebroker_error_title_86);
		
		errorMessages.put(71, R.string.tfa_ebroker_error_message_71);
		errorMessages.put(72, R.string.tfa_ebroker_error_message_72);
		errorMessages.put(73, R.string.tfa_ebroker_error_message_73);
		errorMessages.put(74, R.string.tfa_ebroker_error_message_74);
		errorMessages.put(75, R.string.tfa_ebroker_error_message_75);
		errorMessages.put(80, R.string.tfa_ebroker_error_message_80);
		errorMessages.put(81, R.string.tfa_ebroker_error_message_81);
		errorMessages.put(82, R.string.tfa_ebroker_error_message_82);
		errorMessages.put(83, R.string.tfa_ebroker_error_message_83);
		errorMessages.put(84, R.string.tfa_ebroker_error_message_84);
		errorMessages.put(85, R.string.tfa_ebroker_error_message_85);
		errorMessages.put(86, R.string.tfa_ebroker_error_message_86);
	}
}
