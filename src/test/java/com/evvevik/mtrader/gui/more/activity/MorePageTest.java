package com.evvevik.mtrader.gui.more.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.evvevik.gui.model.TabHeader;
import com.evvevik.gui.widget.ItemSelectionStore;
import com.evvevik.gui.widgets.ColumnSplitter;
import com.evvevik.wellhonest.mtrader.activity.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The More page lists the pages behind the More button, as ItemSelectionStore holds them. */
@RunWith(RobolectricTestRunner.class)
public class MorePageTest {

	private static String ids(RadioGroup group) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < group.getChildCount(); i++) {
			sb.append(group.getChildAt(i).getId()).append(' ');
		}
		return sb.toString().trim();
	}

	@Test
	public void listFollowsTheSecondaryCodes() {
		ColumnSplitter.distributeColumns(ColumnSplitter.defaultColumns);
		TabHeader header = new TabHeader();
		header.setLabelView(new RelativeLayout(RuntimeEnvironment.getApplication()));
		header.setContentView(new View(RuntimeEnvironment.getApplication()));
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MorePageActivity.class).putExtra("parent_tab", header);
		ActivityController<MorePageActivity> controller = Robolectric.buildActivity(MorePageActivity.class, intent).setup();
		RadioGroup items = (RadioGroup) controller.get().findViewById(R.id.more_items);

		assertEquals("1004 1005 1006 1007 1008 1009", ids(items));
		assertEquals("News", ((RadioButton) items.getChildAt(0)).getText().toString());

		ItemSelectionStore.getInstance().getSecondaryIds().remove(Short.valueOf((short) 6));
		controller.pause().resume();
		assertEquals("1004 1005 1007 1008 1009", ids(items));
	}
}
