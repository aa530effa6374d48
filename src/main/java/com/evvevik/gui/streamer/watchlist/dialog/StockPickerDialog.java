/*
 * Dialog for adding one stock to the watchlist, either by typing its numeric code on the in-app
 * keyboard or by picking it from a spinner of instruments. useTypedInput records which source was
 * used last. Touching the input empties the spinner and switches back to typing. Selecting a
 * spinner item stores its id in selectedCode and clears the field. Confirm passes a nonzero code
 * to the activity's addStockToWatchlist and closes; zero keeps the dialog open.
 */
package com.evvevik.gui.streamer.watchlist.dialog;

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
import com.evvevik.wellhonest.mtrader.activity.R;
import com.evvevik.gui.streamer.watchlist.adapter.StockListAdapter;
import com.evvevik.gui.streamer.watchlist.activity.StreamingWatchlistPageActivity;
import com.evvevik.gui.view.keyboard.listener.KeyboardListener;
import com.evvevik.gui.view.keyboard.manager.KeyboardManager;
import com.evvevik.api.model.Instrument;
import com.evvevik.request2.ReferenceData;

import java.util.ArrayList;

public final class StockPickerDialog extends BaseDialog implements AdapterView.OnItemSelectedListener, View.OnTouchListener, KeyboardListener, View.OnClickListener {

    private Button confirmButton;
    private Button cancelButton;
    private EditText codeInput;
    private Spinner stockSpinner;
    
    private StockListAdapter spinnerAdapter;
    private ArrayList<Instrument> stocks;
    /**
     * Zero means no stock is chosen. Confirm does nothing while it is zero and resets it to zero
     * after adding.
     */
    private int selectedCode = 0;

    private StreamingWatchlistPageActivity watchlistActivity = (StreamingWatchlistPageActivity)activity;
    
    /**
     * True while the typed code is the source. onItemSelected sets it false, and a touch on the
     * input sets it back to true.
     */
    private boolean useTypedInput = true;
    
    public StockPickerDialog(Context context, MTActivity activity) {
        super(context, activity);
        setOwnerActivity(activity);
    }
    
    @Override
    protected final void populate() {
        TextView pickerTitleView = (TextView)findViewById(R.id.pickerTitleView);
        pickerTitleView.setText(R.string.pickerTitle);
        pickerTitleView.setHint(R.string.pickerHint);
        
        TextView pickerLabelView = (TextView)findViewById(R.id.pickerLabelView);
        pickerLabelView.setText(R.string.pickerLabel);
        
        if(confirmButton != null)
            confirmButton.setText(R.string.confirmLabel);
        
        if(cancelButton != null)
            cancelButton.setText(R.string.cancelLabel);
    }
    
    @Override
    public final void onKeyboardKey(View view, byte c) {
        
    }
    
    @Override
    public final void dismiss() {
        // Every dismissal, whether through confirm, cancel or elsewhere, first empties the code
        // field, so the next showing starts blank.
        if(codeInput != null) {
            codeInput.setText("");
            codeInput.performClick();
        }
        super.dismiss();
    }
    
    @Override
    public final void onClick(View view) {
        if(view == confirmButton) {
            KeyboardManager.getInstance().hideKeyboard();
            // When typing was the last source, the code is re-read from the field. "00700" parses
            // to 700, while "12a" or a value too large for an int throws and leaves selectedCode
            // at 0.
            if(this.useTypedInput) {
                selectedCode = 0;
                try {
                    if(this.codeInput != null && !"".equalsIgnoreCase(codeInput.getText().toString())) {
                        selectedCode = Integer.valueOf(codeInput.getText().toString()).intValue();
                    }
                } catch (Exception ex) {
                    selectedCode = 0;
                }
            }
            // A zero code, from an empty or unparsable field, keeps the dialog open and shows no
            // message.
            if(selectedCode != 0) {
                watchlistActivity.addStockToWatchlist(selectedCode);
                selectedCode = 0;
                this.dismiss();
            }
        } else if(view == cancelButton) {
            KeyboardManager.getInstance().hideKeyboard();
            this.dismiss();
        }
    }
    
    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.stock_picker_layout);
        
        codeInput = (EditText)findViewById(R.id.codeInputView);
        codeInput.setOnTouchListener(this);
        
        stockSpinner = (Spinner)findViewById(R.id.stockSpinnerView);
        stockSpinner.setOnItemSelectedListener(this);
        stockSpinner.setOnTouchListener(this);
        
        confirmButton = (Button)findViewById(R.id.confirmButtonView);
        confirmButton.setOnClickListener(this);
        
        cancelButton = (Button)findViewById(R.id.cancelButtonView);
        cancelButton.setOnClickListener(this);
        
        // The in-app keyboard opens as soon as the dialog is created, with the code field as its
        // target.
        KeyboardManager.getInstance().showKeyboard(this, this, codeInput, (short) 2);
    }
    
    @Override
    public final void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        // The id comes from StockListAdapter.getItem, which returns the instrument id, cast here
        // to Integer. Picking a stock also clears any typed text.
        if(adapterView == stockSpinner) {
            useTypedInput = false;
            this.selectedCode = ((Integer)spinnerAdapter.getItem(position)).intValue();
            if(codeInput != null)
                codeInput.setText("");
        }
    }
    
    @Override
    public final void onNothingSelected(AdapterView<?> adapterView) {
    }
    
    @Override
    public final boolean onTouch(View view, MotionEvent motionevent) {
        if(view == stockSpinner) {
            
            // A new adapter is set on every spinner touch, but the list is rebuilt only when the
            // current adapter is empty or no list is held. A null instrument list from
            // ReferenceData leaves stocks null, so the spinner shows nothing.
            if((spinnerAdapter != null && spinnerAdapter.isEmpty())|| stocks == null) {
                ArrayList<Instrument> instrumentList = ReferenceData.getInstance().getInstruments();
                ArrayList<Instrument> validInstrumentList = new ArrayList<Instrument>();
                if(instrumentList != null) {
                    for(int i = 0; i < instrumentList.size(); i++) {
                        Instrument instrument = instrumentList.get(i);
                        // Names containing "HSIF" are left out, with case matched exactly. Each
                        // instrument needs a non-null name, or contains throws.
                        if(!instrument.getName().contains("HSIF"))
                            validInstrumentList.add(instrument);
                    }
                    this.stocks = validInstrumentList;
                } else {
                    this.stocks = null;
                }
            }
            spinnerAdapter = new StockListAdapter(this.getContext(), stocks);
            stockSpinner.setAdapter(spinnerAdapter);
            KeyboardManager.getInstance().hideKeyboard();
            // Returning false lets the spinner handle the touch itself.
            return false;
        }
        if(view.equals(this.codeInput)) {
            // Dropping the list makes the next spinner touch rebuild it from ReferenceData.
            this.stocks = null;
            spinnerAdapter = new StockListAdapter(this.getContext(), stocks);
            stockSpinner.setAdapter(spinnerAdapter);
            useTypedInput = true;
            codeInput.setText("");
            // Clearing the input type lets the touch move the cursor without opening the system keyboard
            int initialInputType = codeInput.getInputType();
            codeInput.setInputType(InputType.TYPE_NULL);
            codeInput.onTouchEvent(motionevent);
            codeInput.setInputType(initialInputType);
            KeyboardManager.getInstance().showKeyboard(this, this, codeInput, (short) 2);
            // Returning true consumes the touch, since the field already received it through the
            // direct onTouchEvent call above.
            return true;
        }
        return false;
    }
}
