/*
 * Shows account totals in a summary tab: cash balance, trading limit, market value of holdings,
 * that value plus the balance, and a ratio-weighted profit. Each listener callback posts a small
 * task to workerHandler, and each task calls one synchronized apply method, so updates to the
 * three shared maps are handled one at a time. The maps are keyed by integer stock code: orders
 * for positions, prices for last prices and latestValues for margin ratios. Once the last position
 * of a batch arrives, request asks ChartImageLoader for quotes of the held codes, and each quote
 * result recomputes the totals. The refresh button empties the maps and the display before sending
 * the release requests.
 */
package com.evvevik.wellhonest.accountpage.orderbook;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.evvevik.account.session.AccountSession;
import com.evvevik.dispatch.callbacks.CashListener;
import com.evvevik.dispatch.callbacks.DepositListener;
import com.evvevik.dispatch.callbacks.HoldingListener;
import com.evvevik.dispatch.callbacks.LedgerListener;
import com.evvevik.dispatch.callbacks.RiskListener;
import com.evvevik.connection.EventDispatcher;
import com.evvevik.connection.MessageSender;
import com.evvevik.dispatch.messages.responses.AccountPositionResponse;
import com.evvevik.dispatch.messages.responses.AccountQueryResponse;
import com.evvevik.dispatch.messages.responses.ErrorResponse2;
import com.evvevik.dispatch.messages.responses.MarginRatioResponse;
import com.evvevik.dispatch.messages.responses.SsmErrorResponse;
import com.evvevik.network.session.SessionState;
import com.evvevik.gui.dialog.DisclaimerDialog;
import com.evvevik.gui.settings.LanguageCodes;
import com.evvevik.gui.widget.ActivityLauncher;
import com.evvevik.quote.listener.ResultListener;
import com.evvevik.quote.data.QuoteItem;
import com.evvevik.quote.data.ResultItem;
import com.evvevik.quote.service.ChartImageLoader;
import com.evvevik.util.helper.CommonUtils;
import com.evvevik.util.registry.ValueStore;
import com.evvevik.wellhonest.mtrader.activity.R;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;

public final class SummaryTab implements View.OnClickListener, TabHost.TabContentFactory, CashListener, DepositListener, HoldingListener, LedgerListener, RiskListener, ResultListener {
	/**
	 * A fixed locale keeps comma grouping and a dot decimal, which updateNetTotal relies on when
	 * it parses the total back by stripping commas.
	 */
	private static final Locale usLocale = new Locale("en", "US");
    private byte accountType = -1;

    private byte precision = 2;
    private Handler workerHandler = null;
    private Handler mainHandler = null;
    /**
     * Set only by applySummary from the cash balance; it stays null until then, and updateNetTotal
     * adds it.
     */
    private BigDecimal lastBalance = null;

    Activity activity = null;
    private LayoutInflater inflater = null;

    private View contentView = null;
    private TextView nameView = null;
    private TextView balanceView = null;
    private TextView equityView = null;
    private TextView totalValueView = null;
    private TextView netTotalView = null;
    private TextView profitView = null;

    private ImageView streamerButton = null;
    private Button helpButton = null;
    private ImageButton refreshButton = null;

    /**
     * Held positions; its keys decide which codes prices and margin ratios are kept for.
     */
    ConcurrentHashMap<Integer, AccountPositionResponse> orders = null;
    /**
     * Last price per held code, as a string; cleared whenever a complete position batch starts a
     * new quote request.
     */
    ConcurrentHashMap<Integer, String> prices = null;
    /**
     * Margin ratio per held code, as a string; needed before updateMarketProfit is called from
     * quote updates.
     */
    ConcurrentHashMap<Integer, String> latestValues = null;

