/*
 * Routes each kind of incoming response or connection event to listeners registered under a byte
 * order type. Each listener kind has its own ConcurrentHashMap from order type to a single
 * listener. The add methods store or replace an entry and the remove methods drop it. Each notify
 * method walks one map's keys and hands its argument to every listener it finds there.
 * Registration and notification methods are synchronized on the dispatcher, so a notify pass sees
 * no registration changes from other threads while it runs.
 */
package com.evvevik.connection;

import com.evvevik.dispatch.callbacks.AccountListener;
import com.evvevik.dispatch.callbacks.BalanceListener;
import com.evvevik.dispatch.callbacks.CashListener;
import com.evvevik.dispatch.callbacks.DepositListener;
import com.evvevik.dispatch.callbacks.DisconnectListener;
import com.evvevik.dispatch.callbacks.ExecutionListener;
import com.evvevik.dispatch.callbacks.FillListener;
import com.evvevik.dispatch.callbacks.GatewayListener;
import com.evvevik.dispatch.callbacks.HoldingListener;
import com.evvevik.dispatch.callbacks.InfoListener;
import com.evvevik.dispatch.callbacks.JournalListener;
import com.evvevik.dispatch.callbacks.KlineListener;
import com.evvevik.dispatch.callbacks.LedgerListener;
import com.evvevik.dispatch.callbacks.MarginListener;
import com.evvevik.dispatch.callbacks.NoticeListener;
import com.evvevik.dispatch.callbacks.OrderListener;
import com.evvevik.dispatch.callbacks.PositionListener;
import com.evvevik.dispatch.callbacks.QuoteListener;
import com.evvevik.dispatch.callbacks.RiskListener;
import com.evvevik.dispatch.callbacks.StartListener;
import com.evvevik.dispatch.callbacks.StatementListener;
import com.evvevik.dispatch.callbacks.StopListener;
import com.evvevik.dispatch.callbacks.WarningListener;
import com.evvevik.dispatch.messages.base.DisconnectPushMessage;
import com.evvevik.dispatch.messages.responses.AccountPositionResponse;
import com.evvevik.dispatch.messages.responses.AccountQueryResponse;
import com.evvevik.dispatch.messages.responses.AccountResponse;
import com.evvevik.dispatch.messages.responses.AccountTypeResponse;
import com.evvevik.dispatch.messages.responses.AuthChallengeResponse;
import com.evvevik.dispatch.messages.responses.CalculateFeeResponse;
import com.evvevik.dispatch.messages.responses.DetailedAccountResponse;
import com.evvevik.dispatch.messages.responses.ErrorResponse;
import com.evvevik.dispatch.messages.responses.ErrorResponse2;
import com.evvevik.dispatch.messages.responses.InstrumentDetailResponse;
import com.evvevik.dispatch.messages.responses.ItemListResponse;
import com.evvevik.dispatch.messages.responses.ItsVerifyResponse;
import com.evvevik.dispatch.messages.responses.MarginRatioResponse;
import com.evvevik.dispatch.messages.responses.OrderRecordResponse;
import com.evvevik.dispatch.messages.responses.PositionSnapshotResponse;
import com.evvevik.dispatch.messages.responses.ResponseHeader;
import com.evvevik.dispatch.messages.responses.SessionInfoResponse;
import com.evvevik.dispatch.messages.responses.SsmErrorResponse;
import com.evvevik.dispatch.messages.responses.TradeOrderResponse;
import com.evvevik.ebroker.listener.ITSGetExchangeRateResListener;
import com.evvevik.ebroker.listener.ITSMoneyVoucherQueryResListener;
import com.evvevik.ebroker.listener.ITSMulitCurrencyAccountQueryResListener;
import com.evvevik.ebroker.listener.SSMHeartBeatResListener;
import com.evvevik.ebroker.listener.SSMTokenVerifyResListener;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * EventDispatcher keeps listeners per order type and dispatches
 * responses and events to them.
 */
