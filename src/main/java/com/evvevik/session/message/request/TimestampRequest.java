package com.evvevik.session.message.request;

import com.evvevik.auth.error.LibraryNotLoadedException;
import com.evvevik.session.message.ServiceRequest;

/**
 * Asks the modules of the signed-on user, checking the session id; posted to the modules url.
 */
public final class TimestampRequest extends ServiceRequest {

	public TimestampRequest(int header, String sessionId) throws LibraryNotLoadedException {
		super(getUrls().modulesByUserUrl);
		addParam("b", String.valueOf(header));
		addParam("s", sessionId);
	}
}
