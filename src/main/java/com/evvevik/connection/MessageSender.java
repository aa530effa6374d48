/*
 * Builds protocol request objects and writes them to one of the connections held by
 * ConnectionManager. Each public send method makes its request and chooses a connection from
 * NetworkConfig.protocolVersion. Version 1 uses the main connection; any other version uses the
 * data or auth connection that the method names, and the request is dropped without notice when
 * that connection is down. The private send method encodes the request for its connection and
 * starts a new thread running an EncryptedSender, so callers return before the write. The instance
 * part drives a Heartbeat runnable on its own thread, and prepareHeartbeat must run before
 * sendHeartbeat sends anything.
 */
package com.evvevik.connection;

import com.evvevik.dispatch.config.NetworkConfig;
import com.evvevik.dispatch.messages.RequestMessage;
import com.evvevik.dispatch.messages.requests.AddOrderRequest;
import com.evvevik.dispatch.messages.requests.CalculateOrderRequest;
import com.evvevik.dispatch.messages.requests.CancelOrderRequest;
import com.evvevik.dispatch.messages.requests.ChangeOrderRequest;
import com.evvevik.dispatch.messages.requests.GetAccountInfoRequest;
import com.evvevik.dispatch.messages.requests.GetMarginRatioRequest;
import com.evvevik.dispatch.messages.requests.HeartbeatRequest;
import com.evvevik.dispatch.messages.requests.HistoryRequest;
import com.evvevik.dispatch.messages.requests.LoadAccountBcanRequest;
import com.evvevik.dispatch.messages.requests.LoginRequest;
import com.evvevik.dispatch.messages.requests.LogoutRequest;
import com.evvevik.dispatch.messages.requests.PasswordLoginRequest;
import com.evvevik.dispatch.messages.requests.PositionRequest;
import com.evvevik.dispatch.messages.requests.QueryAccountRequest;
import com.evvevik.dispatch.messages.requests.QueryLoginRequest;
import com.evvevik.dispatch.messages.requests.QueryTradeRequest;
import com.evvevik.dispatch.messages.requests.ResendOtpRequest;
import com.evvevik.dispatch.messages.requests.VerifyDeviceRequest;
import com.evvevik.dispatch.messages.requests.VerifyRequest;
import com.evvevik.dispatch.messages.requests.VerifyTokenRequest;
import com.evvevik.dispatch.transport.EncryptedSender;
import com.evvevik.dispatch.transport.Heartbeat;

import java.io.UnsupportedEncodingException;

/**
 * MessageSender builds request messages and writes them to the current connection.
 * Connect modes: 1 auth, 2 data, 3 main.
 */
public final class MessageSender {
	
	/**
	 * Created lazily by getInstance. The heartbeat fields belong to this object, while every send
	 * method is static and needs no instance.
	 */
	private static MessageSender instance	= null;
	
	// heartbeat control
	private Heartbeat heartbeat			= null; 
	/**
	 * The thread running heartbeat, set by start2 and cleared by stop; it keeps only the most
	 * recent thread.
	 */
	private Thread heartbeatThread		= null;	
	
	/**
	 * Request built by prepareHeartbeat.
	 */
	private static HeartbeatRequest heartbeatRequest	= null;
	
	/** 
	 * @return MessageSender instance
	 */
	public static MessageSender getInstance() {
		
		// Creates the instance on the first call and returns that one afterwards. start2 and stop
		// must be called on this same object so that stop reaches the thread start2 began.
		if (instance == null) {
			instance = new MessageSender();
		}
		return instance;
	}
	