public final class EventDispatcher {
	/**
	 * Shared dispatcher handed out by getInstance; it stays null until that method first runs.
	 */
	private static EventDispatcher instance					= null;
	
	/**
	 * StatementListener per order type, filled by addSessionListener; notifyAccount passes each
	 * AccountResponse to all of them.
	 */
	private ConcurrentHashMap<Byte, StatementListener> sessionListeners				= null;
	/**
	 * StartListener entries; notifyConnect calls onStart2 on each one without passing any
	 * argument.
	 */
	private ConcurrentHashMap<Byte, StartListener> connectListeners						= null;
	/**
	 * QuoteListener per order type, set by addNewsListener and dropped by removeNewsListener;
	 * notifyAuthChallenge feeds AuthChallengeResponse objects to them.
	 */
	private ConcurrentHashMap<Byte, QuoteListener> newsListeners				= null;
	/**
	 * RiskListener per order type, managed by addReconnectListener and removeReconnectListener;
	 * notifyErrorResponse2 delivers ErrorResponse2 objects to them.
	 */
	private ConcurrentHashMap<Byte, RiskListener> reconnectListeners				= null;
	private ConcurrentHashMap<Byte, SSMHeartBeatResListener> heartbeatListeners				= null;
	/**
	 * WarningListener per order type from addResponseListener; notifyDetailedAccount calls
	 * onWarning, not onUpdate, with each DetailedAccountResponse.
	 */
	private ConcurrentHashMap<Byte, WarningListener> responseListeners			= null;
	/**
	 * PositionListener per order type from addSessionResponseListener; these listeners receive
	 * SessionInfoResponse objects through notifySessionInfo.
	 */
	private ConcurrentHashMap<Byte, PositionListener> sessionResponseListeners	= null;
	private ConcurrentHashMap<Byte, SSMTokenVerifyResListener> tokenListeners				= null;
	/**
	 * Holds at most one DisconnectListener, always under key 101, because
	 * addHeartbeatTimerListener and clearHeartbeatTimer use no other key; notifyHeartbeatTimer
	 * calls its onDisconnect.
	 */
	private ConcurrentHashMap<Byte, DisconnectListener> heartbeatTimerListeners		= null;
	/**
	 * StopListener per order type, managed by addTimeoutListener and removeTimeoutListener;
	 * notifyTimeout calls onStop2 on each one.
	 */
	private ConcurrentHashMap<Byte, StopListener> timeoutListeners				= null;
	/**
	 * CashListener per order type, added by addBalanceListener and removed by
	 * removeBalanceListener; notifyAccountPosition delivers AccountPositionResponse objects to
	 * them.
	 */
	private ConcurrentHashMap<Byte, CashListener> balanceListeners				= null;
	/**
	 * DepositListener per order type, added by addPositionListener and removed by
	 * removePositionListener; notifyAccountQuery delivers AccountQueryResponse objects to them.
	 */
	private ConcurrentHashMap<Byte, DepositListener> positionListeners				= null;
	/**
	 * FillListener per order type, added by addTradeListener and removed by removeTradeListener;
	 * notifyCalculateFee delivers CalculateFeeResponse objects to them.
	 */
	private ConcurrentHashMap<Byte, FillListener> tradeListeners					= null;
	/**
	 * HoldingListener per order type, added by addQuoteListener and removed by
	 * removeQuoteListener; notifySsmError delivers SsmErrorResponse objects to them.
	 */
	private ConcurrentHashMap<Byte, HoldingListener> quoteListeners				= null;
	/**
	 * KlineListener per order type from addLoginListener; notifyItsVerify delivers
	 * ItsVerifyResponse objects to them.
	 */
	private ConcurrentHashMap<Byte, KlineListener> loginListeners				= null;
	private ConcurrentHashMap<Byte, ITSMoneyVoucherQueryResListener> voucherListeners					= null;
	/**
	 * MarginListener per order type, added by addStatusListener and removed by
	 * removeStatusListener; notifyTradeOrder delivers TradeOrderResponse objects to them.
	 */
	private ConcurrentHashMap<Byte, MarginListener> statusListeners				= null;
	/**
	 * NoticeListener per order type, added by addErrorListener and removed by removeErrorListener;
	 * notifyInstrumentDetail delivers InstrumentDetailResponse objects to them.
	 */
	private ConcurrentHashMap<Byte, NoticeListener> errorListeners				= null;
	/**
	 * OrderListener per order type, added by addNoticeListener and removed by
	 * removeNoticeListener; notifyOrderRecord delivers OrderRecordResponse objects to them.
	 */
	private ConcurrentHashMap<Byte, OrderListener> noticeListeners					= null;
	/**
	 * GatewayListener per order type from addAccountListener; notifyDisconnectPush passes each
	 * DisconnectPushMessage to them.
	 */
	private ConcurrentHashMap<Byte, GatewayListener> accountListeners				= null;
	/**
	 * JournalListener per order type, added by addOrderListener and removed by
	 * removeOrderListener; notifyItemList delivers ItemListResponse objects to them.
	 */
	private ConcurrentHashMap<Byte, JournalListener> orderListeners				= null;
	/**
	 * ExecutionListener per order type, added by addMarginListener and removed by
	 * removeMarginListener; notifyAccountType delivers AccountTypeResponse objects to them.
	 */
	private ConcurrentHashMap<Byte, ExecutionListener> marginListeners				= null;
	/**
	 * LedgerListener per order type, added by addLogoutListener and removed by
	 * removeLogoutListener; notifyMarginRatio delivers MarginRatioResponse objects to them.
	 */
	private ConcurrentHashMap<Byte, LedgerListener> logoutListeners				= null;
	/**
	 * BalanceListener per order type, added by addConfirmListener and removed by
	 * removeConfirmListener; notifyErrorResponse delivers ErrorResponse objects to them.
	 */
	private ConcurrentHashMap<Byte, BalanceListener> confirmListeners			= null;
	private ConcurrentHashMap<Byte, ITSGetExchangeRateResListener> rateListeners	= null;
	/**
	 * InfoListener per order type from addProgressListener; notifyPositionSnapshot delivers
	 * PositionSnapshotResponse objects to them.
	 */
	private ConcurrentHashMap<Byte, InfoListener> progressListeners				= null;
	private ConcurrentHashMap<Byte, ITSMulitCurrencyAccountQueryResListener> currencyAccountListeners	= null;
	/**
	 * AccountListener per order type from addExchangeListener; notifyResponseHeader passes each
	 * ResponseHeader to them.
	 */
	private ConcurrentHashMap<Byte, AccountListener> exchangeListeners 			= null;

	
	/**
	 * Every map is created empty here, so a new dispatcher can take registrations at once, and a
	 * notify call made before any registration calls nothing. The constructor is public, so a
	 * dispatcher built directly keeps registrations separate from the one getInstance returns.
	 */
	public EventDispatcher() {
		this.sessionListeners				= new ConcurrentHashMap<Byte, StatementListener>();
		this.connectListeners 				= new ConcurrentHashMap<Byte, StartListener>();
		this.newsListeners 					= new ConcurrentHashMap<Byte, QuoteListener>();
		this.reconnectListeners 			= new ConcurrentHashMap<Byte, RiskListener>();
		this.heartbeatListeners 			= new ConcurrentHashMap<Byte, SSMHeartBeatResListener>();
		this.responseListeners 				= new ConcurrentHashMap<Byte, WarningListener>();
		this.sessionResponseListeners 		= new ConcurrentHashMap<Byte, PositionListener>();
		this.tokenListeners 				= new ConcurrentHashMap<Byte, SSMTokenVerifyResListener>();
		this.heartbeatTimerListeners 		= new ConcurrentHashMap<Byte, DisconnectListener>();
		this.timeoutListeners 				= new ConcurrentHashMap<Byte, StopListener>();
		this.balanceListeners 				= new ConcurrentHashMap<Byte, CashListener>();
		this.positionListeners 				= new ConcurrentHashMap<Byte, DepositListener>();
		this.tradeListeners 				= new ConcurrentHashMap<Byte, FillListener>();
		this.quoteListeners 				= new ConcurrentHashMap<Byte, HoldingListener>();
		this.loginListeners 				= new ConcurrentHashMap<Byte, KlineListener>();
		this.voucherListeners 				= new ConcurrentHashMap<Byte, ITSMoneyVoucherQueryResListener>();
		this.statusListeners 				= new ConcurrentHashMap<Byte, MarginListener>();
		this.errorListeners 				= new ConcurrentHashMap<Byte, NoticeListener>();
		this.noticeListeners 				= new ConcurrentHashMap<Byte, OrderListener>();
		this.orderListeners 				= new ConcurrentHashMap<Byte, JournalListener>();
		this.marginListeners 				= new ConcurrentHashMap<Byte, ExecutionListener>();
		this.logoutListeners 				= new ConcurrentHashMap<Byte, LedgerListener>();
		this.accountListeners 				= new ConcurrentHashMap<Byte, GatewayListener>();
		this.confirmListeners 					= new ConcurrentHashMap<Byte, BalanceListener>();
		this.rateListeners 					= new ConcurrentHashMap<Byte, ITSGetExchangeRateResListener>();
		this.progressListeners 				= new ConcurrentHashMap<Byte, InfoListener>();
		this.currencyAccountListeners 		= new ConcurrentHashMap<Byte, ITSMulitCurrencyAccountQueryResListener>();
		this.exchangeListeners			 	= new ConcurrentHashMap<Byte, AccountListener>();
	}
	
	
	/**
	 * Creates the shared dispatcher on the first call and returns that same object afterwards.
	 * Listeners registered through it are reached only by notify calls made through it.
	 */
	public static EventDispatcher getInstance() {
		if (instance == null) {
			instance = new EventDispatcher();
		}
		return instance;
	}

	
	/**
	 * Removing a type that was never added leaves the map unchanged. Listeners under other types
	 * still receive notifyTimeout.
	 */
	public final synchronized void removeTimeoutListener(final byte orderType) {
		this.timeoutListeners.remove(orderType);
	}

