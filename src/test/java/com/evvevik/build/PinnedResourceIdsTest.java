package com.evvevik.build;

import static org.junit.Assert.assertEquals;

import com.evvevik.gui.resource.ResourceIds;
import com.evvevik.wellhonest.gui.loading.activity.LoadingPageResources;
import com.evvevik.wellhonest.mtrader.activity.R;

import android.app.Activity;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The ids the code holds as numbers are the ones aapt generated, and they resolve. */
@RunWith(RobolectricTestRunner.class)
public class PinnedResourceIdsTest {

	@Test
	public void numericIdsInTheCodeMatchTheGeneratedR() {
		assertEquals(R.layout.loading_page, LoadingPageResources.Layout.mainLayout);
		assertEquals(R.layout.panel_layout, ResourceIds.LayoutIds.panelLayout);
		assertEquals(R.id.tabHost, ResourceIds.TextIds.firstId);
		assertEquals(R.id.subMenuPanel, ResourceIds.TextIds.secondId);
	}

	@Test
	public void thePinnedPanelLayoutInflatesWithItsViews() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		activity.setContentView(ResourceIds.LayoutIds.panelLayout);
		View tabHost = activity.findViewById(ResourceIds.TextIds.firstId);
		assertEquals(android.widget.TabHost.class, tabHost.getClass());
		assertEquals(android.widget.LinearLayout.class,
				activity.findViewById(ResourceIds.TextIds.secondId).getClass());
	}
}
