/*
 * Dialog for naming a new watchlist. onCreate inflates the layout and wires both buttons to
 * onClick, and populate fills in the title, hint and button labels. Confirm checks the typed name
 * against the names in WatchlistManager's watchlist, ignoring case. A new name goes to the host
 * activity's addWatchlist before the dialog closes; a duplicate or empty name shows a toast
 * instead. The toasts use a context stored in ValueStore under a fixed key.
 */
package com.evvevik.gui.streamer.watchlist.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.evvevik.gui.activity.MTActivity;
import com.evvevik.gui.dialog.BaseDialog;
import com.evvevik.wellhonest.mtrader.activity.R;
import com.evvevik.gui.streamer.watchlist.activity.StreamingWatchlistPageActivity;
import com.evvevik.util.registry.ValueStore;
import com.evvevik.request3.WatchItem;
import com.evvevik.j.service.WatchlistManager;

import java.util.ArrayList;
import java.util.Iterator;

public final class NewWatchlistDialog extends BaseDialog implements View.OnClickListener {

    /**
     * Package-private so EnableButtonTask can re-enable it after the post delay.
     */
    Button confirmButton;
    private Button cancelButton;
    private EditText codeInput;

    /**
     * Field initializers run after the BaseDialog constructor returns, so this reads the activity
     * that constructor stored. A host of any other non-null type fails this cast when the dialog
     * is built.
     */
    private StreamingWatchlistPageActivity watchlistActivity = (StreamingWatchlistPageActivity)activity;
    
    public NewWatchlistDialog(Context context, MTActivity activity) {
        super(context, activity);
    }

    @Override
    protected final void populate() {
        TextView title = (TextView)findViewById(R.id.newWatchlistTitleView);
        title.setText(R.string.newWatchlistTitle);
    
        // The null checks skip any widget that onCreate has not yet assigned; the title lookup has
        // no such check.
        if(codeInput != null)
            codeInput.setHint(R.string.newWatchlistHint);
        
        if(confirmButton != null)
            confirmButton.setText(R.string.saveLabel);
    
        if(cancelButton != null)
            cancelButton.setText(R.string.cancelLabel);
    }

    @Override
    public final void onClick(View view) {
        if(view == confirmButton) {
            // Disabled for about a second, re-enabled by EnableButtonTask on the UI thread, so
            // repeated taps in that time are ignored.
            confirmButton.setEnabled(false);
            confirmButton.postDelayed(new EnableButtonTask(this), 1000L);
            // Only an exactly empty field takes the toast branch; a name made of spaces counts as
            // text.
            if(codeInput != null && !"".equalsIgnoreCase(codeInput.getText().toString())) {
                boolean duplicate = false;
                String newOrder = codeInput.getText().toString();
                ArrayList<WatchItem> watchList = WatchlistManager.getInstance().getWatchlist();
                if(watchList != null) {
                    Iterator<WatchItem> iterator = watchList.iterator();
                    // The loop stops at the first match. Example: with names "Tech" and "Banks",
                    // typing "banks" ends it at the second item with duplicate true.
                    while(!duplicate && iterator.hasNext()) {
                        WatchItem item = iterator.next();
                        duplicate = newOrder.equalsIgnoreCase(item.getName());
                    }
                }
                if(!duplicate) {
                    // The field is cleared and the dialog closed even when there is no watchlist
                    // activity to receive the name.
                    if(watchlistActivity != null)
                        watchlistActivity.addWatchlist(codeInput.getText().toString());
                    codeInput.setText("");
                    this.dismiss();
                } else {
                    // On a duplicate, the dialog stays open with the input cleared, so another
                    // name can be typed.
                    Toast.makeText((Context)ValueStore.getInstance().get("STREAMER_TAB_ACTIVITY_CONTEXT"), "" + getContext().getText(R.string.duplicateMessage), Toast.LENGTH_LONG).show();
                    codeInput.setText("");
                }
            } else {
                // A failure showing this toast is printed, and the dialog stays open.
                try {
                    Toast.makeText((Context)ValueStore.getInstance().get("STREAMER_TAB_ACTIVITY_CONTEXT"), getContext().getText(R.string.emptyCodeMessage), Toast.LENGTH_LONG).show();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        } else if(view == cancelButton) {
            this.dismiss();
        }
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set before the lookups below, which find the views inside it.
        setContentView(R.layout.new_watchlist_layout);
    
        codeInput = (EditText)findViewById(R.id.newCodeInputView);
    
        confirmButton = (Button)findViewById(R.id.newConfirmButtonView);
        confirmButton.setOnClickListener(this);
    
        cancelButton = (Button)findViewById(R.id.newCancelButtonView);
        cancelButton.setOnClickListener(this);
    }
}
