/*
 * Builds a floating panel with up to three numeric input rows, each made of a label, a decrement
 * button, an input field and an increment button, and stores what is entered in ChartSettings.
 * setMode and setKey both call refreshRows, which counts the entries in the ChartConfig option
 * array for the current key and hides the rows beyond that count. loadValues fills the fields from
 * ChartSettings, the reset button fills them from the ChartConfig defaults, and the confirm button
 * writes non-empty fields back. Touching a field clears it and opens the KeyboardManager keyboard
 * with this panel as its listener, and onKeyboardKey closes it only when the value is positive.
 * Mode 2 works on the period lists and mode 3 on the indicator lists; in other modes the panel
 * reads and writes nothing.
 */
package com.evvevik.imagechart.gui;

import android.app.Activity;
import android.content.Context;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.util.Locale;

import com.evvevik.gui.view.keyboard.listener.KeyboardListener;
import com.evvevik.gui.view.keyboard.manager.KeyboardManager;
import com.evvevik.imagechart.gui.config.ChartConfig;
import com.evvevik.imagechart.gui.listener.ByteListener;
import com.evvevik.imagechart.gui.listener.ValueListener;
import com.evvevik.imagechart.gui.state.ChartSettings;
import com.evvevik.util.helper.CommonUtils;
import com.evvevik.wellhonest.mtrader.activity.R;

