/*
 * Dialog that reads a whole-number quantity typed through the app's own KeyboardManager and, on
 * confirm, passes it to a ValueListener through setIndex. Confirm, or key code 15 from the custom
 * keyboard on the field, parses the text. A positive int is handed on and the dialog closes.
 * Anything else shows a toast, clears the field, reopens the keyboard and keeps the dialog open.
 * Touching the field clears it, and cancel just dismisses. Views are bound in onCreate, so the
 * handlers assume it has run.
 */
package com.evvevik.wellhonest.tradepage.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.evvevik.gui.view.keyboard.listener.KeyboardListener;
import com.evvevik.gui.view.keyboard.manager.KeyboardManager;
import com.evvevik.util.helper.CommonUtils;
import com.evvevik.wellhonest.mtrader.activity.R;
import com.evvevik.wellhonest.tradepage.listener.ValueListener;

public final class QuantityInputDialog extends Dialog implements View.OnClickListener,
    View.OnTouchListener, KeyboardListener
{
  /**
   * Receives the accepted quantity through setIndex.
   */
  private ValueListener tradeListener = null;

  /**
   * Kept as an Activity to show the toast and read the error string.
   */
  private Activity ownerActivity = null;
  
  private EditText quantityField = null;

  private Button confirmButton = null;

  private Button cancelButton = null;

  /**
   * C'tor
   * 
   * @param context The context where this dialog belongs.
   */
  public QuantityInputDialog(Activity context, ValueListener tradeListener)
  {
    super(context);

    this.tradeListener = tradeListener;
    this.ownerActivity = context;
    this.setOwnerActivity(context);
  }
  
  /*
   * #########################################################################
   * Implementation for KeyboardListener
   * #########################################################################
   */
  
  @Override
  public final void onKeyboardKey(View view, byte keyCode)
  {
    // Key code 15 on the quantity field triggers confirm, so it goes through the same check as a
    // button press.
    if(view.equals(quantityField) && keyCode==15)
    {
      confirmButton.performClick();
    } 
  }

  /*
   * #########################################################################
   * Implementation for View.OnClickListener
   * #########################################################################
   */

  /**
   * Implementation of View.OnClickListener interface. Dialog buttons are attached listeners which handle
   * the actions when the buttons are being clicked.
   * 
   * @param view The view being click.
   */
  @Override
  public final void onClick(View view)
  {
    if(view.equals(confirmButton))
    {
      try
      {
        // Integer.valueOf throws on empty text, decimals such as "12.5", and values beyond the int
        // range such as "99999999999"; the catch treats all of these as invalid.
        int quantity = Integer.valueOf(quantityField.getText().toString());
        
        // Zero and negative numbers are rejected as well, so "0" or "-3" leads to the toast.
        if(quantity>0)
        {
          tradeListener.setIndex(quantity);
        }
        else
          throw new Exception();
      }
      catch(Exception e)
      {     
        CommonUtils.showToast((Context) ownerActivity, ownerActivity.getText(R.string.invalidQuantityMessage).toString());
        
        quantityField.setText("");
        
        // Clears the bad input and shows the keyboard again; the return keeps the dialog open for
        // another try.
        KeyboardManager.getInstance().showKeyboard(this, this, quantityField, (short) 2);

        return;
      }
    }
    
    // Reached after a valid quantity or from the cancel button, whose click skips the confirm
    // branch.
    dismiss();
  }

  /*
   * #########################################################################
   * Dialog Callback Implementation
   * #########################################################################
   */

  /**
   * Implementation of on Create callback
   */
  @Override
  protected final void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);

    // Must precede setContentView, because a window feature cannot be requested once content has
    // been set.
    requestWindowFeature(Window.FEATURE_NO_TITLE);

    setContentView(R.layout.quantity_input_dialog);

    confirmButton = (Button) findViewById(R.id.quantityConfirmButton);
    confirmButton.setOnClickListener(this);

    cancelButton = (Button) findViewById(R.id.quantityCancelButton);
    cancelButton.setOnClickListener(this);

    quantityField = (EditText) findViewById(R.id.quantityField);
    // Only a touch listener is set, so touching is the single way the field reacts, clearing
    // itself and reopening the keyboard.
    quantityField.setOnTouchListener(this);

    // Opens the custom keyboard on the quantity field as soon as the dialog is built.
    KeyboardManager.getInstance().showKeyboard(this, this, quantityField, (short) 2);
  }

  /*
   * #########################################################################
   * Implementation for View.OnTouchListener
   * #########################################################################
   */

  /**
   * Implementation of OnTouchListener
   */
  @Override
  public final boolean onTouch(View view, MotionEvent event)
  {
    if(view.equals(quantityField))
    {
      quantityField.setText("");

      int inputTypeBak = quantityField.getInputType();
      // TYPE_NULL is set only while the touch is handed to the field, so the EditText updates
      // focus and cursor without the system soft keyboard; the saved input type is put back right
      // after.
      quantityField.setInputType(InputType.TYPE_NULL);
      quantityField.onTouchEvent(event);
      quantityField.setInputType(inputTypeBak);
      
      KeyboardManager.getInstance().showKeyboard(this, this, quantityField, (short) 2);
      // Returning true consumes the event, so the field does not process the same touch again.
      return true;
    }
    return false;
  }
}
