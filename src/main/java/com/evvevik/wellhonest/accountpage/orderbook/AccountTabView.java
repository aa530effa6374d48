/*
 * Builds and drives an Android tab that lists InstrumentDetailResponse records, with three sort
 * radios, a filter dialog, and refresh, info and streamer controls. Records arrive one at a time
 * through onUpdate and collect in records. Once their count reaches the total that each response
 * carries, they are copied into displayedRecords. If any numeric names were seen, a quote request
 * goes to ChartImageLoader, and its answer comes back through onResult(ResultItem). Most list work
 * is posted as tasks to the two handlers made in the constructor, and no callback arrives until
 * registerListeners has run.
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
import com.evvevik.gui.dialog.ConfirmDialog;
import com.evvevik.gui.dialog.DisclaimerDialog;
import com.evvevik.quote.listener.ResultListener;
import com.evvevik.quote.data.QuoteItem;
import com.evvevik.quote.data.ResultItem;
import com.evvevik.i18n.locale.LanguageCodes;
import com.evvevik.quote.service.ChartImageLoader;
import com.evvevik.account.session.AccountSession;
import com.evvevik.util.helper.CommonUtils;
import com.evvevik.util.registry.ValueStore;
import com.evvevik.wellhonest.accountpage.adapters.HoldingsAdapter;
import com.evvevik.wellhonest.accountpage.callbacks.FlagSource;
import com.evvevik.wellhonest.accountpage.callbacks.ResultCallback;
import com.evvevik.wellhonest.accountpage.dialog.StatusFilterDialog;
import com.evvevik.wellhonest.accountpage.session.MessageRelay;
import com.evvevik.wellhonest.accountpage.sort.EntryStatusTimeComparator;
import com.evvevik.wellhonest.accountpage.sort.EntryTimeSafeComparator;
import com.evvevik.wellhonest.accountpage.sort.EntryZeroFirstTimeComparator;
import com.evvevik.wellhonest.accountpage.status.StatusRegistry;
import com.evvevik.wellhonest.mtrader.activity.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Acts as its own click handler, tab factory and dispatcher, quote and relay callback, so one
 * instance is both the view holder and the listener registered under subscriberId.
 */
