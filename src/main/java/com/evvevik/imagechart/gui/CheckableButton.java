/*
 * A Button that keeps a checked flag to implement Checkable and starts unchecked. setChecked and
 * toggle only change the stored flag, without refreshing drawable state or redrawing.
 */
package com.evvevik.imagechart.gui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.Checkable;

public class CheckableButton extends Button implements Checkable{

	private boolean isChecked = false;
	
	/**
	 * These constructors match Button's, so the view can be built in code or inflated from XML
	 * with an optional default style.
	 */
	public CheckableButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public CheckableButton(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
	
	public CheckableButton(Context context)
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