    public SummaryTab(Activity context, byte type) {
		this.activity = context;
		this.accountType = type;

		this.orders = new ConcurrentHashMap<Integer, AccountPositionResponse>();
		this.prices = new ConcurrentHashMap<Integer, String>();
		this.latestValues = new ConcurrentHashMap<Integer, String>();

		// Both handlers use the no-argument constructor here, so both post to the Looper of the
		// thread that builds the tab.
		this.mainHandler = new Handler();
		this.workerHandler = new Handler();

		this.inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.contentView = this.inflater.inflate(R.layout.summary_tab, null);
		this.nameView = (TextView) this.contentView.findViewById(R.id.accountNameValue);
		this.balanceView = (TextView) this.contentView.findViewById(R.id.balanceValue);
		this.equityView = (TextView) this.contentView.findViewById(R.id.equityValue);
		this.totalValueView = (TextView) this.contentView.findViewById(R.id.totalValue);
		this.netTotalView = (TextView) this.contentView.findViewById(R.id.netTotalValue);
		this.profitView = (TextView) this.contentView.findViewById(R.id.profitValue);

		// Starts with empty text, which updateNetTotal treats as a zero total.
		this.clearDisplay();

		if (this.helpButton == null) {
			this.helpButton = (Button) this.contentView.findViewById(R.id.summaryHelpButton);
			this.helpButton.setOnClickListener(this);
		}
		this.refreshButton = (ImageButton) this.contentView.findViewById(R.id.summaryRefreshButton);
		this.refreshButton.setOnClickListener(this);
		this.streamerButton = (ImageView) this.contentView.findViewById(R.id.summaryStreamerButton);
		this.streamerButton.setOnClickListener(this);
	}

	/**
	 * Formats with exactly two decimals and US grouping, so 1234.5 becomes "1,234.50"; on any
	 * exception it returns an empty string.
	 */
	private static String formatAmount(BigDecimal paramBigDecimal) {
		String str = "";
		try {
			NumberFormat localNumberFormat = java.text.NumberFormat.getNumberInstance(usLocale);
			localNumberFormat.setMinimumFractionDigits(2);
			localNumberFormat.setMaximumFractionDigits(2);
			str = localNumberFormat.format(paramBigDecimal);
		} catch (Exception localException) {
			localException.printStackTrace();
		}
		return str;
	}

	/**
	 * Sends MessageSender.sendLoginRequest once for each code in the list.
	 */
	private synchronized void cancelSubscriptions(ArrayList<Integer> keyset) {
		for (int i : keyset) {
			MessageSender.getInstance();
			MessageSender.sendLoginRequest(i);
		}
	}

	/**
	 * Stores each position under its integer symbol and acts once the batch is complete.
	 */
	synchronized void applyOrderUpdate(AccountPositionResponse localAccountPositionResponse) {
		try {
			// A non-numeric symbol is not stored, but the message still reaches the batch check
			// below.
			this.orders.put(Integer.valueOf(localAccountPositionResponse.getSymbol()), localAccountPositionResponse);
		} catch (NumberFormatException localNumberFormatException) {
			// ignore
		}
		// The position whose index equals the count, such as 3 of 3, closes the batch; prices are
		// cleared so that old prices are not mixed with the new quote request.
		if ((this.orders.size() > 0) && (localAccountPositionResponse.getPositionIndex() == localAccountPositionResponse.getPositionCount())) {
			this.prices.clear();
			Iterator<Integer> localIterator = this.orders.keySet().iterator();
			ArrayList<String> localArrayList = new ArrayList<String>();
			while (localIterator.hasNext()) {
				localArrayList.add(String.valueOf(localIterator.next().intValue()));
			}
			request(localArrayList);
		} else if (localAccountPositionResponse.getPositionCount() == 0) {
			updateTotalValue();
			updateNetTotal();
			updateMarketProfit();
		}
	}

