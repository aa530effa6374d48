/*
 * Shows forex bid and offer rows for two currency tabs, USD and HKD, inside a parent tab screen.
 * onResume rebuilds the sub-menu radio group, registers with the Navigator under 106, reapplies
 * labels, reads the column mode and, when the session has the MT_FX feature, starts a background
 * USD fetch with a progress dialog. Switching tabs cancels the running fetch and starts one for
 * the new tab's currency. showRates rebuilds the current tab's table from a ForexResult. onPause
 * resets to the USD tab, dismisses the dialog and cancels the fetch.
 */
package com.evvevik.gui.streamer.fx.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.evvevik.account.session.AccountSession;
import com.evvevik.gui.activity.MTActivity;
import com.evvevik.gui.callback.ResultCallback;
import com.evvevik.gui.error.ErrorCodeException;
import com.evvevik.gui.handler.DataHandler;
import com.evvevik.gui.model.TabHeader;
import com.evvevik.gui.settings.Prefs;
import com.evvevik.gui.streamer.fx.model.ForexRate;
import com.evvevik.gui.streamer.fx.model.ForexResult;
import com.evvevik.gui.streamer.fx.request.ForexRequest;
import com.evvevik.gui.streamer.fx.task.ForexFetchTask;
import com.evvevik.gui.view.RadioGroupFactory;
import com.evvevik.gui.widget.ActivityLauncher;
import com.evvevik.gui.widgets.ColumnSplitter;
import com.evvevik.gui.widgets.ViewUtils;
import com.evvevik.util.helper.CommonUtils;
import com.evvevik.util.listener.CloseListener;
import com.evvevik.util.registry.Navigator;
import com.evvevik.util.registry.PreferenceStore;

import java.util.ArrayList;
import com.evvevik.wellhonest.mtrader.activity.R;

