/*
 * Dialog for choosing a whole number, either typed into inputField through the app's
 * KeyboardManager keyboard or picked from a spinner built from ChartImageLoader's ImageInfo
 * entries. readTypedInput records which source is active. Touching the field switches to typing
 * and empties the spinner, while picking a spinner item switches to the spinner and stores its
 * value in selectedQuantity. Confirm passes any non-zero selectedQuantity to
 * activity2.onQuantitySelected and dismisses; a zero keeps the dialog open. The spinner list is
 * rebuilt lazily on touch rather than in onCreate.
 */
package com.evvevik.gui.snapshot.watchlist.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.evvevik.gui.activity.MTActivity;
import com.evvevik.gui.dialog.BaseDialog;
import com.evvevik.gui.snapshot.watchlist.activity.SnapshotWatchlistPageActivity;
import com.evvevik.gui.snapshot.watchlist.adapter.WatchlistAdapter;
import com.evvevik.gui.view.keyboard.listener.KeyboardListener;
import com.evvevik.gui.view.keyboard.manager.KeyboardManager;
import com.evvevik.wellhonest.mtrader.activity.R;
import com.evvevik.quote.service.ChartImageLoader;
import com.evvevik.quote.data.ImageInfo;

import java.util.ArrayList;
import java.util.Iterator;