	/**
	 * Each field is parsed in its own try block, so one bad value leaves the others to be shown.
	 */
	synchronized void applySummary(AccountQueryResponse localAccountQueryResponse) {
		try {
			((TextView) this.contentView.findViewById(R.id.summaryTitle))
					.setText(this.activity.getText(R.string.summaryTitle));
			this.nameView.setText(localAccountQueryResponse.getAccountId());
		} catch (Exception localException1) {
			// ignore
		}
		try {
			this.lastBalance = new BigDecimal(localAccountQueryResponse.getCashBalance());
			this.balanceView.setText(formatAmount(this.lastBalance));
		} catch (Exception localException2) {
			// ignore
		}
		try {
			BigDecimal localBigDecimal = new BigDecimal(localAccountQueryResponse.getTradingLimit());
			this.equityView.setText(formatAmount(localBigDecimal));
		} catch (Exception localException3) {
			// ignore
		}
		// Posted after the fields are set.
		this.mainHandler.post(new CloseCacheTask(this));
	}

	/**
	 * Keeps a ratio only for held codes, then shows profit unless the session is in keep-alive
	 * mode, where profit is fixed at "0.00".
	 */
	synchronized void applyBalanceUpdate(MarginRatioResponse localMarginRatioResponse) {
		Integer localInteger = Integer.valueOf(localMarginRatioResponse.getStockCode());
		if (this.orders.containsKey(localInteger)) {
			this.latestValues.put(localInteger, String.valueOf(localMarginRatioResponse.getMarginRatio()));
		}
		// Profit is recomputed only once at least one ratio is known.
		if ((!SessionState.getInstance().isKeepAlive()) && (this.latestValues.size() > 0)) {
			updateMarketProfit();
		} else if (SessionState.getInstance().isKeepAlive()) {
			this.profitView.setText("0.00");
		}
	}

	/**
	 * Records last prices for held codes and recomputes the totals from them.
	 */
	synchronized void applyQuoteUpdate(ResultItem localResultItem) {
		for (QuoteItem localQuoteItem : localResultItem.getQuotes()) {
            String strCode = localQuoteItem.getCode();
            // Non-numeric codes are skipped before Integer.valueOf would throw.
            if (!CommonUtils.isNumeric(strCode)) {
                continue;
            }
            Integer localInteger = Integer.valueOf(strCode);
			if (this.orders.containsKey(localInteger)) {
				this.prices.put(localInteger, String.valueOf(localQuoteItem.getLastPrice()));
			}
		}
		// Nothing is redrawn until at least one held code has a price.
		if (this.prices.size() > 0) {
			updateTotalValue();
			if (this.lastBalance != null) {
				// Runs after updateTotalValue, because it parses the total view's text; it waits
				// until a balance is known.
				updateNetTotal();
			}
			if (!SessionState.getInstance().isKeepAlive()) {
				if ((this.latestValues != null) && (this.latestValues.size() > 0)) {
					updateMarketProfit();
				} else {
					// Without any margin ratio yet, sends the per-code requests of
					// cancelSubscriptions for every held code.
					ArrayList<Integer> localArrayList = new ArrayList<Integer>(
							this.orders.keySet());
					cancelSubscriptions(localArrayList);
				}
			} else if (SessionState.getInstance().isKeepAlive()) {
				this.profitView.setText("0.00");
			}
		}
	}

	/**
	 * Asks ChartImageLoader for quotes of the given codes with the account session's identifiers,
	 * a language code derived from precision, and a single feed entry.
	 */
	private synchronized void request(ArrayList<String> list) {
		ArrayList<String> feedList = new ArrayList<String>();

		feedList.add("Q3");
		ChartImageLoader.getInstance();
		ChartImageLoader.loadQuotes(AccountSession.getInstance().getCustomerId(),
				AccountSession.getInstance().getAccountNo(),
				AccountSession.getInstance().getBranchCode(),
				com.evvevik.i18n.locale.LanguageCodes.getLanguageCode(precision), false,
				list, feedList);
	}

	/**
	 * Sends a heartbeat request followed by a timeout request.
	 */
	public static void releaseQuotes() {
		MessageSender.getInstance();
		MessageSender.sendHeartbeatRequest();
		MessageSender.getInstance();
		MessageSender.sendTimeoutRequest();
	}