public class StreamingFXPageActivity extends MTActivity implements
		View.OnClickListener, RadioGroup.OnCheckedChangeListener,
		TabHost.OnTabChangeListener, ResultCallback, CloseListener {

	private RadioGroupFactory radioHelper;
	private RadioGroup subMenuGroup;
	private TabHost currencyTabs;
	/**
	 * Index 0 is the selected tab background and index 1 the unselected one, as loaded in
	 * initViews.
	 */
	private Drawable[] tabDrawables;
	private TableLayout hkdTable;
	private TableLayout usdTable;
	/**
	 * Read in onResume; chooses the rate's label in showRates: 0 gives the full name, 1 the sub
	 * name, 2 the currency symbol, 3 the csc name, and any other value the full name.
	 */
	private int columnMode;
	private TabHost parentTabHost;
	private TabHeader parentTab;
	private ProgressDialog progressDialog;
	private ForexFetchTask fetchTask;
	private Thread fetchThread;
	/**
	 * Set by onClose so that onRestart finishes the activity again if it comes back.
	 */
	private boolean finishRequested;

	public StreamingFXPageActivity() {
		// The same id 106 is used to add and remove this screen's Navigator listener.
		super((short) 106);
		finishRequested = false;
	}

	private void styleTabs(TabHost tabHost) {
		// Every tab is painted unselected first, then the current tab is overwritten with the
		// selected background; reversing the order would leave the current tab unselected.
		for (int i = 0; i < tabHost.getTabWidget().getChildCount(); i++) {
			tabHost.getTabWidget().getChildAt(i)
					.setBackgroundDrawable(tabDrawables[1]);
			((TextView) tabHost.getTabWidget().getChildAt(i)
					.findViewById(android.R.id.title)).setTextColor(Color.WHITE);
		}
		tabHost.getTabWidget().getChildAt(tabHost.getCurrentTab())
				.setBackgroundDrawable(tabDrawables[0]);
		((TextView) tabHost.getTabWidget()
				.getChildAt(tabHost.getCurrentTab())
				.findViewById(android.R.id.title)).setTextColor(Color.WHITE);
	}

	private void loadRates(String currency) {
		// Each call builds a new task and thread and does not stop an earlier fetch; onTabChanged
		// calls cancelFetch first, while the fetch started from onResume is stopped in onPause.
		final ForexRequest request = new ForexRequest(this);
		final DataHandler handler = new DataHandler(this);
		fetchTask = new ForexFetchTask(currency, request, handler);
		fetchThread = new Thread(fetchTask);
		fetchThread.start();
		// Any open dialog is dismissed before a new one is shown on the parent activity, so
		// repeated calls leave only one; the two true flags make it indeterminate and cancelable.
		CommonUtils.dismissDialog(progressDialog);
		progressDialog = ProgressDialog.show(getParent(), null,
				getText(R.string.loading), true, true);
	}

	private void cancelFetch() {
		if (fetchTask != null) {
			fetchTask.cancel();
			fetchTask = null;
		}
		if (fetchThread != null) {
			// The thread reference is only dropped; the thread is not interrupted or joined, so
			// stopping relies on the task's cancel.
			fetchThread = null;
		}
	}

	@Override
	public final void onResult(final Object callbackObject) {
		if (progressDialog != null) {
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		}
		// callbackObject must be an ErrorCodeException; any other type makes this cast throw.
		switch (((ErrorCodeException) callbackObject).getCode()) {
		case 10001:
			if (progressDialog != null) {
				if (!progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	public final void onClose() {
		// Unregisters before finishing and sets the flag that makes onRestart finish as well.
		Navigator.getInstance().removeListener((short) 106);
		finishRequested = true;
		finish();
	}

	@SuppressWarnings("deprecation")
	@Override
	protected final void initViews() {
		final View rootView = findViewById(R.id.radio_menu_container);
		radioHelper = new RadioGroupFactory(this, rootView);
		tabDrawables = new Drawable[2];
		tabDrawables[0] = getResources().getDrawable(R.drawable.tab_selected);
		tabDrawables[1] = getResources().getDrawable(R.drawable.tab_unselected);
		currencyTabs = (TabHost) findViewById(R.id.currency_tabhost);
		// setup must run before tabs are added.
		currencyTabs.setup();
		// initialize tab
		if (currencyTabs != null
				&& currencyTabs.getTabWidget().getChildCount() == 0) {
			TabHost.TabSpec usdTab = currencyTabs.newTabSpec("usd");
			usdTab.setContent(R.id.usd_tab);
			usdTab.setIndicator(getResources().getText(R.string.tab_usd));
			currencyTabs.addTab(usdTab);
			TabHost.TabSpec hkdTab = currencyTabs.newTabSpec("hkd");
			hkdTab.setContent(R.id.hkd_tab);
			hkdTab.setIndicator(getResources().getText(R.string.tab_hkd));
			currencyTabs.addTab(hkdTab);
			for (int i = 0; i < currencyTabs.getTabWidget().getChildCount(); i++) {

				// Each tab indicator is given a fixed height of 30 dp, converted to pixels.
				currencyTabs.getTabWidget().getChildAt(i).getLayoutParams().height = CommonUtils
						.dpToPx(this, 30.0F);
			}
			styleTabs(currencyTabs);
			currencyTabs.setOnTabChangedListener(this);
		}
		// initialize table
		hkdTable = (TableLayout) findViewById(R.id.hkd_table);
		usdTable = (TableLayout) findViewById(R.id.usd_table);
	}

	public final void showRates(final Object object) {

		// A null result skips the table but still reaches the dialog dismissal at the end; a null
		// or empty item list leaves both tables unchanged but still updates the last-update text.
		ForexResult resultObj = (ForexResult) object;
		if (resultObj != null) {
			ArrayList<ForexRate> itemList = resultObj.getItems();
			if (itemList != null && !itemList.isEmpty()) {
				// clear displayed items first
				if ("hkd".equalsIgnoreCase(currencyTabs.getCurrentTabTag())) {
					if (hkdTable != null) {
						hkdTable.removeAllViews();
					}
				} else if ("usd".equalsIgnoreCase(currencyTabs
						.getCurrentTabTag())) {
					if (usdTable != null) {
						usdTable.removeAllViews();
					}
				}
				int i = 0;
				for (final ForexRate item : itemList) {
					LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					View view = inflater.inflate(R.layout.fx_rate_row, null);
					// alternate row background colours
					if (i % 2 != 0) {
						view.setBackgroundColor(Color.parseColor("#2C3544"));
					} else {
						view.setBackgroundColor(Color.parseColor("#131A28"));
					}
					TextView textCurrency = (TextView) view
							.findViewById(R.id.currency_name);
					switch (columnMode) {
					case 0:
						textCurrency.setText(item.getFullName());
						break;
					case 1:
						textCurrency.setText(item.getSubName());
						break;
					case 2:
						textCurrency.setText(item.getCurrencySymbol());
						break;
					case 3:
						textCurrency.setText(item.getCscName());
						break;
					default:
						textCurrency.setText(item.getFullName());
						break;
					}
					TextView textBid = (TextView) view.findViewById(R.id.bid_price);
					textBid.setText(item.getBid());
					TextView textOffer = (TextView) view.findViewById(R.id.offer_price);
					textOffer.setText(item.getOffer());

					// The target table is picked from the current tab tag; if the tag matches
					// neither, the row is inflated but not added.
					if ("hkd".equalsIgnoreCase(currencyTabs.getCurrentTabTag())) {
						hkdTable.addView(view);
					} else if ("usd".equalsIgnoreCase(currencyTabs.getCurrentTabTag())) {
						usdTable.addView(view);
					}
					i++;
				}
			}
			((TextView) findViewById(R.id.last_update)).setText(resultObj.getLastUpdate());
		}
		
		if (progressDialog != null) {
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		}
	}

	@Override
	protected final void loadData() {
		// parentTab must already be set; refreshView assigns it from the intent.
		final View selectedView = parentTab.getLabelView();
		ViewUtils.unbindDrawables(selectedView);
		// The label view's drawables are released and a garbage collection is requested before the
		// title bar is attached with id 23.
		System.gc();
		ActivityLauncher.getInstance().attachTitleBar(this, selectedView,
				(short) 23, this);
	}

	@Override
	protected final void refreshView() {
		// Requires a "parent_tab" extra in the intent; without it the next line throws.
		parentTab = (TabHeader) getIntent().getSerializableExtra("parent_tab");
		parentTabHost = parentTab.getActivity().getTabHost();
		// The parent's content stays visible when the session has either MT_TELETEXT or
		// MT_SNAPSHOT_I and is hidden otherwise.
		if (AccountSession.getSession().getFeatures()
				.contains("MT_TELETEXT")) {
			parentTab.getContentView().setVisibility(View.VISIBLE);
		} else {
			if (AccountSession.getSession().getFeatures()
					.contains("MT_SNAPSHOT_I")) {
				parentTab.getContentView().setVisibility(View.VISIBLE);
			} else {
				parentTab.getContentView().setVisibility(View.GONE);
			}
		}
	}

	@Override
	protected final void onLanguageChanged() {
		// tabs
		((TextView) currencyTabs.getTabWidget().getChildAt(0)
				.findViewById(android.R.id.title)).setText(R.string.tab_usd);
		((TextView) currencyTabs.getTabWidget().getChildAt(1)
				.findViewById(android.R.id.title)).setText(R.string.tab_hkd);
		// titles
		TableRow titleTableRow = (TableRow) findViewById(R.id.usd_header_row);
		((TextView) titleTableRow.findViewById(R.id.header_currency))
				.setText(R.string.header_currency);
		((TextView) titleTableRow.findViewById(R.id.header_bid))
				.setText(R.string.header_bid);
		((TextView) titleTableRow.findViewById(R.id.header_offer))
				.setText(R.string.header_offer);
		// Both header rows use the same child ids, so the same lookups are repeated on the HKD
		// row.
		titleTableRow = (TableRow) findViewById(R.id.hkd_header_row);
		((TextView) titleTableRow.findViewById(R.id.header_currency))
				.setText(R.string.header_currency);
		((TextView) titleTableRow.findViewById(R.id.header_bid))
				.setText(R.string.header_bid);
		((TextView) titleTableRow.findViewById(R.id.header_offer))
				.setText(R.string.header_offer);
		((TextView) findViewById(R.id.title_label))
				.setText(R.string.fx_title);
		((TextView) findViewById(R.id.remark_label))
				.setText(R.string.fx_remark);

	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Only the sub-menu group is handled. The checked id is stored in the parent's intent,
		// then the Market Information column (5) is clicked in the tab group; if that column is
		// outside the first group, the parent host is also switched by tag.
		if (group == subMenuGroup) {
			getParent().getIntent().putExtra("mkt_info_sub_menu_checked_index",
					checkedId);

			// go back to Market Information Tab
			parentTab.getActivity().getTabGroup()
					.getChildAt(ColumnSplitter.indexOfColumn((short) 5))
					.performClick();
			if (!ColumnSplitter.isInFirstGroup((short) 5)) {
				parentTabHost.setCurrentTabByTag("streaming_market_information");
			}

		}

	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		// Only view id 102 is handled; when column 7 falls in the second group, the tab just
		// before the split index is clicked.
		if (id == 102) {
			if (ColumnSplitter.isInSecondGroup((short) 7)) {
				parentTab.getActivity()
						.getTabGroup()
						.getChildAt(ColumnSplitter.splitIndex - 1)
						.performClick();
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.streaming_fx_page);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onPause() {
		if (currencyTabs != null) {
			// If HKD was showing, this tab change fires onTabChanged, which starts a USD fetch and
			// a dialog; the dismissal and cancelFetch below come afterwards and undo both.
			currencyTabs.setCurrentTabByTag("usd");
		}
		if (progressDialog != null) {
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		}
		cancelFetch();
		super.onPause();
	}

	@Override
	public void onRestart() {
		// onClose set the flag, so the activity finishes rather than staying on screen after a
		// restart.
		if (finishRequested) {
			finish();
		}
		super.onRestart();
	}

	@Override
	public void onResume() {
		Short[] ids = { (short) 28, (short) 29, (short) 30, (short) 32 };
		// The radio group is rebuilt on every resume from ids 28, 29, 30 and 32, then wired to
		// this listener.
		subMenuGroup = radioHelper
				.createRadioGroup(ids);
		subMenuGroup.setOnCheckedChangeListener(this);
		Navigator.getInstance().addListener((short) 106, this);
		onLanguageChanged();
		columnMode = PreferenceStore.getInt(this,
				 Prefs.activeLanguage,
				 Prefs.LANGUAGE_KEY, 0);
		if (subMenuGroup != null && subMenuGroup.getChildCount() > 0) {
			// The listener is detached while clearing the check so the clear does not fire
			// onCheckedChanged and navigate away, then reattached.
			subMenuGroup.setOnCheckedChangeListener(null);
			subMenuGroup.clearCheck();
			subMenuGroup.setOnCheckedChangeListener(this);
		}
		// Without the MT_FX feature no fetch starts and no dialog is shown.
		if (AccountSession.getSession().getFeatures()
				.contains("MT_FX")) {
			loadRates("USD");
		}
		super.onResume();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onTabChanged(String tabId) {
		if (currencyTabs != null) {
			styleTabs(currencyTabs);
			// The running fetch is cancelled before a new one starts, so results for the old
			// currency are not expected.
			cancelFetch();
			if ("hkd".equalsIgnoreCase(currencyTabs
					.getCurrentTabTag())) {
				loadRates("HKD");
			} else if ("usd".equalsIgnoreCase(currencyTabs
					.getCurrentTabTag())) {
				loadRates("USD");
			}

		}

	}

}
