package com.evvevik.mtrader.gui.more.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.evvevik.gui.activity.MTActivity;
import com.evvevik.gui.model.TabHeader;
import com.evvevik.gui.view.RadioButtonFactory;
import com.evvevik.gui.widget.ActivityLauncher;
import com.evvevik.gui.widget.ItemSelectionStore;
import com.evvevik.util.listener.CloseListener;
import com.evvevik.util.registry.Navigator;
import com.evvevik.wellhonest.mtrader.activity.R;

/**
 * More page (109): one row per page behind the More button (ItemSelectionStore's secondary
 * codes), with RadioButtonFactory's icon and title. A tap selects that page's tab in the parent.
 */
public class MorePageActivity extends MTActivity implements View.OnClickListener, CloseListener {

	private TabHeader parentTab;
	private RadioGroup itemGroup;
	private RadioButtonFactory factory;
	private boolean finishRequested = false;

	public MorePageActivity() {
		super((short) 109);
	}

	/** The parent's tab tag of a code, as MainTabActivity selects it; null for none. */
	private static String tagOf(int code) {
		switch (code) {
		case 2: return "streaming_quote";
		case 3: return "streaming_watchlist";
		case 4: return "streaming_news";
		case 5: return "streaming_market_information";
		case 6: return "streaming_fundamental";
		case 7: return "streaming_fx";
		case 8: return "inside_settings";
		case 9: return "about_evvevik";
		case 11: return "trade";
		case 12: return "account";
		default: return null;
		}
	}

	/** Rows are rebuilt from the secondary codes each time the page shows. */
	private void populate() {
		factory.populate(ItemSelectionStore.getInstance().getSecondaryIds());
		for (int i = 0; i < itemGroup.getChildCount(); i++) {
			View row = itemGroup.getChildAt(i);
			row.setLayoutParams(new RadioGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			row.setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View view) {
		// Row ids are 1000 plus the code.
		String tag = tagOf(view.getId() - 1000);
		if (tag != null) {
			parentTab.getActivity().getTabHost().setCurrentTabByTag(tag);
		}
	}

	@Override
	public final void onClose() {
		Navigator.getInstance().removeListener((short) 109);
		finishRequested = true;
		finish();
	}

	@Override
	protected final void initViews() {
		itemGroup = (RadioGroup) findViewById(R.id.more_items);
		Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		factory = new RadioButtonFactory(this, itemGroup, display.getWidth());
	}

	@Override
	protected final void loadData() {
		View bar = ActivityLauncher.getInstance().attachTitleBar(this, parentTab.getLabelView(), (short) 27, this);
		((TextView) bar.findViewById(100)).setText(R.string.tab_more);
		populate();
	}

	@Override
	protected final void refreshView() {
		parentTab = (TabHeader) getIntent().getSerializableExtra("parent_tab");
	}

	@Override
	protected final void onLanguageChanged() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.more_page);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onResume() {
		Navigator.getInstance().addListener((short) 109, this);
		super.onResume();
	}

	@Override
	public void onRestart() {
		if (finishRequested) {
			finish();
		}
		super.onRestart();
	}
}