	/**
	 * Sums quantity times last price over held codes: 1000 at "3.25" plus 200 at "10" gives 5250,
	 * shown as "5,250.00".
	 */
	final synchronized void updateTotalValue() {
		BigDecimal localBigDecimal = new BigDecimal("0.00");
		for (Integer localInteger : this.orders.keySet()) {
			try {
				// A code without a price makes new BigDecimal(null) throw; the exception is
				// caught, and that code adds nothing.
				BigDecimal localBigDecimal1 = new BigDecimal(this.prices.get(localInteger));
				BigDecimal localBigDecimal2 = new BigDecimal(
						String.valueOf((this.orders.get(localInteger)).getQuantity()))
						.multiply(localBigDecimal1);
				localBigDecimal = localBigDecimal.add(localBigDecimal2);
			} catch (Exception localException) {
				localException.printStackTrace();
			}
		}
		this.totalValueView.setText(formatAmount(localBigDecimal));
	}

	/**
	 * Adds lastBalance to the shown total: "5,250.00" loses its comma, and 5250.00 plus 1000.50
	 * shows "6,250.50".
	 */
	final synchronized void updateNetTotal() {
		// An empty total, as after clearDisplay, shows "0.00".
		if ((this.totalValueView.getText() == null) || ("".equals(this.totalValueView.getText()))) {
			this.netTotalView.setText("0.00");
		} else {
			try {
				BigDecimal localBigDecimal1 = new BigDecimal(this.totalValueView.getText().toString()
						.replaceAll(",", ""));
				// If lastBalance is still null, add throws, the exception is caught and the view
				// keeps its old text.
				this.netTotalView.setText(formatAmount(localBigDecimal1.add(this.lastBalance)));
			} catch (Exception localException) {
				localException.printStackTrace();
			}
		}
	}

	/**
	 * Sums ratio times price times quantity: ratio "0.5", price "3.25" and 1000 units give 1625,
	 * shown as "1,625.00"; a code missing either value adds nothing.
	 */
	final synchronized void updateMarketProfit() {
		BigDecimal localBigDecimal = new BigDecimal("0.00");
		for (Integer localInteger : this.orders.keySet()) {
			try {
				BigDecimal localBigDecimal1 = new BigDecimal(this.prices.get(localInteger));
				BigDecimal localBigDecimal2 = new BigDecimal(this.latestValues.get(localInteger))
						.multiply(localBigDecimal1.multiply(new BigDecimal((this.orders.get(localInteger)).getQuantity())));
				localBigDecimal = localBigDecimal.add(localBigDecimal2);
			} catch (Exception localException) {
				localException.printStackTrace();
			}
		}
		this.profitView.setText(formatAmount(localBigDecimal));
	}

	/**
	 * Every registration is keyed by accountType and is removed under the same key in
	 * unregisterListeners.
	 */
	public final void registerListeners() {
		EventDispatcher.getInstance().addPositionListener(this.accountType,this);
		EventDispatcher.getInstance().addLogoutListener(this.accountType,this);
		EventDispatcher.getInstance().addBalanceListener(this.accountType,this);
		EventDispatcher.getInstance().addQuoteListener(this.accountType,this);
		EventDispatcher.getInstance().addReconnectListener(this.accountType,this);
		ChartImageLoader.getInstance().addListener(this.accountType,this);
	}

	@Override
    public final void onUpdate(AccountPositionResponse account) {
	    // Each callback only posts a task, so the synchronized apply methods run on
	    // workerHandler's thread in posting order.
	    this.workerHandler.post(new SummaryPositionUpdateTask(this, account));
	}

	@Override
	public final void onUpdate(AccountQueryResponse query) {
		this.workerHandler.post(new SummaryTotalsTask(this, query));
	}

