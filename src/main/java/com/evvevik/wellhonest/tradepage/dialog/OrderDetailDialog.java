/*
 * Confirmation dialog for a trade order. It shows side, quantity, type, price, time, an optional
 * trigger price and the fees from a CalculateFeeResponse, and on confirm it sends one add-order
 * request through MessageSender. The request form is chosen by adding orderType and subType into
 * one operation code, which a switch maps to one of ten calls. All values come in through a
 * constructor and are only read afterward: onCreate renders them, and onClick reports to the
 * TradeCallback, calling onReject after confirm and onAccept after cancel. The dialog is not
 * cancelable, so only its two buttons act.
 */
package com.evvevik.wellhonest.tradepage.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvevik.connection.MessageSender;
import com.evvevik.dispatch.messages.responses.CalculateFeeResponse;
import com.evvevik.util.registry.NumberFormatter;
import com.evvevik.wellhonest.accountpage.status.StatusRegistry;
import com.evvevik.wellhonest.mtrader.activity.R;
import com.evvevik.wellhonest.tradepage.listener.TradeCallback;

public final class OrderDetailDialog extends Dialog implements View.OnClickListener
{
  private TradeCallback listener = null;
  
  private Activity activity = null;
  
  /**
   * Fee breakdown; when it is null every fee field shows "-".
   */
  private CalculateFeeResponse priceSource = null;
  
  private boolean isBuy = true;
  
  /**
   * Kept as text. It must parse as an int when confirm is pressed, because onClick converts it
   * with Integer.valueOf without a catch, while onCreate falls back to showing the raw text.
   */
  private String quantityText = null;
  
  /**
   * Added to subType in onClick to pick the request. The value 512 also replaces the price with
   * "AO" and hides the gross amount row.
   */
  private int orderType = -1;
  
  /**
   * The values 128 and 256 add a bracketed type label in onCreate; a non-positive value is left
   * out of the operation code.
   */
  private int subType = -1;
  
  private float price = -1;
  
  /**
   * Stays -1 with the shorter constructor, which hides the trigger price row in onCreate.
   */
  private float triggerPrice = -1;
  
  private long orderTime = -1;
  
  private Button confirmButton = null;
  
  private Button cancelButton = null;
  
  /**
   * Builds the dialog without a trigger price.
   */
  public OrderDetailDialog(Activity context,
                           TradeCallback listener,
                           boolean isBuy,
                           String quantityText,
                           int orderType,
                           int subType,
                           float price,
                           long orderTime,
                           CalculateFeeResponse priceSource)
  {
    super(context);
    this.activity = context;
    this.listener = listener;
    this.isBuy = isBuy;
    this.quantityText = quantityText;
    this.orderType = orderType;
    this.subType = subType;
    this.price = price;
    this.orderTime = orderTime;
    this.priceSource = priceSource;
  }
  
  /**
   * Same as the other constructor, but also stores a trigger price, which is shown when above zero
   * and is sent by the 2048-based requests.
   */
  public OrderDetailDialog(Activity context,
                           TradeCallback listener,
                           boolean isBuy,
                           String quantityText,
                           int orderType,
                           int subType,
                           float price,
                           long orderTime,
                           CalculateFeeResponse priceSource,
                           float triggerPrice)
  {
    super(context);
    this.activity = context;
    this.listener = listener;
    this.isBuy = isBuy;
    this.triggerPrice = triggerPrice;
    this.quantityText = quantityText;
    this.orderType = orderType;
    this.subType = subType;
    this.price = price;
    this.orderTime = orderTime;
    this.priceSource = priceSource;
  }
  
