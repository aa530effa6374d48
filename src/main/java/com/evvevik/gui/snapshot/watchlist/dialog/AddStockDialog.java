/*
 * Dialog that takes a stock code from a text field and hands it to
 * SnapshotWatchlistPageActivity.addStock, unless WatchlistManager's watchlist already holds an
 * item with that name, compared ignoring case. onCreate inflates the layout and routes both
 * buttons to onClick, and populate fills in the texts. Each submit tap disables the button, and
 * EnableButtonTask turns it back on a second later. Empty or duplicate input shows a toast through
 * the Context stored in ValueStore under "STREAMER_TAB_ACTIVITY_CONTEXT".
 */
package com.evvevik.gui.snapshot.watchlist.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.evvevik.gui.activity.MTActivity;
import com.evvevik.gui.dialog.BaseDialog;
import com.evvevik.gui.snapshot.watchlist.activity.SnapshotWatchlistPageActivity;
import com.evvevik.wellhonest.mtrader.activity.R;
import com.evvevik.util.registry.ValueStore;
import com.evvevik.request3.WatchItem;
import com.evvevik.j.service.WatchlistManager;

import java.util.ArrayList;
import java.util.Iterator;

public final class AddStockDialog extends BaseDialog
  implements View.OnClickListener
{
  private EditText codeField;
  private Button cancelButton;
  /**
   * Field initialisers run after the BaseDialog constructor returns, so this takes whatever the
   * inherited activity field holds at that point. The cast throws if that object is not a
   * SnapshotWatchlistPageActivity.
   */
  private SnapshotWatchlistPageActivity activity3 = (SnapshotWatchlistPageActivity)AddStockDialog.this.activity;

  /**
   * Package-private so that EnableButtonTask can re-enable it.
   */
  Button submitButton;

  public AddStockDialog(Context paramContext, MTActivity paramMTActivity)
  {
    super(paramContext, paramMTActivity);
  }

  @Override
  protected final void populate()
  {
    ((TextView)findViewById(R.id.addStockTitleText)).setText(R.string.addStockTitle);
    if (this.codeField != null)
      this.codeField.setHint(R.string.addStockHint);
    if (this.submitButton != null)
      this.submitButton.setText(R.string.confirm);
    if (this.cancelButton != null)
      this.cancelButton.setText(R.string.cancel);
  }

  @Override
  public final void onClick(View paramView)
  {
    if (paramView == this.submitButton)
    {
      // Re-enabled by EnableButtonTask, posted to the UI thread for a second later.
      this.submitButton.setEnabled(false);
      // The button is locked before any checks, so empty and duplicate input also lock it for 1000
      // ms.
      this.submitButton.postDelayed(new EnableButtonTask(this), 1000L);
      // Only the exact empty string counts as empty; a single space passes on as a code.
      if ((this.codeField != null) && (!"".equalsIgnoreCase(this.codeField.getText().toString())))
      {
        String str = this.codeField.getText().toString();
        ArrayList<WatchItem> localArrayList = WatchlistManager.getInstance().getWatchlist();
        // j is a found flag. The loop does not stop at a match, and a null list counts as having
        // no duplicates.
        int j = 0;
        if (localArrayList != null)
        {
          Iterator<WatchItem> localIterator = localArrayList.iterator();
          while (localIterator.hasNext())
            if (str.equalsIgnoreCase(localIterator.next().getName()))
              j = 1;
        }
        // For example, "abc" is rejected when the list holds "ABC".
        if (j == 0)
        {
          // When activity3 is null, nothing is added, but the field is still cleared and the
          // dialog closed.
          if (this.activity3 != null)
            this.activity3.addStock(this.codeField.getText().toString());
          this.codeField.setText("");
          dismiss();
        }
        else
        {
          // The dialog stays open with the field cleared so that another code can be typed. Unlike
          // the empty-input branch, this toast is not wrapped in a try.
          Toast.makeText((Context)ValueStore.getInstance().get("STREAMER_TAB_ACTIVITY_CONTEXT"), "" + getContext().getText(R.string.stockAlreadyExists), Toast.LENGTH_LONG).show();
          this.codeField.setText("");
        }
      }
      else
      {
        try
        {
          Toast.makeText((Context)ValueStore.getInstance().get("STREAMER_TAB_ACTIVITY_CONTEXT"), getContext().getText(R.string.emptyInput), Toast.LENGTH_LONG).show();
        }
        catch (Exception localException)
        {
          localException.printStackTrace();
        }
      }
    }
    else if (paramView == this.cancelButton)
    {
      // Cancel leaves the typed text in place.
      dismiss();
    }
  }

  @Override
  protected final void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
    // The layout must be set before the findViewById lookups that follow.
    setContentView(R.layout.add_stock_dialog);
    this.codeField = ((EditText)findViewById(R.id.addStockCodeField));
    this.submitButton = ((Button)findViewById(R.id.addStockSubmitButton));
    this.submitButton.setOnClickListener(this);
    this.cancelButton = ((Button)findViewById(R.id.addStockCancelButton));
    this.cancelButton.setOnClickListener(this);
  }
}
