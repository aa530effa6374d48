package com.evvevik.streaming;

import static com.evvevik.streaming.StreamingHomeJobTest.more;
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
		assertNotNull(more(home, 1007).findViewById(R.id.feature_locked));
	}
}
