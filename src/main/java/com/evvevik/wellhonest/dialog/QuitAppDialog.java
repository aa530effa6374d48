/*
 * Asks the user to confirm quitting the app. OK notifies Navigator's listeners and then closes the
 * dialog; Cancel only closes it.
 */
package com.evvevik.wellhonest.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.evvevik.util.registry.Navigator;
import com.evvevik.wellhonest.mtrader.activity.R;

/**
 * 
 * This class will handle any dialogs for exiting the application.
 * 
 *
 */
public final class QuitAppDialog extends Dialog implements android.view.View.OnClickListener {
	
	private Button okButton = null;			// button to confirm quitting
	private Button cancelButton = null;		// button to cancel

  	
	public QuitAppDialog(Context context) {
		
		// Passing false makes the dialog non-cancelable, so Back does not close it and one of the
		// two buttons must be chosen.
		super(context, false, (android.content.DialogInterface.OnCancelListener) null);
		
	}

	@Override
	public final void onClick(View v) {
				
		if (v.equals(okButton)) {
			// Listeners are notified before dismiss, so they run while the dialog is still
			// attached.
			Navigator.getInstance().notifyListeners();
			dismiss();
		} else if (v.equals(cancelButton)) {
			dismiss();
		}

	}
	
	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
        
    	// The title bar is removed before the layout is set, which Android requires.
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.quit_app_dialog_layout);
        
        okButton = (Button)findViewById(R.id.ok_button);
        okButton.setOnClickListener(this);
        
        cancelButton = (Button)findViewById(R.id.cancel_button);
        cancelButton.setOnClickListener(this);
    
	}

}
