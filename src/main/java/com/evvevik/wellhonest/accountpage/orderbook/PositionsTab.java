/*
 * Shows an account's orders in a list tab, grouped by a one-letter group code and a symbol, and
 * opens a detail dialog for a tapped row. Order records arrive through onUpdate and are buffered
 * until a batch is complete. They are then grouped under keys such as "S.700" in keys and
 * ordersByKey, and requestOrderDetails sends RequestSender.requestBatch for the numeric codes
 * seen. A later name snapshot goes to PositionsRefreshTask, which fills symbolNames, pushes all
 * three structures into the adapter and dismisses the progress dialog that the refresh button
 * showed. The shared collections are emptied together by clearData.
 */
package com.evvevik.wellhonest.accountpage.orderbook;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.evvevik.dispatch.callbacks.HoldingListener;
import com.evvevik.dispatch.callbacks.OrderListener;
import com.evvevik.dispatch.callbacks.RiskListener;
import com.evvevik.connection.EventDispatcher;
import com.evvevik.connection.MessageSender;
import com.evvevik.dispatch.messages.responses.ErrorResponse2;
import com.evvevik.dispatch.messages.responses.OrderRecordResponse;
import com.evvevik.dispatch.messages.responses.SsmErrorResponse;
import com.evvevik.gui.dialog.DisclaimerDialog;
import com.evvevik.gui.settings.LanguageCodes;
import com.evvevik.gui.widget.ActivityLauncher;
import com.evvevik.api.listener.SnapshotListener;
import com.evvevik.exception.RequestException;
import com.evvevik.api.message.response.ReferenceDataResponse;
import com.evvevik.request2.EventBus;
import com.evvevik.request2.RequestSender;
import com.evvevik.util.helper.CommonUtils;
import com.evvevik.util.registry.ValueStore;
import com.evvevik.wellhonest.accountpage.adapters.GroupSummaryAdapter;
import com.evvevik.wellhonest.accountpage.dialog.PositionSummaryDialog;
import com.evvevik.wellhonest.accountpage.session.SymbolList;
import com.evvevik.wellhonest.mtrader.activity.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public final class PositionsTab implements View.OnClickListener, AdapterView.OnItemClickListener, TabHost.TabContentFactory, HoldingListener, OrderListener, RiskListener, SnapshotListener {
	/**
	 * Key under which every listener is registered and removed, and the first argument of each
	 * request.
	 */
	private byte accountType = -1;
	/**
	 * Replaced by setPrecision from the language code and passed as the last argument of every
	 * request.
	 */
	private byte precision = 2;
	private Handler workerHandler = null;
	Handler mainHandler = null;

	Activity activity = null;
	private LayoutInflater inflater = null;

	private View contentView = null;
	private ListView listView = null;
	private ImageView streamerButton = null;
	private Button helpButton = null;
	private ImageButton refreshButton = null;

	/**
	 * Group keys in first-seen order with no duplicates, handed to the adapter with ordersByKey.
	 */
	ArrayList<String> keys = null;;
	/**
	 * Names keyed by five-digit zero-padded code, filled only by PositionsRefreshTask.
	 */
	HashMap<String,String> symbolNames = null; 
	private HashMap<String, Integer> counts = null;
	/**
	 * Every record received since the last clearData; its size is compared with each new record's
	 * scale denominator.
	 */
	private ArrayList<OrderRecordResponse> pendingOrders = null;
	/**
	 * Records grouped under their compound key; each list keeps arrival order.
	 */
	HashMap<String, ArrayList<OrderRecordResponse>> ordersByKey = null; 

	GroupSummaryAdapter adapter = null;
	/**
	 * Numeric codes already collected, without duplicates; emptied only by clearData.
	 */
	private ArrayList<Integer> orderIds = null;

	public PositionsTab(Activity context, byte accountType) {
		this.activity = context;
		this.accountType = accountType;
		this.orderIds = new ArrayList<Integer>();
		this.keys = new ArrayList<String>();
		this.counts = new HashMap<String, Integer>();
		this.symbolNames = new HashMap<String,String>();
		this.pendingOrders = new ArrayList<OrderRecordResponse>();
		this.ordersByKey = new HashMap<String, ArrayList<OrderRecordResponse>>();
		// Both handlers use the no-argument constructor in the same constructor, so both post to
		// the Looper of the thread that builds the tab.
		this.mainHandler = new Handler();
		this.workerHandler = new Handler();
		
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated once; createTabContent returns this same view every time.
		this.contentView = this.inflater.inflate(R.layout.positions_tab, null);
		
		this.helpButton = (Button)contentView.findViewById(R.id.positionsHelpButton);
		this.helpButton.setOnClickListener(this);
		this.refreshButton = (ImageButton)contentView.findViewById(R.id.positionsRefreshButton);
		this.refreshButton.setOnClickListener(this);
		this.streamerButton = (ImageView)contentView.findViewById(R.id.positionsStreamerButton);
		this.streamerButton.setOnClickListener(this);
		
		this.adapter = new GroupSummaryAdapter(context);
		this.listView = (ListView)contentView.findViewById(R.id.positionsList);
		this.listView.setOnItemClickListener(this);
		this.listView.setAdapter(adapter);
	}

	/**
	 * Collects each numeric code from the grouped keys into orderIds, then requests all collected
	 * ids, not only new ones, in batches of at most five.
	 */
	private synchronized void requestOrderDetails() {
		for (String s : ordersByKey.keySet()){
			// Drops the group letter and the dot, so "B.700" gives "700"; non-numeric codes are
			// never requested.
			final String code = s.substring(2);
			if (CommonUtils.isNumeric(code) && !this.orderIds.contains(Integer.valueOf(code))) {
				this.orderIds.add(Integer.valueOf(code));
			}
		}

		int iOrdersSize = this.orderIds.size();
		// more than five codes are requested in batches of five
		if (iOrdersSize > 5) {
			// Ceiling division: 12 ids give 12 / 5 = 2 plus 1 for the remainder, so 3 batches of
			// 5, 5 and 2.
			int i = iOrdersSize / 5 + (iOrdersSize % 5 > 0 ? 1 : 0);
			for (int j = 0; j < i; j++) {
				ArrayList<Integer> orderSet = new ArrayList<Integer>();
				for (int k = 0; k < 5; k++) {
					// Keeps the last, partial batch inside the list.
					if (j * 5 + k < iOrdersSize) {
						orderSet.add(orderIds.get((j * 5) + k));
					}
				}
				try {
					RequestSender.getInstance();
					RequestSender.requestBatch(accountType, orderSet, precision);						
				} catch (RequestException e) {
					e.printStackTrace();
					this.workerHandler.post(new GroupRefreshTask(this));
				}
			}
		} else {
			try {
				RequestSender.getInstance();
				// Five or fewer ids go in one request, and an empty list is still sent when no
				// numeric code is known.
				RequestSender.requestBatch(accountType, orderIds, precision);
			} catch (RequestException e) {
				e.printStackTrace();
				this.workerHandler.post(new GroupRefreshTask(this));
			}
		}
	}

	/**
	 * Every registration is keyed by accountType, and unregisterListeners removes by the same key,
	 * so the two calls belong together.
	 */
	public final void registerListeners() {
		EventDispatcher.getInstance().addReconnectListener(accountType,this);
		EventBus.getInstance().addSnapshotListener(accountType,this);
		EventDispatcher.getInstance().addNoticeListener(accountType,this);
		EventDispatcher.getInstance().addQuoteListener(accountType,this);
	}

	public final void unregisterListeners() {
		EventDispatcher.getInstance().removeReconnectListener(accountType);
		EventBus.getInstance().removeSnapshotListener(accountType);
		EventDispatcher.getInstance().removeNoticeListener(accountType);
		EventDispatcher.getInstance().removeQuoteListener(accountType);
	}

	/**
	 * Clears the local data first, because clearData needs orderIds for its refresh request, then
	 * empties the list and sends the reset request.
	 */
	public final void reset() {
		clearData();
		adapter.clear();
		MessageSender.getInstance();
		MessageSender.sendResetRequest();
	}

    @Override
	public final View createTabContent(String paramString) {
		return this.contentView;
	}

	/**
	 * Sends a refresh for the collected ids before they are cleared; a RequestException is
	 * swallowed so that the clearing always runs.
	 */
	public final void clearData() {
		try {
			if (this.orderIds != null && this.orderIds.size() > 0) {
				RequestSender.getInstance();
				RequestSender.requestRefresh(accountType, orderIds, precision);
			}
		} catch (RequestException e) {

		}
		this.pendingOrders.clear();
		this.counts.clear();
		this.symbolNames.clear();
		this.ordersByKey.clear();
		this.orderIds.clear();
		this.keys.clear();
	}

	//OnClickListener
	@Override
    public final void onClick(View v) {
		if (v.equals(helpButton)){
			ActivityLauncher.getInstance();
			ActivityLauncher.getDialog().show();
		}else if (v.equals(refreshButton)){
			// The dialog is shown before the reset and is dismissed later by PositionsRefreshTask,
			// GroupRefreshTask or TradeRefreshTask.
			this.mainHandler.post(new ProgressShowTask(this));
			reset();
		} else if (v.equals(this.streamerButton)) {
			// The context comes from ValueStore; when nothing is stored under that key, the click
			// does nothing.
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

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long arg3) {
		// Adapter items are the compound keys, so substring(2) strips the group prefix: "B.700"
		// gives "700".
		String currentKey = (String)adapter.getItem(position);
		String currentCode = currentKey.substring(2);

		// Numeric codes look up their name in five digits, as it is stored. Other codes are looked
		// up with any ".US" suffix removed, while the dialog still gets the full code. A name that
		// has not arrived yet is null.
		if (CommonUtils.isNumeric(currentCode)){
			String currentName = symbolNames.get(String.format("%05d", Integer.parseInt(currentCode)));
			PositionSummaryDialog dialog = new PositionSummaryDialog(this.activity);
			dialog.populate(ordersByKey.get(currentKey), currentCode, currentName, adapter.getAmount(position), adapter.getAverage(position), adapter.getGroupCode(position));
			dialog.show();			
		}else{
			String currentName = symbolNames.get(currentCode.replace(".US", ""));
			PositionSummaryDialog dialog = new PositionSummaryDialog(this.activity);
			dialog.populate(ordersByKey.get(currentKey), currentCode, currentName, adapter.getAmount(position), adapter.getAverage(position), adapter.getGroupCode(position));
			dialog.show();			
		}
	}

	@Override
	public final void onUpdate(SsmErrorResponse error) {
		// Only this exact pair of codes acts; GroupRefreshTask then only dismisses the progress
		// dialog.
		if (error.getMappedCode() == 3207 && error.getErrorCode() == 130){
			this.workerHandler.post(new GroupRefreshTask(this));
		}
	}

	//OrderListener
	@Override
	public final void onUpdate(OrderRecordResponse newOrder) {
		// With a scale denominator of 3, the first two records only buffer, and the third triggers
		// grouping of the whole buffer.
		pendingOrders.add(newOrder);
		// records are grouped only once the whole batch has arrived
		if (pendingOrders.size() != newOrder.getScaleDenominator()){
			return;
		}
		for (OrderRecordResponse order: pendingOrders){
			// Group rules: a manual order whose title is in SymbolList gets "W" for note "0" and
			// "D" otherwise; an unlisted manual order gets "W" for note "1" and "D" otherwise; a
			// non-manual order gets "B" for note "0" and "S" otherwise.
			String orderGroupCode = "W";
			if (order.isManual()){
				if (SymbolList.getInstance().containsSymbol(order.getTitle())){
					orderGroupCode = order.getNote().equalsIgnoreCase("0") ? "W" : "D";
				}else{
					orderGroupCode = order.getNote().equalsIgnoreCase("1") ? "W" : "D";
				}
			}else{
				orderGroupCode = order.getNote().equalsIgnoreCase("0") ? "B" : "S";
			}
			
			final String orderSymbol = String.valueOf(order.getTitle());
			// A non-manual order with title 700 and note "1" gets key "S.700".
			final String compoundKey = orderGroupCode + "." + orderSymbol;
			if (ordersByKey.containsKey(compoundKey)){
				ordersByKey.get(compoundKey).add(order);
			}else{
				ArrayList<OrderRecordResponse> records = new ArrayList<OrderRecordResponse>();
				records.add(order);
				ordersByKey.put(compoundKey, records);
			}
			// The contains check keeps keys free of duplicates when later records share a key.
			if (!keys.contains(compoundKey)){
				keys.add(compoundKey);
			}	
		}
		// Runs after grouping so that the codes of new keys are included.
		requestOrderDetails();
	}

	@Override
	public final void onUpdate(ErrorResponse2 error) {
		// Only this exact pair of codes acts; TradeRefreshTask only dismisses the progress dialog.
		if (error.lookupErrorCode() == 3207 && error.getErrorCode() == 130){
			this.workerHandler.post(new TradeRefreshTask(this));
		}
	}

	@Override
	public final void onSnapshotUpdate(ReferenceDataResponse map) {
		HashMap<Integer,String> nameMap = map.getNameMap();
		Iterator<Integer> iterNameMap = nameMap.keySet().iterator();
		// The iterator and its map are consumed later, when PositionsRefreshTask runs on
		// workerHandler.
		this.workerHandler.post(new PositionsRefreshTask(this, iterNameMap, nameMap));
	}

	/**
	 * Stores the language type as precision for later requests and re-reads the title string from
	 * resources.
	 */
	public final void setPrecision(short languageCode) {
		this.precision = LanguageCodes.getLanguageType(languageCode);
		((TextView)this.contentView.findViewById(R.id.positionsTitle)).setText(this.activity.getText(R.string.positionsTitle));
	}
}
