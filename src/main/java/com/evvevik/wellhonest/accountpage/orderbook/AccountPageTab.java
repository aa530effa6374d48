/*
 * Backs one account tab: it collects instrument detail responses for one bank id, requests display
 * names for the numeric ids among them, and shows them sorted in a list. Responses arrive through
 * onUpdate until their count matches the expected total. Then they are copied into the filtered
 * list and names are requested in batches of five. Name replies come back through
 * onSnapshotUpdate, and cacheNames posts sort code 1. The sort and the list refresh run in
 * SortAndRefreshTask, which onResult posts on the handler thread. register must be called before
 * any callbacks arrive, unregister undoes it, and the progress dialog is shared through
 * StatusRegistry.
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
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TabHost;
import android.widget.TextView;

import com.evvevik.dispatch.callbacks.HoldingListener;
import com.evvevik.dispatch.callbacks.NoticeListener;
import com.evvevik.dispatch.callbacks.RiskListener;
import com.evvevik.connection.EventDispatcher;
import com.evvevik.connection.MessageSender;
import com.evvevik.dispatch.messages.responses.ErrorResponse2;
import com.evvevik.dispatch.messages.responses.InstrumentDetailResponse;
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
import com.evvevik.wellhonest.accountpage.adapters.HoldingsAdapter;
import com.evvevik.wellhonest.accountpage.callbacks.FlagSource;
import com.evvevik.wellhonest.accountpage.callbacks.ResultCallback;
import com.evvevik.wellhonest.accountpage.dialog.StatusFilterDialog;
import com.evvevik.wellhonest.accountpage.session.MessageRelay;
import com.evvevik.wellhonest.accountpage.status.StatusRegistry;
import com.evvevik.wellhonest.mtrader.activity.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class AccountPageTab implements View.OnClickListener, TabHost.TabContentFactory, HoldingListener, NoticeListener, RiskListener, SnapshotListener, FlagSource, ResultCallback {

	private Handler m_Handler = null;
	/**
	 * Language code sent with every name and refresh request; updateLabels replaces it.
	 */
	private byte m_LanguageType = 2;
	Activity m_Activity = null;
	private LayoutInflater m_Inflater = null;
	/**
	 * Bank id that keys every listener registration and every request this tab sends.
	 */
	private byte m_BankID = -1;

	/**
	 * Cleared at the start of every sort in SortAndRefreshTask.
	 */
	ConcurrentHashMap<String, Integer> m_OriginalPositionCollector = null;

	/**
	 * Keys are instrument ids and values are the display names stored by cacheNames; the map is
	 * handed to the adapter on each refresh.
	 */
	ConcurrentHashMap<Integer, String> m_CachedCollector = null; // this stores
																	// names
	private ArrayList<Integer> m_SortedCollector = null;

	// UI Components
	private Button m_ButtonHelp = null;
	private ImageButton m_ButtonRefresh = null;
	private ImageButton m_ButtonFilter = null;

	/**
	 * A radio's tag is StatusRegistry.sortPending while it is the active sort and sortNone
	 * otherwise; the constructor and updateRadioSelection keep exactly one active.
	 */
	private RadioButton m_RadioTimeSortCollector = null;
	private RadioButton m_RadioStatusSortCollector = null;
	private RadioButton m_RadioBSSortCollector = null;

	// Response Collector
	private CopyOnWriteArrayList<InstrumentDetailResponse> m_ResponseCollector = null;
	/**
	 * Volatile so that a replacement list assigned in onUpdate is visible to SortAndRefreshTask,
	 * whichever thread each runs on; setFlags refills it in place.
	 */
	volatile ArrayList<InstrumentDetailResponse> m_FilteredCollector = null;

	/**
	 * Returned as is by getFlags; this class never writes to it.
	 */
	private HashMap<Integer, Boolean> m_SelectionMap = null;

	// dialog
	private StatusFilterDialog m_FilterDialog = null;

	// Handlers
	// Handler for loading icon
	private Handler m_InitHandler = null;

	private ImageView m_SSMButton = null;

	private View m_View = null;
	private ListView m_ListView = null;

	/**
	 * Gets the filtered list and the name cache each time SortAndRefreshTask runs.
	 */
	HoldingsAdapter m_Adapter = null;

	/**
	 * Builds every collection before inflating the layout and wiring the buttons, so the callbacks
	 * never find a null collection; the time radio starts as the active sort.
	 */
	public AccountPageTab(Activity activity, byte bankId) {

		m_Activity = activity;
		m_BankID = bankId;

		m_ResponseCollector = new CopyOnWriteArrayList<InstrumentDetailResponse>();
		m_FilteredCollector = new ArrayList<InstrumentDetailResponse>();
		m_SelectionMap = new HashMap<Integer, Boolean>();
		m_OriginalPositionCollector = new ConcurrentHashMap<String, Integer>();
		m_CachedCollector = new ConcurrentHashMap<Integer, String>();
		m_SortedCollector = new ArrayList<Integer>();

		m_ResponseCollector = new CopyOnWriteArrayList<InstrumentDetailResponse>();
		m_FilteredCollector = new ArrayList<InstrumentDetailResponse>();

		// The no-argument Handler binds to the constructing thread's Looper, so that thread must
		// have one, and every task posted later runs on it.
		m_InitHandler = new Handler();
		m_Handler = new Handler();

		m_Inflater = (LayoutInflater) m_Activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		m_View = m_Inflater.inflate(R.layout.account_page_tab, null);
		m_ButtonHelp = (Button) m_View.findViewById(R.id.help_button);
		m_ButtonHelp.setOnClickListener(this);
		m_ButtonRefresh = (ImageButton) m_View.findViewById(R.id.refresh_button);
		m_ButtonRefresh.setOnClickListener(this);
		m_ButtonFilter = (ImageButton) m_View.findViewById(R.id.filter_button);
		m_ButtonFilter.setOnClickListener(this);
		m_RadioTimeSortCollector = (RadioButton) m_View.findViewById(R.id.time_sort_radio);
		m_RadioTimeSortCollector.setOnClickListener(this);
		m_RadioStatusSortCollector = (RadioButton) m_View.findViewById(R.id.status_sort_radio);
		m_RadioStatusSortCollector.setOnClickListener(this);
		m_RadioBSSortCollector = (RadioButton) m_View.findViewById(R.id.bs_sort_radio);
		m_RadioBSSortCollector.setOnClickListener(this);

		m_RadioTimeSortCollector.setTag(StatusRegistry.sortPending);
		m_RadioTimeSortCollector.setButtonDrawable(m_Activity.getResources().getDrawable(R.drawable.sort_radio_selected));

		m_RadioStatusSortCollector.setTag(StatusRegistry.sortNone);
		m_RadioStatusSortCollector.setButtonDrawable(m_Activity.getResources().getDrawable(R.drawable.sort_radio_unselected));

		m_RadioBSSortCollector.setTag(StatusRegistry.sortNone);
		m_RadioBSSortCollector.setButtonDrawable(m_Activity.getResources().getDrawable(R.drawable.sort_radio_unselected));

		m_SSMButton = (ImageView) m_View.findViewById(R.id.ssm_button);
		m_SSMButton.setOnClickListener(this);
		
		// The adapter starts empty and gets data only when SortAndRefreshTask runs.
		m_Adapter = new HoldingsAdapter(m_Activity);
		m_ListView = (ListView) m_View.findViewById(R.id.entry_list);
		m_ListView.setAdapter(m_Adapter);
	}

	// direction 1 = time, 2 = status, 3 = b/s
	private void updateRadioSelection(RadioButton button) {
		// Switches the active sort to the given radio only if it is inactive, so clicking the
		// active radio changes nothing; each branch resets the other two to sortNone and
		// unselected.
		if (button.equals(m_RadioBSSortCollector)) {
			if (((Integer) m_RadioBSSortCollector.getTag()).equals(StatusRegistry.sortNone)) {
				m_RadioBSSortCollector.setTag(StatusRegistry.sortPending);
				m_RadioBSSortCollector.setButtonDrawable(m_Activity.getResources().getDrawable(R.drawable.sort_radio_selected));

				m_RadioStatusSortCollector.setTag(StatusRegistry.sortNone);
				m_RadioStatusSortCollector.setButtonDrawable(m_Activity.getResources().getDrawable(R.drawable.sort_radio_unselected));

				m_RadioTimeSortCollector.setTag(StatusRegistry.sortNone);
				m_RadioTimeSortCollector.setButtonDrawable(m_Activity.getResources().getDrawable(R.drawable.sort_radio_unselected));
			}
		} else if (button.equals(m_RadioStatusSortCollector)) {
			if (((Integer) m_RadioStatusSortCollector.getTag()).equals(StatusRegistry.sortNone)) {
				m_RadioStatusSortCollector.setTag(StatusRegistry.sortPending);
				m_RadioStatusSortCollector.setButtonDrawable(m_Activity.getResources().getDrawable(R.drawable.sort_radio_selected));

				m_RadioBSSortCollector.setTag(StatusRegistry.sortNone);
				m_RadioBSSortCollector.setButtonDrawable(m_Activity.getResources().getDrawable(R.drawable.sort_radio_unselected));

				m_RadioTimeSortCollector.setTag(StatusRegistry.sortNone);
				m_RadioTimeSortCollector.setButtonDrawable(m_Activity.getResources().getDrawable(R.drawable.sort_radio_unselected));
			}
		} else if (button.equals(m_RadioTimeSortCollector)) {
			if (((Integer) m_RadioTimeSortCollector.getTag()).equals(StatusRegistry.sortNone)) {
				m_RadioTimeSortCollector.setTag(StatusRegistry.sortPending);
				m_RadioTimeSortCollector.setButtonDrawable(m_Activity.getResources().getDrawable(R.drawable.sort_radio_selected));

				m_RadioStatusSortCollector.setTag(StatusRegistry.sortNone);
				m_RadioStatusSortCollector.setButtonDrawable(m_Activity.getResources().getDrawable(R.drawable.sort_radio_unselected));

				m_RadioBSSortCollector.setTag(StatusRegistry.sortNone);
				m_RadioBSSortCollector.setButtonDrawable(m_Activity.getResources().getDrawable(R.drawable.sort_radio_unselected));
			}
		}
	}

	/**
	 * Sends name requests for the given ids in batches of at most five; with an empty list nothing
	 * is sent and the progress dialog is hidden at once instead.
	 */
	private void requestPendingItems(ArrayList<Integer> Ids) {

		final int ID_SIZE = Ids.size();

		// check for ID size
		if (ID_SIZE > 0) {
			if (ID_SIZE > 5) { // exceed, divide into batches of 5
				// Rounds up: 12 ids give 12 / 5 = 2, plus 1 for the remainder of 2, so three
				// batches holding 5, 5 and 2 ids.
				int loopSize = ID_SIZE / 5 + ((ID_SIZE % 5 > 0) ? 1 : 0);
				for (int i = 0; i < loopSize; ++i) {
					ArrayList<Integer> batchList = new ArrayList<Integer>();
					for (int j = 0; j < 5; ++j) {
						// Guards the last, partial batch; with 12 ids, batch i = 2 stops adding
						// after j = 1.
						if (i * 5 + j < ID_SIZE) {
							batchList.add(Ids.get(i * 5 + j));
						}
					}
					// A failing batch still posts a re-sort so the progress dialog is dismissed,
					// and the remaining batches are still sent.
					try {
						RequestSender.getInstance();
						RequestSender.requestBatch(m_BankID, batchList, m_LanguageType);
					} catch (RequestException e) {
						e.printStackTrace();
						MessageRelay.getInstance().postInBackground(1);
					}
				}
			} else { // send all in one
				try {
					RequestSender.getInstance();
					RequestSender.requestBatch(m_BankID, Ids, m_LanguageType);
				} catch (RequestException e) {
					e.printStackTrace();
					MessageRelay.getInstance().postInBackground(1);
				}
			}
		} else {
			hideProgress();
		}
	}

	/**
	 * Synchronized on the tab, so two calls never run at once; a null reply or an empty name map
	 * returns without posting a sort.
	 */
	final synchronized void cacheNames(ReferenceDataResponse rsp) {
		if (rsp == null || rsp.getNameMap().size() <= 0) {
			return;
		}

		// caching only the names received
		for (Integer i : rsp.getNameMap().keySet()) { // iterate all id sent for
														// updating
			// if no info, then neglect
			if (rsp.getName(i) != null && !"".equals(rsp.getName(i))) {
				m_CachedCollector.put(i, rsp.getName(i)); // caching
			} else {
				// i is an Integer, so remove(Object) runs and deletes that id value rather than
				// the element at index i; ids without a name are then left out of later refresh
				// requests.
				m_SortedCollector.remove(i);
			}
		}

		// Code 1 asks for the time sort, so the list is rebuilt with the newly cached names.
		MessageRelay.getInstance().postInBackground(1);
	}

	/**
	 * Only a hint to the runtime; reloadAll calls it after emptying the collections.
	 */
	public static void collectGarbage() {
		// invoking the garbage collector
		System.gc();
	}

	/**
	 * Showing and hiding both go through m_InitHandler, so they run in the order they were posted.
	 */
	private void showProgress() {
		m_InitHandler.post(new InitDialogTask(this));
	}

	final void hideProgress() {
		m_InitHandler.post(new ReleaseDialogTask(this));
	}

	/* FlagSource */
	@Override
	public final HashMap<Integer, Boolean> getFlags() {
		return m_SelectionMap;
	}

	/*
	 * ResultCallback
	 */
	@Override
	public final void onResult(int direction) {
		// The sort and the adapter update run later on m_Handler's thread; direction picks the
		// comparator: 1 time, 2 status, 3 b/s.
		m_Handler.post(new SortAndRefreshTask(this, direction));
	}

	/* HoldingListener callback */
	@Override
	public final void onUpdate(SsmErrorResponse response) {
		// Only this pair of codes has an effect, which is to hide the progress dialog; any other
		// error is ignored.
		if (response.getMappedCode() == 3205 && response.getErrorCode() == 130) {
			m_Handler.post(new RefreshAfterStatus(this));
		}
	}

	/*
	 * NoticeListener callback
	 */
	@Override
	public final void onUpdate(InstrumentDetailResponse response) {
		
		// Every response is kept, whether its name is numeric or not, so the filter in setFlags
		// can see all of them.
		m_ResponseCollector.add(response);
		
		if (CommonUtils.isNumeric(response.getName())){ // numeric names are stock ids
			// Each id is added once, so repeated responses for one instrument do not repeat it in
			// the name requests.
			if(!m_SortedCollector.contains(Integer.valueOf(response.getName()))){
				m_SortedCollector.add(Integer.valueOf(response.getName()));	
			}
		}
			
		// getPriceDenominator is used as the expected total. Only an exact match starts the copy
		// and the name requests, so responses past that count are stored but start nothing.
		if(m_ResponseCollector.size() == response.getPriceDenominator()){
			// A fresh copy, so later additions to m_ResponseCollector do not change the list being
			// sorted and shown.
			m_FilteredCollector = new ArrayList<InstrumentDetailResponse>(m_ResponseCollector);
			requestPendingItems(m_SortedCollector);
		}
	}

	/*
	 * RiskListener callback
	 */
	@Override
	public final void onUpdate(ErrorResponse2 response) {
		// Same pair of codes and the same effect as the HoldingListener callback: only the
		// progress dialog is hidden.
		if (response.lookupErrorCode() == 3205 && response.getErrorCode() == 130) {
			m_Handler.post(new RefreshAfterUpdate(this));
		}
	}

	/* SnapshotListener callback */
	@Override
	public final void onSnapshotUpdate(ReferenceDataResponse response) {
		// cacheNames runs on m_Handler's thread, not on the caller's.
		m_Handler.post(new ResultPostTask(this, response));
	}

	/**
	 * Keeps only responses whose currency maps to true. Clicking the time radio then shows the
	 * progress dialog and posts code 1, even if time was already the active sort.
	 */
	@Override
	public final void setFlags(HashMap<String, Boolean> flags) {
		m_FilteredCollector.clear();

		// filter:
		// key: currency; value: flag
		for (InstrumentDetailResponse response : m_ResponseCollector) {
			// Both checks are needed, because get returns null for a currency missing from flags,
			// and unboxing that null would throw.
			if (flags.get(response.getCurrency()) != null && flags.get(response.getCurrency()).booleanValue()) {
				m_FilteredCollector.add(response);
			}
		}

		// rearrange + refresh
		m_RadioTimeSortCollector.performClick();

		// release dialog
		m_FilterDialog = null;
	}

	/**
	 * Stores the converted language type for later requests, then reloads the sort labels and the
	 * header text from resources.
	 */
	public final void updateLabels(short languageType) {

		m_LanguageType = LanguageCodes.getLanguageType(languageType);

		((RadioButton) m_View.findViewById(R.id.time_sort_radio)).setText(m_Activity.getText(R.string.time_sort_label));
		((RadioButton) m_View.findViewById(R.id.status_sort_radio)).setText(m_Activity.getText(R.string.status_sort_label));
		((RadioButton) m_View.findViewById(R.id.bs_sort_radio)).setText(m_Activity.getText(R.string.bs_sort_label));
		((TextView) m_View.findViewById(R.id.header_text)).setText(R.string.header_title);
	}

	/**
	 * Every registration is keyed by m_BankID, and unregister undoes each one, including the relay
	 * callback.
	 */
	public final void register() {
		MessageRelay.getInstance().setCallback(this);

		// callback for reference data responses
		EventBus.getInstance().addSnapshotListener(m_BankID, this);

		EventDispatcher.getInstance().addErrorListener(m_BankID, this);
		EventDispatcher.getInstance().addReconnectListener(m_BankID, this);
		EventDispatcher.getInstance().addQuoteListener(m_BankID, this);
	}

	public final void unregister() {
		MessageRelay.getInstance().clearCallback();

		EventBus.getInstance().removeSnapshotListener(m_BankID);
		EventDispatcher.getInstance().removeErrorListener(m_BankID);
		EventDispatcher.getInstance().removeReconnectListener(m_BankID);
		EventDispatcher.getInstance().removeQuoteListener(m_BankID);
	}

	/* TabContentFactory callback */
	@Override
	public final View createTabContent(final String tag) {
		// The same inflated view is returned for every tag.
		return m_View;
	}

	/**
	 * The refresh request has to go out before clearAll, because it sends m_SortedCollector, which
	 * clearAll empties. If the request throws, the lists are still cleared and the ping is still
	 * sent.
	 */
	public final void reloadAll() {
		try {
			RequestSender.getInstance();
			RequestSender.requestRefresh(m_BankID, m_SortedCollector, m_LanguageType);
		} catch (RequestException e) {
			// TODO: handle exception
		}

		clearAll();

		collectGarbage();

		MessageSender.getInstance();
		MessageSender.sendPingRequest();
	}

	/**
	 * Empties the name cache, the id list and both response lists; m_SelectionMap is left as it
	 * is.
	 */
	public final void clearAll() {
		m_CachedCollector.clear();
		m_SortedCollector.clear();
		m_ResponseCollector.clear();
		m_FilteredCollector.clear();
	}

	/* OnClickListener callback */
	@Override
	public final void onClick(View v) {
		// Each sort radio shows the progress dialog before posting its code (3 b/s, 2 status, 1
		// time); these are the same codes SortAndRefreshTask switches on.
		if (v.equals(m_ButtonRefresh)) {
			// first reset sorting
			updateRadioSelection(m_RadioTimeSortCollector);

			reloadAll(); // sends the refresh, then clears everything
			// Shown after reloadAll, so the dialog appears once the lists have been emptied.
			showProgress();
		} else if (v.equals(m_ButtonHelp)) {
			ActivityLauncher.getInstance();
			ActivityLauncher.getDialog().show();
		} else if (v.equals(m_RadioBSSortCollector)) {
			showProgress();
			updateRadioSelection(m_RadioBSSortCollector);

			MessageRelay.getInstance().postInBackground(3);
		}

		else if (v.equals(m_RadioStatusSortCollector)) {
			showProgress();
			updateRadioSelection(m_RadioStatusSortCollector);

			MessageRelay.getInstance().postInBackground(2);
		} else if (v.equals(m_RadioTimeSortCollector)) {
			showProgress();
			updateRadioSelection(m_RadioTimeSortCollector);

			MessageRelay.getInstance().postInBackground(1);
		} else if (v.equals(m_ButtonFilter)) {
			// Built once and then reused; setFlags sets it back to null after a choice, so the
			// next click builds a new dialog.
			if (m_FilterDialog == null) {
				m_FilterDialog = new StatusFilterDialog(m_Activity, this);
			}
			m_FilterDialog.show();
		} else if (v.equals(m_SSMButton)) {
			// The context comes from a shared store. If it is missing the click does nothing, and
			// a failure while building or showing the dialog is only printed.
			Context context = (Context) ValueStore.getInstance().get("STREAMER_TAB_ACTIVITY_CONTEXT");
			if (context != null) {
				try {
					DisclaimerDialog dialog = new DisclaimerDialog(context);
					dialog.show();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
}