	/**
	 * Mode 3 writes BIG5 bytes through that connection's output stream, while modes 1 and 2 write
	 * the request's toString text through a writer. In both cases the EncryptedSender gets the
	 * stream or writer ConnectionManager returns for connectMode at the moment of the call.
	 */
	private static void send(final byte connectMode, final RequestMessage requestMessage) {
		
		EncryptedSender sender = null;
		if (connectMode == 3) {
			// the main connection sends the message as BIG5 bytes
			String requestString = null;
			try {
				// The request is rendered as UTF-8 bytes and decoded back to a String so it can be
				// re-encoded as BIG5 below. If that throws, toBytes() with no charset is used
				// instead.
				requestString = new String(requestMessage.toBytes("UTF-8"), "UTF-8");		
			}
			catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				requestString = new String(requestMessage.toBytes());
			}
			
			if (NetworkConfig.debugMode) {
			}
			
			try {
				// If the BIG5 encoding throws UnsupportedEncodingException, sender stays null and
				// the thread started below has no task, so nothing is written for this request.
				sender = new EncryptedSender(ConnectionManager.getInstance().getOutputStream(connectMode), requestString.getBytes("BIG5"));
			}
			catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		else{
			sender = new EncryptedSender(ConnectionManager.getInstance().getWriter(connectMode), requestMessage.toString());
		}
		
		// A new thread per message means the caller never blocks on the write. Two quick sends are
		// not guaranteed to be written in call order, because start order does not fix run order.
		final Thread sendingThread = new Thread(sender);
		sendingThread.start();
	}
	
	/**
	 * To Send Margin Ratio Request
	 * @param dateIndex
	 */
	public static void sendLoginRequest(int dateIndex){	
		
		GetMarginRatioRequest marginRatioRequest = new GetMarginRatioRequest(dateIndex);
		
		// Protocol version 1 carries every request on the main connection (mode 3), while other
		// versions send this one on the data connection (mode 2). If the chosen connection is
		// down, the request is discarded with no error and no retry.
		if(NetworkConfig.protocolVersion == 1){
			if(ConnectionManager.getInstance().isMainConnected()){
				send((byte) 3,marginRatioRequest);
			}
		}
		else{
			// check connection alived
			if(ConnectionManager.getInstance().isDataConnected()){
				send((byte) 2,marginRatioRequest);
			}
		}
	}
	/**
	 * 
	 * Add Order Request
	 * @param orderType, buySell, quantity, price, stopLossPrice, expiryDate
	 */	
	
	public static void sendAddOrderRequest(int orderType, boolean buySell, int quantity, float price, float stopLossPrice, long expiryDate){
		
		// stopLossPrice goes straight into AddOrderRequest; the overload below without it passes a
		// leading 0 instead.
		AddOrderRequest addOrderRequest = new AddOrderRequest(orderType, buySell, quantity, price, stopLossPrice, expiryDate);

		if(NetworkConfig.protocolVersion == 1){
			if(ConnectionManager.getInstance().isMainConnected()){
				send((byte) 3,addOrderRequest);
			}
		}
		else{
			// check connection alived
			if(ConnectionManager.getInstance().isDataConnected()){
				send((byte) 2,addOrderRequest);
			}
		}
	}

	/**
	 * 
	 * Add Order Request
	 * @param orderType, buySell, quantity, price, expiryDate
	 */	
	public static void sendAddOrderRequest(int orderType, boolean buySell, int quantity, float price, long expiryDate){
		
		// The leading 0 sits where sendFlaggedAddOrderRequest passes 1024; apart from that, the
		// two overloads build the same request.
		AddOrderRequest addOrderRequest = new AddOrderRequest(0, orderType, buySell, quantity, price, expiryDate);
		if(NetworkConfig.protocolVersion == 1){
			if(ConnectionManager.getInstance().isMainConnected()){
				send((byte) 3,addOrderRequest);
			}
		}
		else{
			// check connection alived
			if(ConnectionManager.getInstance().isDataConnected()){
				send((byte) 2,addOrderRequest);
			}
		}
	}
	
	/**
	 * To Verify Token
	 * @param token
	 */
	public static void sendVerifyTokenRequest(String token){
		
		VerifyTokenRequest verifyTokenRequest = new VerifyTokenRequest(token);
		if(NetworkConfig.protocolVersion == 1){
			if(ConnectionManager.getInstance().isMainConnected()){
				send((byte) 3, verifyTokenRequest);
			}
		}
		else{
			// Outside protocol version 1, token verification goes to the auth connection (mode 1),
			// whereas order requests use the data connection.
			if(ConnectionManager.getInstance().isAuthConnected()){
				send((byte) 1, verifyTokenRequest);
			}
		}
	}
	
	
	public static void sendChangeOrderRequest(String fillRef, float price, long expiryDate){
		

		// Routed like an order: main connection under version 1, data connection otherwise.
		ChangeOrderRequest changeOrderRequest = new ChangeOrderRequest(fillRef, price, expiryDate);
		if(NetworkConfig.protocolVersion == 1){
			if(ConnectionManager.getInstance().isMainConnected()){
				send((byte) 3, changeOrderRequest);
			}
		}
		else{
			// check connection alived
			if(ConnectionManager.getInstance().isDataConnected()){
				send((byte) 2,changeOrderRequest);
			}
		}	
	}
	