public final class AccountTabView implements View.OnClickListener, TabHost.TabContentFactory,
        HoldingListener, NoticeListener, RiskListener, ResultListener, FlagSource, ResultCallback {

    /**
     * Both handlers come from the no-argument Handler constructor, so they post to the Looper of
     * the thread that built this object; mainHandler carries the tasks posted from streamer, error
     * and quote callbacks.
     */
    private Handler mainHandler = null;

    /**
     * Language type used when requesting quotes; it starts at 2 and is replaced by applyTradeType.
     */
    private byte tradeType = 2;

    Activity activity = null;
    private LayoutInflater inflater = null;

    /**
     * Key under which every dispatcher and loader listener is added and later removed.
     */
    private byte subscriberId = -1;

    ConcurrentHashMap<String, Integer> nameToIndex = null;
    ConcurrentHashMap<Integer, String> indexToName = null;
    /**
     * Distinct numeric record names collected in onUpdate; they are passed to the quote request
     * and emptied by clearData.
     */
    ArrayList<String> selectedCodes = null;
    /**
     * getFlags returns this map itself rather than a copy, so the caller shares it; setFlags does
     * not write to it.
     */
    private HashMap<Integer, Boolean> checkedStates = null;

    private Button infoButton = null;
    private ImageButton refreshButton = null;
    private ImageButton filterButton = null;
    private RadioButton sortOneRadio = null;
    private RadioButton sortTwoRadio = null;
    private RadioButton sortThreeRadio = null;

    /**
     * Every response received since the last clearData; as a CopyOnWriteArrayList it lets setFlags
     * iterate a snapshot while callbacks keep adding.
     */
    private CopyOnWriteArrayList<InstrumentDetailResponse> records = null;
    /**
     * The filtered and sorted subset shown in the list; it is volatile because onUpdate swaps in a
     * whole new list once all responses are in.
     */
    volatile ArrayList<InstrumentDetailResponse> displayedRecords = null;

    /**
     * Created on the first filter click and reused until setFlags sets it back to null.
     */
    private StatusFilterDialog filterDialog = null;

    private Handler uiHandler = null;

    private ImageView streamerIcon = null;

    View rootView = null;

    private ListView listView = null;
    HoldingsAdapter listAdapter = null;

    /**
     * Must run on a thread with a Looper, since both Handlers bind to it; it inflates the layout,
     * hooks every control to onClick and marks sortOneRadio as the chosen sort.
     */
    public AccountTabView(Activity activity, byte subscriberId) {
        this.activity = activity;
        this.subscriberId = subscriberId;
        nameToIndex = new ConcurrentHashMap<String, Integer>();
        indexToName = new ConcurrentHashMap<Integer, String>();
        selectedCodes = new ArrayList<String>();
        records = new CopyOnWriteArrayList<InstrumentDetailResponse>();
        displayedRecords = new ArrayList<InstrumentDetailResponse>();

        checkedStates = new HashMap<Integer, Boolean>();

        uiHandler = new Handler();

        mainHandler = new Handler();
        rootView = activity.getLayoutInflater().inflate(R.layout.account_tab, null);

        infoButton = (Button) rootView.findViewById(R.id.infoButton);
        infoButton.setOnClickListener(this);

        refreshButton = (ImageButton) rootView.findViewById(R.id.refreshButton);
        refreshButton.setOnClickListener(this);

        filterButton = (ImageButton) rootView.findViewById(R.id.filterButton);
        filterButton.setOnClickListener(this);

        sortOneRadio = (RadioButton) rootView.findViewById(R.id.sortOneRadio);
        sortOneRadio.setOnClickListener(this);

        sortTwoRadio = (RadioButton) rootView.findViewById(R.id.sortTwoRadio);
        sortTwoRadio.setOnClickListener(this);

        sortThreeRadio = (RadioButton) rootView.findViewById(R.id.sortThreeRadio);
        sortThreeRadio.setOnClickListener(this);

        // The tags, not the RadioButton checked state, record which sort is active; selectRadio
        // reads them back as Integer, so every radio needs a tag set here first.
        sortOneRadio.setTag(StatusRegistry.sortPending);
        sortOneRadio.setButtonDrawable(activity.getResources().getDrawable(R.drawable.radio_checked));
        sortTwoRadio.setTag(StatusRegistry.sortNone);
        sortTwoRadio.setButtonDrawable(activity.getResources().getDrawable(R.drawable.radio_unchecked));
        sortThreeRadio.setTag(StatusRegistry.sortNone);
        sortThreeRadio.setButtonDrawable(activity.getResources().getDrawable(R.drawable.radio_unchecked));

        streamerIcon = (ImageView) rootView.findViewById(R.id.streamerIcon);
        streamerIcon.setOnClickListener(this);

        listAdapter = new HoldingsAdapter(activity);
        listView = (ListView) rootView.findViewById(R.id.listView);
        listView.setAdapter(listAdapter);
    }

    /**
     * Moves the active tag and checked drawable to the given radio and clears the other two, but
     * only when that radio is tagged sortNone, so choosing the already active radio changes
     * nothing.
     */
    private void selectRadio(RadioButton radio) {
        if (radio.equals(sortThreeRadio)) {
            if (((Integer) sortThreeRadio.getTag()).equals(StatusRegistry.sortNone)) {
                sortThreeRadio.setTag(StatusRegistry.sortPending);
                sortThreeRadio.setButtonDrawable(activity.getResources().getDrawable(R.drawable.radio_checked));
                sortTwoRadio.setTag(StatusRegistry.sortNone);
                sortTwoRadio.setButtonDrawable(activity.getResources().getDrawable(R.drawable.radio_unchecked));
                sortOneRadio.setTag(StatusRegistry.sortNone);
                sortOneRadio.setButtonDrawable(activity.getResources().getDrawable(R.drawable.radio_unchecked));
            }
        } else if (radio.equals(sortTwoRadio)) {
            if (((Integer) sortTwoRadio.getTag()).equals(StatusRegistry.sortNone)) {
                sortTwoRadio.setTag(StatusRegistry.sortPending);
                sortTwoRadio.setButtonDrawable(activity.getResources().getDrawable(R.drawable.radio_checked));
                sortThreeRadio.setTag(StatusRegistry.sortNone);
                sortThreeRadio.setButtonDrawable(activity.getResources().getDrawable(R.drawable.radio_unchecked));
                sortOneRadio.setTag(StatusRegistry.sortNone);
                sortOneRadio.setButtonDrawable(activity.getResources().getDrawable(R.drawable.radio_unchecked));
            }
        } else if (radio.equals(sortOneRadio)) {
            if (((Integer) sortOneRadio.getTag()).equals(StatusRegistry.sortNone)) {
                sortOneRadio.setTag(StatusRegistry.sortPending);
                sortOneRadio.setButtonDrawable(activity.getResources().getDrawable(R.drawable.radio_checked));
                sortTwoRadio.setTag(StatusRegistry.sortNone);
                sortTwoRadio.setButtonDrawable(activity.getResources().getDrawable(R.drawable.radio_unchecked));
                sortThreeRadio.setTag(StatusRegistry.sortNone);
                sortThreeRadio.setButtonDrawable(activity.getResources().getDrawable(R.drawable.radio_unchecked));
            }
        }
    }

    // Sorts the displayed records in descending order; failures while sorting are ignored.
    static void sortRecords(AccountTabView view, int sortType) {
        // Case 1 uses EntryStatusTimeComparator and case 2 uses EntryTimeSafeComparator, the
        // opposite pairing from applyIndex; each comparator's ascending result is flipped, so
        // times 1, 2, 3 become 3, 2, 1.
        switch (sortType) {
            case 1:
                try {
                    Collections.sort(view.displayedRecords, new EntryStatusTimeComparator());
                    Collections.reverse(view.displayedRecords);
                } catch (Exception e) {
                }
                break;
            case 2:
                try {
                    Collections.sort(view.displayedRecords, new EntryTimeSafeComparator());
                    Collections.reverse(view.displayedRecords);
                } catch (Exception e) {
                }
                break;
            case 3:
                try {
                    Collections.sort(view.displayedRecords, new EntryZeroFirstTimeComparator());
                    Collections.reverse(view.displayedRecords);
                } catch (Exception e) {
                }
                break;
            default:
                break;
        }
    }

    private void notifyDataChanged() {
        // Posting defers the load, so when onClick runs on the handler's own thread, the task runs
        // only after the click handling, including selectRadio, has finished.
        uiHandler.post(new LoadCacheTask(this));
    }

    /**
     * 1 = time, 2 = status, 3 = b/s; each sorts and then reverses, like the streaming history tab.
     * Any other index leaves the order as is.
     */
    static void applyIndex(AccountTabView owner, int index) {
        // Returns quietly on a null list; unlike sortRecords there is no try block, so a
        // comparator exception reaches the caller.
        if (owner.displayedRecords == null) {
            return;
        }
        switch (index) {
        case 1:
            Collections.sort(owner.displayedRecords, new EntryTimeSafeComparator());
            Collections.reverse(owner.displayedRecords);
            break;
        case 2:
            Collections.sort(owner.displayedRecords, new EntryStatusTimeComparator());
            Collections.reverse(owner.displayedRecords);
            break;
        case 3:
            Collections.sort(owner.displayedRecords, new EntryZeroFirstTimeComparator());
            Collections.reverse(owner.displayedRecords);
            break;
        default:
            break;
        }
    }

    final void reloadRecords() {
        // Used when no numeric names were collected, so the list is rebuilt without waiting for a
        // quote response.
        uiHandler.post(new ClearCacheTask(this));
    }

    @Override
    public final HashMap<Integer, Boolean> getFlags() {
        return checkedStates;
    }

    @Override
    public final void onResult(int streamerTime) {
        // Hands the value to a ReloadTask on mainHandler instead of touching views on the calling
        // thread.
        mainHandler.post(new ReloadTask(this, streamerTime));
    }

    @Override
    public final void onUpdate(SsmErrorResponse arg0) {
        // Only the pairing of mapped code 3205 with error code 130 triggers a ReflowTask; any
        // other error is ignored here.
        if (arg0.getMappedCode() == 3205 && arg0.getErrorCode() == 130) {
            mainHandler.post(new ReflowTask(this));
        }
    }

    @Override
    public final void onUpdate(InstrumentDetailResponse response) {
        // Every response is stored, duplicates included, and each one counts toward the completion
        // check below.
        records.add(response);
        // Only names that CommonUtils.isNumeric accepts are kept, and the contains check keeps
        // each one once.
        if (CommonUtils.isNumeric(response.getName()) && !selectedCodes.contains(String.valueOf(response.getName()))) {
            selectedCodes.add(String.valueOf(response.getName()));
        }

        // Every response carries the total count; act once all have arrived.
        if (records.size() == response.getPriceDenominator()) {
            // The check tests equality, not at-least: with a total of 3, the third response fires
            // this block, while a fourth one without clearData in between makes the size 4, so the
            // block never fires again. The copy keeps later additions out of the shown list.
            displayedRecords = new ArrayList<InstrumentDetailResponse>(records);
            ArrayList<String> selected = selectedCodes;
            // With codes present, the list waits for the quote answer in onResult; the request
            // carries the session's broker, user and ticket, the language code derived from
            // tradeType, and a one-entry market list.
            if (selected.size() > 0) {
                ArrayList<String> selectedMarkets = new ArrayList<String>();
                selectedMarkets.add("A1");
                ChartImageLoader.getInstance();
                ChartImageLoader.loadQuotes(AccountSession.getInstance().getBroker(), AccountSession.getInstance().getUser(),
                        AccountSession.getInstance().getTicket(), LanguageCodes.getLanguageCode(tradeType), false, selected, selectedMarkets);
            } else {
                reloadRecords();
            }
        }
    }

    @Override
    public final void onUpdate(ErrorResponse2 response) {
        if (response.lookupErrorCode() == 3205 && response.getErrorCode() == 130) {
            mainHandler.post(new RedrawTask(this));
        }
    }

    @Override
    public final void onResult(ResultItem item) {
        // The iterator is created here on the callback thread but consumed inside
        // SymbolUpdateTask; afterwards relay code 1 is posted, the same code a click on
        // sortOneRadio posts.
        Iterator<QuoteItem> entryIter = item.getEntries().iterator();
        mainHandler.post(new SymbolUpdateTask(this, entryIter, item));
        MessageRelay.getInstance();
        MessageRelay.postInBackground(1);
    }

    @Override
    public final void setFlags(HashMap<String, Boolean> set) {
        // Rebuilds displayedRecords from all stored records, keeping only those whose currency
        // maps to true; a currency missing from set or mapped to false is left out, so an empty
        // set empties the list.
        displayedRecords.clear();
        InstrumentDetailResponse record = null;
        Iterator<InstrumentDetailResponse> recordIter = records.iterator();
        while (recordIter.hasNext()) {
            record = recordIter.next();
            if (set.get(record.getCurrency()) != null && set.get(record.getCurrency()) == true) {
                displayedRecords.add(record);
            }
        }
        // performClick goes through onClick for sortOneRadio, which schedules a load, selects that
        // radio and posts relay code 1.
        sortOneRadio.performClick();
        // Dropping the dialog makes the next filter click build a fresh one.
        filterDialog = null;
    }

    public final void applyTradeType(short lang) {
        // The short code is mapped by the settings LanguageCodes, a different class from the i18n
        // one used in onUpdate; the sort labels and title are then reset from string resources.
        tradeType = com.evvevik.gui.settings.LanguageCodes.getLanguageType(lang);

        ((RadioButton) this.rootView.findViewById(R.id.sortOneRadio)).setText(activity.getText(R.string.sortOneLabel));
        ((RadioButton) this.rootView.findViewById(R.id.sortTwoRadio)).setText(activity.getText(R.string.sortTwoLabel));
        ((RadioButton) this.rootView.findViewById(R.id.sortThreeRadio)).setText(activity.getText(R.string.sortThreeLabel));
        ((TextView) this.rootView.findViewById(R.id.titleText)).setText(R.string.titleLabel);
    }

    public final void registerListeners() {
        // Pair each call with unregisterListeners, since removal goes by subscriberId and the
        // relay keeps this object as its callback until clearCallback.
        MessageRelay.getInstance().setCallback(this);

        EventDispatcher.getInstance().addErrorListener(subscriberId, (NoticeListener) this);
        ChartImageLoader.getInstance().addListener(subscriberId, this);
        EventDispatcher.getInstance().addReconnectListener(subscriberId, (RiskListener) this);
        EventDispatcher.getInstance().addQuoteListener(subscriberId, (HoldingListener) this);
    }

    public final void unregisterListeners() {
        ChartImageLoader.getInstance().removeListener(subscriberId);
        MessageRelay.getInstance().clearCallback();
        EventDispatcher.getInstance().removeErrorListener(subscriberId);
        EventDispatcher.getInstance().removeReconnectListener(subscriberId);
        EventDispatcher.getInstance().removeQuoteListener(subscriberId);
    }

    @Override
    public final View createTabContent(String arg0) {
        // The same inflated view is returned whatever tag is requested.
        return rootView;
    }

    public final void refresh() {
        // Empties local state and the adapter, then sends a ping request through MessageSender.
        clearData();
        listAdapter.clear();
        MessageSender.getInstance();
        MessageSender.sendPingRequest();
    }

    public final void clearList() {
        listAdapter.clear();
    }

    public final void clearData() {
        // nameToIndex and checkedStates are left as they are.
        indexToName.clear();
        selectedCodes.clear();
        records.clear();
        displayedRecords.clear();
    }

    @Override
    public final void onClick(View arg0) {
        if (arg0.equals(refreshButton)) {
            // Refresh resets the sort to sortOneRadio before the data is cleared and requested
            // again, then schedules a list load.
            selectRadio(sortOneRadio);
            clearData();
            refresh();
            notifyDataChanged();
        } else if (arg0.equals(infoButton)) {
            new ConfirmDialog(activity).show();
        } else if (arg0.equals(sortThreeRadio)) {
            // Each sort radio schedules a load, updates the tags and posts its own relay code: 3,
            // 2 or 1.
            notifyDataChanged();
            selectRadio(sortThreeRadio);
            MessageRelay.getInstance();
            MessageRelay.postInBackground(3);
        } else if (arg0.equals(sortTwoRadio)) {
            notifyDataChanged();
            selectRadio(sortTwoRadio);
            MessageRelay.getInstance();
            MessageRelay.postInBackground(2);
        } else if (arg0.equals(sortOneRadio)) {
            notifyDataChanged();
            selectRadio(sortOneRadio);
            MessageRelay.getInstance();
            MessageRelay.postInBackground(1);
        } else if (arg0.equals(filterButton)) {
            if (filterDialog == null) {
                filterDialog = new StatusFilterDialog(activity, this);
            }
            filterDialog.show();
        } else if (arg0.equals(streamerIcon)) {
            // The context is read from ValueStore under a fixed key; when it is absent nothing is
            // shown, and an exception while showing the dialog is only printed.
            Context sContext = (Context) ValueStore.getInstance().get("STREAMER_TAB_ACTIVITY_CONTEXT");
            if (sContext != null) {
                try {
                    new DisclaimerDialog(sContext).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
