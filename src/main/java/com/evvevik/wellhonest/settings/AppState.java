package com.evvevik.wellhonest.settings;

import android.app.ProgressDialog;

import com.evvevik.gui.dialog.ConfirmDialog;
import com.evvevik.gui.dialog.DisclaimerDialog;

/**
 * Process-wide mutable state held in static fields; objects and strings start null and ints start
 * at 0 until other code assigns them.
 */
public final class AppState {

	public static ConfirmDialog activeDialog = null;
	public static DisclaimerDialog messageBox = null;
    public static ProgressDialog loadingDialog = null;
	
	public static int statusCode;
	public static int errorCode;
	public static int resultCode;
	public static int retryCount;
			
	public static String savedLogin = null;
	public static String savedPassword = null;
	public static String savedToken = null;
	
}
