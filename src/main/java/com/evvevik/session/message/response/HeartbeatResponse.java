package com.evvevik.session.message.response;

import org.w3c.dom.Element;

/**
 * Answer to a session check.
 */
public final class HeartbeatResponse {

	private final boolean success;

	public HeartbeatResponse(Element root) {
		success = ElementText.status(root) == null;
	}

	public final boolean isSuccess() {
		return success;
	}
}