	/**
	 * Stores the listener under orderType and replaces any listener already there. Registering A
	 * and then B for (byte) 5 leaves only B to receive notifyResponseHeader, while listeners under
	 * types 5 and 6 both receive it. ConcurrentHashMap rejects a null listener with a
	 * NullPointerException.
	 */
	public final synchronized void addExchangeListener(final byte orderType, final AccountListener exchangeListener) {
		this.exchangeListeners.put(orderType, exchangeListener);
	}
	
	public final synchronized void addConfirmListener(final byte orderType, final BalanceListener confirmListener) {
		this.confirmListeners.put(orderType, confirmListener);
	}
	
	/**
	 * orderType is a byte, so an int type above 127 must be cast and wraps around. For example,
	 * (byte) 200 is stored as -56 and must be removed with the same cast.
	 */
	public final synchronized void addBalanceListener(final byte orderType, final CashListener balanceListener) {
		this.balanceListeners.put(orderType, balanceListener);
	}
	

	public final synchronized void addPositionListener(final byte orderType, final DepositListener positionListener) {
		this.positionListeners.put(orderType, positionListener);
	}

	public final synchronized void addMarginListener(final byte orderType, final ExecutionListener marginListener) {
		this.marginListeners.put(orderType, marginListener);
	}
	
	public final synchronized void addTradeListener(final byte orderType, final FillListener tradeListener) {
		this.tradeListeners.put(orderType, tradeListener);
	}

