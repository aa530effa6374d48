/*
 * Keeps a map from StyleTarget to IconStyle and applies the stored style to Android views. Every
 * apply method looks up the key and, when the style has a drawable set, sets the view background
 * either from a drawable resource or from a color. For buttons and edit texts a set color also
 * drives the text color, either as a state list or as a single color value. Images and layouts
 * only receive a background. putStyle registers entries, and hasStyle lets callers check a key
 * before applying it.
 */
package com.evvevik.tfa.core;

import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evvevik.tfa.auth.StyleTarget;
import com.evvevik.tfa.style.IconStyle;

import java.util.HashMap;

public final class ThemeManager {

	private static final ThemeManager instance = new ThemeManager();
	
	public final static ThemeManager getInstance() {
		return instance;
	}
	
	private ThemeManager() {
		// Do nothing
	}
	
	/**
	 * Protected, so other classes in this package can reach the map directly.
	 */
	protected HashMap<StyleTarget, IconStyle> styles = new HashMap<StyleTarget, IconStyle>();

	public final void applyToButton(Button button, StyleTarget key) {
		if(styles != null) {
			IconStyle val = styles.get(key);
			if(val.isDrawableSet()) {
				// The value kind picks the call: DRAWABLE uses a resource id, COLOR a color value;
				// any other kind leaves the background unchanged.
				switch (val.getValueKind()) {				
					case DRAWABLE:
						button.setBackgroundResource(val.getDrawableRes());
						break;
					case COLOR:
						button.setBackgroundColor(val.getColorRes());
						break;
				}
			}
			
			if(val.isColorSet()) {
				// The DRAWABLE kind supplies a ColorStateList, so the text color can change with
				// pressed or disabled state; COLOR sets one fixed color.
				switch (val.getColorKind()) {
					case DRAWABLE:
						button.setTextColor(val.getStateList());
						break;
					case COLOR:
						button.setTextColor(val.getColorValue());
						break;
				}
			}
		}
		
	}
	
	public final void applyToEditText(EditText et, StyleTarget key){
		boolean update = false;
		if(styles != null) {
			IconStyle val = styles.get(key);
			if(update |= val.isDrawableSet()) {
				switch (val.getValueKind()) {				
					case DRAWABLE:
						et.setBackgroundResource(val.getDrawableRes());
						break;
					case COLOR:
						et.setBackgroundColor(val.getColorRes());
						break;
				}
			}
			
			if(val.isColorSet()) {
				switch (val.getColorKind()) {
					case DRAWABLE:
						et.setTextColor(val.getStateList());
						break;
					case COLOR:
						et.setTextColor(val.getColorValue());
						break;
				}
			}
		}
	}
	
	public final void applyToImage(ImageView image, StyleTarget key) {
		if(styles != null) {
			IconStyle val = styles.get(key);
			if(val.isDrawableSet()) {
				switch (val.getValueKind()) {				
					case DRAWABLE:
						image.setBackgroundResource(val.getDrawableRes());
						break;
					case COLOR:
						image.setBackgroundColor(val.getColorRes());
						break;
				}
			}
		}
	}
	
	public final void applyToLayout(LinearLayout layout, StyleTarget key) {
		if(styles != null) {
			IconStyle val = styles.get(key);
			if(val.isDrawableSet()) {
				switch (val.getValueKind()) {
					case DRAWABLE:
						layout.setBackgroundResource(val.getDrawableRes());
						break;
					case COLOR:
						layout.setBackgroundColor(val.getColorRes());
						break;
				}
			}
		}
	}
	
	public final void putStyle(StyleTarget key, IconStyle value) {
		styles.put(key, value);
	}
	
	public final boolean hasStyle(StyleTarget key) {
		return styles.containsKey(key);
	}

}
