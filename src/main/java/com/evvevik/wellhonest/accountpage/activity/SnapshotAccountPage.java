/*
 * Hosts an account screen with five tabs (info, position, order book, order history, trade record)
 * in a TabHost, and sets up only the tab that is showing. onCreate takes five session ids from
 * AppConfig and hands four of them to the tab views built in setupTabs; onDestroy returns all
 * five. onResume applies the language preference, registers with Navigator and TradeManager, seeds
 * CurrencyTracker with three currencies and picks a starting tab. onPause undoes those
 * registrations and tears every tab down. When the per-currency account responses add up to the
 * reported count, SnapshotRefreshTask picks the starting tab again on the main thread.
 */
package com.evvevik.wellhonest.accountpage.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.evvevik.gui.activity.MTActivity;
import com.evvevik.gui.settings.Prefs;
import com.evvevik.gui.model.TabHeader;
import com.evvevik.gui.view.keyboard.manager.KeyboardManager;
import com.evvevik.request2.AppConfig;
import com.evvevik.trading.listener.AccountResponseListener;
import com.evvevik.trading.manager.TradeManager;
import com.evvevik.trading.model.response.AccountResponse;
import com.evvevik.util.helper.CommonUtils;
import com.evvevik.util.listener.CloseListener;
import com.evvevik.util.registry.Navigator;
import com.evvevik.util.registry.PreferenceStore;
import com.evvevik.util.registry.ValueStore;
import com.evvevik.account.session.AccountSession;
import com.evvevik.wellhonest.accountpage.callbacks.TabListener;
import com.evvevik.wellhonest.accountpage.manager.CurrencyTracker;
import com.evvevik.wellhonest.accountpage.orderbook.SummaryTab;
import com.evvevik.wellhonest.accountpage.orderbook.AccountTabs;
import com.evvevik.wellhonest.accountpage.orderbook.AccountTabView;
import com.evvevik.wellhonest.accountpage.orderbook.WatchlistTab;
import com.evvevik.wellhonest.accountpage.orderbook.TradeRecordPage;
import com.evvevik.wellhonest.mtrader.activity.R;

/**
 * The page is its own tab-change, account-response, close and tab-selection listener, so every
 * callback works on the same tab fields.
 */
