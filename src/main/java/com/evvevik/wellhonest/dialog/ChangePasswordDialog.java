/*
 * Collects the old, new and confirmation passwords, checks them locally, then sends the change on
 * a worker thread while a progress spinner and a 30-second timeout thread run alongside.
 * ChangePasswordRequestTask opens the channels, registers this dialog under code 102 and sends the
 * request. Replies arrive through the three onUpdate callbacks. Each callback interrupts the
 * timeout thread and posts a UI task through the shared handler. Those tasks read and clear the
 * package-private fields, such as progressDialog and the input fields, so these fields are shared
 * across threads. dismiss unregisters codes 101 and 102.
 */
package com.evvevik.wellhonest.dialog;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.evvevik.dispatch.callbacks.BalanceListener;
import com.evvevik.dispatch.callbacks.QuoteListener;
import com.evvevik.dispatch.callbacks.RiskListener;
import com.evvevik.connection.ConnectionManager;
import com.evvevik.connection.EventDispatcher;
import com.evvevik.dispatch.messages.responses.AuthChallengeResponse;
import com.evvevik.dispatch.messages.responses.ErrorResponse;
import com.evvevik.dispatch.messages.responses.ErrorResponse2;
import com.evvevik.network.session.SessionState;
import com.evvevik.gui.dialog.ConfirmDialog;
import com.evvevik.gui.dialog.InfoDialog;
import com.evvevik.util.helper.CommonUtils;
import com.evvevik.wellhonest.mtrader.activity.R;

/**
 * 
 * This class handles all client-side aspects of a password change
 * 
 */
public final class ChangePasswordDialog extends Dialog implements View.OnClickListener,BalanceListener,QuoteListener,RiskListener {

	/**
	 * Created on the thread that builds the dialog, so runnables posted by callbacks and worker
	 * threads run there and may touch views.
	 */
	Handler handler = null;
	Context context = null;
	/**
	 * Set on the first valid submit and cleared by whichever completion task dismisses it, so a
	 * null value means no spinner is showing.
	 */
	ProgressDialog progressDialog = null;

	EditText oldPasswordField = null;
	EditText newPasswordField = null;
	EditText confirmPasswordField = null;
	private Button changeButton = null;
	private Button disclaimerButton = null;

	/**
	 * Not private because ChangePasswordRequestTask reads both values from its worker thread when
	 * it sends the request.
	 */
	String oldPassword = null;
	String newPassword = null;
	private String confirmPassword = null;
	
	private String loginName = null;
	
	/**
	 * Holds a thread only while a countdown runs. onClick starts a countdown only when this is
	 * null, and cancelTimeout interrupts the thread and clears the field.
	 */
	private Thread timeoutThread = null;
	/**
	 * Both tasks are built once in the constructor and reused; each submit wraps them in a fresh
	 * Thread.
	 */
	private Runnable timeoutTask = null;
	private Thread changeThread = null;
	private Runnable changeTask = null;
	
	public ChangePasswordDialog(Context c, String userId) {
		
		// A full-window light theme is used instead of a dialog theme, so the dialog covers the
		// screen.
		super(c, android.R.style.Theme_Light);
		context = c;
		loginName = userId;

		// Window features must be requested before setContentView, or Android throws, so this
		// comes first.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		// Pan mode shifts the window so the focused password field stays above the soft keyboard.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		
		setContentView(R.layout.change_password_dialog_layout);
		
		handler = new Handler();
		timeoutTask = new SessionTimeoutTask(this);
		changeTask = new ChangePasswordRequestTask(this,userId);
		
		oldPasswordField = (EditText) findViewById(R.id.et_old_password);
		newPasswordField = (EditText) findViewById(R.id.et_new_password);
		confirmPasswordField = (EditText) findViewById(R.id.et_confirm_new_password);
		changeButton = (Button) findViewById(R.id.btn_change_password);
		
		disclaimerButton = (Button) findViewById(R.id.btn_broker_disclaimer);
		disclaimerButton.setOnClickListener(this);

		oldPasswordField.setOnClickListener(this);
		newPasswordField.setOnClickListener(this);
		confirmPasswordField.setOnClickListener(this);
		changeButton.setOnClickListener(this);
		
		// Registered under code 101 as a BalanceListener. Its error callback and dismiss both
		// call removeConfirmListener with the same code.
		EventDispatcher.getInstance().addConfirmListener((byte)101, (BalanceListener)this); 
		
	}

	// Cancel any pending timeouts because message has been handled
	private void cancelTimeout() {
		
		// The interrupt wakes SessionTimeoutTask from its sleep. It then exits without posting the
		// failure message.
		if (timeoutThread != null) {
			timeoutThread.interrupt();
			timeoutThread = null;
		}
	}

