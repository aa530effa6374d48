package com.evvevik.network.session;

import java.util.ArrayList;

/**
 * Stores the current state of the user, i.e. what channels they are joined to,
 * their current server, the authentication status and the like.
 *
 */
public final class SessionState {

	private static SessionState instance = new SessionState();
	
	private String token = null;

	private String userId = null;

	private String gatewayHost = null;

	private String region = null;

	private String locale = null;

	private boolean authenticated = false;

	private boolean keepAlive = true;

	private boolean connected = false;

	private String authToken = null;

	private String sessionId = null;

	private String password = null;

	private ArrayList<Integer> channelIds = new ArrayList<Integer>();

	private String serverName = null;

	private String nickname = null,  homeUrl = null;

	private boolean reconnectPending = false;

	private byte[] publicKey = null;
	
	private byte[] privateKey = null;
	
	private String displayName = null,  avatarUrl = null;

	private String profileUrl = null;
	
	private ArrayList<String> serverList = null;

	public static SessionState getInstance() {
		return instance;
	}

	public final void setToken(String token) {
		this.token = token;
	}
	
	public final void setServerList(ArrayList<String> serverList) {
		this.serverList = serverList;
	}
	
	public final void setConnected(boolean connected) {
		this.connected = connected;
	}
	
	public final void setPublicKey(byte[] publicKey) {
		this.publicKey = publicKey;
	}
	
	public final void setGatewayHost(String gatewayHost) {
		this.gatewayHost = gatewayHost;
	}
	
	public final void setAuthenticated(boolean authenticated) {
		this.authenticated = authenticated;
	}
	
	public final void setPrivateKey(byte[] privateKey) {
		this.privateKey = privateKey;
	}
	
	public final boolean isConnected() {
		return connected;
	}
	
	public final String getToken() {
		return token;
	}
	
	public final void setRegion(String region) {
		this.region = region;
	}
	
	public final void setKeepAlive(boolean keepAlive) {
		this.keepAlive = keepAlive;
	}
	
	public final String getGatewayHost() {
		return gatewayHost;
	}
	
	public final void setLocale(String locale) {
		this.locale = locale;
	}
	
	public final void setReconnectPending(boolean reconnectPending) {
		this.reconnectPending = reconnectPending;
	}
	
	public final String getRegion() {
		return region;
	}
	
	public final void setAuthToken(String authToken) {
		this.authToken = authToken;
	}
	
	public final String getLocale() {
		return locale;
	}
	public final void setSessionId(String sessionId)
	{
		this.sessionId = sessionId;
	}
	
	public final void setPassword(String password)
	{
		this.password = password;
	}
	
	public final boolean isAuthenticated() {
		return authenticated;
	}
	
	public final void setServerName(String serverName)
	{
		this.serverName = serverName;
	}
	
	public final boolean isKeepAlive() {
		return keepAlive;
	}
	
	public final ArrayList<Integer> getChannelIds() {
		return channelIds;
	}
	
	public final void setNickname(String nickname)
	{
		this.nickname = nickname;
	}
	
	public final void setHomeUrl(String homeUrl)
	{
		this.homeUrl = homeUrl;
	}
	
	public final boolean isReconnectPending() {
		return reconnectPending;
	}
	
	public final void clearReconnectPending() {
		reconnectPending = false;
	}
	
	public final void setDisplayName(String displayName)
	{
		this.displayName = displayName;
	}
	
	public final void setAvatarUrl(String avatarUrl)
	{
		this.avatarUrl = avatarUrl;
	}
	
	public final byte[] getPublicKey() {
		return publicKey;
	}
	
	public final void setProfileUrl(String profileUrl)
	{
		this.profileUrl = profileUrl;
	}
	
	public final byte[] getPrivateKey() {
		return privateKey;
	}
	
	public final String getDisplayName() {
		return displayName;
	}
	
	public final void setUserId(String userId) {
		this.userId = userId;
	}
	
	public final String getAvatarUrl() {
		return avatarUrl;
	}
	
	public final String getProfileUrl() {
		return profileUrl;
	}
	
	public final String getUserId() {
		return userId;
	}
}