	public final synchronized void addAccountListener(final byte orderType, final GatewayListener accountListener) {
		this.accountListeners.put(orderType, accountListener);
	}

	public final synchronized void addQuoteListener(final byte orderType, final HoldingListener quoteListener) {
		this.quoteListeners.put(orderType, quoteListener);
	}

	public final synchronized void addProgressListener(final byte orderType, final InfoListener progressListener) {
		this.progressListeners.put(orderType, progressListener);
	}

	public final synchronized void addOrderListener(final byte orderType, final JournalListener orderListener) {
		this.orderListeners.put(orderType, orderListener);
	}

	public final synchronized void addLoginListener(final byte orderType, final KlineListener loginListener) {
		this.loginListeners.put(orderType, loginListener);
	}

	public final synchronized void addLogoutListener(final byte orderType, final LedgerListener logoutListener) {
		this.logoutListeners.put(orderType, logoutListener);
	}

	public final synchronized void addStatusListener(final byte orderType, final MarginListener statusListener) {
		this.statusListeners.put(orderType, statusListener);
	}

	public final synchronized void addErrorListener(final byte orderType, final NoticeListener errorListener) {
		this.errorListeners.put(orderType, errorListener);
	}

	public final synchronized void addNoticeListener(final byte orderType, final OrderListener noticeListener) {
		this.noticeListeners.put(orderType, noticeListener);
	}

