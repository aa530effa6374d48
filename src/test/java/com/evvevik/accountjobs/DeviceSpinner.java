package com.evvevik.accountjobs;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.widget.AbsSpinner;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAdapterView;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * Spinner selection as on a device: Robolectric's own shadow calls onItemSelected inside
 * setSelection, which a device does not (it tells the listener after the next layout, once the
 * selection has really changed); pages that rebuild a ladder around the selected entry there
 * recurse without end under Robolectric's shadow.
 */
@Implements(AbsSpinner.class)
public class DeviceSpinner extends ShadowAdapterView {
	@RealObject
	private AbsSpinner real;

	@Implementation
	protected void setSelection(int position) {
		reflector(Real.class, real).setSelection(position);
	}

	@ForType(AbsSpinner.class)
	interface Real {
		@Direct
		void setSelection(int position);
	}
}