public class SnapshotAccountPage extends MTActivity implements TabHost.OnTabChangeListener, AccountResponseListener,
		CloseListener, TabListener {
	private String lastTabId = null;
	private TabHost tabHost = null;
	/**
	 * The five tab views are built once in setupTabs and stay null until then, which is why
	 * onPause checks each one for null.
	 */
	private AccountTabs orderBook = null;
	private TradeRecordPage tradeRecord = null;
	private AccountTabView orderHistory = null;
	private WatchlistTab position = null;
	private SummaryTab info = null;
	/**
	 * Pool ids are acquired in onCreate and released in onDestroy. They are -1 until acquired.
	 */
	private byte register = -1;
	/**
	 * Set by onClose so that onRestart finishes the page instead of showing it again.
	 */
	private boolean isRegister = false;
	/**
	 * Holds the value read from the language preference in onResume (0 when unset);
	 * onLanguageChanged passes it to every tab and sizes the order book title by it.
	 */
	private short autoUpdateValue;
	/**
	 * Created in onCreate, so it posts to the main thread; onAccountResponse uses it to run the
	 * refresh task there.
	 */
	private Handler handler = null;
	/**
	 * Session ids for the trade record, order history, position and info tabs, allocated in
	 * onCreate before setupTabs passes them to the tab constructors.
	 */
	private byte pendingBuyOrderBookConsumer = -1;
	private byte orderHistoryConsumer = -1;
	private byte positionConsumer = -1;
	private byte infoConsumer = -1;

	public SnapshotAccountPage() {
		// The same short id 303 is used to add and remove this page's Navigator listener in
		// onResume and onClose.
		super((short) 303);
	}

	// Opens the order book when a trade response asked for it, otherwise the info tab
	final void selectDefaultTab() {
		final String BOOK = "ORDER_BOOK";
		final String INFO = "INFO";

		// Defaults to 0, the info tab; a missing key makes the unboxing cast throw, and the catch
		// keeps this default.
		int TARGET_PAGE = 0;

		try {
			TARGET_PAGE = (Integer) ValueStore.getInstance().get("AFTER_RECEIVED_TRADE_RESPONSE_ACCOUNT_PAGE_ACTION");
		} catch (Exception ex) {
			// Do nothing
		}

		// Only the value 1 opens the order book. TabHost notifies its listener only when the
		// current tab actually changes, so the direct onTabSelected call sets up a tab that is
		// already showing; when the tab does change, onTabChanged runs the setup a second time.
		if (TARGET_PAGE == 1) {
			onTabSelected(BOOK);
			tabHost.setCurrentTabByTag(BOOK);
		} else {
			onTabSelected(INFO);
			tabHost.setCurrentTabByTag(INFO);
		}

		// Removing the key makes the request one-shot: the next resume or refresh opens info
		// unless a new value has been stored.
		ValueStore.getInstance().remove("AFTER_RECEIVED_TRADE_RESPONSE_ACCOUNT_PAGE_ACTION");
	}

	/**
	 * Tears down all five tabs first, clearing their data and dropping their listeners or
	 * subscriptions, then sets up only the tab named by tabId. An unknown tabId leaves every tab
	 * torn down. It dereferences every tab field, so it must not run before setupTabs.
	 */
	@Override
	public final void onTabSelected(String tabId) {
		this.lastTabId = tabId;
		KeyboardManager.getInstance().hideKeyboard();
		this.position.clearTable();
		this.position.unsubscribe();
		this.position.clearData();
		this.info.clearDisplay();
		this.info.unregisterListeners();
		this.info.clearCache();
		this.tradeRecord.clearData();
		this.tradeRecord.unregisterListeners();
		this.orderHistory.clearList();
		this.orderHistory.unregisterListeners();
		this.orderHistory.clearData();
		this.orderBook.refreshAll();

		// INFO re-registers the summary listeners and calls the static releaseQuotes; the order
		// book branch forwards the same id to the order book's own onTabSelected.
		if ("INFO".equals(tabId)) {
			this.info.registerListeners();
			SummaryTab.releaseQuotes();
		} else if ("POSITION".equals(tabId)) {
			this.position.reload();
			this.position.subscribe();
		} else if ("TRADE_RECORD".equals(tabId)) {
			this.tradeRecord.resetPage();
			this.tradeRecord.registerListeners();
		} else if ("ORDER_HISTORY".equals(tabId)) {
			this.orderHistory.refresh();
			this.orderHistory.registerListeners();
		} else if ("ORDER_BOOK".equals(tabId)) {
			this.orderBook.onTabSelected(tabId);
		}
	}

	/**
	 * Each response adds its currency to the shared CurrencyTracker. The batch counts as complete
	 * when the tracker's count equals the currency count the response reports. For example, with a
	 * reported count of 4, nothing happens until getCount() returns 4; then the tracker is reset
	 * and a refresh is posted.
	 */
	@Override
	public final void onAccountResponse(AccountResponse data) {
		CurrencyTracker tracker = CurrencyTracker.getInstance();
		tracker.addCurrency(data.getCurrency());

		if (tracker.getCount() == data.getCurrencyCount()) {
			tracker.reset();
			// Posting makes selectDefaultTab run on the main thread, where the tab views can be
			// touched.
			handler.post(new SnapshotRefreshTask(this));
		}
	}

	/**
	 * Removes the Navigator listener, sets the flag that onRestart checks, and finishes the page.
	 */
	@Override
	public final void onClose() {
		Navigator.getInstance().removeListener(Short.valueOf((short) 303));
		this.isRegister = true;
		finish();
	}

	@Override
	protected final void initViews() {
	}

	@Override
	protected final void loadData() {
	}

	@Override
	protected final void refreshView() {
	}

	/**
	 * Pushes the language value into every tab, then rewrites the tab titles by position. The case
	 * indexes follow the addTab order in setupTabs, so reordering the tabs there means changing
	 * these cases too.
	 */
	@Override
	protected final void onLanguageChanged() {
		this.orderBook.onPriceUpdate(autoUpdateValue);
		this.orderHistory.applyTradeType(autoUpdateValue);
		this.position.setMarketCode(autoUpdateValue);
		this.tradeRecord.setLanguage(autoUpdateValue);
		this.info.setPrecision(autoUpdateValue);

		int count = this.tabHost.getTabWidget().getChildCount();
		for (int i = 0; i < count; i++) {
			TextView title = (TextView) this.tabHost.getTabWidget().getChildAt(i).findViewById(android.R.id.title);

			switch (i) {
			case 0:
				title.setText(R.string.tab_info);
				break;

			case 1:
				title.setText(R.string.tab_position);
				break;

			case 2:
				title.setText(R.string.tab_order_book);
				// The order book title is 12sp when the value is 0 and 10sp for any other value.
				if (this.autoUpdateValue == 0) {
					title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
				} else {
					title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
				}
				break;	

			case 3:
				title.setText(R.string.tab_order_history);
				break;

			case 4:
				title.setText(R.string.tab_trade_record);
				break;

			default:
				break;
			}
		}
	}
	
	/**
	 * Shows or hides the label and content of the TabHeader passed in the parent_tab intent extra,
	 * and does nothing when that extra is absent. onResume hides it and onPause shows it again.
	 */
	private void setParentTabVisibility(int visibility){
		TabHeader pt = (TabHeader) getIntent().getSerializableExtra("parent_tab");
		if(pt != null){
			pt.getLabelView().setVisibility(visibility);
			pt.getContentView().setVisibility(visibility);
		}
	}

	/**
	 * Must run after setContentView, because tab_host comes from that layout, and after the
	 * session ids are allocated, because the tab constructors receive them.
	 */
	private void setupTabs() {
		TabHeader pt = (TabHeader) getIntent().getSerializableExtra("parent_tab");
		this.tabHost = (TabHost) this.findViewById(R.id.tab_host);
		this.position = new WatchlistTab(this, pt, positionConsumer);
		this.info = new SummaryTab(this, infoConsumer);
		this.tradeRecord = new TradeRecordPage(this, pendingBuyOrderBookConsumer);
		this.orderHistory = new AccountTabView(this, orderHistoryConsumer);
		this.orderBook = new AccountTabs(this);

		this.tabHost.setup();

		this.tabHost.addTab(this.tabHost.newTabSpec("INFO").setIndicator(this.getText(R.string.tab_info)).setContent(this.info));
		this.tabHost.addTab(this.tabHost.newTabSpec("POSITION").setIndicator(this.getText(R.string.tab_position)).setContent(this.position));
		this.tabHost.addTab(this.tabHost.newTabSpec("ORDER_BOOK").setIndicator(this.getText(R.string.tab_order_book)).setContent(this.orderBook));
		this.tabHost.addTab(this.tabHost.newTabSpec("ORDER_HISTORY").setIndicator(this.getText(R.string.tab_order_history)).setContent(this.orderHistory));
		this.tabHost.addTab(this.tabHost.newTabSpec("TRADE_RECORD").setIndicator(this.getText(R.string.tab_trade_record)).setContent(this.tradeRecord));

		// Each tab indicator gets a 50dp height converted to pixels, its own background drawable,
		// and a centred multi-line title at size 12.
		int HEIGHT = CommonUtils.dpToPx(this, 50);

		int count = this.tabHost.getTabWidget().getChildCount();
		for (int i = 0; i < count; i++) {
			this.tabHost.getTabWidget().getChildAt(i).getLayoutParams().height = HEIGHT;
			Drawable drawable = getResources().getDrawable(R.drawable.tab_background); // set
			// bg
			// here
			this.tabHost.getTabWidget().getChildAt(i).setBackgroundDrawable(drawable);

			TextView title = (TextView) this.tabHost.getTabWidget().getChildAt(i).findViewById(android.R.id.title);
			title.setSingleLine(false);
			title.setGravity(Gravity.CENTER);
			title.setTextColor(getResources().getColorStateList(R.color.tab_text_color));
			title.setTextSize(12);
		}

		// The listener is attached only after all tabs are added, so building the tabs never calls
		// onTabSelected.
		this.tabHost.setOnTabChangedListener(this);
	}

	/**
	 * The ids are allocated before setupTabs because the tab constructors take them;
	 * super.onCreate is called last.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		this.setContentView(R.layout.account_page);
		this.register = AppConfig.getInstance().allocateSessionId();
		this.positionConsumer = AppConfig.getInstance().allocateSessionId();
		this.infoConsumer = AppConfig.getInstance().allocateSessionId();
		this.pendingBuyOrderBookConsumer = AppConfig.getInstance().allocateSessionId();
		this.orderHistoryConsumer = AppConfig.getInstance().allocateSessionId();

		this.handler = new Handler();
		this.setupTabs();
		super.onCreate(savedInstanceState);
	}

	/**
	 * Returns to AppConfig each of the five session ids taken in onCreate.
	 */
	@Override
	public void onDestroy() {
		AppConfig.getInstance().releaseSessionId(register);
		AppConfig.getInstance().releaseSessionId(positionConsumer);
		AppConfig.getInstance().releaseSessionId(infoConsumer);
		AppConfig.getInstance().releaseSessionId(pendingBuyOrderBookConsumer);
		AppConfig.getInstance().releaseSessionId(orderHistoryConsumer);
		super.onDestroy();
	}

	/**
	 * Mirrors onResume: drops the account listener, shows the parent tab again and runs the same
	 * per-tab teardown as onTabSelected.
	 */
	@Override
	public void onPause() {

		TradeManager.getInstance().unregisterAccountListener(this.register);

		setParentTabVisibility(View.VISIBLE);

		if (this.position != null) {
			this.position.clearTable();
			this.position.unsubscribe();
			this.position.clearData();
		}

		if (this.info != null) {
			this.info.clearDisplay();
			this.info.unregisterListeners();
			this.info.clearCache();
		}

		if (this.tradeRecord != null) {
			this.tradeRecord.clearData();
			this.tradeRecord.unregisterListeners();
		}

		if (this.orderHistory != null) {
			this.orderHistory.clearList();
			this.orderHistory.unregisterListeners();
			this.orderHistory.clearData();
		}

		if (this.orderBook != null) {
			this.orderBook.refreshAll();
		}

		super.onPause();
	}

	@Override
	public void onRestart() {
		if (this.isRegister) {
			this.finish();
		}
		super.onRestart();
	}

	/**
	 * The language value is read before onLanguageChanged uses it. Registration and currency
	 * seeding come before selectDefaultTab sets up a tab.
	 */
	@Override
	public void onResume() {
		this.autoUpdateValue = (short) PreferenceStore.getInt(this, Prefs.activeLanguage, Prefs.LANGUAGE_KEY,	0);
		this.onLanguageChanged();
		Navigator.getInstance().addListener(Short.valueOf((short) 303), this);
		setParentTabVisibility(View.GONE);

		TradeManager.getInstance().registerAccountListener(register, this);

		// CurrencyTracker is a shared singleton, so it is cleared, reset and seeded with HKD, CNY
		// and USD before responses add to the tally.
		CurrencyTracker.getInstance().clear();
		CurrencyTracker.getInstance().reset();
		CurrencyTracker.getInstance().addCurrency("HKD");
		CurrencyTracker.getInstance().addCurrency("CNY");
		CurrencyTracker.getInstance().addCurrency("USD");

		selectDefaultTab();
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

	/**
	 * Called by the TabHost when the selected tab changes. Generates AccountSession.registerId
	 * from the localized register_id_message if it is still null, then sets up the chosen tab.
	 */
	@Override
	public void onTabChanged(String tabId) {

		if (AccountSession.registerId == null) {

			String regIdMsg = getText(R.string.register_id_message).toString();
			AccountSession.registerId = CommonUtils.generateRegisterId(this, regIdMsg);
		}

		onTabSelected(tabId);
	}

}
