package com.evvevik.session.message.response;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Answer to a sign-on: the session, its ticket, expiry and server time, and the user's MT_*
 * permissions; or a status code on error.
 */
public final class LoginResponse {

	private final Integer statusCode;
	private final String sessionId;
	private final String hubSessionToken;
	private final String androidConfig;
	private final long tokenExpiryTime;
	private final long serverTime;
	private final ArrayList<String> permissions = new ArrayList<String>();

	public LoginResponse(Element root) {
		statusCode = ElementText.status(root);
		sessionId = ElementText.get(root, "SessionId");
		hubSessionToken = ElementText.get(root, "HubSessionToken");
		androidConfig = ElementText.get(root, "AndroidConfig");
		tokenExpiryTime = ElementText.getLong(root, "TokenExpiryTime");
		serverTime = ElementText.getLong(root, "ServerTime");
		NodeList nodes = root.getElementsByTagName("P");
		for (int i = 0; i < nodes.getLength(); i++) {
			permissions.add(nodes.item(i).getTextContent().trim());
		}
	}

	/**
	 * @return null on success, else the service's error code
	 */
	public final Integer getStatusCode() {
		return statusCode;
	}

	public final String getSessionId() {
		return sessionId;
	}

	public final String getHubSessionToken() {
		return hubSessionToken;
	}

	public final String getAndroidConfig() {
		return androidConfig;
	}

	/**
	 * @return when the ticket expires, in milliseconds since the epoch
	 */
	public final long getTokenExpiryTime() {
		return tokenExpiryTime;
	}

	/**
	 * @return the server's clock at sign-on, in milliseconds since the epoch
	 */
	public final long getServerTime() {
		return serverTime;
	}

	public final List<String> getPermissions() {
		return permissions;
	}
}
