package com.evvevik.account.session;

import com.evvevik.network.session.SessionState;
import com.evvevik.session.manager.SubscriptionRegistry;
import com.evvevik.session.module.UserModule;
import com.evvevik.wellhonest.settings.ServerConfig;

import java.util.HashSet;
import java.util.List;

/**
 * The signed-on account: the set of MT_* codes the quote sign-on granted, the broker, the user,
 * the ticket (hub session token) and the session id of the quote service. The many getter names
 * the pages use read the same few fields.
 */
public final class AccountSession {

	// ===========================================================
	// Fields
	// ===========================================================

	private static final AccountSession instance = new AccountSession();

	/**
	 * Registration id of this install, made once by the account pages
	 * (CommonUtils.generateRegisterId) and kept for the life of the process.
	 */
	public static String registerId = null;

	/**
	 * MT_* codes granted at sign-on, copied from SubscriptionRegistry by init, refresh and
	 * updateSession.
	 */
	private final HashSet<String> permissions = new HashSet<String>();

	/**
	 * The broker id (R.integer.broker_id); also the request header of the quote service.
	 */
	private int brokerId = 0;
	private String user = null;
	private String ticket = null;
	private String sessionId = null;
	private boolean loggedIn = false;

	private String password = null;
	private String decryptedPassword = null;
	private String androidConfig = null;
	private long tokenExpiryTime = 0;
	private long serverTime = 0;
	private List<UserModule> userModules = null;

	private boolean teletextRestricted = false;
	private boolean usSnapshotDelayed = false;
	private boolean usStreamingRestricted = false;
	private boolean usMarketEnabled = false;

	// ===========================================================
	// Constructors
	// ===========================================================

	private AccountSession() {
	}

	public static AccountSession getInstance() {
		return instance;
	}

	public static AccountSession getSession() {
		return instance;
	}

	// ===========================================================
	// Permission set
	// ===========================================================

	/**
	 * Loads the permission set from the codes the sign-on stored.
	 */
	public static void init() {
		instance.loadPermissions();
	}

	public static void refresh() {
		instance.loadPermissions();
	}

	private void loadPermissions() {
		SubscriptionRegistry registry = SubscriptionRegistry.getInstance();
		synchronized (registry) {
			synchronized (permissions) {
				permissions.clear();
				permissions.addAll(registry.getTopics());
				permissions.addAll(registry.getSpecialTopics());
				addModuleCodes();
			}
		}
	}

	public static HashSet<String> getPermissions() {
		return instance.permissions;
	}

	public static HashSet<String> getEntitlements() {
		return instance.permissions;
	}

	public static HashSet<String> getFeatures() {
		return instance.permissions;
	}

	public static HashSet<String> getAuthorities() {
		return instance.permissions;
	}

	public static HashSet<String> getServices() {
		return instance.permissions;
	}

	public static HashSet<String> getModules() {
		return instance.permissions;
	}

	public static HashSet<String> getAccessRights() {
		return instance.permissions;
	}

	public static HashSet<String> getFeatureCodes() {
		return instance.permissions;
	}

	public static HashSet<String> getMarketTypes() {
		return instance.permissions;
	}

	// ===========================================================
	// Session life
	// ===========================================================

	/**
	 * Takes a successful quote sign-on into the session: the user it signed on with, the ticket it
	 * answered and the codes it granted.
	 */
	public final synchronized void updateSession() {
		user = SessionState.getInstance().getToken();
		loggedIn = sessionId != null;
		loadPermissions();
	}

	/**
	 * Clears what the last sign-on answered before a new answer is stored. Broker and password,
	 * which the new sign-on was sent with, stay.
	 */
	public final synchronized void resetSession() {
		ticket = null;
		sessionId = null;
		androidConfig = null;
		tokenExpiryTime = 0;
		serverTime = 0;
		userModules = null;
		loggedIn = false;
		synchronized (permissions) {
			permissions.clear();
		}
	}

