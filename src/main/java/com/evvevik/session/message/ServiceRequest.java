package com.evvevik.session.message;

import com.evvevik.auth.error.LibraryNotLoadedException;
import com.evvevik.config.login.LoginUrls;
import com.evvevik.config.login.instance.LoginUrlsHolder;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * A request to the sign-on service: the url it is posted to and its form-encoded body.
 */
public abstract class ServiceRequest {

	private final String url;
	private final StringBuilder body = new StringBuilder();

	protected ServiceRequest(String url) {
		this.url = url;
	}

	/**
	 * The sign-on urls bound at start; throws until they are bound.
	 */
	protected static LoginUrls getUrls() throws LibraryNotLoadedException {
		return (LoginUrls) LoginUrlsHolder.getInstance().getPolicy();
	}

	protected final void addParam(String name, String value) {
		if (body.length() > 0) {
			body.append('&');
		}
		try {
			body.append(name).append('=').append(URLEncoder.encode(value == null ? "" : value, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is always there
		}
	}

	public final String getUrl() {
		return url;
	}

	public final String getBody() {
		return body.toString();
	}
}
