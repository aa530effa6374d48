/*
 * Builds and drives a tab that lists account positions as table rows and fills them with quotes,
 * margin ratios and outstanding order volumes. Listener callbacks wrap each event in a small
 * Runnable and post it to a Handler, so addOrder, updateRatio and the quote update run on the
 * thread that built the tab. Positions arrive one at a time through addOrder. When the last one of
 * a batch arrives, quotes are requested for all position codes. The quote result then rebuilds the
 * rows, recomputes the totals and fills in names and prices. The synchronized methods share the
 * orders list and the code-keyed maps, and row i is built from orders.get(i).
 */
package com.evvevik.wellhonest.accountpage.orderbook;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.evvevik.account.session.AccountSession;
import com.evvevik.dispatch.callbacks.CashListener;
import com.evvevik.dispatch.callbacks.HoldingListener;
import com.evvevik.dispatch.callbacks.LedgerListener;
import com.evvevik.dispatch.callbacks.RiskListener;
import com.evvevik.connection.EventDispatcher;
import com.evvevik.connection.MessageSender;
import com.evvevik.dispatch.connection.OrderCache;
import com.evvevik.dispatch.messages.responses.AccountPositionResponse;
import com.evvevik.dispatch.messages.responses.ErrorResponse2;
import com.evvevik.dispatch.messages.responses.MarginRatioResponse;
import com.evvevik.dispatch.messages.responses.SsmErrorResponse;
import com.evvevik.dispatch.messages.responses.TradeOrderResponse;
import com.evvevik.network.session.SessionState;
import com.evvevik.gui.dialog.DisclaimerDialog;
import com.evvevik.gui.settings.LanguageCodes;
import com.evvevik.gui.model.TabHeader;
import com.evvevik.gui.widget.ActivityLauncher;
import com.evvevik.gui.widgets.ColumnSplitter;
import com.evvevik.gui.widgets.ViewUtils;
import com.evvevik.quote.data.QuoteItem;
import com.evvevik.quote.data.ResultItem;
import com.evvevik.quote.listener.ResultListener;
import com.evvevik.quote.service.ChartImageLoader;
import com.evvevik.util.helper.CommonUtils;
import com.evvevik.util.registry.NumberFormatter;
import com.evvevik.util.registry.ValueStore;
import com.evvevik.wellhonest.mtrader.activity.R;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

