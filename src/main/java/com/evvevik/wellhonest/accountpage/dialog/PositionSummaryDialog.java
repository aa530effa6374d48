/*
 * Shows a full-screen summary of one position: the total quantity, the gross value, and a list of
 * order records drawn by a HistoryAdapter. The view is built in the constructor rather than
 * onCreate, so populate can be called right after construction and before show. show stretches the
 * window to fill the screen, and the close button clears the adapter and dismisses.
 */
package com.evvevik.wellhonest.accountpage.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.evvevik.dispatch.messages.responses.OrderRecordResponse;
import com.evvevik.util.registry.NumberFormatter;
import com.evvevik.wellhonest.accountpage.adapters.HistoryAdapter;
import com.evvevik.wellhonest.mtrader.activity.R;

import java.math.BigDecimal;
import java.util.ArrayList;

public final class PositionSummaryDialog extends Dialog implements View.OnClickListener {
	private ArrayList<OrderRecordResponse> items = null;
	private LayoutInflater inflater = null;
	private Button closeButton = null;
	private Activity activity = null;
	private TextView quantityView = null;
	private TextView valueView = null;
	private ListView itemList = null;
	private HistoryAdapter adapter = null;
	
	public PositionSummaryDialog(final Activity activity) {
		super(activity);
		this.activity = activity;
		// requestWindowFeature has to come before setContentView, because Android rejects feature
		// requests once content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.position_summary_dialog);
		
		inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		closeButton = (Button)findViewById(R.id.position_summary_close_button);
		closeButton.setOnClickListener(this);
		quantityView = (TextView)findViewById(R.id.position_summary_quantity_text);
		valueView = (TextView)findViewById(R.id.position_summary_value_text);
		adapter = new HistoryAdapter(activity);
		itemList = (ListView)findViewById(R.id.position_summary_list);
		itemList.setAdapter(adapter);
	}
	public final void populate(final ArrayList<OrderRecordResponse> items, final String instrument, final String quantityText, final BigDecimal quantity, final BigDecimal grossValue, final String side) {
		// longValue truncates the quantity to a whole number, so 1500.75 shows as 1500, while
		// grossValue is passed to formatDecimal unchanged; both arguments must be non-null.
		quantityView.setText(NumberFormatter.getInstance().formatBoxedLong(Long.valueOf(quantity.longValue())));
		valueView.setText(NumberFormatter.getInstance().formatDecimal(grossValue));
		adapter.setData(items, instrument, quantityText, side);
	}
	@Override
	public final void onClick(final View view) {
		// Clicks on anything but the close button are ignored.
		if (view.equals(closeButton)) {
			adapter.clear();
			dismiss();
		}
	}
	@Override
	public final void show() {
		// Width and height are set to FILL_PARENT on the window's attributes just before
		// super.show, each time the dialog is shown.
		final WindowManager.LayoutParams parameters = getWindow().getAttributes();
		parameters.height = WindowManager.LayoutParams.FILL_PARENT;
		parameters.width = WindowManager.LayoutParams.FILL_PARENT;
		super.show();
	}
}