	public final synchronized void addSessionResponseListener(final byte orderType, final PositionListener sessionResponseListener) {
		this.sessionResponseListeners.put(orderType, sessionResponseListener);
	}
	
	public final synchronized void addNewsListener(final byte orderType, final QuoteListener newsListener) {
		this.newsListeners.put(orderType, newsListener);
	}

	public final synchronized void addReconnectListener(final byte orderType, final RiskListener reconnectListener) {
		this.reconnectListeners.put(orderType, reconnectListener);
	}
	
	/**
	 * Once added, a StatementListener stops receiving notifyAccount only when a later call with
	 * the same orderType replaces it.
	 */
	public final synchronized void addSessionListener(final byte orderType, final StatementListener sessionListener) {

		this.sessionListeners.put(orderType, sessionListener);
	}
	
	public final synchronized void addTimeoutListener(final byte orderType, final StopListener timeoutListener) {
		this.timeoutListeners.put(orderType, timeoutListener);
	}
	
	public final synchronized void addResponseListener(final byte orderType, final WarningListener responseListener) {
		this.responseListeners.put(orderType, responseListener);	
	}
	
	
	/**
	 * The heartbeat timer listener is kept under order type 101.
	 */
	public final synchronized void addHeartbeatTimerListener(final DisconnectListener heartbeatlistener) {
		// The key is fixed, so a second call replaces the first heartbeat timer listener rather
		// than adding another.
		this.heartbeatTimerListeners.put((byte) 101, heartbeatlistener);
	}
	
	
	/**
	 * Passes the same push object to every GatewayListener in turn. ConcurrentHashMap gives no key
	 * order, so listeners are not called in order of type or of registration. An exception thrown
	 * by one listener leaves this method, and the remaining listeners are not called.
	 */
	public final synchronized void notifyDisconnectPush(final DisconnectPushMessage push) {
		if (this.accountListeners != null) {
			Set<Byte> keyset = this.accountListeners.keySet();
			// The lock stays held during each callback, so other threads calling any synchronized
			// method here wait until every listener returns. Java monitors are reentrant, so a
			// listener may add or remove registrations from inside onUpdate on the same thread,
			// and the ConcurrentHashMap key set does not throw ConcurrentModificationException
			// when it does.
			for (Byte key : keyset) {
				GatewayListener accountListener = this.accountListeners.get(key);
				accountListener.onUpdate(push);
			}
		}
	}

