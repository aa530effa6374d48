package com.evvevik.streaming;

import static com.evvevik.streaming.StreamingHomeJobTest.page;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;

import com.evvevik.app.AppRun;
import com.evvevik.wellhonest.mtrader.activity.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A page whose right the user lacks (VIEW01 has no MT_FX) shows the locked screen. */
@RunWith(RobolectricTestRunner.class)
public class LockedPageJobTest {

	@Test
	public void fxWithoutItsRightIsLocked() throws Exception {
		Activity home = AppRun.login("VIEW01", "view123");
		home.findViewById(1010).performClick();
		page(home).findViewById(1007).performClick();
		assertNotNull(page(home).findViewById(R.id.feature_locked));
	}
}
