package com.evvevik.session.manager;

import com.evvevik.auth.error.LibraryNotLoadedException;
import com.evvevik.account.session.AccountSession;
import com.evvevik.session.callback.SessionCallback;
import com.evvevik.session.listener.module.ModuleListListener;
import com.evvevik.session.message.ServiceRequest;
import com.evvevik.session.message.request.LoginRequest;
import com.evvevik.session.message.request.TokenLoginRequest;
import com.evvevik.session.message.response.HeartbeatResponse;
import com.evvevik.session.message.response.LoginResponse;
import com.evvevik.session.message.response.TokenRefreshResponse;
import com.evvevik.session.module.UserModule;
import com.evvevik.session.task.RequestTask;
import com.evvevik.session.util.CryptoUtil;
import com.evvevik.session.util.DebugLogger;
import com.evvevik.sso2.listener.QuoteServiceSessionStatusListener;
import com.evvevik.sso2.news.listener.LoadNewsModuleDataCompleteListener;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * The quote session manager
 *
 */
public final class QuoteSessionManager implements ModuleListListener {

	/**
	 * variables
	 */
	private final static Byte newsModuleKey = new Byte((byte)125);
	private static QuoteSessionManager instance = new QuoteSessionManager();
	private ThreadPoolExecutor executor = null;
	private SynchronousQueue<Runnable> taskQueue = null;
	private final int corePoolSize = 1;
	private final int maximumPoolSize = Integer.MAX_VALUE;
	private final long keepAliveSeconds = 10;
	/**
	 * Keyed by byte id, so registering twice under one id replaces the earlier callback.
	 */
	private ConcurrentHashMap<Byte, SessionCallback> sessionListeners = null;
	private ConcurrentHashMap<Byte, QuoteServiceSessionStatusListener> quoteStatusListeners = null;
	private ConcurrentHashMap<Byte, LoadNewsModuleDataCompleteListener> newsListeners = null;
	
	/**
	 * Constructor
	 */
	private QuoteSessionManager() {
		sessionListeners = new ConcurrentHashMap<Byte, SessionCallback>();
		quoteStatusListeners = new ConcurrentHashMap<Byte, QuoteServiceSessionStatusListener>();
		newsListeners = new ConcurrentHashMap<Byte, LoadNewsModuleDataCompleteListener>();

		// get accountsession object
		AccountSession.getInstance();
		
		// to initialize the executor
		taskQueue = new SynchronousQueue<Runnable>(true);
		// Same pool shape as RequestExecutor: direct hand-off, one core thread, unbounded growth
		// and a 600-second keep-alive.
		executor = new ThreadPoolExecutor(
				1,
				Integer.MAX_VALUE, 
				600L, 
				TimeUnit.SECONDS, 
				taskQueue);
	}
	
	/**
	 * To get the instance of this class
	 * @return {@link QuoteSessionManager} object
	 */
	public final static QuoteSessionManager getInstance() {
		return instance;
	}
	
	/**
	 * Private method to send the request to the executor
	 * @param r {@link ServiceRequest}
	 */
	private synchronized void execute(ServiceRequest r) {
		
		// Returns as soon as a thread takes the task, not when the request completes.
		executor.execute(new RequestTask(r));
	}
	
	/**
	 * To invoke the static class, this will invoke the static constructor of this class
	 */
	public final static void initialize() {}
	
	/**
	 * To send the login request to quote service.
	 * @param msgId
	 * @param username
	 * @param hashPassword
	 * @throws IllegalArgumentException
	 * @throws LibraryNotLoadedException 
	 */
	private synchronized void sendLoginRequest(
			int msgId, 
			String username, 
			String hashPassword) throws IllegalArgumentException, LibraryNotLoadedException {
	
		DebugLogger.getInstance();
		execute(new LoginRequest(msgId, username, hashPassword));	
	}
	
	/**
	 * Stores the data of a successful login response
	 * @param response
	 */
	private synchronized void applyLoginSettings(LoginResponse response) {
	
		// to clear all the related parameters, since a new user name has successfully login.
		AccountSession.getInstance().resetSession();
		
		// the next hubsession token from the quote
		AccountSession.getInstance().setHubSessionToken(response.getHubSessionToken());
	
		AccountSession.getInstance().setAndroidConfig(response.getAndroidConfig());
		
		// for token expiry time
		AccountSession.getInstance().setTokenExpiryTime(response.getTokenExpiryTime());
		
		// for server time
		AccountSession.getInstance().setServerTime(response.getServerTime());
	
		// to store the session id
		AccountSession.getInstance().setSessionId(response.getSessionId());
		
		// to store all the data that quote needs
		for(String s : response.getPermissions()){
			SubscriptionRegistry.getInstance().addTopic(s);
		}
		
	}
	