	/**
	 * To Verify Password Login
	 * @param loginID, password
	 */
	public static void sendPasswordLoginRequest(String loginID, String password){
		
		PasswordLoginRequest pwdLoginRequest = new PasswordLoginRequest(loginID, password);
		if(NetworkConfig.protocolVersion == 1){
			if(ConnectionManager.getInstance().isMainConnected()){
				send((byte) 3, pwdLoginRequest);
			}
		}
		else{
			// Password login uses the auth connection outside version 1, as the login overloads
			// below do.
			if(ConnectionManager.getInstance().isAuthConnected()){
				send((byte) 1, pwdLoginRequest);
			}
		}
	}
	
	public static void sendLoginRequest(String userId, String password, String origin){
		// The four string-argument sendLoginRequest overloads differ only in which LoginRequest
		// constructor they call; they route identically.
		LoginRequest loginRequest = new LoginRequest(userId, password, origin);
		if(NetworkConfig.protocolVersion == 1){
			if(ConnectionManager.getInstance().isMainConnected()){
				send((byte) 3, loginRequest);
			}
		}
		else{
			if(ConnectionManager.getInstance().isAuthConnected()){
				send((byte) 1, loginRequest);
			}
		}
	}
	
	public static void sendLoginRequest(String userId, String password, String origin,String appKey){
		LoginRequest loginRequest = new LoginRequest(userId, password, origin, appKey);
		if(NetworkConfig.protocolVersion == 1){
			if(ConnectionManager.getInstance().isMainConnected()){
				send((byte) 3, loginRequest);
			}
		}
		else{
			if(ConnectionManager.getInstance().isAuthConnected()){
				send((byte) 1, loginRequest);
			}		
		}
	}
	
	public static void sendLoginRequest(String userId, String password, String pin,String build, String origin){
		LoginRequest loginRequest = new LoginRequest(userId, password, pin, build, origin);
		if(NetworkConfig.protocolVersion == 1){
			if(ConnectionManager.getInstance().isMainConnected()){
				send((byte) 3, loginRequest);
			}
		}
		else{
			if(ConnectionManager.getInstance().isAuthConnected()){
				send((byte) 1, loginRequest);
			}
		}
	}
	
	public static void sendLoginRequest(String userId, String password, String pin,String build, String origin,String appKey){
		LoginRequest loginRequest = new LoginRequest(userId, password, pin, build, origin, appKey);
		if(NetworkConfig.protocolVersion == 1){
			if(ConnectionManager.getInstance().isMainConnected()){
				send((byte) 3, loginRequest);
			}
		}
		else{
			if(ConnectionManager.getInstance().isAuthConnected()){
				send((byte) 1, loginRequest);
			}
		}
	}
	/**
	 * To Send Add Order Request
	 * @param buySell
	 * @param quantity
	 * @param price
	 * @param stopLossPrice
	 * @param expiryDate
	 */
	public static void sendAddOrderRequest(boolean buySell, int quantity, float price, float stopLossPrice, long expiryDate){
		
		// This overload builds the request without an orderType argument, unlike the overloads
		// that take one.
		AddOrderRequest addOrderRequest = new AddOrderRequest(buySell, quantity, price, stopLossPrice, expiryDate);
		if(NetworkConfig.protocolVersion == 1){
			if(ConnectionManager.getInstance().isMainConnected()){
				send((byte) 3,addOrderRequest);
			}
		}
		else{
			// check connection alived
			if(ConnectionManager.getInstance().isDataConnected()){
				send((byte) 2,addOrderRequest);
			}
		}
	}
	