public final class QuantityPanel implements View.OnClickListener, View.OnTouchListener,
		KeyboardListener {
	// GUI variables
	private View rootView = null;
	private LayoutInflater inflater = null;
	private ValueListener callback = null;
	private ByteListener controller = null;
	private Button confirmButton = null;
	private Button resetButton = null;
	private TextView label1 = null;
	private Button decrementButton1 = null;
	private EditText input1 = null;
	private Button incrementButton1 = null;
	private TextView label2 = null;
	private Button decrementButton2 = null;
	private EditText input2 = null;
	private Button incrementButton2 = null;
	private TextView label3 = null;
	private Button decrementButton3 = null;
	private EditText input3 = null;
	private Button incrementButton3 = null;
	/**
	 * Stays -1 until setMode is called; only 2 and 3 select data, so any other value turns
	 * loading, saving, reset and row refresh into no-ops.
	 */
	private byte mode = -1;
	/**
	 * Used as the lookup key in both the ChartConfig option maps and the ChartSettings lists;
	 * while it is null, refreshRows does nothing.
	 */
	private String key = null;
	/**
	 * Number of rows in use for the current key. It decides which rows are visible, which rows
	 * confirm validates and which stepping buttons respond. It stays -1 until refreshRows computes
	 * it, which disables stepping and validation.
	 */
	private int count = -1;
	private Activity activity = null;

	public QuantityPanel(Activity carrier, ByteListener ctr, ValueListener cb) {
		controller = ctr;
		callback = cb;
		activity = carrier;
		inflater = (LayoutInflater) carrier
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated without a parent, so the caller must add the view returned by getView to its
		// own layout.
		this.rootView = inflater.inflate(
				R.layout.quantity_panel, null);
		// An alpha of 200 out of 255 makes the panel background partly see-through.
		rootView.getBackground().setAlpha(200);
		// onTouch returns true for the root view, so touches on the panel background are consumed
		// and do not reach the views beneath it.
		rootView.setOnTouchListener(this);
		this.confirmButton = (Button) rootView
				.findViewById(R.id.confirm_button);
		this.confirmButton.setOnClickListener(this);
		this.resetButton = (Button) rootView
				.findViewById(R.id.reset_button);
		this.resetButton.setOnClickListener(this);
		this.label1 = (TextView) rootView.findViewById(R.id.label1);
		this.decrementButton1 = (Button) rootView
				.findViewById(R.id.decrement_button1);
		this.decrementButton1.setOnClickListener(this);
		this.input1 = (EditText) rootView.findViewById(R.id.input1);
		// TYPE_NULL blocks the system soft keyboard, so these fields are edited only through the
		// KeyboardManager keyboard opened in onTouch.
		this.input1.setInputType(InputType.TYPE_NULL);
		this.input1.setOnTouchListener(this);
		this.incrementButton1 = (Button) rootView
				.findViewById(R.id.increment_button1);
		this.incrementButton1.setOnClickListener(this);
		this.label2 = (TextView) rootView.findViewById(R.id.label2);
		this.decrementButton2 = (Button) rootView
				.findViewById(R.id.decrement_button2);
		this.decrementButton2.setOnClickListener(this);
		this.input2 = (EditText) rootView.findViewById(R.id.input2);
		this.input2.setInputType(InputType.TYPE_NULL);
		this.input2.setOnTouchListener(this);
		this.incrementButton2 = (Button) rootView
				.findViewById(R.id.increment_button2);
		this.incrementButton2.setOnClickListener(this);
		this.label3 = (TextView) rootView.findViewById(R.id.label3);
		this.decrementButton3 = (Button) rootView
				.findViewById(R.id.decrement_button3);
		this.decrementButton3.setOnClickListener(this);
		this.input3 = (EditText) rootView.findViewById(R.id.input3);
		this.input3.setInputType(InputType.TYPE_NULL);
		this.input3.setOnTouchListener(this);
		this.incrementButton3 = (Button) rootView
				.findViewById(R.id.increment_button3);
		this.incrementButton3.setOnClickListener(this);
	}

	/**
	 * Passing this as the listener routes the keyboard's key actions back to onKeyboardKey.
	 */
	private void showKeyboard(EditText editText, short type) {
		KeyboardManager.getInstance().showKeyboard(activity, this, editText, type);
	}

	private void setGroup1Visible(boolean b) {
		if (b) {
			this.label1.setVisibility(View.VISIBLE);
			this.decrementButton1.setVisibility(View.VISIBLE);
			this.input1.setVisibility(View.VISIBLE);
			this.incrementButton1.setVisibility(View.VISIBLE);
		} else {
			this.label1.setVisibility(View.INVISIBLE);
			this.decrementButton1.setVisibility(View.INVISIBLE);
			this.input1.setVisibility(View.INVISIBLE);
			this.incrementButton1.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Valid means non-empty text that parses as a double and is not at most zero. For example, "2"
	 * and "0.5" pass, but "0", "-1" and "abc" fail, because the parse exception is swallowed and
	 * leaves isValid false.
	 */
	private synchronized boolean hasValidValue(EditText input) {
		boolean isValid = false;
		if (input.getText().length() > 0)
			try {
				isValid = !(Double.valueOf(input.getText().toString()) <= 0.0);
			} catch (Exception ex) {
			}
		return isValid;
	}

	private void setGroup2Visible(boolean b) {
		if (b) {
			this.label2.setVisibility(View.VISIBLE);
			this.decrementButton2.setVisibility(View.VISIBLE);
			this.input2.setVisibility(View.VISIBLE);
			this.incrementButton2.setVisibility(View.VISIBLE);
		} else {
			this.label2.setVisibility(View.INVISIBLE);
			this.decrementButton2.setVisibility(View.INVISIBLE);
			this.input2.setVisibility(View.INVISIBLE);
			this.incrementButton2.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Row visibility cascades from the count. With count 2, row 1 and row 2 are shown and row 3 is
	 * hidden. With count 0, all three rows are hidden. In mode 3, a key that is missing from
	 * indicatorOptions gives count 0.
	 */
	private void refreshRows() {
		// Until both a key and a mode above 1 are set, the rows keep their current visibility.
		// setMode and setKey both refresh, so they can be called in either order.
		if (key != null)
			if (mode > 1) {
				switch (mode) {
				case 2:
					this.count = ChartConfig.periodOptions.get(this.key).length;
					break;
				case 3:
					try {
						this.count = ChartConfig.indicatorOptions.get(this.key).length;
					} catch (NullPointerException ex) {
						this.count = 0;
					}
					break;
				default:
					break;
				}
				if (this.count > 0) {
					setGroup1Visible(true);
				} else {
					setGroup1Visible(false);
					setGroup2Visible(false);
					setGroup3Visible(false);
				}
				if (this.count > 1) {
					setGroup2Visible(true);
				} else {
					setGroup2Visible(false);
					setGroup3Visible(false);
				}
				if (this.count > 2) {
					setGroup3Visible(true);
				} else {
					setGroup3Visible(false);
				}
			}
	}

	private void setGroup3Visible(boolean b) {
		if (b) {
			this.label3.setVisibility(View.VISIBLE);
			this.decrementButton3.setVisibility(View.VISIBLE);
			this.input3.setVisibility(View.VISIBLE);
			this.incrementButton3.setVisibility(View.VISIBLE);
		} else {
			this.label3.setVisibility(View.INVISIBLE);
			this.decrementButton3.setVisibility(View.INVISIBLE);
			this.input3.setVisibility(View.INVISIBLE);
			this.incrementButton3.setVisibility(View.INVISIBLE);
		}
	}

	public final View getView() {
		return this.rootView;
	}

	public final void setMode(byte mode) {
		this.mode = mode;
		refreshRows();
	}

	@Override
	public final void onKeyboardKey(View v, byte action) {
		// action 15: validate the edited field before closing the keyboard
		if (action == 15) {
			if (v.equals(this.input1) || v.equals(this.input2)
					|| v.equals(this.input3)) {
				// An invalid value shows a toast and leaves the keyboard open, so the user must
				// correct the field before it closes.
				if (!hasValidValue((EditText) v))
					CommonUtils.showToast((Context) this.activity, this.activity
							.getText(R.string.invalid_value).toString());
				else
					KeyboardManager.getInstance().hideKeyboard();
			}
		}
	}

	public final void setKey(String key) {
		this.key = key;
		refreshRows();
	}

	/**
	 * Each index is read in its own try block, so a list with fewer than three entries still fills
	 * the earlier fields instead of aborting at the first failure.
	 */
	public final void loadValues() {
		String value1 = null;
		String value2 = null;
		String value3 = null;
		switch (this.mode) {
		case 2:
			try {
				value1 = ChartSettings.getInstance().getPeriods(this.key)
						.get(0);
			} catch (Exception ex) {
			}
			try {
				value2 = ChartSettings.getInstance().getPeriods(this.key)
						.get(1);
			} catch (Exception ex) {
			}
			try {
				value3 = ChartSettings.getInstance().getPeriods(this.key)
						.get(2);
			} catch (Exception ex) {
			}
			break;
		case 3:
			try {
				value1 = ChartSettings.getInstance().getIndicators(this.key)
						.get(0);
			} catch (Exception ex) {
			}
			try {
				value2 = ChartSettings.getInstance().getIndicators(this.key)
						.get(1);
			} catch (Exception ex) {
			}
			try {
				value3 = ChartSettings.getInstance().getIndicators(this.key)
						.get(2);
			} catch (Exception ex) {
			}
			break;
		default:
			break;
		}
		// A missing entry leaves the field's current text in place. Reset behaves differently and
		// sets null, which empties the field.
		if (value1 != null)
			this.input1.setText(value1);
		if (value2 != null)
			this.input2.setText(value2);
		if (value3 != null)
			this.input3.setText(value3);
	}

	@Override
	public final void onClick(View v) {
		if (v.equals(this.confirmButton)) {
			// Only rows in use are checked. With count 2, input1 and input2 must be positive and
			// input3 is ignored even if it is empty or invalid.
			if ((!hasValidValue(this.input1) && this.count > 0)
					|| (!hasValidValue(this.input2) && this.count >= 2)
					|| (!hasValidValue(this.input3) && this.count >= 3))
				CommonUtils.showToast((Context) this.activity, this.activity
						.getText(R.string.invalid_value).toString());
			else {
				String value1 = this.input1.getText().toString();
				String value2 = this.input2.getText().toString();
				String value3 = this.input3.getText().toString();
				switch (this.mode) {
				case 2:
					try {
						// Empty fields are skipped, so the stored value at that index stays. A set
						// past the end of a shorter list throws, and the exception is swallowed so
						// the remaining indices are still written.
						if (value1 != null && value1.length() > 0)
							ChartSettings.getInstance().getPeriods(this.key)
									.set(0, value1);
					} catch (Exception ex) {
					}
					try {
						if (value2 != null && value2.length() > 0)
							ChartSettings.getInstance().getPeriods(this.key)
									.set(1, value2);
					} catch (Exception ex) {
					}
					try {
						if (value3 != null && value3.length() > 0)
							ChartSettings.getInstance().getPeriods(this.key)
									.set(2, value3);
					} catch (Exception ex) {
					}
					break;
				case 3:
					try {
						if (value1 != null && value1.length() > 0)
							ChartSettings.getInstance().getIndicators(this.key)
									.set(0, value1);
					} catch (Exception ex) {
					}
					try {
						if (value2 != null && value2.length() > 0)
							ChartSettings.getInstance().getIndicators(this.key)
									.set(1, value2);
					} catch (Exception ex) {
					}
					try {
						if (value3 != null && value3.length() > 0)
							ChartSettings.getInstance().getIndicators(this.key)
									.set(2, value3);
					} catch (Exception ex) {
					}
					break;
				default:
					break;
				}
				// The listeners are notified only after all writes, so they see the updated
				// ChartSettings lists.
				controller.onLevel((byte) 2);
				callback.onReset((byte) 2);
				this.controller.onLevel((byte) 2);
				KeyboardManager.getInstance().hideKeyboard();
			}
		} else if (v.equals(this.resetButton)) {
			// Reset changes only the fields; ChartSettings keeps its values until confirm is
			// pressed.
			String value1 = null;
			String value2 = null;
			String value3 = null;
			switch (this.mode) {
			case 2:
				try {
					value1 = ChartConfig.periodOptions.get(this.key)[0];
				} catch (Exception ex) {
				}
				try {
					value2 = ChartConfig.periodOptions.get(this.key)[1];
				} catch (Exception ex) {
				}
				try {
					value3 = ChartConfig.periodOptions.get(this.key)[2];
				} catch (Exception ex) {
				}
				break;
			case 3:
				try {
					value1 = ChartConfig.indicatorOptions.get(this.key)[0];
				} catch (Exception ex) {
				}
				try {
					value2 = ChartConfig.indicatorOptions.get(this.key)[1];
				} catch (Exception ex) {
				}
				try {
					value3 = ChartConfig.indicatorOptions.get(this.key)[2];
				} catch (Exception ex) {
				}
				break;
			default:
				break;
			}
			this.input1.setText(value1);
			this.input2.setText(value2);
			this.input3.setText(value3);
			KeyboardManager.getInstance().hideKeyboard();
		} else if (this.count > 0 && this.input1.getText().length() > 0) {
			if (v.equals(this.decrementButton1)) {
				// In mode 2 with key "4", row 1 holds decimals and steps by 0.01. The value is
				// formatted with Locale.US so the decimal separator is always a dot, which
				// Float.valueOf needs on the next press. For example, "1.00" becomes "0.99".
				if (this.mode == 2 && "4".equals(this.key)) {
					try {
						float value = Float.valueOf(this.input1.getText()
								.toString());
						if (value >= 0.01f)
							value -= 0.01f;
						this.input1.setText(String.format(Locale.US, "%.02f", value));
					} catch (Exception ex) {
					}
				} else {
					// Integer rows never go below zero: "5" becomes "4" and "0" stays "0". Text
					// that is not an integer, such as "1.5", fails to parse and is left unchanged.
					try {
						int value = Integer.valueOf(this.input1.getText()
								.toString());
						if (value > 0)
							value--;
						this.input1.setText(String.valueOf(value));
					} catch (Exception ex) {
					}
				}
			} else if (v.equals(this.incrementButton1)) {
				if (this.mode == 2 && "4".equals(this.key))
					try {
						float value = Float.valueOf(this.input1.getText()
								.toString()) + 0.01f;
						this.input1.setText(String.format(Locale.US, "%.02f", value));
					} catch (Exception ex) {
					}
				else
					try {
						int value = Integer.valueOf(this.input1.getText()
								.toString()) + 1;
						this.input1.setText(String.valueOf(value));
					} catch (Exception ex) {
					}
			}
		}
		// This is a separate if rather than part of the chain above, so it also runs after confirm
		// or reset. There it has no effect, because the clicked view matches none of the row 2
		// buttons.
		if (this.count > 1 && this.input2.getText().length() > 0) {
			if (v.equals(this.decrementButton2)) {
				// Row 2 is decimal for both keys "4" and "5" in mode 2, while row 1 is decimal
				// only for key "4".
				if (this.mode == 2 && ("4".equals(this.key) || "5".equals(this.key)))
					try {
						float value = Float.valueOf(this.input2.getText()
								.toString());
						if (value >= 0.01f)
							value -= 0.01f;
						this.input2.setText(String.format(Locale.US, "%.02f", value));
					} catch (Exception ex) {
					}
				else
					try {
						int value = Integer.valueOf(this.input2.getText()
								.toString());
						if (value > 0)
							value--;
						this.input2.setText(String.valueOf(value));
					} catch (Exception ex) {
					}
			} else if (v.equals(this.incrementButton2)) {
				if (this.mode == 2 && ("4".equals(this.key) || "5".equals(this.key)))
					try {
						float value = Float.valueOf(this.input2.getText()
								.toString()) + 0.01f;
						this.input2.setText(String.format(Locale.US, "%.02f", value));
					} catch (Exception ex) {
					}
				else
					try {
						int value = Integer.valueOf(this.input2.getText()
								.toString()) + 1;
						this.input2.setText(String.valueOf(value));
					} catch (Exception ex) {
					}
			}
		}
		// Row 3 always steps in whole numbers, whatever the mode and key.
		if (this.count > 2 && this.input3.getText().length() > 0)
			if (v.equals(this.decrementButton3))
				try {
					int value = Integer.valueOf(this.input3.getText()
							.toString());
					if (value > 0)
						value--;
					this.input3.setText(String.valueOf(value));
				} catch (Exception ex) {
				}
			else if (v.equals(this.incrementButton3))
				try {
					int value = Integer.valueOf(this.input3.getText()
							.toString()) + 1;
					this.input3.setText(String.valueOf(value));
				} catch (Exception ex) {
				}
	}

	@Override
	public final boolean onTouch(View v, MotionEvent e) {
		// On touch-down, the field is cleared before the keyboard opens, so entry starts from
		// empty. Returning true consumes the event, so the EditText's own touch handling does not
		// run.
		if (e.getAction() == MotionEvent.ACTION_DOWN) {
			// keyboard type 3 for decimal fields, 2 for integer fields
			if (v.equals(this.input1)) {
				this.input1.getText().clear();
				if (this.mode == 2 && "4".equals(this.key))
					showKeyboard(this.input1, (short) 3);
				else
					showKeyboard(this.input1, (short) 2);
				return true;
			}
			if (v.equals(this.input2)) {
				this.input2.getText().clear();
				if (this.mode == 2 && ("4".equals(this.key) || "5".equals(this.key)))
					showKeyboard(this.input2, (short) 3);
				else
					showKeyboard(this.input2, (short) 2);
				return true;
			}
			if (v.equals(this.input3)) {
				this.input3.getText().clear();
				showKeyboard(this.input3, (short) 2);
				return true;
			}
		}
		// Any other touch on the background is consumed. Touches on other views return false and
		// are passed on.
		return (v.equals(this.rootView));
	}
}