	/**
	 * To send a request to quote service for time stamp verification
	 * @throws LibraryNotLoadedException 
	 */
	private synchronized void sendTimestampRequest() throws LibraryNotLoadedException {
		
		// Header and session id are read from AccountSession, so this must run after
		// applyLoginSettings has stored the new session id.
		RequestExecutor.getInstance().sendCommand(
				AccountSession.getInstance().getRequestHeader(), 
				AccountSession.getInstance().getSessionId());
	}
	
	/**
	 * To unregister the news listeners
	 */
	private synchronized void unregisterNewsListener() {
		
		// for loop to loop through the entire news container
		for(Byte b : newsListeners.keySet()) {
			
			// To notify the LoadNewsModuleDataCompleteListener from the container
			newsListeners.get(b).onLoadNewsModuleDataComplete();
		}
		
		// To remove the news session listener from the listener hub
		ListenerHub.getInstance().removeSessionListener(newsModuleKey);
		
	}
	
	/**
	 * Method to update permissions
	 */
	private synchronized void updatePermissions() {
		
		// teletext
		AccountSession.getInstance().setTeletextRestricted(!AccountSession.getPermissions().contains("MT_TELETEXT"));
				
		// For us snapshot delay
		AccountSession.getInstance().setUsSnapshotDelayed(AccountSession.getPermissions().contains("MT_US_SNAPSHOT_DELAY"));
				
		// For us streaming
		AccountSession.getInstance().setUsStreamingRestricted(!AccountSession.getPermissions().contains("MT_US_STREAMING"));
		
		// any us market permission
		AccountSession.getInstance().setUsMarketEnabled(AccountSession.getPermissions().contains("MT_US_SNAPSHOT_DELAY") || 
				AccountSession.getPermissions().contains("MT_US_SNAPSHOT_I") || 
				AccountSession.getPermissions().contains("MT_US_STREAMING"));
				
		// To notify session listeners for all session update
		for(Byte b : sessionListeners.keySet()) {
			// Listeners are notified only after every permission flag is set, so onSessionReady
			// sees the final flags.
			SessionCallback sl = sessionListeners.get(b);
			sl.onSessionReady();
		}
		
	}

	/**
	 * To notify all the session listeners that session failed
	 */
	private synchronized void notifySessionFailed() {
		
		// to loop through listeners to notify session failure
		for(Byte b : sessionListeners.keySet()) {
			// Runs under this manager's lock, so a callback that throws stops the remaining
			// listeners.
			SessionCallback sl = sessionListeners.get(b);
			
			// to invoke the on session failure method
			sl.onSessionFailed();
		}		
	}
	
	/**
	 * Looks up every session listener after a successful heartbeat.
	 */
	private synchronized void clearSessionListeners() {
		
		for(Byte b : sessionListeners.keySet()) {
			sessionListeners.get(b);
		}
		
	}
	
	/**
	 * Looks up every session listener after a failed heartbeat.
	 */
	private synchronized void clearSessionListenersOnError() {
		
		for(Byte b : sessionListeners.keySet()) {
			sessionListeners.get(b);
		}
		
	}

	/**
	 * Notifies every quote session status listener
	 */
	private synchronized void notifyQuoteStatusListeners() {
		
		for(Byte b : quoteStatusListeners.keySet()) {
			quoteStatusListeners.get(b).onSessionInvalid();
		}
		
	}
	
	/**
	 * To unregister session listeners
	 * @param b
	 */
	public final synchronized void unregisterSessionListener(byte b) {
		// The primitive byte is boxed to Byte, so it matches keys stored by
		// registerSessionListener.
		sessionListeners.remove(b);
	}

	/**
	 * To register session listeners
	 * @param b
	 * @param sl
	 */
	public final synchronized void registerSessionListener(
			byte b,
			SessionCallback sl) {

		sessionListeners.put(b, sl);
	}
	
	/**
	 * To process on status code
	 * @param code int status code
	 */
	public final void onStatusCode(int code) {
	
		// Only 200401 is acted on. Every other code is ignored.
		switch(code) {
		
		// Invalid session
		case 200401: 
			
			// notify sessionInvalid Listeners
			notifyQuoteStatusListeners();
			break;
		
		default:
			break;
		}
	}
	
