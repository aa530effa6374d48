/*
 * Holds process-wide two-factor settings in a single instance: an enabled flag, code length, retry
 * limit, configured MMdd dates with their day range, a timeout, a mask character and the list of
 * allowed auth methods. It also tracks, per method, whether a prompt was shown and whether it was
 * completed. Only the method list, the two per-method flag maps and the timeout change through the
 * methods here. Static helpers map an AuthMethod to the title and message of the resend dialog.
 */
package com.evvevik.tfa.core;

import android.app.Activity;

import com.evvevik.tfa.auth.AuthMethod;
import com.evvevik.wellhonest.mtrader.activity.R;

import java.util.ArrayList;
import java.util.HashMap;

public final class TfaSettings {
	
	private static final TfaSettings instance = new TfaSettings();
	
	/**
	 * Methods missing from either map count as false in isShown and isCompleted; entries are only
	 * ever set to true.
	 */
	private HashMap<AuthMethod, Boolean> shownMethods = new HashMap<AuthMethod, Boolean>();
	private HashMap<AuthMethod, Boolean> completedMethods = new HashMap<AuthMethod, Boolean>();
	
	private boolean enabled = false;
	private int codeLength = 4;
	private int maxRetries = 3;
	private String prefix = "";
	private ArrayList<Integer> dates = new ArrayList<Integer>();
	private int dayRange = 7;
	/**
	 * 900000 ms is fifteen minutes, the same value resetTimeout restores.
	 */
	private long timeoutMillis = 900000L;
	private char maskChar = '*';
	private ArrayList<AuthMethod> methods = new ArrayList<AuthMethod>();

	public static TfaSettings getInstance() {
		return instance;
	}
	
	public final void addMethod(AuthMethod value) {
		methods.add(value);
	}
	
	public final boolean isEnabled() {
		return enabled;
	}
	
	public final boolean containsMethod(AuthMethod method) {
		return methods.contains(method);
	}
	
	public final int getCodeLength() {
		return codeLength;
	}

	public final void markShown(AuthMethod method) {
		this.shownMethods.put(method, true);
	}

	public final char getMaskChar() {
		return maskChar;
	}
	
	public final boolean isShown(AuthMethod method) {
		return shownMethods.containsKey(method)
				? shownMethods.get(method).booleanValue()
				: false;
	}

	public final int getMaxRetries() {
		return maxRetries;
	}

	public final void markCompleted(AuthMethod method) {
		this.completedMethods.put(method, true);
	}
	
	/**
	 * The live list is returned, so a caller that adds to it changes the dates ServerTimeSync
	 * checks.
	 */
	public final ArrayList<Integer> getDates() {
		return dates;
	}

	public final boolean isCompleted(AuthMethod method) {
		return completedMethods.containsKey(method)
				? completedMethods.get(method).booleanValue()
				: false;
	}
	
	public final int getDayRange() {
		return dayRange;
	}

	public final void resetTimeout() {
		timeoutMillis = 900000L;
	}

	public final long getTimeoutMillis() {
		return timeoutMillis;
	}
	
	/**
	 * Email, SMS and passcode methods share one reminder title, the push methods share another,
	 * and any other method gets an empty string.
	 */
	public static String getResendTitle(Activity activity, AuthMethod method) {
		switch (method) {
		case EMAIL:
		case SMS:
		case PASSCODE:
		case EMAIL_VERIFY:
		case SMS_VERIFY:
			return activity.getString(R.string.tfa_dialog_resend_remind_title);
		case PUSH:
		case PUSH_VERIFY:
			return activity.getString(R.string.tfa_dialog_resend_title_push);
		default:
			return "";
		}
	}
	
	public static String getResendMessage(Activity activity, AuthMethod method) {
		switch (method) {
			case EMAIL:
			case SMS:
			case PASSCODE:
			case EMAIL_VERIFY:
			case SMS_VERIFY:
				return activity.getString(R.string.tfa_dialog_resend_msg_remind);
			case PUSH:
			case PUSH_VERIFY:
				return activity.getString(R.string.tfa_dialog_resend_msg_remind_push);
			default:
				return "";
		}
	}

}
