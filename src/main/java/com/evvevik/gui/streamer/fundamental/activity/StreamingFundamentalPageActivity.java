package com.evvevik.gui.streamer.fundamental.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.evvevik.account.session.AccountSession;
import com.evvevik.gui.activity.MTActivity;
import com.evvevik.gui.model.TabHeader;
import com.evvevik.gui.streamer.fundamental.portfolio.PortfolioStore;
import com.evvevik.gui.widget.ActivityLauncher;
import com.evvevik.gui.widgets.ColumnSplitter;
import com.evvevik.j.service.RequestLauncher;
import com.evvevik.request3.WatchItem;
import com.evvevik.request3.WatchlistListener;
import com.evvevik.util.listener.CloseListener;
import com.evvevik.util.registry.Navigator;
import com.evvevik.util.registry.ValueStore;
import com.evvevik.wellhonest.mtrader.activity.R;

import java.util.ArrayList;

/**
 * Fundamental page (105), covered by the locked view without MT_COMPANY_PROFILE. It shows the
 * stock being watched ("Open in Quote" code) with its fundamentals (FundamentalWebPage) and adds it
 * to the user's default portfolio (PortfolioStore).
 */
public class StreamingFundamentalPageActivity extends MTActivity implements View.OnClickListener,
		WatchlistListener, CloseListener {

	private TabHeader parentTab;
	private TextView stockView;
	private Button addButton;
	private WebView webView;
	private int watchingCode = -1;
	private boolean finishRequested = false;

	public StreamingFundamentalPageActivity() {
		super((short) 105);
	}

	private void toast(final int text) {
		runOnUiThread(new Runnable() {
			public void run() {
				Context context = (Context) ValueStore.getInstance().get("STREAMER_TAB_ACTIVITY_CONTEXT");
				Toast.makeText(context != null ? context : StreamingFundamentalPageActivity.this, text, Toast.LENGTH_LONG).show();
			}
		});
	}

	private void addToPortfolio() {
		PortfolioStore store = PortfolioStore.getInstance(this);
		if (watchingCode <= 0) {
			return;
		}
		if (!store.loadDefaultPortfolio()) {
			toast(R.string.warning_message);
			return;
		}
		RequestLauncher.getInstance();
		RequestLauncher.fetchSecurity(this, store.getDefaultPortfolio());
	}

	/** The default portfolio (GetWatchlist): the stock goes into its first empty slot. */
	@Override
	public final void onItemUpdated(WatchItem item) {
		PortfolioStore store = PortfolioStore.getInstance(this);
		if (!store.loadValues(item) || store.contains(watchingCode)) {
			toast(R.string.warning_message);
			return;
		}
		item.putIntValue(store.getFirstZeroIndex() != -1 ? store.getFirstZeroIndex() : item.getIntValueCount(), watchingCode);
		RequestLauncher.getInstance();
		RequestLauncher.removeFromWatchlist(this, item);
	}

	/** The edited portfolio came back (EditWatchlist). */
	@Override
	public final void onItemDeleted(WatchItem item) {
		toast(R.string.info_message);
	}

	@Override
	public final void onFailed(int request) {
		toast(R.string.watching_error_message);
	}

	@Override
	public final void onListFetched(ArrayList<WatchItem> items) {
	}

	@Override
	public final void onItemFetched(WatchItem item) {
	}

	@Override
	public void onClick(View view) {
		if (view == addButton) {
			addToPortfolio();
		} else if (view.getId() == 102) {
			if (ColumnSplitter.isInSecondGroup((short) 6)) {
				parentTab.getActivity().getTabGroup().getChildAt(ColumnSplitter.splitIndex - 1).performClick();
			}
		}
	}

	@Override
	public final void onClose() {
		Navigator.getInstance().removeListener((short) 105);
		finishRequested = true;
		finish();
	}

	@Override
	protected final void initViews() {
		stockView = (TextView) findViewById(R.id.fundamental_stock);
		addButton = (Button) findViewById(R.id.fundamental_add_button);
		addButton.setOnClickListener(this);
		webView = (WebView) findViewById(R.id.fundamental_web_view);
	}

	@Override
	protected final void loadData() {
		View bar = ActivityLauncher.getInstance().attachTitleBar(this, parentTab.getLabelView(), (short) 25, this);
		((TextView) bar.findViewById(100)).setText(R.string.tab_fundamental);
	}

	/** The watched code is the first five characters of the "Open in Quote" value. */
	@Override
	protected final void refreshView() {
		parentTab = (TabHeader) getIntent().getSerializableExtra("parent_tab");
		Object code = ValueStore.getInstance().get("DataCacheKeyConstants.CURRENT_WATCHING_STOCK_CODE");
		watchingCode = -1;
		if (code != null && String.valueOf(code).length() >= 5) {
			try {
				watchingCode = Integer.parseInt(String.valueOf(code).substring(0, 5));
			} catch (NumberFormatException e) {
				watchingCode = -1;
			}
		}
		stockView.setText(watchingCode > 0 ? String.format("%05d", watchingCode) : "");
		addButton.setVisibility(watchingCode > 0 ? View.VISIBLE : View.GONE);
		if (watchingCode > 0 && AccountSession.getInstance().getPermissions().contains("MT_COMPANY_PROFILE")) {
			FundamentalWebPage.load(this, parentTab, webView, String.format("%05d", watchingCode));
		}
	}

	@Override
	protected final void onLanguageChanged() {
		addButton.setText(R.string.quote_add_to_portfolio);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.streaming_fundamental_page);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onResume() {
		Navigator.getInstance().addListener((short) 105, this);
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
