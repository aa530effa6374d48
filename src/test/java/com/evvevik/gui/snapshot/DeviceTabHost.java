package com.evvevik.gui.snapshot;

import static org.robolectric.Shadows.shadowOf;

import android.widget.FrameLayout;
import android.widget.TabHost;
import android.widget.TextView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowTabHost;

/** Robolectric's TabHost, which also puts each tab's indicator (with its title) in the TabWidget, as a device does. */
@Implements(TabHost.class)
public class DeviceTabHost extends ShadowTabHost {

	@RealObject
	private TabHost host;

	@Override
	@Implementation
	protected void addTab(TabHost.TabSpec spec) {
		super.addTab(spec);
		TextView title = new TextView(host.getContext());
		title.setId(android.R.id.title);
		title.setText(shadowOf(spec).getIndicatorLabel());
		FrameLayout indicator = new FrameLayout(host.getContext());
		indicator.addView(title);
		host.getTabWidget().addView(indicator);
	}
}
