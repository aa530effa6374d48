package com.evvevik.wellhonest.settings;

import android.app.ProgressDialog;

import com.evvevik.gui.dialog.ConfirmDialog;
import com.evvevik.gui.dialog.DisclaimerDialog;

/**
 * Process-wide mutable state held in public static fields: the dialogs currently shown, indexes
 * for the three language choices, a retry counter and color strings. The fields start null or
 * zero.
 */
public final class AppState {

	public static ConfirmDialog activeDialog = null;
	public static DisclaimerDialog messageBox = null;
    public static ProgressDialog loadingDialog = null;
	
	public static int simplifiedChineseIndex;
	public static int traditionalChineseIndex;
	public static int englishIndex;
	public static int retryCount;
			
	public static String greenColor = null;
	public static String redColor = null;
	public static String greyColor = null;
	
}