	/**
	 * Logout: forgets the user as well.
	 */
	public final synchronized void reset() {
		resetSession();
		user = null;
		password = null;
		decryptedPassword = null;
	}

	public final boolean isLoggedIn() {
		return loggedIn;
	}

	/**
	 * Nothing in the app reads a separate ordering flag: trading rights are the codes in the
	 * permission set, which the module list does not change.
	 */
	public final void checkOrderingAccess() {
	}

	// ===========================================================
	// Setters used by the quote sign-on
	// ===========================================================

	public final synchronized void setBrokerId(int brokerId) {
		this.brokerId = brokerId;
	}

	public final synchronized void setHubSessionToken(String token) {
		this.ticket = token;
	}

	public final synchronized void setAndroidConfig(String androidConfig) {
		this.androidConfig = androidConfig;
	}

	public final synchronized void setTokenExpiryTime(long tokenExpiryTime) {
		this.tokenExpiryTime = tokenExpiryTime;
	}

	public final synchronized void setServerTime(long serverTime) {
		this.serverTime = serverTime;
	}

	public final synchronized void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public final synchronized void setPassword(String password) {
		this.password = password;
	}

	public final synchronized void setDecryptedPassword(String decryptedPassword) {
		this.decryptedPassword = decryptedPassword;
	}

	/** The user's modules join the MT_* codes, since callers check them there. */
	public final synchronized void setModules(List<UserModule> modules) {
		this.userModules = modules;
		synchronized (permissions) {
			addModuleCodes();
		}
	}

	private void addModuleCodes() {
		if (userModules != null) {
			for (UserModule module : userModules) {
				permissions.add(module.getCode());
			}
		}
	}

	public final synchronized void setTeletextRestricted(boolean restricted) {
		this.teletextRestricted = restricted;
	}

	public final synchronized void setUsSnapshotDelayed(boolean delayed) {
		this.usSnapshotDelayed = delayed;
	}

	public final synchronized void setUsStreamingRestricted(boolean restricted) {
		this.usStreamingRestricted = restricted;
	}

	public final synchronized void setUsMarketEnabled(boolean enabled) {
		this.usMarketEnabled = enabled;
	}

	// ===========================================================
	// Identity getters (several names, one field each)
	// ===========================================================

	public final int getRequestHeader() {
		return brokerId;
	}

	public final int getClientId() {
		return brokerId;
	}

	public final String getBrokerId() {
		return String.valueOf(brokerId);
	}

	public final String getBroker() {
		return String.valueOf(brokerId);
	}

	public final String getBrokerCode() {
		return String.valueOf(brokerId);
	}

	public final String getUserId() {
		return user;
	}

	public final String getUser() {
		return user;
	}

	public final String getUserName() {
		return user;
	}

	public final String getUsername() {
		return user;
	}

	public final String getCustomerId() {
		return user;
	}

	public final String getSubscriberId() {
		return user;
	}

	public final String getAccountId() {
		return user;
	}

	public final String getAccountNo() {
		return user;
	}

	public final String getAccountCode() {
		return user;
	}

	public final String getTicket() {
		return ticket;
	}

	public final String getTarget() {
		return ticket;
	}

	public final String getTargetCode() {
		return ticket;
	}

	public final String getTargetId() {
		return ticket;
	}

	public final String getToken() {
		return ticket;
	}

	public final String getSessionKey() {
		return ticket;
	}

	public final String getSessionToken() {
		return ticket;
	}

	public final String getMarketId() {
		return ticket;
	}

	public final String getAccountType() {
		return ticket;
	}

	public final String getBranchCode() {
		return ticket;
	}

	public final String getSessionId() {
		return sessionId;
	}

	public final String getDecryptedPassword() {
		return decryptedPassword;
	}

	public final String getDeviceId() {
		return ServerConfig.deviceId;
	}
}
