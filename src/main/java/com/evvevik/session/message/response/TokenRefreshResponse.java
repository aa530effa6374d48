package com.evvevik.session.message.response;

import org.w3c.dom.Element;

/**
 * Answer carrying a new user token: the token, message id and user name, and the encrypted text
 * token + password + message id + user name.
 */
public final class TokenRefreshResponse {

	private final String token;
	private final int messageId;
	private final String username;
	private final String encryptedPassword;

	public TokenRefreshResponse(Element root) {
		token = ElementText.get(root, "Token");
		messageId = (int) ElementText.getLong(root, "MessageId");
		username = ElementText.get(root, "Username");
		encryptedPassword = ElementText.get(root, "EncryptedPassword");
	}

	public final String getToken() {
		return token;
	}

	public final int getMessageId() {
		return messageId;
	}

	public final String getUsername() {
		return username;
	}

	public final String getEncryptedPassword() {
		return encryptedPassword;
	}
}
