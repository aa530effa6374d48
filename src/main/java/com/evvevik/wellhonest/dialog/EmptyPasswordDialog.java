package com.evvevik.wellhonest.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.evvevik.gui.dialog.BaseDialog;
import com.evvevik.wellhonest.mtrader.activity.R;

/**
 * Warns that the password field on the login page was left empty, with a single button that closes
 * the warning. onCreate inflates the layout and wires the button. populate fills in the title,
 * message and button label. populate looks its views up with findViewById, so it needs the layout
 * that onCreate sets.
 */
public final class EmptyPasswordDialog extends BaseDialog 
implements android.view.View.OnClickListener {

    
	private Button confirmButton;			
	
	public EmptyPasswordDialog(Context c) {
		super(c);

	}


	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
        
    	// The title bar must be removed before setContentView, or Android throws.
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.empty_password_warning_dialog_layout);
        
        confirmButton = (Button) findViewById(R.id.empty_password_warning_dialog_confirm_button);
        confirmButton.setOnClickListener(this);
    
	}

	@Override
	protected final void populate() {		
		
		TextView messageTitle = null;
		TextView messageText = null;
		
		messageTitle = (TextView) findViewById(R.id.empty_password_warning_dialog_title_textview);
		messageText = (TextView) findViewById(R.id.empty_password_warning_dialog_message_textview);
		
		messageTitle.setText(R.string.login_page_missing_password_dialog_title);
		messageText.setText(R.string.login_page_missing_password_dialog_message);
		
		// confirmButton stays null until onCreate runs, so its label is set only when it exists.
		if (confirmButton != null) {
			confirmButton.setText(R.string.yes_button_label);
		}
		
	}


	@Override
	public final void onClick(View v) {
		
		// Compares by identity, so only the button assigned in onCreate closes the dialog.
		if (v == confirmButton) {	
			dismiss();
		}
		
	}
	

}
