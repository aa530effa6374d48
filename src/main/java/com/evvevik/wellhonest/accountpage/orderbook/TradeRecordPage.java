/*
 * Shows the trade record tab: order records arrive in batches, are grouped under keys made of a
 * direction letter and the order title, and are listed through GroupSummaryAdapter. When a batch
 * is complete, the numeric codes among the keys go out in a quote request. The result returns
 * through onResult and is handed to StockNameUpdateTask on workerHandler, which fills stock names,
 * refreshes the adapter and dismisses the progress dialog. The refresh button shows that dialog,
 * clears all data and sends a reset request; two error callbacks also post dismissal tasks.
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

import com.evvevik.account.session.AccountSession;
import com.evvevik.gui.dialog.DisclaimerDialog;
import com.evvevik.gui.widget.ActivityLauncher;
import com.evvevik.i18n.locale.LanguageCodes;
import com.evvevik.quote.data.QuoteItem;
import com.evvevik.quote.listener.ResultListener;
import com.evvevik.quote.service.ChartImageLoader;
import com.evvevik.quote.data.ResultItem;
import com.evvevik.dispatch.callbacks.HoldingListener;
import com.evvevik.dispatch.callbacks.OrderListener;
import com.evvevik.dispatch.callbacks.RiskListener;
import com.evvevik.connection.EventDispatcher;
import com.evvevik.connection.MessageSender;
import com.evvevik.dispatch.messages.responses.ErrorResponse2;
import com.evvevik.dispatch.messages.responses.OrderRecordResponse;
import com.evvevik.dispatch.messages.responses.SsmErrorResponse;
import com.evvevik.util.helper.CommonUtils;
import com.evvevik.util.registry.ValueStore;
import com.evvevik.wellhonest.accountpage.adapters.GroupSummaryAdapter;
import com.evvevik.wellhonest.accountpage.dialog.PositionSummaryDialog;
import com.evvevik.wellhonest.accountpage.session.SymbolList;
import com.evvevik.wellhonest.mtrader.activity.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public final class TradeRecordPage implements View.OnClickListener,
                                              AdapterView.OnItemClickListener,
                                              TabHost.TabContentFactory,
                                              HoldingListener,
                                              OrderListener,
                                              RiskListener,
                                              ResultListener{

	private Handler workerHandler = null;

	/**
	 * Language setting in the byte form set by setLanguage; requestQuotes converts it for the
	 * quote request.
	 */
	private byte languageCode = 2;

	/**
	 * Orders of the current batch, collected until their number reaches the batch size; emptied
	 * only by clearData.
	 */
	private ArrayList<OrderRecordResponse> pendingOrders = null;
	private HashMap<String, Integer> rowIndexByKey = null;

	/**
	 * Stock names keyed by five-digit zero-padded code, filled by StockNameUpdateTask and read by
	 * onItemClick.
	 */
	HashMap<String, String> stockNameByCode = null;
	/**
	 * Orders grouped by key such as "B.700", one list per direction and title.
	 */
	HashMap<String, ArrayList<OrderRecordResponse>> ordersByKey = null;
	/**
	 * Numeric codes sent in quote requests and used by StockNameUpdateTask to filter results;
	 * appended to, and emptied only by clearData.
	 */
	ArrayList<String> stockCodes = null;
	/**
	 * Group keys in first-seen order, passed with ordersByKey to the adapter.
	 */
	ArrayList<String> orderKeys = null;

	private byte pageType = -1;

	private Button helpButton = null;
	private ImageButton refreshButton = null;

	Activity activity = null;
	private LayoutInflater inflater = null;
	Handler uiHandler = null;

	private ImageView streamerIcon = null;

	// List elements
	private View tabView = null;
	private ListView listView = null;

	GroupSummaryAdapter adapter = null;


	public TradeRecordPage( Activity activity, byte pageType ){

		this.activity = activity;
		this.pageType = pageType;

		stockCodes = new ArrayList<String>();
		orderKeys = new ArrayList<String>();

		rowIndexByKey = new HashMap<String, Integer>();
		stockNameByCode = new HashMap<String, String>();
		pendingOrders = new ArrayList<OrderRecordResponse>();

		ordersByKey = new HashMap<String ,ArrayList<OrderRecordResponse>>();

		uiHandler = new Handler();
		// Both handlers post to the looper of the constructing thread.
		workerHandler = new Handler();

		inflater = (LayoutInflater)activity.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
		tabView = inflater.inflate( R.layout.trade_record_page, null );

		helpButton = (Button)tabView.findViewById( R.id.trade_record_help_button );
		helpButton.setOnClickListener( this );

		refreshButton = (ImageButton)tabView.findViewById( R.id.trade_record_refresh_button );
		refreshButton.setOnClickListener( this );

		streamerIcon = (ImageView)tabView.findViewById( R.id.trade_record_streamer_icon );
		streamerIcon.setOnClickListener( this );


		// Instantiate the orderbook adapter and attach it to the list view
		adapter = new GroupSummaryAdapter( activity );

		listView = (ListView)tabView.findViewById( R.id.trade_record_list );
		listView.setOnItemClickListener( this );
		listView.setAdapter( adapter );

	}



	/**
	 * Takes each key minus its two-character prefix, e.g. "B.700" gives "700", and adds only
	 * numeric results; all collected codes then go in one quote request, with stockNames holding
	 * the literal "A1".
	 */
	private synchronized void requestQuotes(){

		ArrayList<String> stockNames = new ArrayList<String>();
		stockNames.add( "A1" );

		// Prepare a list of stock codes
		for ( String key: this.orderKeys ){

			String stockCode = key.substring( 2 );
			if ( CommonUtils.isNumeric( stockCode ) ) stockCodes.add( stockCode );
		}

			ChartImageLoader.getInstance().loadQuotes( AccountSession.getInstance().getAccountId(),
				AccountSession.getInstance().getBrokerId(),
				AccountSession.getInstance().getMarketId(),
				LanguageCodes.getLanguageCode( this.languageCode ),false, this.stockCodes, stockNames );
	}


	/**
	 * Registers four listeners under pageType; unregisterListeners removes the same four by that
	 * key.
	 */
	public final void registerListeners(){

		EventDispatcher.getInstance().addReconnectListener( this.pageType, this );
		ChartImageLoader.getInstance().addListener( this.pageType, this );
		EventDispatcher.getInstance().addNoticeListener( this.pageType, this );
		EventDispatcher.getInstance().addQuoteListener( this.pageType, this );
	}


	@Override
	public final void onUpdate( SsmErrorResponse error ){

		// Only mapped code 3207 with error code 130 dismisses the progress dialog, first through
		// the worker handler and then the UI handler.
		if( error.getMappedCode() == 3207 && error.getErrorCode() == 130 ){

			this.workerHandler.post( new DismissOnStatusTask( this ) );
		}
	}



	/**
	 * Collects one order; nothing is grouped until the number of collected orders equals
	 * getScaleDenominator(), e.g. the third order of a batch of 3.
	 */
	@Override
	public final void onUpdate( OrderRecordResponse order ){

		this.pendingOrders.add( order );

		if ( this.pendingOrders.size() != order.getScaleDenominator() ) return;

		// Assemble the key strings and put the orders into the data map
		String key = null;

		for ( OrderRecordResponse response: this.pendingOrders ){

			String direction;

			// Manual records get W or D: for titles in SymbolList note "0" means W, for other
			// titles note "1" means W. Other records get B for note "0" and S otherwise.
			if ( response.isManual() ){

				if( SymbolList.getInstance().containsSymbol( response.getTitle() ) ){

					direction = ( response.getNote().equalsIgnoreCase( "0" )? "W": "D");
				}

				else{

					direction = ( response.getNote().equalsIgnoreCase( "1" )? "W": "D");
				}
			}

			else{

				direction = ( response.getNote().equalsIgnoreCase( "0" )? "B": "S");
			}

			String abbrev = String.valueOf( response.getTitle() );

			// For example, a buy of title 700 gives "B.700"; requestQuotes and onItemClick rely on
			// the letter and dot being exactly two characters.
			key = direction + "." + abbrev;

			if ( this.ordersByKey.containsKey( key ) ){

				ArrayList<OrderRecordResponse> orderList = this.ordersByKey.get( key );
				orderList.add( response );
			}

			else{

				ArrayList<OrderRecordResponse> orderList = new ArrayList<OrderRecordResponse>();
				orderList.add( response );

				this.ordersByKey.put( key, orderList );
			}


			// Each key is listed once, however many orders share it.
			if ( !this.orderKeys.contains( key ) ) this.orderKeys.add( key );
		}


		// Request for quotes
		this.requestQuotes();
	}


	@Override
	public final void onUpdate( ErrorResponse2 error ){

		if ( error.lookupErrorCode() == 3207 && error.getErrorCode() == 130 ){

			this.workerHandler.post( new DismissOnErrorTask( this));
		}
	}



	/**
	 * Results arrive on the caller's thread; the name update runs later on workerHandler, given
	 * both the entries' iterator and the list itself.
	 */
	@Override
	public final void onResult( ResultItem result ){

		ArrayList<QuoteItem> entries = result.getEntries();

		Iterator iter = entries.iterator();

		workerHandler.post( new StockNameUpdateTask( this, iter, entries ));
	}



	/**
	 * Converts the language value to the byte form used by requestQuotes and sets the notice label
	 * again from resources.
	 */
	public final void setLanguage( short language ){

		this.languageCode = com.evvevik.gui.settings.LanguageCodes.getLanguageType( language );

		// Refresh the static label
		TextView noticeLabel = (TextView)this.tabView.findViewById( R.id.trade_record_notice_label );
		noticeLabel.setText( activity.getText( R.string.trade_record_notice ) );

	}



	public final void unregisterListeners(){

		EventDispatcher.getInstance().removeReconnectListener( this.pageType );
		ChartImageLoader.getInstance().removeListener( this.pageType );

		EventDispatcher.getInstance().removeNoticeListener( this.pageType );
		EventDispatcher.getInstance().removeQuoteListener( this.pageType );
	}



	/**
	 * Empties orders, codes, names and the adapter before asking for a reset, so new order records
	 * start from empty collections.
	 */
	public final void resetPage(){

		this.clearData();
		this.adapter.clear();

		// request for reset
		MessageSender.getInstance().sendResetRequest();
	}



	@Override
	public final View createTabContent( String arg0 ){

		return tabView;
	}

	public final void clearData(){

		this.pendingOrders.clear();
		this.rowIndexByKey.clear();
		this.stockNameByCode.clear();
		this.ordersByKey.clear();

		this.stockCodes.clear();
		this.orderKeys.clear();
	}


	@Override
	public final void onClick( View v ){

		if ( v.equals( this.helpButton ) ){

			ActivityLauncher.getInstance();
			ActivityLauncher.getDialog().show();
		}

		else if ( v.equals( this.refreshButton ) ){

			// The progress dialog is shown first; StockNameUpdateTask or one of the error
			// dismissal tasks closes it later.
			this.uiHandler.post( new ShowProgressTask( this ));

			this.resetPage();
		}


		else if ( v.equals( this.streamerIcon ) ){

			// The disclaimer needs the context stored in ValueStore under this key; if none is
			// stored, the click does nothing.
			Context context = (Context)ValueStore.getInstance().get( "STREAMER_TAB_ACTIVITY_CONTEXT" );

			if ( context != null ){

				try{

					DisclaimerDialog dialog = new DisclaimerDialog( context );
					dialog.show();
				}

				catch ( Exception e ){

					e.printStackTrace();
				}
			}

		}
	}


	@Override
	public final void onItemClick( AdapterView<?> parent, View v, int position, long id ){

		// The row's group key minus its two-character prefix gives the code; a numeric code is
		// zero-padded to five digits for the name lookup, e.g. "S.5" gives "00005".
		String group = (String)adapter.getItem( position );
		String stockCode = group.substring( 2 );

		if ( CommonUtils.isNumeric( stockCode ) ){

			String stockName = this.stockNameByCode.get( String.format( "%05d", Integer.parseInt( stockCode ) ) );

			PositionSummaryDialog dialog = new PositionSummaryDialog( this.activity );
			dialog.populate( this.ordersByKey.get( group), stockCode, stockName,
					         adapter.getAmount( position ),
					         adapter.getAverage( position ),
					         adapter.getGroupCode( position ) );

			dialog.show();
		}

		else{

			// Non-numeric codes are looked up with ".US" removed, e.g. "XYZ.US" becomes "XYZ".
			String stockName = this.stockNameByCode.get( stockCode.replace( ".US", "" ) );

			PositionSummaryDialog dialog = new PositionSummaryDialog( this.activity );
			dialog.populate( this.ordersByKey.get( group), stockCode, stockName,
					         adapter.getAmount( position ),
					         adapter.getAverage( position ),
					         adapter.getGroupCode( position ) );

			dialog.show();
		}
	}
}