  @Override
  public final void onClick(View view)
  {
    if(view.equals(confirmButton))
    {      
      // The operation code is the order type plus its sub type
      int operation = -1;
      
      // Examples: orderType 1024 with subType 128 gives 1152, the flagged request with 128;
      // orderType 2048 with subType 0 gives 2048; orderType -1 with subType 256 gives 256.
      if(orderType>=0 && subType>0)
      {
        operation = orderType+subType;
      }
      else
      if(orderType>=0)
      {
        operation = orderType;
      }
      else
      if(subType>0)
      {
        operation = subType;
      }
      
      // A code outside the ten cases, such as -1 when orderType is negative and subType is not
      // positive, sends nothing but still reaches onReject below.
      switch(operation)
      {
        case 0:
        {
          MessageSender.getInstance().sendAddOrderRequest(isBuy, Integer.valueOf(quantityText), price, orderTime);
          break;
        }
        case 128:
        {
          MessageSender.getInstance().sendAddOrderRequest(128, isBuy, Integer.valueOf(quantityText), price, orderTime);
          break;
        }
        case 256:
        {
          MessageSender.getInstance().sendAddOrderRequest(256, isBuy, Integer.valueOf(quantityText), price, orderTime);
          break;
        }
        case 512:
        {
          // Case 512 sends no price, which matches onCreate showing "AO" instead of a price for
          // orderType 512.
          MessageSender.getInstance().sendAddOrderRequest(isBuy, Integer.valueOf(quantityText), orderTime);
          break;
        }
        case 1024:
        {
          MessageSender.getInstance().sendFlaggedAddOrderRequest(isBuy, Integer.valueOf(quantityText), price, orderTime);
          break;
        }
        case 1152:
        {
          MessageSender.getInstance().sendFlaggedAddOrderRequest(128, isBuy, Integer.valueOf(quantityText), price, orderTime);
          break;
        }
        case 1280:
        {
          MessageSender.getInstance().sendFlaggedAddOrderRequest(256, isBuy, Integer.valueOf(quantityText), price, orderTime);
          break;
        }
        case 2048:
        {
          // The 2048-based cases are the only ones that also send triggerPrice.
          MessageSender.getInstance().sendAddOrderRequest(isBuy, Integer.valueOf(quantityText), price, triggerPrice, orderTime);
          break;
        }
        case 2176:
        {
          MessageSender.getInstance().sendAddOrderRequest(128, isBuy, Integer.valueOf(quantityText), price, triggerPrice, orderTime);
          break;
        }
        case 2304:
        {
          MessageSender.getInstance().sendAddOrderRequest(256, isBuy, Integer.valueOf(quantityText), price, triggerPrice, orderTime);
          break;
        }
      }
      
      // The callback runs after the request call returns; the dialog does not dismiss itself here.
      this.listener.onReject();
    }
    else if(view.equals(cancelButton))
    {
      this.listener.onAccept();      
    }
  }
  
  /*
   * #########################################################################
   * Dialog Callback Implementation
   * #########################################################################
   */
  
  @Override
  protected final void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    // Must come before setContentView, because requesting a window feature after content has been
    // added throws.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    // The back key does not close the dialog, so the only exits are the two buttons and their
    // callbacks.
    setCancelable(false);
    setContentView(R.layout.order_detail_dialog);
    
    ((RelativeLayout) findViewById(R.id.orderHeaderLayout)).setBackgroundColor(isBuy?Color.BLUE:Color.RED);
    
    // The label is used for both the title and the side fields, and the header above it is blue
    // for buy and red for sell.
    String sort = (isBuy)?activity.getText(R.string.buyLabel).toString():activity.getText(R.string.sellLabel).toString();
    
    ((TextView) findViewById(R.id.orderTitleText)).setText(sort);
    ((TextView) findViewById(R.id.orderSideText)).setText(sort);
    
    confirmButton = (Button) findViewById(R.id.orderConfirmButton);
    confirmButton.setOnClickListener(this);
    
    cancelButton = (Button) findViewById(R.id.orderCancelButton);
    cancelButton.setOnClickListener(this);
    
    ((TextView) findViewById(R.id.orderTitleText)).setText(sort);
    
    // Formatting through NumberFormatter needs a parseable int; otherwise the raw quantity text is
    // shown.
    try
    {
      ((TextView) findViewById(R.id.orderQuantityText)).setText(NumberFormatter.getInstance().formatInt(1, Integer.valueOf(quantityText)));
    }
    catch(Exception exception)
    {
      ((TextView) findViewById(R.id.orderQuantityText)).setText(quantityText);
    }
    
