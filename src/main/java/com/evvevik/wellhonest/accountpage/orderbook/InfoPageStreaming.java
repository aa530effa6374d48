/*
 * Maintains an account summary tab that shows account id, cash balance, trading limit, market
 * value, net asset and margin value. Callbacks from the dispatchers joined in registerListeners
 * become tasks posted to callbackHandler, so the synchronized update methods run on that handler's
 * thread. Position batches fill positionsBySymbol, whose keys decide which codes keep prices and
 * margin ratios. Price and margin updates then drive SummaryRefreshTask, which recomputes market
 * value, net asset as market value plus cash, and margin value. The task classes read the
 * package-visible maps, cashBalance and marginValueView directly.
 */
package com.evvevik.wellhonest.accountpage.orderbook;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.evvevik.gui.dialog.DisclaimerDialog;
import com.evvevik.gui.drawable.DrawableCache;
import com.evvevik.gui.widget.ActivityLauncher;
import com.evvevik.exception.RequestException;
import com.evvevik.api.listener.PriceListener;
import com.evvevik.request2.EventBus;
import com.evvevik.request2.RequestSender;
import com.evvevik.api.quote.response.BasicQuoteResponse;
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
import com.evvevik.util.registry.ValueStore;
import com.evvevik.wellhonest.mtrader.activity.R;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;

