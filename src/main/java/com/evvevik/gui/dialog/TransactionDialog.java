package com.evvevik.gui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TableRow;
import android.widget.TextView;

import com.evvevik.dispatch.messages.responses.TradeOrderResponse;
import com.evvevik.util.codec.CodeValidator;
import com.evvevik.wellhonest.mtrader.activity.R;
import com.evvevik.util.helper.CommonUtils;
import com.evvevik.util.registry.NumberFormatter;

/**
 * The Class TransactionDialog.
 *
 */
public final class TransactionDialog extends Dialog implements View.OnClickListener {

	/** ok button. */
	private Button okButton = null;

	/** transaction details. */
	private TradeOrderResponse transaction = null;

	/** owner. */
	private Activity owner = null;

	/**
	 * Instantiates a new transaction dialog.
	 *
	 * @param owner
	 *            the owning activity
	 * @param details
	 *            the transaction details
	 */
	public TransactionDialog(Activity owner, TradeOrderResponse details) {

		// The owner is also the dialog context. It is kept to resolve the status and fee label
		// strings.
		super(owner);

		this.owner = owner;

		transaction = details;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	public final void onClick(View source) {

		dismiss();
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see android.app.Dialog#onCreate(android.os.Bundle)
	 */
	protected final void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.transaction_dialog);

		// A failure wiring the OK button is only printed, and the transaction fields below are
		// still filled in.
		try {

			// ok button
			okButton = (Button) findViewById(R.id.transaction_ok_button);
			okButton.setOnClickListener(this);
			okButton.setText(R.string.ok);

		} catch (Exception e) {

			e.printStackTrace();

		}

		// set title
		TextView txtView = (TextView) findViewById(R.id.transaction_title);
		txtView.setText(transaction.getNote());

		// Realtime orders show only note, status and detail. The currency, price, amount and code
		// rows are hidden, and the currency text is left unset.
		if (transaction.isRealtime()) {

			txtView = (TextView) findViewById(R.id.transaction_status);
			txtView.setText(owner.getText(R.string.status_realtime));

			TableRow row = (TableRow) findViewById(R.id.transaction_currency_row);
			row.setVisibility(View.GONE);

			row = (TableRow) findViewById(R.id.transaction_description_row);
			row.setVisibility(View.VISIBLE);

			row = (TableRow) findViewById(R.id.transaction_price_row);
			row.setVisibility(View.GONE);

			row = (TableRow) findViewById(R.id.transaction_amount_row);
			row.setVisibility(View.GONE);

			row = (TableRow) findViewById(R.id.transaction_code_row);
			row.setVisibility(View.GONE);

			txtView = (TextView) findViewById(R.id.transaction_description);
			txtView.setText(transaction.getDetail());
		} else {

			// Null and empty descriptions both hide the description row.
			if ((transaction.getDescription() == null)
					|| ("".equals(transaction.getDescription()))) {

				TableRow row = (TableRow) findViewById(R.id.transaction_description_row);
				row.setVisibility(View.GONE);
			} else {

				txtView = (TextView) findViewById(R.id.transaction_description);
				txtView.setText(transaction.getDescription());
			}

			// Status text is chosen from the four-letter code returned by getExchange. An
			// unrecognised code leaves the status view with its layout text.
			if ("Pend".equals(transaction.getExchange())) {

				txtView = (TextView) findViewById(R.id.transaction_status);
				txtView.setText(owner.getText(R.string.status_pending));
			} else if ("Comp".equals(transaction.getExchange())) {

				txtView = (TextView) findViewById(R.id.transaction_status);
				txtView.setText(owner.getText(R.string.status_completed));
			} else if ("Part".equals(transaction.getExchange())) {

				txtView = (TextView) findViewById(R.id.transaction_status);
				txtView.setText(owner.getText(R.string.status_partial));
			} else if ("Canc".equals(transaction.getExchange())) {

				txtView = (TextView) findViewById(R.id.transaction_status);
				txtView.setText(owner.getText(R.string.status_cancelled));
			} else if ("Chec".equals(transaction.getExchange())) {

				txtView = (TextView) findViewById(R.id.transaction_status);
				txtView.setText(owner.getText(R.string.status_checking));
			} else if ("Inac".equals(transaction.getExchange())) {

				txtView = (TextView) findViewById(R.id.transaction_status);
				txtView.setText(owner.getText(R.string.status_inactive));
			} else if ("Conf".equals(transaction.getExchange())) {

				txtView = (TextView) findViewById(R.id.transaction_status);
				txtView.setText(owner.getText(R.string.status_confirmed));
			} else if ("Reje".equals(transaction.getExchange())) {

				txtView = (TextView) findViewById(R.id.transaction_status);
				txtView.setText(owner.getText(R.string.status_rejected));
			}

			// Price, amount and code rows appear only for completed or partially filled orders.
			// For every other code they are hidden.
			if ("Comp".equals(transaction.getExchange())
					|| "Part".equals(transaction.getExchange())) {

				TableRow row = (TableRow) findViewById(R.id.transaction_price_row);
				row.setVisibility(View.VISIBLE);

				txtView = (TextView) findViewById(R.id.transaction_price);
				// getTradeRef must parse as a float. A bad string throws here, and nothing in this
				// method catches it.
				txtView.setText(NumberFormatter.getInstance().formatCurrencyHKD(
						Float.valueOf(transaction.getTradeRef()).floatValue()));

				row = (TableRow) findViewById(R.id.transaction_amount_row);
				row.setVisibility(View.VISIBLE);

				txtView = (TextView) findViewById(R.id.transaction_amount);
				// Built as the total, then "(", the fee label, a space, the fee and ")". Both the
				// total and the fee must parse as long.
				txtView.setText(String
						.valueOf(NumberFormatter.getInstance().formatBoxedLong(
								Long.valueOf(transaction.getTotalAmount())))
						+ "(" + owner.getText(R.string.fee_label).toString() + " "
						+ NumberFormatter.getInstance().formatBoxedLong(Long.valueOf(
						transaction.getFee())) + ")");

				row = (TableRow) findViewById(R.id.transaction_code_row);
				row.setVisibility(View.VISIBLE);

				// Numeric ids are zero-padded to six digits when StockCodeValidator accepts them,
				// and to five otherwise. For example, 700 becomes 000700 or 00700. Non-numeric ids
				// are shown as they are.
				if (CommonUtils.isNumeric(transaction.getAccountId())) {

					if (CodeValidator.isValid(transaction.getAccountId())) {
						txtView = (TextView) findViewById(R.id.transaction_code);
						// Integer.valueOf throws for a numeric string outside int range.
						txtView.setText(String.format("%06d",
								Integer.valueOf(transaction.getAccountId())));
					} else {
						txtView = (TextView) findViewById(R.id.transaction_code);
						txtView.setText(String.format("%05d",
								Integer.valueOf(transaction.getAccountId())));
					}
				} else {

					txtView = (TextView) findViewById(R.id.transaction_code);
					txtView.setText(transaction.getAccountId());
				}
			} else {
				TableRow row = (TableRow) findViewById(R.id.transaction_price_row);
				row.setVisibility(View.GONE);

				row = (TableRow) findViewById(R.id.transaction_amount_row);
				row.setVisibility(View.GONE);

				row = (TableRow) findViewById(R.id.transaction_code_row);
				row.setVisibility(View.GONE);
			}

			// Currency is set only on the non-realtime path.
			txtView = (TextView) findViewById(R.id.transaction_currency);
			txtView.setText(transaction.getCurrency());
		}
	}
}