    // For subType 128 or 256 the type text is the order type label followed by the sub type label
    // in brackets, as in "A(B)". Any other subType shows only the order type label.
    if(128!=subType && 256!=subType)
    {
      ((TextView) findViewById(R.id.orderTypeText)).setText(StatusRegistry.sortFlagToText(activity, orderType));
    }
    else
    {
      String type = StatusRegistry.typeFlagToText(activity, subType);
      
      ((TextView) findViewById(R.id.orderTypeText)).setText((new StringBuilder(StatusRegistry.sortFlagToText(activity, orderType))).append("(").append(type).append(")").toString());
    }
    
    ((TextView) findViewById(R.id.orderPriceText)).setText((512!=orderType)?NumberFormatter.getInstance().formatCurrencyHKD(price):"AO");
    ((TextView) findViewById(R.id.orderTimeText)).setText(NumberFormatter.getInstance().formatBoxedLong(Long.valueOf(orderTime)));
    
    // The trigger row appears only for a positive triggerPrice; with the default -1 it is removed
    // from the layout.
    if(triggerPrice>0)
    {
      ((TextView) findViewById(R.id.orderTriggerPriceText)).setText(NumberFormatter.getInstance().formatCurrencyHKD(triggerPrice));
    }
    else
    {
      ((RelativeLayout) findViewById(R.id.orderTriggerPriceRow)).setVisibility(View.GONE);
    }
    
    // Each fee is shown as currency, and a NaN value leaves its field empty. When priceSource is
    // missing, every fee field gets "-" instead.
    if(null!=priceSource)
    {
      float ccass = priceSource.getCcass();
      if(!Float.isNaN(ccass))
      {
        ((TextView) findViewById(R.id.orderCcassText)).setText(NumberFormatter.getInstance().formatCurrencyHKD(ccass));
      }
      else
      {
        ((TextView) findViewById(R.id.orderCcassText)).setText("");
      }
      
      float commission = priceSource.getCommission();
      if(!Float.isNaN(commission))
      {
        ((TextView) findViewById(R.id.orderCommissionText)).setText(NumberFormatter.getInstance().formatCurrencyHKD(commission));
      }
      else
      {
        ((TextView) findViewById(R.id.orderCommissionText)).setText("");
      }
      
      float stampDuty = priceSource.getStampDuty();
      if(!Float.isNaN(stampDuty))
      {
        ((TextView) findViewById(R.id.orderStampDutyText)).setText(NumberFormatter.getInstance().formatCurrencyHKD(stampDuty));
      }
      else
      {
        ((TextView) findViewById(R.id.orderStampDutyText)).setText("");
      }
      
      float levy = priceSource.getLevy();
      if(!Float.isNaN(levy))
      {
        ((TextView) findViewById(R.id.orderLevyText)).setText(NumberFormatter.getInstance().formatCurrencyHKD(levy));
      }
      else
      {
        ((TextView) findViewById(R.id.orderLevyText)).setText("");
      }
      
      float totalFee = priceSource.getTotalFee();
      if(!Float.isNaN(totalFee))
      {
        ((TextView) findViewById(R.id.orderTotalFeeText)).setText(NumberFormatter.getInstance().formatCurrencyHKD(totalFee));
      }
      else
      {
        ((TextView) findViewById(R.id.orderTotalFeeText)).setText("");
      }
      
      // For orderType 512, which has no price, the gross amount row is hidden instead of filled.
      if(512!=orderType)
      {
        float grossAmount = priceSource.getGrossAmount();
        if(!Float.isNaN(grossAmount))
        {
          ((TextView) findViewById(R.id.orderGrossAmountText)).setText(NumberFormatter.getInstance().formatCurrencyHKD(grossAmount));
        }
        else
        {
          ((TextView) findViewById(R.id.orderGrossAmountText)).setText("");
        }
      }
      else
      {
        ((RelativeLayout) findViewById(R.id.orderGrossAmountRow)).setVisibility(View.GONE);
      }
    }
    else
    {
      ((TextView) findViewById(R.id.orderCcassText)).setText("-");
      ((TextView) findViewById(R.id.orderCommissionText)).setText("-");
      ((TextView) findViewById(R.id.orderStampDutyText)).setText("-");
      ((TextView) findViewById(R.id.orderLevyText)).setText("-");
      ((TextView) findViewById(R.id.orderTotalFeeText)).setText("-");
      ((TextView) findViewById(R.id.orderGrossAmountText)).setText("-");
    }
  }
}