	@Override
	public final void onUpdate(ErrorResponse failure) {
		
		// Handles a rejection: stops the countdown, drops the code 101 confirm listener and posts
		// ChangeRejectedTask to clear the fields and show the server message.
		if (failure != null) {
			cancelTimeout();
			EventDispatcher.getInstance().removeConfirmListener((byte)101);
			handler.post(new ChangeRejectedTask(this,failure));
		}

	}

	@Override
	public final void dismiss() {
		
		super.dismiss();
		
		EventDispatcher.getInstance().removeNewsListener((byte)102);
		EventDispatcher.getInstance().removeReconnectListener((byte)102);
		EventDispatcher.getInstance().removeConfirmListener((byte)101);

	}

	@Override
	public final void onClick(View v) {
		
		// Stays true only when all three fields are filled, the new password differs from the old
		// one, and the confirmation matches.
		boolean fieldsPopulated = true;
		
		if (v.equals(changeButton)) {
			
			oldPassword = oldPasswordField.getText().toString();
			newPassword = newPasswordField.getText().toString();
			confirmPassword = confirmPasswordField.getText().toString();
			
			boolean hasOldPwd = true;
			boolean hasNewPwd = true;
			boolean hasConfirmPwd = true;
			
			// The warning grows with one label per empty field. For example, if only the new and
			// confirm fields are empty it becomes the warning, the new-password label, a newline
			// and the confirm label.
			String message = context.getString(R.string.enter_field_warning_message);
			
			if (oldPassword == null || "".equals(oldPassword)) {	
				hasOldPwd = false;
			}
			if (newPassword == null || "".equals(newPassword)) {
				hasNewPwd = false;
			}
			if (confirmPassword ==null || "".equals(confirmPassword)) {
				hasConfirmPwd = false;
			}
			
			if (!hasOldPwd || !hasNewPwd || !hasConfirmPwd) {
				
				fieldsPopulated = false;
				
				if (!hasOldPwd) {
					message += context.getString(R.string.old_password_label) + "\n";
				}
				if (!hasNewPwd) {
					message += context.getString(R.string.new_password_label) + "\n";
				}
				if (!hasConfirmPwd) {
					message += context.getString(R.string.confirm_password_label);
				}
				
				
				InfoDialog dialog = new InfoDialog(context);
				dialog.setSecondLine(message);
				dialog.show();
				
			} else {
				
				// Checks run in order, so old "abc" and new "abc" shows the same-as-old error even
				// when the confirmation also differs.
				if (oldPassword.equals(newPassword)) {
					InfoDialog dialog = new InfoDialog(context);
					dialog.setSecondLine(context.getString(R.string.new_pwd_equal_to_old_pwd_error));
					dialog.show();
					fieldsPopulated = false;
				} else if (!newPassword.equals(confirmPassword)) {
					InfoDialog dialog = new InfoDialog(context);
					dialog.setSecondLine(context.getString(R.string.confirm_pwd_error));
					dialog.show();
					fieldsPopulated = false;
				}
				
			} 
			
			if (fieldsPopulated) {
				
				// The spinner gets a transparent background and cannot be cancelled, so Back
				// cannot hide it while a reply is pending.
				if (progressDialog == null) {
					progressDialog = CommonUtils.showProgressDialog(context, "");
					progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
					progressDialog.setCancelable(false);
				}
				
				// A second submit before any reply keeps the running 30-second countdown instead
				// of restarting it. changeThread is always new, so each valid tap sends another
				// request.
				if (timeoutThread == null) {
					timeoutThread = new Thread(timeoutTask);
					timeoutThread.start();
				}
				
				changeThread = new Thread(changeTask);
				changeThread.start();

			}
			
		} else if (v.equals(disclaimerButton)) {
			ConfirmDialog disclaimer = new ConfirmDialog(context);
			disclaimer.show();
		} 

	}

	@Override
	public final void onUpdate(AuthChallengeResponse parms) {
		
		// On success it closes the channels, clears the session token, drops the code 102 news
		// listener and posts ChangeSuccessTask, whose dismissal closes this dialog.
		if (parms != null) {
			cancelTimeout();
			ConnectionManager.getInstance().closeChannels();
			SessionState.getInstance().setToken((String)null);
			EventDispatcher.getInstance().removeNewsListener((byte)102);
			handler.post(new ChangeSuccessTask(this));
		}

	}

	@Override
	public final void onUpdate(ErrorResponse2 failure) {
		
		// On this error type only the code 102 reconnect listener is removed before
		// ChangeResponseErrorTask shows the message.
		if (failure != null) {
			cancelTimeout();
			EventDispatcher.getInstance().removeReconnectListener((byte)102);
			handler.post(new ChangeResponseErrorTask(this,failure));
		}

	}
	
}