	/**
	 * To Send Add Order Request
	 * @param buySell
	 * @param quantity
	 * @param price
	 * @param expiryDate
	 */
	public static void sendAddOrderRequest(boolean buySell, int quantity, float price, long expiryDate){
		
		// Same leading-0 rule as the orderType overload: the flagged variant with these parameters
		// passes 1024 in this slot.
		AddOrderRequest addOrderRequest = new AddOrderRequest(0,buySell, quantity, price, expiryDate);
		
		if(NetworkConfig.protocolVersion == 1){
			if(ConnectionManager.getInstance().isMainConnected()){
				send((byte) 3,addOrderRequest);
			}
		}
		else{
			// check connection alived
			if(ConnectionManager.getInstance().isDataConnected()){
				send((byte) 2,addOrderRequest);
			}
		}
	}
	
	/**
	 * To Send Add Order Request
	 * @param buySell
	 * @param quantity
	 * @param expiryDate
	 */
	public static void sendAddOrderRequest(boolean buySell, int quantity, long expiryDate){
		
		// No price is passed; the AddOrderRequest gets only side, quantity and expiry.
		AddOrderRequest addOrderRequest = new AddOrderRequest(buySell, quantity, expiryDate);

		if(NetworkConfig.protocolVersion == 1){
			if(ConnectionManager.getInstance().isMainConnected()){
				send((byte) 3,addOrderRequest);
			}
		}
		else{
			// check connection alived
			if(ConnectionManager.getInstance().isDataConnected()){
				send((byte) 2,addOrderRequest);
			}
		}
	}
	
	/**
	 * To Resend Otp
	 * @param pin
	 */
	public static void sendLogoutRequest(String pin){
		
		// Builds a ResendOtpRequest from pin and sends it over the auth connection outside
		// protocol version 1.
		ResendOtpRequest resendOtpRequest = new ResendOtpRequest(pin);
		if(NetworkConfig.protocolVersion == 1){
			if(ConnectionManager.getInstance().isMainConnected()){
				send((byte) 3, resendOtpRequest);
			}
		}
		else{
			if(ConnectionManager.getInstance().isAuthConnected()){
				send((byte) 1, resendOtpRequest);
			}
		}
	}
	
	
	/**
	 * To Send Verify Request
	 * @param userId
	 * @param appKey
	 * @param pin
	 */
	public static void sendVerifyRequest(String userId, String appKey, String pin){
		
		// Unlike the login and token requests, this verification goes to the data connection, not
		// the auth connection, outside version 1.
		VerifyRequest verifyRequest = new VerifyRequest(userId, appKey, pin);
		if(NetworkConfig.protocolVersion == 1){
			if(ConnectionManager.getInstance().isMainConnected()){
				send((byte) 3,verifyRequest);
			}
		}
		else{
			// check connection alive
			if(ConnectionManager.getInstance().isDataConnected()){
				send((byte) 2,verifyRequest);
			}
		}
	}
	
	/**
	 * To Send Add Order Request with flag 1024
	 * @param orderType
	 * @param buySell
	 * @param quantity
	 * @param price
	 * @param expiryDate
	 */
	public static void sendFlaggedAddOrderRequest(int orderType, boolean buySell, int quantity, float price, long expiryDate){
		
		// Same arguments and routing as sendAddOrderRequest with orderType, except that 1024
		// replaces the leading 0.
		AddOrderRequest addOrderRequest = new AddOrderRequest(1024, orderType, buySell, quantity, price, expiryDate);

		if(NetworkConfig.protocolVersion == 1){
			if(ConnectionManager.getInstance().isMainConnected()){
				send((byte) 3,addOrderRequest);
			}
		}
		else{
			// check connection alived
			if(ConnectionManager.getInstance().isDataConnected()){
				send((byte) 2,addOrderRequest);
			}
		}
		
	}
	
	/**
	 * To Send Add Order Request with flag 1024
	 * @param buySell
	 * @param quantity
	 * @param price
	 * @param expiryDate
	 */
	public static void sendFlaggedAddOrderRequest(boolean buySell, int quantity, float price, long expiryDate){
		
		AddOrderRequest addOrderRequest = new AddOrderRequest(1024, buySell, quantity, price, expiryDate);

		if(NetworkConfig.protocolVersion == 1){
			if(ConnectionManager.getInstance().isMainConnected()){
				send((byte) 3,addOrderRequest);
			}
		}
		else{
			// check connection alived
			if(ConnectionManager.getInstance().isDataConnected()){
				send((byte) 2,addOrderRequest);
			}
		}
		
	}
	
