package com.evvevik.streaming;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.RadioGroup;

import com.evvevik.gui.view.RadioButtonFactory;
import com.evvevik.gui.widget.ItemSelectionStore;
import com.evvevik.gui.widgets.ColumnSplitter;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The streaming home's tab bar: which pages sit in the bar and which behind More. */
@RunWith(RobolectricTestRunner.class)
public class StreamingHomeTest {

	@Test
	public void barHoldsQuoteWatchlistTradeAccountAndMoreTheRestGoBehindMore() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ColumnSplitter.distributeColumns(ColumnSplitter.defaultColumns);
		RadioGroup bar = new RadioButtonFactory(activity, new RadioGroup(activity), 600)
				.populate(ItemSelectionStore.getInstance().getPrimaryIds());

		int[] ids = new int[bar.getChildCount()];
		for (int i = 0; i < ids.length; i++) {
			ids[i] = bar.getChildAt(i).getId();
		}
		assertEquals(Arrays.toString(new int[] { 1002, 1003, 1011, 1012, 1010 }), Arrays.toString(ids));
		assertEquals(Arrays.asList((short) 4, (short) 5, (short) 6, (short) 7, (short) 8, (short) 9),
				ItemSelectionStore.getInstance().getSecondaryIds());
		assertTrue(ColumnSplitter.isInSecondGroup((short) 7));
		assertFalse(ColumnSplitter.isInFirstGroup((short) 7));
		// a page behind More is reached through More's button, the last of the bar
		assertEquals(4, ColumnSplitter.indexOfColumn((short) 7));
		assertEquals(2, ColumnSplitter.indexOfColumn((short) 11));
	}
}