	@Override
	public final void onUpdate(SsmErrorResponse error) {
		// Only this exact pair of codes posts ClearAndRefreshTask.
		if (error.getMappedCode() == 3204 && error.getErrorCode() == 130) {
			this.workerHandler.post(new ClearAndRefreshTask(this));
		}
	}

	@Override
	public final void onUpdate(MarginRatioResponse ratio) {
		this.workerHandler.post(new BalanceUpdateTask(this, ratio));
	}

	@Override
	public final void onUpdate(ErrorResponse2 error) {
		// Only this exact pair of codes posts ClearAndRefreshAltTask.
		if (error.lookupErrorCode() == 3204 && error.getErrorCode() == 130) {
			this.workerHandler.post(new ClearAndRefreshAltTask(this));
		}
	}

	@Override
	public final void onResult(ResultItem quote) {
		this.workerHandler.post(new SummaryQuoteUpdateTask(this, quote));
	}

	/**
	 * Stores the language type used by request and re-reads each label from resources.
	 */
	public final void setPrecision(short languageCode) {
		this.precision = LanguageCodes.getLanguageType(languageCode);
        ((TextView)this.contentView.findViewById(R.id.accountNameLabel)).setText(this.activity.getText(R.string.accountNameLabel));
        ((TextView)this.contentView.findViewById(R.id.balanceLabel)).setText(this.activity.getText(R.string.balanceLabel));
        ((TextView)this.contentView.findViewById(R.id.equityLabel)).setText(this.activity.getText(R.string.equityLabel));
        ((TextView)this.contentView.findViewById(R.id.totalValueLabel)).setText(this.activity.getText(R.string.totalValueLabel));
        ((TextView)this.contentView.findViewById(R.id.netTotalLabel)).setText(this.activity.getText(R.string.netTotalLabel));
        ((TextView)this.contentView.findViewById(R.id.profitLabel)).setText(this.activity.getText(R.string.profitLabel));
	}

	public final void unregisterListeners() {
        EventDispatcher.getInstance().removePositionListener(this.accountType);
		EventDispatcher.getInstance().removeLogoutListener(this.accountType);
        EventDispatcher.getInstance().removeBalanceListener(this.accountType);
		EventDispatcher.getInstance().removeQuoteListener(this.accountType);
		EventDispatcher.getInstance().removeReconnectListener(this.accountType);
		ChartImageLoader.getInstance().removeResultListener(this.accountType);
		// Work posted while the tab listened is dropped: run after a switch, it would ask quotes
		// that reach the tab shown then.
		this.workerHandler.removeCallbacksAndMessages(null);
	}

	@Override
    public final View createTabContent(String paramString) {
		return this.contentView;
	}

	/**
	 * Empty text rather than "0.00", so that updateNetTotal sees an empty total.
	 */
	public final void clearDisplay() {
		this.nameView.setText("");
		this.balanceView.setText("");
		this.equityView.setText("");
		this.totalValueView.setText("");
		this.netTotalView.setText("");
		this.profitView.setText("");
	}

	/**
	 * Empties the three maps; positions must arrive again before any quotes are requested.
	 */
	public final void clearCache() {
		this.orders.clear();
		if (this.latestValues != null) {
			this.latestValues.clear();
		}
		this.prices.clear();
	}

	// OnClickListener
    @Override
    public final void onClick(View view) {
		if (view.equals(this.refreshButton)) {
			// OpenCacheTask is posted first; then the maps and views are emptied before
			// releaseQuotes sends its requests.
			this.mainHandler.post(new OpenCacheTask(this));
			clearCache();
			clearDisplay();
			releaseQuotes();
		} else if (view.equals(this.helpButton)) {
			ActivityLauncher.getInstance();
			ActivityLauncher.getDialog().show();
		} else if (view.equals(this.streamerButton)) {
			final Context context = (Context) ValueStore.getInstance().get(
					"STREAMER_TAB_ACTIVITY_CONTEXT");
			if (context != null) {
				try {
					DisclaimerDialog dlg = new DisclaimerDialog(context);
					dlg.show();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
}