	/**
	 * To Send Calculate Order Request
	 * @param buySell
	 * @param quantity
	 * @param price
	 * @param expiryDate
	 */
	public static void sendCalculateOrderRequest(boolean buySell, int quantity, float price, long expiryDate){
		
		// Takes the same four arguments as the matching sendAddOrderRequest but builds a
		// CalculateOrderRequest, routed to the data connection outside version 1.
		CalculateOrderRequest calculateOrderRequest = new CalculateOrderRequest(buySell, quantity, price, expiryDate);

		if(NetworkConfig.protocolVersion == 1){
			if(ConnectionManager.getInstance().isMainConnected()){
				send((byte) 3,calculateOrderRequest);
			}
		}
		else{
			// check connection alived
			if(ConnectionManager.getInstance().isDataConnected()){
				send((byte) 2,calculateOrderRequest);
			}
		}
	}
	
	/**
	 * To Send Connect Request
	 */
	public static void sendConnectRequest() {
		// Needs no arguments and goes to the auth connection outside version 1.
		QueryLoginRequest connectRequest = new QueryLoginRequest();
		
		if(NetworkConfig.protocolVersion == 1){
			if(ConnectionManager.getInstance().isMainConnected()){
				send((byte) 3, connectRequest);
			}
		}
		else{
			if(ConnectionManager.getInstance().isAuthConnected()){
				send((byte) 1, connectRequest);
			}
		}
	}	
	
	/**
	 * To Send Disconnect Request
	 */
	public static void sendDisconnectRequest() {
		// Routed to the auth connection outside version 1, like sendConnectRequest.
		VerifyDeviceRequest disconnectRequest = new VerifyDeviceRequest();
		
		if(NetworkConfig.protocolVersion == 1){
			if(ConnectionManager.getInstance().isMainConnected()){
				send((byte) 3, disconnectRequest);
			}
		}
		else{
			if(ConnectionManager.getInstance().isAuthConnected()){
				send((byte) 1, disconnectRequest);
			}
		}
	}
		
	/**
	 * To Send Reconnect Request
	 */
	public static void sendReconnectRequest() {
		// Routed to the auth connection outside version 1, like sendConnectRequest.
		LogoutRequest reconnectRequest = new LogoutRequest();
		
		if(NetworkConfig.protocolVersion == 1){
			if(ConnectionManager.getInstance().isMainConnected()){
				send((byte) 3, reconnectRequest);
			}
		}
		else{
			if(ConnectionManager.getInstance().isAuthConnected()){
				send((byte) 1, reconnectRequest);		
			}
		}
	}
		
	/**
	 * To Send Heartbeat Request
	 */
	public static void sendHeartbeatRequest() {
		// Builds a fresh request on every call, so unlike sendHeartbeat this method needs no
		// prepareHeartbeat step.
		QueryAccountRequest ping = new QueryAccountRequest();
		if(NetworkConfig.protocolVersion == 1){
			if(ConnectionManager.getInstance().isMainConnected()){
				send((byte) 3, ping);			
			}
		}else{
			// check connection alived
			if(ConnectionManager.getInstance().isDataConnected()){
				send((byte) 2,ping);		
			}
		}
	}
		
	/**
	 * To Send Timeout Request
	 */
	public static void sendTimeoutRequest() {
		// Routed to the data connection outside version 1; the request is built with no arguments.
		PositionRequest timeoutRequest = new PositionRequest();

		if(NetworkConfig.protocolVersion == 1){
			if(ConnectionManager.getInstance().isMainConnected()){
				send((byte) 3,timeoutRequest);
			}
		}
		else{
			// check connection alived
			if(ConnectionManager.getInstance().isDataConnected()){
				send((byte) 2,timeoutRequest);		
			}
		}
	}
	
	/**
	 * Ping Request
	 */
	public static void sendPingRequest() {
		HistoryRequest pingRequest = new HistoryRequest();
		
		if(NetworkConfig.protocolVersion == 1){
			if(ConnectionManager.getInstance().isMainConnected()){
					send((byte) 3, pingRequest);
			}
		}
		else{
			// check connection alived
			if(ConnectionManager.getInstance().isDataConnected()){		
				send((byte) 2,pingRequest);
			}
		}
	}
	