public final class WatchlistTab implements View.OnClickListener, TabHost.TabContentFactory,CashListener, HoldingListener, LedgerListener,
RiskListener, ResultListener{

	/**
	 * Callbacks post their tasks to this handler; like mainHandler, it is bound to the Looper of
	 * the constructing thread.
	 */
	private Handler updateHandler = null;

	/**
	 * Stays -1 until setMarketCode runs; requestQuotes turns it into the language code sent with
	 * the quote request.
	 */
	private byte marketCode = -1;

	/**
	 * Positions in arrival order; rebuildRows makes one table row per entry, in this order.
	 */
	private ArrayList<AccountPositionResponse> orders = null;
	/**
	 * Maps a position symbol to its row index. The symbol is normalized through Integer.valueOf,
	 * so "00005" becomes "5". A later position with the same symbol replaces the earlier index.
	 */
	private ConcurrentHashMap<String, Integer> rowIndexByCode = null;
	/**
	 * Quote names keyed by numeric code. updateLabel writes them and rebuildRows reads them, so
	 * names survive a rebuild.
	 */
	private ConcurrentHashMap<Integer, String> remarkById = null;
	/**
	 * Accepted quotes keyed by quote id; QuoteUpdateTask fills this map and onClick reads it for
	 * the trade hand-off.
	 */
	ConcurrentHashMap<Integer, QuoteItem> quotesById = null;
	/**
	 * Outstanding order volume per numeric code; updateTotals recomputes it from scratch each
	 * time.
	 */
	private ConcurrentHashMap<Integer, Long> totalsById = null;
	/**
	 * Codes sent in the quote request; QuoteUpdateTask accepts only quotes whose code appears
	 * here. Only clearData empties this list, so keys added by requestQuotes accumulate until
	 * then.
	 */
	ArrayList<String> codeFilter = null;

	/**
	 * Key under which subscribe registers this tab's listeners and unsubscribe removes them.
	 */
	private byte subscriberId = (byte) 0xff;

	private Button infoButton = null;
	private ImageButton refreshButton = null;
	/**
	 * The last quote set that had at least one accepted quote; onClick passes it along with a row
	 * click.
	 */
	ResultItem currentQuotes;

	Activity activity = null;
	private LayoutInflater inflater = null;
	View rootView = null;
	private TabHeader tabHost;

	private TableLayout rowTable = null;
	private Handler mainHandler = null;
	
	private ImageView streamerButton = null;
	
	/**
	 * Inflates the tab layout, wires the info, refresh and streamer buttons to onClick, and
	 * creates both Handlers on the calling thread, so the caller's thread must have a Looper.
	 */
	public WatchlistTab(Activity activity, TabHeader tabHost,byte subscriberId) {
		this.activity = activity;
		this.tabHost = tabHost;
		this.subscriberId = subscriberId;

		this.orders = new ArrayList<AccountPositionResponse>();
		this.codeFilter = new ArrayList<String>();
		this.rowIndexByCode = new ConcurrentHashMap<String, Integer>();
		this.remarkById = new ConcurrentHashMap<Integer, String>();
		this.quotesById = new ConcurrentHashMap<Integer, QuoteItem>();
		this.totalsById = new ConcurrentHashMap<Integer, Long>();
		
		this.mainHandler = new Handler();

		this.updateHandler = new Handler();

		this.inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.rootView = inflater.inflate(R.layout.tab_layout,
				null);
		
		if(this.infoButton == null){
			this.infoButton = (Button)rootView.findViewById(R.id.infoButton);
			this.infoButton.setOnClickListener(this);
		}
	
		if(this.refreshButton == null){
			this.refreshButton = (ImageButton)rootView.findViewById(R.id.refreshButton);
			this.refreshButton.setOnClickListener(this);
		}

		this.rowTable = (TableLayout)rootView.findViewById(R.id.rowTable);

		
		this.streamerButton = (ImageView)rootView.findViewById(R.id.streamerButton);
		this.streamerButton.setOnClickListener(this);

	}

	/**
	 * Writes the price and the market value into the row for a code. It does nothing when the map
	 * is empty, the price is negative or the row is missing. Market value is the price rounded to
	 * three decimals, times the quantity, rounded again; for example, price 2.5 and quantity 1000
	 * give 2500.000.
	 */
	synchronized void updateMarketValue(String code, float price) {
		if (this.rowIndexByCode != null && this.rowIndexByCode.size() > 0) {
			int rowIndex = this.rowIndexByCode.get(code);
			if (price >= 0 && rowTable.getChildAt(rowIndex) != null) {
				TextView priceView = (TextView)rowTable.getChildAt(rowIndex).findViewById(R.id.priceView);

				priceView.setText(NumberFormatter.getInstance().formatFloat(2, price));

				BigDecimal marketValue = new BigDecimal(price);
				marketValue = marketValue.setScale(3, RoundingMode.HALF_UP);
				// The row index doubles as the index into orders, because rebuildRows creates row
				// i from orders.get(i).
				BigDecimal quantity = new BigDecimal(this.orders.get(
						rowIndex).getQuantity());
				marketValue = marketValue.multiply(quantity);
				marketValue = marketValue.setScale(3, RoundingMode.HALF_UP);

				TextView mvalueView = (TextView)rowTable.getChildAt(rowIndex).findViewById(R.id.marketValueView);

				DisplayMetrics metrics = new DisplayMetrics();
				this.activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

				// Screens 480 pixels wide or narrower get market value text of 10sp.
				if(metrics.widthPixels <= 480){
					mvalueView.setTextSize(TypedValue.COMPLEX_UNIT_SP,10);
				}

				mvalueView.setText(NumberFormatter.getInstance().formatDecimal(marketValue));

			}

		}
	}

	/**
	 * Stores the name under the numeric code even when no rows exist yet, then writes it into the
	 * code's row. stockCode must parse as an int and, when rows exist, must be a key in
	 * rowIndexByCode.
	 */
	synchronized void updateLabel(String stockCode, String stockName) {
		Integer code = Integer.parseInt(stockCode); 
		this.remarkById.put(code, stockName);

		if (this.rowIndexByCode != null && this.rowIndexByCode.size() > 0) {
			int rowIndex = this.rowIndexByCode.get(stockCode);

			TextView stockNameView = (TextView)rowTable.getChildAt(rowIndex).findViewById(R.id.remarkView);
			stockNameView.setText(stockName);

			
		}

	}

	/**
	 * Appends a position and indexes its row under the normalized symbol; for example, a third
	 * position with symbol "00005" is stored as "5" mapped to 2. A symbol that is not an integer
	 * removes the position again, so it never gets a row.
	 */
	synchronized void addOrder(AccountPositionResponse newOrder) {

		this.orders.add(newOrder);

		int orderIndex = this.orders.size();
		try{
			this.rowIndexByCode.put(String.valueOf(Integer.valueOf(newOrder.getSymbol())), orderIndex - 1);

		}catch(NumberFormatException n){
			this.orders.remove(newOrder);
		}

		// The position whose index equals the count ends the batch and triggers one quote request
		// for every code collected so far.
		if (newOrder.getPositionIndex() == newOrder.getPositionCount()) {
			this.requestQuotes();
		}

	}

	/**
	 * Shows the margin ratio as a whole percent, truncated, in the row for its stock code; for
	 * example, 0.255 becomes "25%". Codes without a row are skipped, and any exception, such as
	 * one from a non-numeric code, is ignored.
	 */
	synchronized void updateRatio(MarginRatioResponse marginRatio) {

		try{
			if(this.rowIndexByCode.containsKey(String.valueOf(Integer.valueOf(marginRatio.getStockCode())))){
				int rowIndex = this.rowIndexByCode.get(String.valueOf(Integer.valueOf(marginRatio.getStockCode())));
				TextView ratioView = (TextView)
						rowTable.getChildAt(rowIndex).findViewById(R.id.ratioView);
				ratioView.setText( Integer.valueOf(Float.valueOf(marginRatio.getMarginRatio() * 100).intValue()) + "%");
			}

		}catch(Exception e){}

	}


	/**
	 * Clears the table and creates one clickable row per position, showing its code, cached name
	 * and quantity. Row backgrounds alternate between two colors for even and odd positions.
	 */
	final synchronized void rebuildRows() {

		DisplayMetrics metrics = new DisplayMetrics();
		this.activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

		this.clearTable();

		int rowCount = 0;
		if (this.orders != null && this.orders.size() > 0) {
			for (AccountPositionResponse newOrder: this.orders) {

				TableRow bufferRow = new TableRow(this.activity);
				bufferRow.setOnClickListener(this);

				bufferRow.setMinimumHeight(CommonUtils.dpToPx(this.activity, 70));

				if (rowCount % 2 == 0) {
					bufferRow.setBackgroundColor(Color.parseColor("#334053"));
				} else {
					bufferRow.setBackgroundColor(Color.parseColor("#161E2D"));
				}

				rowCount++;

				View orderLayout =
						inflater.inflate(R.layout.row_layout,null);

				// Each content row is sized to the full screen width in pixels.
				TableRow.LayoutParams bufferRowLayout = new TableRow.LayoutParams( metrics.widthPixels,  TableRow.LayoutParams.WRAP_CONTENT);

				TableRow contentRow = (TableRow)orderLayout.findViewById(R.id.contentRow);
				contentRow.setLayoutParams(bufferRowLayout);

				if(CommonUtils.isNumeric(newOrder.getSymbol())){
					// Numeric symbols shorter than six characters are shown through formatInt;
					// longer or non-numeric symbols are shown as they are.
					if(newOrder.getSymbol().length() < 6){
						TextView codeButton = (TextView)orderLayout.findViewById(R.id.codeView);
						codeButton.setText(NumberFormatter.getInstance().formatInt(1, Integer.parseInt(newOrder.getSymbol()) ));
					}else{
						TextView codeButton = (TextView)orderLayout.findViewById(R.id.codeView);
						codeButton.setText(newOrder.getSymbol());
					}
				}else{
					TextView codeButton = (TextView)orderLayout.findViewById(R.id.codeView);
					codeButton.setText(newOrder.getSymbol());
				}

					// For a non-numeric symbol, Integer.valueOf throws, and the name is left
					// blank.
					try{
						TextView remarkView = (TextView)orderLayout.findViewById(R.id.remarkView);
						remarkView.setText(this.remarkById.get(Integer.valueOf(newOrder.getSymbol())));

					}catch(Exception e){
						TextView remarkView = (TextView)orderLayout.findViewById(R.id.remarkView);
						remarkView.setText("");

					}

				TextView quantityView = (TextView)orderLayout.findViewById(R.id.quantityView);
				quantityView.setText( NumberFormatter.getInstance().formatBoxedLong(newOrder.getQuantity()));
				
				// In keep-alive sessions, the detail part of each row is hidden.
				if(SessionState.getInstance().isKeepAlive()){
					TableRow content = (TableRow)orderLayout.findViewById(R.id.detailView);
					content.setVisibility(View.GONE);
				}
				
				bufferRow.addView(orderLayout);
				this.rowTable.addView(bufferRow);

			}
		}

		// Ends by posting the dialog release, so a progress dialog opened by a refresh closes
		// after the rows are rebuilt.
		this.scheduleRefresh();

	}

	/**
	 * Adds every numeric row key to codeFilter, then asks ChartImageLoader for quotes on those
	 * codes using the session's broker, user and ticket. The five field codes are passed
	 * unchanged, and results come back through onResult.
	 */
	private synchronized void requestQuotes() {

		ArrayList<String> ratio = new ArrayList<String>();
		ratio.add("A1");
		ratio.add("Q4");
		ratio.add("A8");
		ratio.add("Q3");
		ratio.add("A3");

		for(String key : this.rowIndexByCode.keySet()){
			
			if(CommonUtils.isNumeric(key)){
				this.codeFilter.add(key);
			}
			
			
		}

		ChartImageLoader.getInstance().loadQuotes(
				AccountSession.getInstance().getBroker(),
				AccountSession.getInstance().getUser(),
				AccountSession.getInstance().getTicket(),
				com.evvevik.i18n.locale.LanguageCodes.getLanguageCode(this.marketCode),
				false,
				this.codeFilter,
				ratio);

	}

	final synchronized void updateTotals() {
		this.totalsById.clear();
		// sum the outstanding quantity of partly filled and pending orders per listed stock
		for (TradeOrderResponse order: OrderCache.getInstance().getOrders()) {
			// An order counts when its branch is not "0", its exchange field is "Part" or "Pend",
			// and its numeric account id normalizes to a row key; that id is the key its volume is
			// summed under.
			if (!order.getBranch().equalsIgnoreCase("0")
					&& ("Part".equals(order.getExchange()) || "Pend".equals(order
							.getExchange()))
							&& CommonUtils.isNumeric(order.getAccountId())
							&& this.rowIndexByCode.containsKey(String.valueOf(Integer.valueOf(order.getAccountId())))) {
				// Each order adds its quantity minus its total amount to any earlier sum; for
				// example, orders of 1000 with 400 done and 500 with none give 600 + 500 = 1100.
				long outstandingVolume = 0;
				if (this.totalsById.containsKey(Integer.valueOf(order.getAccountId()))) {
					outstandingVolume = this.totalsById.get(Integer.valueOf(order.getAccountId())) + (order.getQuantity() - order.getTotalAmount());
				} else {
					outstandingVolume = order.getQuantity() - order.getTotalAmount();
				}
				this.totalsById.put(Integer.valueOf(order.getAccountId()), outstandingVolume);

			}
		}

		// Every row then shows its total. Codes with no matching order get 0 stored and shown. A
		// row must already exist for each key.
		for (String stockCode: this.rowIndexByCode.keySet()) {
			TableRow bufferRow = (TableRow)rowTable.getChildAt(this.rowIndexByCode.get(stockCode));

			if (!this.totalsById.containsKey(Integer.valueOf(stockCode))) {
				this.totalsById.put(Integer.valueOf(stockCode), (long) 0);
			}

			TextView totalsView = (TextView)bufferRow.findViewById(R.id.totalsView);
			totalsView.setText( NumberFormatter.getInstance().formatBoxedLong(this.totalsById.get(Integer.valueOf(stockCode))));

		}

	}

	/**
	 * Posts a CacheReleaseTask to mainHandler, which closes the shared progress dialog when the
	 * queue reaches it; no data is reloaded here.
	 */
	final void scheduleRefresh() {

		this.mainHandler.post(new CacheReleaseTask(this));
		
	}

	/**
	 * Registers this tab with the quote loader and with four dispatcher listener lists under
	 * subscriberId; unsubscribe removes them using the same id.
	 */
	public final void subscribe() {

		ChartImageLoader.getInstance().addListener(
				this.subscriberId,
				this);

		EventDispatcher.getInstance().addBalanceListener(
				this.subscriberId,
				(CashListener)this);

		EventDispatcher.getInstance().addLogoutListener(
				this.subscriberId,
				(LedgerListener)this);

		EventDispatcher.getInstance().addQuoteListener(
				this.subscriberId,
				(HoldingListener)this);

		EventDispatcher.getInstance().addReconnectListener(
				this.subscriberId,
				(RiskListener)this);
	}

	/**
	 * Each callback wraps its event in a task posted to updateHandler, so the synchronized update
	 * runs on the handler's thread instead of the caller's.
	 */
	@Override
	public final void onUpdate(AccountPositionResponse event) {
		
		OrderAddTask updateTask = new OrderAddTask(this, event);
		updateHandler.post(updateTask);
		
	}

	/**
	 * Only mapped code 3204 together with error code 130 posts a RefreshTask, which closes the
	 * progress dialog; any other error is ignored.
	 */
	@Override
	public final void onUpdate(SsmErrorResponse event) {
		if (event.getMappedCode() == 3204
				&& event.getErrorCode() == 130) {

			RefreshTask reloadTask = new RefreshTask(this);
			updateHandler.post(reloadTask);

		}
	}

	@Override
	public final void onUpdate(MarginRatioResponse event) {

		RatioUpdateTask updateTask = new RatioUpdateTask(this, event);
		updateHandler.post(updateTask);
		
	}

	/**
	 * Same rule as the SsmErrorResponse handler, but the first code comes from lookupErrorCode.
	 */
	@Override
	public final void onUpdate(ErrorResponse2 event) {
		if (event.lookupErrorCode() == 3204
				&& event.getErrorCode() == 130) {

			RefreshTask refreshTask = new RefreshTask(this);
			updateHandler.post(refreshTask);

		}
	}


	// quotation update
	@Override
	public final void onResult(ResultItem newQuoteSet) {
		
		// The iterator is taken here but consumed later by QuoteUpdateTask on the handler thread,
		// so the quote collection is read after this call returns.
		Iterator<QuoteItem> quotes = newQuoteSet.getQuotes().iterator();

		QuoteUpdateTask updateTask = new QuoteUpdateTask(this, quotes , newQuoteSet);
		updateHandler.post(updateTask);
		
	}

	/**
	 * Stores the converted market code for the next requestQuotes and sets the tab label to the
	 * fixed title string.
	 */
	public final void setMarketCode(short marketCode) {
		this.marketCode = LanguageCodes.getLanguageType(marketCode);

		TextView labelView = (TextView)rootView.findViewById(R.id.labelView);
		labelView.setText(this.activity.getText(R.string.tabTitle));
		
	}

	public final void unsubscribe() {

		ChartImageLoader.getInstance().removeListener(this.subscriberId);

		EventDispatcher.getInstance().removeBalanceListener(this.subscriberId);
		EventDispatcher.getInstance().removeLogoutListener(this.subscriberId);
		EventDispatcher.getInstance().removeQuoteListener(this.subscriberId);
		EventDispatcher.getInstance().removeReconnectListener(this.subscriberId);

		
	}

	/**
	 * Empties the data and the table, then sends a timeout request; the tab stays empty until
	 * addOrder receives new positions.
	 */
	public final void reload() {

		this.clearData();
		this.clearTable();

		MessageSender.getInstance().sendTimeoutRequest();
		
	}

	/**
	 * Returns the same inflated view for every tag.
	 */
	@Override
	public final View createTabContent(String tag) {

		return this.rootView;
		
	}

	/**
	 * Removes all rows and unbinds their drawables, ignoring any failure, then asks the VM to run
	 * garbage collection.
	 */
	public final void clearTable() {

		try{
			this.rowTable.removeAllViews();
			ViewUtils.unbindDrawables(this.rowTable);
	
		}catch(Exception e){}
		
		System.gc();
		
	}

	/**
	 * Resets orders, the code map, names, quotes, the current set and the filter. totalsById is
	 * left alone, because updateTotals clears it each time it runs.
	 */
	public final void clearData() {

		this.orders.clear();
		this.rowIndexByCode.clear();
		this.remarkById.clear();
		this.quotesById.clear();
		this.currentQuotes = null;
		this.codeFilter.clear();
		
	}

	/**
	 * Acts on whichever view was clicked: the info button, the refresh button, a position row or
	 * the streamer button.
	 */
	@Override
	public final void onClick(View view) {
		
		ValueStore valueStore;

		if(view.equals(this.infoButton)){

			ActivityLauncher.getDialog().show();

		}else if(view.equals(this.refreshButton)){
			
			// The progress task is only posted, so the dialog appears after reload has run and
			// this handler has returned.
			CacheLoadTask progressTask = new CacheLoadTask(this);
			this.mainHandler.post(progressTask);
			this.reload();
			
		} else if(view.getParent().equals(this.rowTable)){
			
			// A row click is recognized by its parent being rowTable. The code text must parse as
			// an integer; otherwise code stays -1 and nothing happens.
			TextView codeHolder = (TextView)view.findViewById(
					R.id.codeView);

			Integer code = -1;

			try{
				code = Integer.valueOf(codeHolder.getText().toString());
			}catch(Exception e){
				code = -1;
			}

			TextView quantityHolder = (TextView)view.findViewById(
					R.id.quantityView);
			
			long quantity = -1;

			// Commas are stripped before parsing; if parsing fails, quantity stays -1.
			try{
				quantity = Long.valueOf(quantityHolder.getText().toString().replace(",",""));
			}catch(Exception e){}
			

			// Only codes with a stored quote go on. params[2] is true when quantity is zero or
			// less, for example -1 after a failed parse.
			if(code > 0 && this.quotesById.containsKey(code)){

				Object params[] = new Object[5];
				params[0] = code.toString();
				params[1] = this.quotesById.get(code).getName();
				params[2] = quantity > 0 ? false : true;
				params[3] = this.quotesById.get(code);
				params[4] = this.currentQuotes;

				valueStore = ValueStore.getInstance();
				// The hand-off array is stored in ValueStore under this key. Then the tab group
				// child that ColumnSplitter gives for 11 is clicked.
				valueStore.put("TRADE_COPY_PRICE_OBJ", params);

				this.tabHost.getActivity().getTabGroup().getChildAt(
						ColumnSplitter.indexOfColumn((short)11)).performClick();

			}
			
		}else if(view.equals(this.streamerButton)){
			// The context comes from ValueStore; without one, nothing is shown, and a failure
			// while showing the disclaimer dialog is only printed.
			Context context  = (Context) ValueStore.getInstance().get("STREAMER_TAB_ACTIVITY_CONTEXT");

			if(context != null){
				
				try{
					DisclaimerDialog disclaimerDialog = new DisclaimerDialog(context);
					disclaimerDialog.show();
				}catch(Exception e){
					e.printStackTrace();
				}
			}
			
		}

	}

}
