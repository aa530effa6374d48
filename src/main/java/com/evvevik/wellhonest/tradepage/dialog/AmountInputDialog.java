/*
 * Dialog that reads an amount typed through the app's own KeyboardManager and, on confirm, passes
 * it to a ValueListener as a float ratio. Confirm, or key code 15 from the custom keyboard on the
 * field, validates the text. A valid value goes to setRatio and the dialog closes. An invalid one
 * shows a toast, clears the field, reopens the keyboard and keeps the dialog open. Touching or
 * clicking the field clears it, and cancel just dismisses. Views are bound in onCreate, so every
 * handler assumes onCreate has already run.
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

import java.math.BigDecimal;

import com.evvevik.gui.view.keyboard.listener.KeyboardListener;
import com.evvevik.gui.view.keyboard.manager.KeyboardManager;
import com.evvevik.util.helper.CommonUtils;
import com.evvevik.wellhonest.mtrader.activity.R;
import com.evvevik.wellhonest.tradepage.listener.ValueListener;

public final class AmountInputDialog extends Dialog implements View.OnClickListener, View.OnTouchListener,KeyboardListener
{
  private ValueListener tradeListener = null;

  /**
   * Kept as an Activity to build the toast and to read the error string.
   */
  private Activity ownerActivity = null;
  
  private EditText amountField = null;

  private Button confirmButton = null;

  private Button cancelButton = null;

  /**
   * C'tor
   * 
   * @param context The context where this dialog belongs.
   */
  public AmountInputDialog(Activity context, ValueListener tradeListener)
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
    // Key code 15 on the amount field acts as a press of confirm and runs the same validation in
    // onClick.
    if(view.equals(amountField) && keyCode==15)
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
        // Empty or non-numeric text throws here, and the catch below turns that into the
        // invalid-amount path. setScale(3) without a rounding mode throws ArithmeticException when
        // more than three decimals are entered, so "1.2345" is rejected, while "12.5" becomes
        // 12.500 and then ratio 12.5f.
        BigDecimal large = new BigDecimal(amountField.getText().toString());
        Float ratio = Float.valueOf(large.setScale(3).toPlainString());
        
        // Accepts values from 0.01 to 9995 inclusive: "0.005" fails the floatValue check,
        // "9995.001" fails ratio>9995, and "9995" passes.
        if(!(ratio>9995 || large.floatValue()<0.01f) && ratio>0)
        {
          tradeListener.setRatio(ratio);
        }
        else
          throw new Exception();
      }
      catch(Exception e)
      {
        CommonUtils.showToast((Context) ownerActivity, ownerActivity.getText(R.string.invalidAmountMessage).toString());
        
        amountField.setText("");
        
        // After a rejected value the field is emptied and the keyboard is shown again with
        // argument 2. The return skips dismiss so the user can retry.
        KeyboardManager.getInstance().showKeyboard(this, this, amountField, (short) 2);

        return;
      }
    }
    else if(view.equals(amountField))
    {
      // A click on the field only clears it and keeps the dialog open.
      amountField.setText("");
      return;
    }

    // Reached after a valid confirm, or from the cancel button, whose click matches neither branch
    // above.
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

    // Must come before setContentView, because requesting a window feature after content has been
    // added throws.
    requestWindowFeature(Window.FEATURE_NO_TITLE);

    setContentView(R.layout.amount_input_dialog);

    confirmButton = (Button) findViewById(R.id.amountConfirmButton);
    confirmButton.setOnClickListener(this);

    cancelButton = (Button) findViewById(R.id.amountCancelButton);
    cancelButton.setOnClickListener(this);

    amountField = (EditText) findViewById(R.id.amountField);
    amountField.setOnClickListener(this);
    amountField.setOnTouchListener(this);

    // Opens the custom keyboard on the amount field as soon as the dialog is built.
    KeyboardManager.getInstance().showKeyboard(this, this, amountField, (short) 3);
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
    if(view.equals(amountField))
    {
      amountField.setText("");

      // The input type is TYPE_NULL only while the touch is passed to the field. The EditText then
      // handles focus and cursor without calling up the system soft keyboard, and the saved type
      // is restored right after.
      int inputTypeBak = amountField.getInputType();
      amountField.setInputType(InputType.TYPE_NULL);
      amountField.onTouchEvent(event);
      amountField.setInputType(inputTypeBak);
      
      KeyboardManager.getInstance().showKeyboard(this, this, amountField, (short) 3);
      // Returning true consumes the touch, so the field does not handle the same event a second
      // time.
      return true;
    }
    return false;
  }
}