	/**
	 * To Send Reset Request
	 */
	public static void sendResetRequest() {
		QueryTradeRequest resetRequest = new QueryTradeRequest();
		if(NetworkConfig.protocolVersion == 1){
			if(ConnectionManager.getInstance().isMainConnected()){
				send((byte) 3, resetRequest);
			}		
		}
		else{
			// check connection alived		
			if(ConnectionManager.getInstance().isDataConnected()){
				send((byte) 2,resetRequest);
			}
		}
	}	
	
	/**
	 * To Send Session Request
	 */
	public static void sendSessionRequest(){	
		// Routed to the data connection outside version 1; nothing is sent if that connection is
		// down.
		GetAccountInfoRequest sessionRequest = new GetAccountInfoRequest();
		if(NetworkConfig.protocolVersion == 1){
			if(ConnectionManager.getInstance().isMainConnected()){
				send((byte) 3,sessionRequest);
			}
		}else{
			// check connection alived		
			if(ConnectionManager.getInstance().isDataConnected()){
				send((byte) 2,sessionRequest);		
			}
		}
	}	
	
	
	/**
	 * To Send Margin Request
	 */
	public static void sendMarginRequest(){
		
		LoadAccountBcanRequest marginRequest = new LoadAccountBcanRequest();
		if(NetworkConfig.protocolVersion == 1){
			if(ConnectionManager.getInstance().isMainConnected()){
				send((byte) 3,marginRequest);
			}
		}else{
			// check connection alived
			if(ConnectionManager.getInstance().isDataConnected()){
				send((byte) 2,marginRequest);
			}
		}
	}

	/**
	 * To Send News Request
	 * @param fillRef
	 */
	public static void sendNewsRequest(String fillRef){
		
		// Wraps fillRef in a CancelOrderRequest, routed to the data connection outside version 1.
		CancelOrderRequest newsRequest = new CancelOrderRequest(fillRef);

		if(NetworkConfig.protocolVersion == 1){
			if(ConnectionManager.getInstance().isMainConnected()){
				send((byte) 3,newsRequest);
			}
		}
		else{
			// check connection alived
			if(ConnectionManager.getInstance().isDataConnected()){
				send((byte) 2,newsRequest);			
			}
		}
	}
	
	/**
	 * To Prepare Heartbeat Request: built from the current session, sent by sendHeartbeat
	 */
	public static void prepareHeartbeat() {
		// Replaces any earlier request. The field is static, so every caller shares it, and
		// sendHeartbeat keeps sending this one object until prepareHeartbeat runs again.
		heartbeatRequest = new HeartbeatRequest();
	}
	
	/**
	 * To Send Heartbeat Request
	 */
	public static void sendHeartbeat() {
		// heartbeatRequest is null until prepareHeartbeat has run once; until then this call
		// returns without sending or reporting anything.
		if (heartbeatRequest == null) {
			return;
		}
		if(NetworkConfig.protocolVersion == 1){
			if(ConnectionManager.getInstance().isMainConnected()){
				send((byte) 3, heartbeatRequest);
			}
		}
		else{
			// check connection alived
			if(ConnectionManager.getInstance().isDataConnected()){
				send((byte) 2, heartbeatRequest);
			}
		}
	}
	
	/**
	 * To start Heartbeat
	 */
	public final void start2() {
		// start the beat
		if (this.heartbeat == null) {
			// The first call only constructs the Heartbeat. Later calls, such as one after stop,
			// call start on the existing object before a new thread runs it.
			this.heartbeat = new Heartbeat();
		}
		else{
			this.heartbeat.start();
		}

		// start timer thread control
		this.heartbeatThread = new Thread(this.heartbeat);
		// Call stop before calling start2 again, because this field keeps only the newest thread
		// and stop interrupts only that one.
		this.heartbeatThread.start();
	}
	
	public final void stop() {
		// stop beat
		if (this.heartbeat != null) {
			// Stops the beat first, then interrupts the thread, which wakes it if it is sleeping
			// or waiting. The Heartbeat object is kept, so the next start2 reuses it.
			this.heartbeat.stop();
		}
		// kill thread
		if (this.heartbeatThread != null) {
			this.heartbeatThread.interrupt();
			// Clearing the reference lets a second stop call skip the interrupt.
			this.heartbeatThread = null;
		}
	}
}
