package com.evvevik.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvevik.account.session.AccountSession;
import com.evvevik.gui.activity.MTActivity;
import com.evvevik.gui.view.RadioGroupFactory;
import com.evvevik.gui.view.keyboard.manager.KeyboardManager;
import com.evvevik.gui.widget.ActivityLauncher;
import com.evvevik.session.manager.SubscriptionRegistry;
import com.evvevik.wellhonest.mtrader.activity.R;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The shared GUI pieces the pages build on: keypad, option bars, title bars, locked pages. */
@RunWith(RobolectricTestRunner.class)
public class SharedGuiTest {

	/** A watchlist page (102) with nothing of its own. */
	public static class WatchlistPage extends MTActivity {
		public WatchlistPage() {
			super((short) 102);
		}
		@Override protected void initViews() { setContentView(new TextView(this)); }
		@Override protected void loadData() {}
		@Override protected void refreshView() {}
		@Override protected void onLanguageChanged() {}
	}

	private static void press(Activity activity, int... keys) {
		for (int key : keys) {
			activity.getWindow().getDecorView().findViewById(key).performClick();
		}
	}

	@Test
	public void keypadTypesDigitsAndOneDecimalPointIntoTheField() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		EditText field = new EditText(activity);
		activity.setContentView(field);
		ArrayList<Byte> keys = new ArrayList<Byte>();

		KeyboardManager.getInstance().showKeyboard(activity, (view, key) -> keys.add(key), field, (short) 3);
		press(activity, R.id.key_1, R.id.key_2, R.id.key_dot, R.id.key_5, R.id.key_dot, R.id.key_confirm);
		assertEquals("12.5", field.getText().toString());
		// every key reaches the listener; confirm (15) leaves the keypad open
		assertEquals(6, keys.size());
		assertEquals(Byte.valueOf((byte) 15), keys.get(5));
		press(activity, R.id.key_delete);
		assertEquals("12.", field.getText().toString());

		// whole numbers: no decimal point key; hide (11) closes the keypad
		field.setText("");
		KeyboardManager.getInstance().showKeyboard(activity, (view, key) -> keys.add(key), field, (short) 2);
		View dot = activity.getWindow().getDecorView().findViewById(R.id.key_dot);
		assertEquals(View.INVISIBLE, dot.getVisibility());
		press(activity, R.id.key_7, R.id.key_0, R.id.key_hide);
		assertEquals("70", field.getText().toString());
		assertNull(activity.getWindow().getDecorView().findViewById(R.id.keypad_panel));
	}

	@Test
	public void optionBarButtonIdsFollowTheirCodes() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		activity.setContentView(R.layout.panel_layout);
		RadioGroup group = new RadioGroupFactory(activity, activity.findViewById(R.id.subMenuPanel))
				.createRadioGroup(new Short[] { 28, 32, 40, 45, 46, 53 });

		int[] ids = { 5001, 5005, 7001, 7006, 8001, 8008 };
		for (int i = 0; i < ids.length; i++) {
			assertEquals(ids[i], group.getChildAt(i).getId());
		}
		assertEquals("Indices", ((TextView) group.getChildAt(0)).getText().toString());
		assertEquals(-1, group.getCheckedRadioButtonId());
	}

	@Test
	public void titleBarKeepsItsTitleWhenThePageSwitchesMode() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		RelativeLayout container = new RelativeLayout(activity);
		container.setId(R.id.subMenuPanel);
		View.OnClickListener listener = v -> {};

		View bar = ActivityLauncher.getInstance().attachTitleBar(activity, container, (short) 9, listener);
		TextView title = (TextView) bar.findViewById(100);
		assertEquals("Watchlists", title.getText().toString());
		assertNotNull(bar.findViewById(101));
		assertNull(bar.findViewById(106));

		title.setText("Tech");
		ActivityLauncher.getInstance().attachTitleBar(activity, container, (short) 11, listener);
		assertEquals(title, container.findViewById(100));
		assertNotNull(container.findViewById(102));
		assertNotNull(container.findViewById(106));
	}

	@Test
	public void pageIsLockedWithoutItsPermission() {
		SubscriptionRegistry.getInstance().clearTopics();
		AccountSession.refresh();
		WatchlistPage locked = Robolectric.buildActivity(WatchlistPage.class).setup().get();
		assertNotNull(locked.findViewById(R.id.feature_locked));

		SubscriptionRegistry.getInstance().addTopic("MT_STOCK_WATCH");
		AccountSession.refresh();
		WatchlistPage open = Robolectric.buildActivity(WatchlistPage.class).setup().get();
		assertNull(open.findViewById(R.id.feature_locked));
		SubscriptionRegistry.getInstance().clearTopics();
		AccountSession.refresh();
	}
}
