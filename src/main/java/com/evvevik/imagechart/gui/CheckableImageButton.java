/*
 * An ImageButton that keeps a checked flag to implement Checkable and starts unchecked. setChecked
 * and toggle only change the stored flag and trigger no drawable-state refresh or redraw.
 */
package com.evvevik.imagechart.gui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.ImageButton;

public class CheckableImageButton extends ImageButton implements Checkable{

	private boolean isChecked = false;
	
	/**
	 * These constructors match ImageButton's, so the view can be built in code or inflated from
	 * XML with an optional default style.
	 */
	public CheckableImageButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public CheckableImageButton(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
	
	public CheckableImageButton(Context context)
	{
		super(context);
	}

	@Override
	public boolean isChecked() {
		return this.isChecked;
	}

	@Override
	public void setChecked(boolean checked) {
		this.isChecked = checked;
	}

	@Override
	public void toggle() {
		this.isChecked = !this.isChecked;
	}

}
