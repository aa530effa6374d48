/*
 * Shows a full-screen disclaimer with accept and decline buttons and reports the choice to a
 * StateListener. Accepting stores false under FIRST_LOGIN for the active language in
 * PreferenceStore and then calls onOpen. Declining calls onClose. The dialog is dismissed in both
 * cases, and also after a click on any other view routed here.
 */
package com.evvevik.wellhonest.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.evvevik.common.Market;
import com.evvevik.gui.callback.StateListener;
import com.evvevik.gui.settings.Prefs;
import com.evvevik.util.registry.PreferenceStore;
import com.evvevik.wellhonest.mtrader.activity.R;

import java.util.HashSet;

/**
 * 
 * On the first login after installing the application it will show a disclaimer dialog. 
 * 
 *
 */
public final class FirstTimeDisclaimerDialog extends Dialog implements android.view.View.OnClickListener {

	private Button acceptButton = null;
    private Button notAcceptButton = null;
    
    /**
     * Called without a null check in onClick, so a non-null listener must be passed to the
     * constructor.
     */
    private StateListener listener = null;
    private HashSet<Market> items = null;
    
	public FirstTimeDisclaimerDialog(Context context,StateListener l, HashSet<Market> k) {
		
		super(context);
		listener = l;
		items = k;
		
	}

	@Override
	public final void onClick(View v) {
		
		// The preference is written before onOpen, so code reacting to onOpen already sees the
		// flag cleared.
		if (v == acceptButton) {
			
			//
			// Remove the first login flag so that it never be shown again
			PreferenceStore.put(getContext(),Prefs.activeLanguage,"FIRST_LOGIN",false);
			
			listener.onOpen();
			dismiss();
			
		} else if (v.equals(notAcceptButton)) {
			listener.onClose();
			dismiss();
		}
		dismiss();
	}

	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
        // The title bar is dropped before setContentView, as Android requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.first_time_login_disclaimer_dialog_layout);
        
        //Retrieve resources
        acceptButton = (Button)findViewById(R.id.first_time_disclaimer_dialog_accept_button);
        acceptButton.setOnClickListener(this);
        notAcceptButton = (Button)findViewById(R.id.first_time_disclaimer_dialog_not_accept_button);
        notAcceptButton.setOnClickListener(this);
        
        // Title, button labels and body all come from string resources, so the layout text is
        // replaced on each creation.
        TextView title = (TextView)findViewById(R.id.first_time_disclaimer_dialog_title_textview);
        title.setText(R.string.first_time_disclaimer_title);
        
        acceptButton.setText(R.string.first_time_disclaimer_accept);
        notAcceptButton.setText(R.string.first_time_disclaimer_not_accept);       
        
        //Retrieve disclaimer message from resources
        
        String disclaimer = getContext().getResources().getText(R.string.first_time_disclaimer).toString();
              
        TextView text = (TextView)findViewById(R.id.tv_first_time_disclaimer);
        text.setText(disclaimer);
        
        //Auto adjust size of dialog
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Applied after setContentView, these attributes stretch the window to the full screen
        // whatever the layout's own size.
        lp.height = WindowManager.LayoutParams.FILL_PARENT;
        lp.width = WindowManager.LayoutParams.FILL_PARENT;
        getWindow().setAttributes(lp);
		
	}
	
	

}