	public final synchronized void notifyResponseHeader(final ResponseHeader header) {
		if (this.exchangeListeners != null) {
			Set<Byte> keyset = this.exchangeListeners.keySet();
			for (Byte key : keyset) {
				AccountListener exchangeListener = this.exchangeListeners.get(key);
				exchangeListener.onUpdate(header);
			}
		}
	}
	
	/**
	 * With no BalanceListener registered, the key set is empty and the error response reaches
	 * nobody.
	 */
	public final synchronized void notifyErrorResponse(final ErrorResponse errorResponse) {
		if (this.confirmListeners != null) {
			Set<Byte> keyset = this.confirmListeners.keySet();
			for (Byte key : keyset) {
				BalanceListener confirmListener = this.confirmListeners.get(key);
				confirmListener.onUpdate(errorResponse);
			}
		}
	}
	
	public final synchronized void notifyAccountPosition(final AccountPositionResponse accountPositionResponse) {
		if (this.balanceListeners != null) {
			Set<Byte> keyset = this.balanceListeners.keySet();
			for (Byte key : keyset) {
				CashListener balanceListener = this.balanceListeners.get(key);
				balanceListener.onUpdate(accountPositionResponse);
			}
		}
	}
	
	public final synchronized void notifyAccountQuery(final AccountQueryResponse accountQueryResponse) {
		if (this.positionListeners != null) {
			Set<Byte> keyset = this.positionListeners.keySet();
			for (Byte key : keyset) {
				DepositListener positionListener = this.positionListeners.get(key);
				positionListener.onUpdate(accountQueryResponse);
			}
		}
	}
	
	public final synchronized void notifyAccountType(final AccountTypeResponse accountTypeResponse) {
		if (this.marginListeners != null) {
			Set<Byte> keyset = this.marginListeners.keySet();
			for (Byte key : keyset) {
				ExecutionListener marginListener = this.marginListeners.get(key);
				marginListener.onUpdate(accountTypeResponse);
			}
		}
	}
	
	public final synchronized void notifyCalculateFee(final CalculateFeeResponse calculateFeeResponse) {
		if (this.tradeListeners != null) {
			Set<Byte> keyset = this.tradeListeners.keySet();
			for (Byte key : keyset) {
				FillListener tradeListener = this.tradeListeners.get(key);
				tradeListener.onUpdate(calculateFeeResponse);
			}
		}
	}
	
	
	public final synchronized void notifySsmError(final SsmErrorResponse ssmErrorResponse) {
		if (this.quoteListeners != null) {
			Set<Byte> keyset = this.quoteListeners.keySet();
			for (Byte key : keyset) {
				HoldingListener quoteListener = this.quoteListeners.get(key);
				quoteListener.onUpdate(ssmErrorResponse);
			}
		}
	}
	

	public final synchronized void notifyPositionSnapshot(final PositionSnapshotResponse positionSnapshotResponse) {
		if (this.progressListeners != null) {
			Set<Byte> keyset = this.progressListeners.keySet();
			for (Byte key : keyset) {
				InfoListener progressListener = this.progressListeners.get(key);
				progressListener.onUpdate(positionSnapshotResponse);
			}
		}
	}
	
	public final synchronized void notifyItemList(final ItemListResponse itemListResponse) {
		if (this.orderListeners != null) {
			Set<Byte> keyset = this.orderListeners.keySet();
			for (Byte key : keyset) {
				JournalListener orderListener = this.orderListeners.get(key);
				orderListener.onUpdate(itemListResponse);
			}
		}
	}
	
	public final synchronized void notifyItsVerify(final ItsVerifyResponse itsVerifyResponse) {
		if (this.loginListeners != null) {
			Set<Byte> keyset = this.loginListeners.keySet();
			for (Byte key : keyset) {
				KlineListener loginListener = this.loginListeners.get(key);
				loginListener.onUpdate(itsVerifyResponse);
			}
		}
	}

	
	public final synchronized void notifyMarginRatio(final MarginRatioResponse marginRatioResponse) {
		if (this.logoutListeners != null) {
			Set<Byte> keyset = this.logoutListeners.keySet();
			for (Byte key : keyset) {
				LedgerListener logoutListener = this.logoutListeners.get(key);
				logoutListener.onUpdate(marginRatioResponse);
			}
		}
	}
	