public final class WatchlistPickerDialog extends BaseDialog
  implements View.OnClickListener, View.OnTouchListener, AdapterView.OnItemSelectedListener, KeyboardListener
{
  private WatchlistAdapter adapter;
  private Button cancelButton;
  private Button confirmButton;
  private EditText inputField;
  /**
   * Stays null until the spinner is first touched, and is set back to null whenever the input
   * field is touched, so the next spinner touch rebuilds it.
   */
  private ArrayList<ImageInfo.IndexEntry> items;
  /**
   * True means confirm parses the field text; false means confirm uses the value the spinner
   * stored.
   */
  private boolean readTypedInput = true;
  /**
   * Zero means nothing is chosen, and confirm ignores it.
   */
  private int selectedQuantity = 0;
  private Spinner spinner;
  private SnapshotWatchlistPageActivity activity2 = (SnapshotWatchlistPageActivity)WatchlistPickerDialog.this.activity;

  public WatchlistPickerDialog(Context paramContext, MTActivity paramMTActivity)
  {
    super(paramContext, paramMTActivity);
    setOwnerActivity(paramMTActivity);
  }

  // Drops the first entry whose code contains "HSIF".
  private void removeHsifEntry()
  {
    // Does nothing for a null or empty list. The loop exits at the first match, and removal
    // happens through remove(Object) after iteration ends, so the iterator is never used after the
    // list changes.
    if ((this.items != null) && (!this.items.isEmpty()) && (this.items.size() > 0))
    {
      Iterator<ImageInfo.IndexEntry> localIterator = this.items.iterator();
      ImageInfo.IndexEntry localEntry;
      do
      {
        if (!localIterator.hasNext())
          return;
        localEntry = localIterator.next();
      }
      while (!localEntry.getCode().contains("HSIF"));
      this.items.remove(localEntry);
    }
  }

  @Override
  protected final void populate()
  {
    TextView localTextView = (TextView)findViewById(R.id.pickerTitleText);
    // The title view gets both a text and a hint.
    localTextView.setText(R.string.pickerTitle);
    localTextView.setHint(R.string.pickerHint);
    ((TextView)findViewById(R.id.pickerCaptionText)).setText(R.string.pickerCaption);
    if (this.confirmButton != null)
      this.confirmButton.setText(R.string.confirm);
    if (this.cancelButton != null)
      this.cancelButton.setText(R.string.cancel);
  }

  @Override
  public final void onKeyboardKey(View paramView, byte paramByte)
  {
    // Key code 15 from the app keyboard while the input field is focused confirms, as if the
    // button were tapped.
    if ((paramView.equals(this.inputField)) && (paramByte == 15))
      this.confirmButton.performClick();
  }

  @Override
  public final void dismiss()
  {
    if (this.inputField != null)
    {
      // Clearing before the base dismiss means a reopened dialog starts with an empty field.
      this.inputField.setText("");
      this.inputField.performClick();
    }
    super.dismiss();
  }

  @Override
  public final void onClick(View paramView)
  {
    if (paramView == this.confirmButton)
    {
      KeyboardManager.getInstance().hideKeyboard();
      // When the spinner is the source, parsing is skipped and the value already stored is used.
      if (this.readTypedInput)
      {
        // Reset first so that a value from an earlier pick cannot leak into a typed confirm.
        this.selectedQuantity = 0;
        try
        {
          // Empty text leaves nothing chosen.
          if ((this.inputField != null) && (!"".equalsIgnoreCase(this.inputField.getText().toString())))
            this.selectedQuantity = Integer.valueOf(this.inputField.getText().toString()).intValue();
        }
        catch (Exception localException)
        {
          // Text such as "12a", or "99999999999" which overflows int, fails to parse and gives 0,
          // so confirm does nothing. "-5" parses and is passed on, because only zero is rejected.
          this.selectedQuantity = 0;
        }
      }
      if (this.selectedQuantity != 0)
      {
        // activity2 is used without a null check, unlike activity3 in the add-stock dialog.
        this.activity2.onQuantitySelected(this.selectedQuantity);
        // Cleared before dismissing so the next opening starts with nothing chosen.
        this.selectedQuantity = 0;
        dismiss();
      }
    }
    else if (paramView == this.cancelButton)
    {
      KeyboardManager.getInstance().hideKeyboard();
      dismiss();
    }
  }

  @Override
  protected final void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
    setContentView(R.layout.picker_dialog);
    this.inputField = ((EditText)findViewById(R.id.pickerInputField));
    // Both views get the touch listener so that onTouch can switch the input source.
    this.inputField.setOnTouchListener(this);
    this.spinner = ((Spinner)findViewById(R.id.pickerSpinner));
    this.spinner.setOnItemSelectedListener(this);
    this.spinner.setOnTouchListener(this);
    this.confirmButton = ((Button)findViewById(R.id.pickerConfirmButton));
    this.confirmButton.setOnClickListener(this);
    this.cancelButton = ((Button)findViewById(R.id.pickerCancelButton));
    this.cancelButton.setOnClickListener(this);
    // The dialog registers itself as the keyboard listener, which makes onKeyboardKey receive the
    // input field's keys from the start.
    KeyboardManager.getInstance().showKeyboard(this, this, this.inputField, (short)2);
  }

  @Override
  public final void onItemSelected(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong)
  {
    if (paramAdapterView == this.spinner)
    {
      // Picking an item switches the source to the spinner and clears any typed text.
      this.readTypedInput = false;
      // The adapter's item at that position is cast to Integer.
      this.selectedQuantity = ((Integer)this.adapter.getItem(paramInt)).intValue();
      if (this.inputField != null)
        this.inputField.setText("");
    }
  }

  @Override
  public final void onNothingSelected(AdapterView<?> paramAdapterView)
  {
  }

  @Override
  public final boolean onTouch(View paramView, MotionEvent paramMotionEvent)
  {
    if (paramView == this.spinner)
    {
      // Rebuilds when the adapter exists and is empty, or when items is null. After the input
      // field is touched, both hold, so the next spinner touch reloads. If getImageInfo returns
      // null, items keeps its old value, which may be null.
      if (((this.adapter != null) && (this.adapter.isEmpty())) || (this.items == null))
      {
        ImageInfo localImageInfo = ChartImageLoader.getInstance().getImageInfo();
        if (localImageInfo != null)
        {
          // A fresh list, so later removals change only this dialog's copy and not the ImageInfo's
          // entries.
          this.items = new ArrayList();
          Iterator localIterator = localImageInfo.getEntries().iterator();
          while (localIterator.hasNext())
            this.items.add((ImageInfo.IndexEntry)localIterator.next());
        }
      }
      // Runs on every spinner touch, even when the list was not rebuilt, so with two matching
      // codes a second touch removes the second one.
      removeHsifEntry();
      // A new adapter on each touch also resets the spinner's selection.
      this.adapter = new WatchlistAdapter(getContext(), this.items);
      this.spinner.setAdapter(this.adapter);
      KeyboardManager.getInstance().hideKeyboard();
    }
    else if (paramView.equals(this.inputField))
    {
      // Touching the field discards the spinner list and installs an empty adapter.
      this.items = null;
      this.adapter = new WatchlistAdapter(getContext(), null);
      this.spinner.setAdapter(this.adapter);
      this.readTypedInput = true;
      this.inputField.setText("");
      // Pass the touch on with input type 0 so the system keyboard stays hidden.
      int j = this.inputField.getInputType();
      this.inputField.setInputType(InputType.TYPE_NULL);
      this.inputField.onTouchEvent(paramMotionEvent);
      // The original input type is restored once the touch has placed the cursor.
      this.inputField.setInputType(j);
      KeyboardManager.getInstance().showKeyboard(this, this, this.inputField, (short)2);
      // Returning true consumes the touch, so the field's default handling does not run a second
      // time with the system keyboard.
      return true;
    }
    // The spinner gets false, which lets its own touch handling go on and open the list.
    return false;
  }
}