public final class InfoPageStreaming implements View.OnClickListener,
                                                TabHost.TabContentFactory,
                                                CashListener,
                                                DepositListener,
                                                HoldingListener,
                                                LedgerListener,
                                                RiskListener,
                                                PriceListener {

	/**
	 * A fixed US locale gives comma grouping and a dot decimal on any device; updateNetAsset
	 * depends on this when it strips the commas to parse the market value back.
	 */
	private static final Locale usLocale = new Locale( "en", "US" );

	/**
	 * Receives every listener callback as a posted task; Handler() binds to the looper of the
	 * constructing thread, so callbacks are applied there rather than on the dispatcher's thread.
	 */
	private Handler callbackHandler = null;

	private View tabView = null;

	private TextView accountIdView = null;
	private TextView cashBalanceView = null;
	private TextView tradingLimitView = null;
	private TextView marketValueView = null;
	private TextView netAssetView = null;
	TextView marginValueView = null;


	/**
	 * Held positions keyed by integer symbol; its key set is the list of codes this page prices,
	 * requests balances for and accepts margin ratios for.
	 */
	private ConcurrentHashMap<Integer, AccountPositionResponse> positionsBySymbol = null;
	/**
	 * Latest price per held code, kept as text so each BigDecimal is built from the exact digits;
	 * cleared at the end of each position batch and on the 3204/130 errors.
	 */
	ConcurrentHashMap<Integer, String> pricesByCode = null;
	/**
	 * Margin ratio per held code, kept as text; it is summed only while the session is not
	 * keep-alive.
	 */
	ConcurrentHashMap<Integer, String> marginRatioByCode = null;

	private Button helpButton = null;
	private ImageButton refreshButton = null;

	Activity activity = null;
	private LayoutInflater inflater = null;
	/**
	 * Key under which this page registers and removes its listeners and submits its trade and
	 * balance requests.
	 */
	private byte pageType = -1;

	/**
	 * Null until the first account update; SummaryRefreshTask checks it before computing net
	 * asset, because updateNetAsset adds it to the market value.
	 */
	BigDecimal cashBalance = null;

	private Handler uiHandler = null;
	private ImageView streamImage = null;

	public InfoPageStreaming( Activity activity, byte pageType ){
		this.activity = activity;
		this.pageType = pageType;

		this.positionsBySymbol = new ConcurrentHashMap<Integer, AccountPositionResponse>();
		this.pricesByCode = new ConcurrentHashMap<Integer, String>();
		this.marginRatioByCode = new ConcurrentHashMap<Integer, String>();

		// Both handlers are built on the constructing thread, so uiHandler and callbackHandler
		// post to the same looper.
		uiHandler = new Handler();
		callbackHandler = new Handler();

		inflater = (LayoutInflater)this.activity.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
		tabView = inflater.inflate( R.layout.account_info_page, null );

		accountIdView = (TextView)tabView.findViewById( R.id.account_id_text );
		cashBalanceView = (TextView)tabView.findViewById( R.id.cash_balance_text );
		tradingLimitView = (TextView)tabView.findViewById( R.id.trading_limit_text );
		marketValueView = (TextView)tabView.findViewById( R.id.market_value_text );
		netAssetView = (TextView)tabView.findViewById( R.id.net_asset_text );
		marginValueView = (TextView)tabView.findViewById( R.id.margin_value_text );

		// Needs all six value views found above, since it sets the text of each one.
		clearValues();

		if ( this.helpButton == null ){

			helpButton = (Button)tabView.findViewById( R.id.account_info_help_button );
			helpButton.setOnClickListener( this );
		}

		refreshButton = (ImageButton)tabView.findViewById( R.id.account_info_refresh_button );
		refreshButton.setOnClickListener( this );

		streamImage = (ImageView)tabView.findViewById( R.id.account_info_streamer_icon );
		streamImage.setOnClickListener( this );
	}


	/**
	 * Renders with exactly two decimals and US grouping, e.g. 1234.5 becomes "1,234.50"; on any
	 * formatting failure, such as a null amount, it returns an empty string.
	 */
	private static String formatAmount( BigDecimal rawAmount ){

		String formatTxt = "";

		try{

			NumberFormat formatter = NumberFormat.getNumberInstance( usLocale );
			formatter.setMinimumFractionDigits( 2 );
			formatter.setMaximumFractionDigits( 2 );

			formatTxt = formatter.format( rawAmount );
		}

		catch( Exception e ){}

		return formatTxt;
	}


	/**
	 * Handles one position of a batch. After storing it, the last position of the batch sends a
	 * trade request for every held code, plus a login request for each code when the session is
	 * not keep-alive.
	 */
	final synchronized void updatePosition( AccountPositionResponse position ){

		try{

			// Symbols that are not integers throw NumberFormatException and stay out of the map,
			// so they never get prices, ratios or requests.
			this.positionsBySymbol.put( Integer.valueOf( position.getSymbol() ), position );
		}

		catch ( NumberFormatException nfe ){}

		// Only the position whose index equals the batch count, e.g. 5 of 5, triggers requests,
		// and only when at least one numeric symbol has been stored.
		if ( this.positionsBySymbol.size() > 0 && ( position.getPositionIndex() == position.getPositionCount() ) ){

			// Old prices are dropped so that market value is rebuilt only from quotes received
			// after this batch.
			pricesByCode.clear();

			for ( Integer key: positionsBySymbol.keySet() ){

				try{

					int code = key.intValue();
					RequestSender.getInstance().submitTradeRequest( pageType, code );

					if ( !SessionState.getInstance().isKeepAlive() ){
							MessageSender.getInstance().sendLoginRequest( code );
					}

				}

				catch ( RequestException re ){

					re.printStackTrace();
				}


			} // for
		}
	}



	/**
	 * Each field is set in its own try block, so a bad value, e.g. an unparsable cash balance,
	 * leaves that view unchanged while the other fields still update.
	 */
	synchronized void updateAccount( AccountQueryResponse account ){

		try{
			TextView accTitles = (TextView)tabView.findViewById( R.id.account_titles );
			accTitles.setText( "" );
			accountIdView.setText( account.getAccountId() );
		}

		catch ( Exception e ){}


		try{

			// Kept for updateNetAsset; if parsing fails, the previous cashBalance stays.
			cashBalance = new BigDecimal( account.getCashBalance() );
			cashBalanceView.setText( formatAmount( cashBalance ) );
		}

		catch ( Exception e ){}


		try{

			BigDecimal tradLimit = new BigDecimal( account.getTradingLimit() );
			tradingLimitView.setText( formatAmount( tradLimit ) );
		}

		catch ( Exception e ){}


		this.uiHandler.post( new StartupCacheReleaser( this ) );
	}



	/**
	 * Keeps ratios only for held codes. Without keep-alive and with at least one ratio, margin
	 * value is recalculated; with keep-alive it is shown as 0.00; without keep-alive and with no
	 * ratios, the view is left as it is.
	 */
	synchronized void updateMarginRatio( MarginRatioResponse margin ){

		Integer code = Integer.valueOf( margin.getStockCode() );

		if ( positionsBySymbol.containsKey( code ) ){

			marginRatioByCode.put( code, String.valueOf( margin.getMarginRatio() ) );
		}


		if ( !SessionState.getInstance().isKeepAlive() == true && this.marginRatioByCode.size() > 0 ){

			this.updateMarginValue();
		}

		else {
			if ( SessionState.getInstance().isKeepAlive() == true) this.marginValueView.setText( "0.00" );
		}
	}

	/**
	 * Sends a heartbeat request and then a timeout request; the refresh button calls this after
	 * blanking the page.
	 */
	public static void sendHeartbeatAndTimeout(){

		MessageSender.getInstance().sendHeartbeatRequest();
		MessageSender.getInstance().sendTimeoutRequest();
	}


	/**
	 * Sums quantity times price over held codes, e.g. 1000 shares at "12.5" plus 200 at "3" gives
	 * 13100, shown as "13,100.00". A code without a price makes new BigDecimal throw, and that
	 * code is skipped.
	 */
	final synchronized void recalcMarketValue(){

		BigDecimal marketValue = new BigDecimal( "0" );

		for( Integer code: positionsBySymbol.keySet() ){

			try{

				BigDecimal price = new BigDecimal( pricesByCode.get( code ) );
				BigDecimal posVal = new BigDecimal( String.valueOf( positionsBySymbol.get( code ).getQuantity() ) );

				marketValue = marketValue.add( posVal.multiply( price ) );

			}

			catch( Exception e ){ e.printStackTrace(); }
		}

		String txt = formatAmount( marketValue);

		// The background is changed only when a previous non-empty value differs, so the first
		// fill after clearValues is not highlighted.
		if ( marketValueView.getText() != null && !"".equals( marketValueView.getText().toString() ) ){

			if ( !marketValueView.getText().toString().equals( txt ) ){

				DrawableCache.getInstance().applyBackground( marketValueView,
				Color.parseColor( "#161E2D" ));
			}
		}

		marketValueView.setText( txt );
	}



	/**
	 * Reads the market value back from its view, so recalcMarketValue must run first: "13,100.00"
	 * becomes 13100.00, and a cash balance of 500 gives "13,600.00". Nothing happens while that
	 * view is empty, and a null cashBalance throws and is caught.
	 */
	final synchronized void updateNetAsset(){

		if ( marketValueView.getText() != null && !"".equals( marketValueView.getText() ) ){


			try{

				BigDecimal marketVal = new BigDecimal( marketValueView.getText().toString().replaceAll( ",", "" ) );
				BigDecimal netVal = marketVal.add( cashBalance );

				String val = formatAmount( netVal  );

				if ( netAssetView.getText() != null && !"".equals( netAssetView.getText().toString() ) ){

					if ( !netAssetView.getText().toString().equals( val ) ){
					DrawableCache.getInstance().applyBackground( netAssetView,
					 Color.parseColor( "#334053" ) );
					}
				}

				netAssetView.setText( val );
			}

			catch ( Exception e ){ e.printStackTrace(); }
		}
	}



	/**
	 * Sums ratio times price times quantity per held code, e.g. ratio 0.5, price 10 and 1000
	 * shares add 5000. Codes lacking a price or a ratio throw and are skipped, so the total covers
	 * only codes that have both.
	 */
	final synchronized void updateMarginValue(){

		BigDecimal marginValue = new BigDecimal( "0" );

		for ( Integer code: positionsBySymbol.keySet() ){

			try{

				BigDecimal price = new BigDecimal( pricesByCode.get( code ) );

				BigDecimal mgRatio = new BigDecimal( marginRatioByCode.get( code ) );

				BigDecimal posVal = new BigDecimal( positionsBySymbol.get( code ).getQuantity() );

				marginValue = marginValue.add( mgRatio.multiply( price.multiply( posVal ) ) );
			}

			catch ( Exception e ){ e.printStackTrace(); }
		}

		String txt = formatAmount( marginValue );

		if ( marginValueView.getText() != null && !"".equals( marginValueView.getText().toString() ) ){

			if ( !txt.equals( marginValueView.getText().toString() ) ){

				DrawableCache.getInstance().applyBackground( marginValueView,
					Color.parseColor( "#161E2D" ));
			}
		}

		marginValueView.setText( txt );
	}



	/**
	 * Sets the six captions from the activity's string resources.
	 */
	public final void setLabels(){

		((TextView)tabView.findViewById( R.id.account_id_label )).setText( this.activity.getText( R.string.account_id_title ));
		((TextView)tabView.findViewById( R.id.cash_balance_label )).setText( this.activity.getText( R.string.cash_balance_title ));
		((TextView)tabView.findViewById( R.id.trading_limit_label )).setText( this.activity.getText( R.string.trading_limit_title ));
		((TextView)tabView.findViewById( R.id.market_value_label )).setText( this.activity.getText( R.string.market_value_title ));
		((TextView)tabView.findViewById( R.id.net_asset_label )).setText( this.activity.getText( R.string.net_asset_title ));
		((TextView)tabView.findViewById( R.id.margin_value_label )).setText( this.activity.getText( R.string.margin_value_title ));

	}


	// Listener methods
	@Override
	public void onUpdate( AccountPositionResponse position ){

		// Each position is handed to callbackHandler, so positions are applied one at a time in
		// arrival order on the handler's thread.
		this.callbackHandler.post( new UpdatePositionTask( this, position ));
	}



	@Override
	public void onUpdate( AccountQueryResponse account ){
		this.callbackHandler.post( new UpdateAccountTask( this, account ));
	}



	/**
	 * Only mapped code 3204 with error code 130 acts: cached positions, prices and ratios are
	 * dropped before RefreshPanelsTask is posted, so later position updates start from empty maps.
	 */
	@Override
	public void onUpdate( SsmErrorResponse error ){

		if ( error.getMappedCode() == 3204 && error.getErrorCode() == 130 ){

			this.positionsBySymbol.clear();

			if( this.marginRatioByCode != null ) this.marginRatioByCode.clear();
			this.pricesByCode.clear();

			this.callbackHandler.post( new RefreshPanelsTask( this ) );
		}
	}



	@Override
	public void onUpdate( MarginRatioResponse margin ){

		this.callbackHandler.post( new UpdateMarginTask( this, margin ));
	}



	/**
	 * Same handling as the SsmErrorResponse overload for the other error type, but posting
	 * RefreshPanelsBackupTask.
	 */
	@Override
	public void onUpdate( ErrorResponse2 error ){

		if( error.lookupErrorCode() == 3204 && error.getErrorCode() == 130 ){
				positionsBySymbol.clear();

					if( marginRatioByCode != null ) marginRatioByCode.clear();
					pricesByCode.clear();

				callbackHandler.post( new RefreshPanelsBackupTask( this ) );
		}
	}



	/**
	 * The price is stored on the calling thread and only for held codes, but a summary refresh is
	 * posted for every quote.
	 */
	@Override
	public void onPriceUpdate( BasicQuoteResponse quote ){

		Integer code = quote.getStockCode();

		if ( this.positionsBySymbol.containsKey( code ) ){
			this.pricesByCode.put( code, String.valueOf( quote.getPrice() ) );
		}

		this.callbackHandler.post( new SummaryRefreshTask( this ) );
	}




	/**
	 * Until this runs no callbacks reach the page; unregisterListeners removes each registration
	 * by the same pageType.
	 */
	public final void registerListeners(){

		EventDispatcher.getInstance().addPositionListener( this.pageType, this );
		EventDispatcher.getInstance().addLogoutListener( this.pageType, this );
		EventDispatcher.getInstance().addBalanceListener( this.pageType, this );
		EventDispatcher.getInstance().addQuoteListener( this.pageType, this );
		EventDispatcher.getInstance().addReconnectListener( this.pageType, this );
		EventBus.getInstance().addPriceListener( this.pageType, this );
	}


	// Unregister listeners held by this page
	public final void unregisterListeners(){

		EventDispatcher.getInstance().removePositionListener( this.pageType );

		EventDispatcher.getInstance().removeLogoutListener( this.pageType );
		EventDispatcher.getInstance().removeBalanceListener( this.pageType );

		EventDispatcher.getInstance().removeQuoteListener( this.pageType );
		EventDispatcher.getInstance().removeReconnectListener( this.pageType );

		EventBus.getInstance().removePriceListener( this.pageType );
	}


	@Override
	public View createTabContent( String arg0 ){

		return tabView;
	}


	/**
	 * Requests a balance for each held code; a failed request is printed and the loop goes on with
	 * the next code.
	 */
	public synchronized final void requestBalances(){

		for( Integer key: this.positionsBySymbol.keySet() ){

			try{ RequestSender.getInstance().requestBalance( pageType , key.intValue() ); }

			catch( RequestException e ){
				e.printStackTrace();
			}
		}
	}


	/**
	 * Blanks only the displayed values; the maps keep their data, which clearData empties.
	 */
	public final void clearValues(){

		this.accountIdView.setText( "" );
		this.cashBalanceView.setText( "" );
		this.tradingLimitView.setText( "" );
		this.marketValueView.setText( "" );
		this.netAssetView.setText( "" );
		this.marginValueView.setText( "" );
	}

	/* Clears all the data for the position */
	public final void clearData(){

			// After this, prices and ratios are refused until new positions arrive, because both
			// are kept only for codes in positionsBySymbol.
			this.positionsBySymbol.clear();

			if( this.marginRatioByCode != null ) this.marginRatioByCode.clear();
			this.pricesByCode.clear();
	}



	/**
	 * Refresh calls requestBalances before clearData because it iterates the position keys that
	 * clearData empties; the view is then blanked and a heartbeat and timeout are sent.
	 */
	@Override
	public final void onClick( View v ){

		if( v.equals( this.refreshButton ) ){

				this.uiHandler.post( new StartupCacheLoader( this ) );

				this.requestBalances();

				this.clearData();
				this.clearValues();

				InfoPageStreaming.sendHeartbeatAndTimeout();
		}


		else if ( v.equals( this.helpButton ) ){

			// Start the help dialog
			ActivityLauncher.getInstance();
			ActivityLauncher.getDialog().show();
		}


		else if ( v.equals( streamImage ) ){

			// The disclaimer needs the context stored in ValueStore under this key; if none is
			// stored, the click does nothing.
			Context context = (Context)ValueStore.getInstance().get( "STREAMER_TAB_ACTIVITY_CONTEXT" );

			if ( context != null ){

				try{

					DisclaimerDialog disclaim = new DisclaimerDialog( context );
					disclaim.show();
				}

				catch ( Exception e ){ e.printStackTrace(); }
			}
		}

	}
}