	public final synchronized void notifyTradeOrder(final TradeOrderResponse tradeOrderResponse) {
		if (this.statusListeners != null) {
			Set<Byte> keyset = this.statusListeners.keySet();
			for (Byte key : keyset) {
				MarginListener statusListener = this.statusListeners.get(key);
				statusListener.onUpdate(tradeOrderResponse);
			}
		}
	}
	
	public final synchronized void notifyInstrumentDetail(final InstrumentDetailResponse instrumentDetailResponse) {
		if (this.errorListeners != null) {
			Set<Byte> keyset = this.errorListeners.keySet();
			for (Byte key : keyset) {
				NoticeListener errorListener = this.errorListeners.get(key);
				errorListener.onUpdate(instrumentDetailResponse);
			}
		}
	}
	

	public final synchronized void notifyOrderRecord(final OrderRecordResponse orderRecordResponse) {
		if (this.noticeListeners != null) {
			Set<Byte> keyset = this.noticeListeners.keySet();
			for (Byte key : keyset) {
				OrderListener noticeListener = this.noticeListeners.get(key);
				noticeListener.onUpdate(orderRecordResponse);
			}
		}
	}

	
	public final synchronized void notifySessionInfo(final SessionInfoResponse sessionInfoResponse) {
		if (this.sessionResponseListeners != null) {
			Set<Byte> keyset = this.sessionResponseListeners.keySet();
			for (Byte key : keyset) {
				PositionListener sessionResponseListener = this.sessionResponseListeners.get(key);
				sessionResponseListener.onUpdate(sessionInfoResponse);
			}
		}
	}
	
	
	public final synchronized void notifyAuthChallenge(final AuthChallengeResponse authChallengeResponse) {
		if (this.newsListeners != null) {
			Set<Byte> keyset = this.newsListeners.keySet();
			for (Byte key : keyset) {
				QuoteListener newsListener = this.newsListeners.get(key);
				newsListener.onUpdate(authChallengeResponse);
			}
		}
	}
	
	public final synchronized void notifyErrorResponse2(final ErrorResponse2 errorResponse2) {
		if (this.reconnectListeners != null) {
			Set<Byte> keyset = this.reconnectListeners.keySet();
			for (Byte key : keyset) {
				RiskListener tpemListener = this.reconnectListeners.get(key);
				tpemListener.onUpdate(errorResponse2);
			}
		}
	}
	
	
	public final synchronized void notifyAccount(final AccountResponse accountResponse) {		
		if (this.sessionListeners != null) {
			Set<Byte> keyset = this.sessionListeners.keySet();
			for (Byte key : keyset) {
				StatementListener sessionListener = this.sessionListeners.get(key);
				sessionListener.onUpdate(accountResponse);
			}
		}
	}
	
	public final synchronized void notifyDetailedAccount(final DetailedAccountResponse detailedAccountResponse) {
		if (this.responseListeners != null) {
			Set<Byte> keyset = this.responseListeners.keySet();
			for (Byte key : keyset) {
				WarningListener responseListener = this.responseListeners.get(key);
				// This is the only response notifier here that calls onWarning instead of
				// onUpdate.
				responseListener.onWarning(detailedAccountResponse);
			}
		}		
	}

	public final synchronized void clearHeartbeatTimer() {
		// Removes key 101, where addHeartbeatTimerListener stores its listener, so
		// notifyHeartbeatTimer calls nothing until a new listener is added.
		this.heartbeatTimerListeners.remove((byte) 101);
	}
	
	/**
	 * Drops only the listener stored for this orderType; listeners under other types still receive
	 * notifyAuthChallenge.
	 */
	public final synchronized void removeNewsListener(final byte orderType) {
		this.newsListeners.remove(orderType);
	}
	
