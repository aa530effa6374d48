package com.evvevik.gui.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.evvevik.wellhonest.mtrader.activity.R;

/**
 * Fills the radio group of an option bar with one button per option code. A button's id is its
 * code plus the offset of the code's range: market information menu 28-32 gives 5001-5005, top
 * rank sectors 40-45 give 7001-7006 and top rank categories 46-53 give 8001-8008.
 */
public final class RadioGroupFactory {
	private final Context context;
	private final RadioGroup radioGroup;
	private final LayoutInflater inflater;

	/**
	 * @param container the option bar; it holds the radio group (id radioGroup)
	 */
	public RadioGroupFactory(Context context, View container) {
		this.context = context;
		this.radioGroup = (RadioGroup) container.findViewById(R.id.radioGroup);
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Button id of an option code.
	 */
	private static int idOf(short code) {
		if (code >= 28 && code <= 32) {
			return code + 4973;
		} else if (code >= 40 && code <= 45) {
			return code + 6961;
		} else if (code >= 46 && code <= 53) {
			return code + 7955;
		}
		return code;
	}

	private String labelOf(short code) {
		int label;
		switch (code) {
		case 28: label = R.string.radio_label_28; break;
		case 29: label = R.string.radio_label_29; break;
		case 30: label = R.string.radio_label_30; break;
		case 31: label = R.string.radio_label_31; break;
		case 32: label = R.string.radio_label_32; break;
		case 40: label = R.string.radio_label_40; break;
		case 41: label = R.string.radio_label_41; break;
		case 42: label = R.string.radio_label_42; break;
		case 43: label = R.string.radio_label_43; break;
		case 44: label = R.string.radio_label_44; break;
		case 45: label = R.string.radio_label_45; break;
		case 46: label = R.string.radio_label_46; break;
		case 47: label = R.string.radio_label_47; break;
		case 48: label = R.string.radio_label_48; break;
		case 49: label = R.string.radio_label_49; break;
		case 50: label = R.string.radio_label_50; break;
		case 51: label = R.string.radio_label_51; break;
		case 52: label = R.string.radio_label_52; break;
		case 53: label = R.string.radio_label_53; break;
		default: return String.valueOf(code);
		}
		return context.getString(label);
	}

	/**
	 * Replaces the group's buttons with one per code, in the order given, none checked.
	 */
	public final RadioGroup createRadioGroup(Short[] codes) {
		radioGroup.setOnCheckedChangeListener(null);
		radioGroup.clearCheck();
		radioGroup.removeAllViews();
		for (Short code : codes) {
			RadioButton button = (RadioButton) inflater.inflate(R.layout.option_radio_button, radioGroup, false);
			button.setId(idOf(code));
			button.setText(labelOf(code));
			radioGroup.addView(button);
		}
		return radioGroup;
	}
}