	/**
	 * To login with username and plain string password.
	 * @param msgId the request header of quote service
	 * @param username 
	 * @param password plain string password
	 * @throws IllegalArgumentException 
	 */
	public final synchronized void loginWithCredentials(int msgId, String username, String password) throws IllegalArgumentException, LibraryNotLoadedException {
		
		// to save the password to the account session manager for token regeneration
		AccountSession.getInstance().setPassword(password);
		
		// to send the login request to this quote service
		sendLoginRequest(msgId, username, password);
	}
	
	/**
	 * To process for refresh of token
	 * @param resp
	 * @throws LibraryNotLoadedException 
	 */
	public final void processTokenRefresh(TokenRefreshResponse resp) throws LibraryNotLoadedException {
		
		DebugLogger.getInstance();
		
		// the decrypted text holds the token, the password, the message id and the username
		String hashedPwd = CryptoUtil.decrypt(resp.getEncryptedPassword());
		// The decrypted text is token + password + message id digits + username, so the password
		// lies between the token length and the two trailing lengths.
		int index1 = resp.getToken().length();
		// With token "ab12", password "pw", message id 57 and username "joe", the text
		// "ab12pw57joe" has length 11. That gives index1 = 4 and index2 = 11 - 2 - 3 = 6, so
		// substring(4, 6) is "pw". Shorter text throws StringIndexOutOfBoundsException.
		int index2 = hashedPwd.length() - String.valueOf(resp.getMessageId()).length() - resp.getUsername().length();
		String newPwd = hashedPwd.substring(index1, index2);

		// to store the new decrypted password
		AccountSession.getInstance().setDecryptedPassword(newPwd);
		
		// To send the login request
		TokenLoginRequest ldReq = new TokenLoginRequest(resp.getMessageId(), 
				    	resp.getUsername(), 
			     	    AccountSession.getInstance().getDecryptedPassword(), 
					    resp.getToken(), 
					    AccountSession.getInstance().getDeviceId());
		
		// The request reads the password back from AccountSession, so it carries the value stored
		// just above.
		DebugLogger.getInstance();
		
		// To send the request
		execute(ldReq);
		
	}
	
	/**
	 * To handle the login response
	 * @param resp
	 * @throws LibraryNotLoadedException 
	 */
	public final void handleLoginResponse(LoginResponse resp) throws LibraryNotLoadedException {
                
		// to process the login response when there is no error
		if(resp.getStatusCode() == null && resp.getSessionId() != null) {
                    
                    // to process for all the datas and store aquire by quote
                    applyLoginSettings(resp);
		
			// to check if there is permission to the news button
			if(resp.getPermissions().contains("MT_NEWS_BUTTON")) {
				
				// to add the news session listener to the listener hub
				ListenerHub.getInstance().addSessionListener(newsModuleKey, this);

				// to send a request for time stamp
				sendTimestampRequest();
				
			}
			
			// update the session
			AccountSession.getInstance().updateSession();
			
			// updatePermissions runs last because it fires onSessionReady, and listeners then see
			// the data stored by applyLoginSettings and updateSession. Each step takes the lock
			// separately, not across the whole response.
			DebugLogger.getInstance();
			
			// to update the global permission rules
			updatePermissions();

		} else {
                	// there is login error in quote service
				String errorMessage = "onRecvLoginQuoteServiceResponse Error: " + resp.getStatusCode();
				// Every registered SessionCallback receives onSessionFailed below.
				DebugLogger.getInstance();
				resp.getStatusCode();
				
				// notify that there is session failed
				notifySessionFailed();
			
		}
		
	}

	/**
	 * To handle the heartbeat response
	 * @param resp
	 */
	public final void handleHeartbeatResponse(HeartbeatResponse resp) {
            
		// to process when there is no error
		if(resp.isSuccess()) {
			// Success and failure choose between two passes over the session listeners, and
			// neither pass removes a listener.
			clearSessionListeners();
		} else {

			DebugLogger.getInstance();

			clearSessionListenersOnError();
			
		}
		
	}

	/**
	 * Called from ListenerHub.dispatchModules on the dispatching thread while the hub's lock is
	 * held.
	 */
	@Override
	public void onModuleListReceived(ArrayList<UserModule> mdl) {
		
		// pass module to account session
		AccountSession.getInstance().setModules(mdl);
		
		// Runs only after the new module list is stored. The news listener is removed afterwards,
		// so later module dispatches skip this manager.
		AccountSession.getInstance().checkOrderingAccess();
		
		// to unregister the news listeners
		unregisterNewsListener();
	}
	

    	
    
}