	public final synchronized void removeReconnectListener(final byte orderType) {
		this.reconnectListeners.remove(orderType);
	}

	public final synchronized void notifyTimeout() {
		if (this.timeoutListeners != null) {
			Set<Byte> keyset = this.timeoutListeners.keySet();
			for (Byte key : keyset) {
				StopListener uelistener = this.timeoutListeners.get(key);
				// onStop2 takes no argument, so timeout listeners learn only that the event
				// happened.
				uelistener.onStop2();
			}
		}
	}

	public final synchronized void removeBalanceListener(final byte orderType) {
		this.balanceListeners.remove(orderType);
	}

	public final synchronized void notifyHeartbeatTimer() {

		if (this.heartbeatTimerListeners != null) {
			Set<Byte> keyset = this.heartbeatTimerListeners.keySet();
			for (Byte key : keyset) {
				DisconnectListener hbelistener = this.heartbeatTimerListeners.get(key);
				// Reaches at most the single listener under key 101, and only if it has not been
				// cleared.
				hbelistener.onDisconnect();
			}
		}
	}

	public final synchronized void removePositionListener(final byte orderType) {

		this.positionListeners.remove(orderType);
	}
	
	public final synchronized void notifyCurrencyAccount() {
		if (this.currencyAccountListeners != null) {
			Set<Byte> keyset = this.currencyAccountListeners.keySet();
			for (Byte key : keyset) {
				 this.currencyAccountListeners.get(key);
			}
		}
	}

	public final synchronized void removeTradeListener(final byte orderType) {

		this.tradeListeners.remove(orderType);
	}
	
	public final synchronized void notifyConnect() {
		if (this.connectListeners != null) {
			Set<Byte> keyset = this.connectListeners.keySet();
			for (Byte key : keyset) {
				StartListener clistener = this.connectListeners.get(key);
				// Like notifyTimeout, this passes no data; each StartListener only gets onStart2.
				clistener.onStart2();
			}
		}
	}

	public final synchronized void removeQuoteListener(final byte orderType) {

		this.quoteListeners.remove(orderType);
	}

	public final synchronized void notifyHeartbeat() {

		if (this.heartbeatListeners != null) {
			Set<Byte> keyset = this.heartbeatListeners.keySet();
			for (Byte key : keyset) {
				SSMHeartBeatResListener heartbeatlistener = this.heartbeatListeners.get(key);
			}
		}
	}
	
	public final synchronized void removeStatusListener(final byte orderType) {

		this.statusListeners.remove(orderType);
	}


	public final synchronized void notifyVoucher() {
		if (this.voucherListeners != null) {
			Set<Byte> keyset = this.voucherListeners.keySet();
			for (Byte key : keyset) {
				ITSMoneyVoucherQueryResListener voucherListener = this.voucherListeners.get(key);
			}
		}
	}
	
	public final synchronized void removeErrorListener(final byte orderType) {

		this.errorListeners.remove(orderType);
	}
	

	public final synchronized void notifyExchangeRate() {
		if (this.rateListeners != null) {
			Set<Byte> keyset = this.rateListeners.keySet();
			for (Byte key : keyset) {
				ITSGetExchangeRateResListener rateListener = this.rateListeners.get(key);
			}
		}
	}
	

	public final synchronized void removeNoticeListener(final byte orderType) {

		this.noticeListeners.remove(orderType);
	}
	
	public final synchronized void removeOrderListener(final byte orderType) {
		this.orderListeners.remove(orderType);
	}
	
	public final synchronized void removeLogoutListener(final byte orderType) {
		this.logoutListeners.remove(orderType);
	}

	public final synchronized void removeConfirmListener(final byte orderType) {
		this.confirmListeners.remove(orderType);
	}

	public final synchronized void removeMarginListener(final byte orderType) {
		this.marginListeners.remove(orderType);
	}

}
