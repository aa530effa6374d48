package com.evvevik.wellhonest.model;

/**
 * The server time answer: {@code <Time><DateTime/><TimeMillis/><IP/></Time>}.
 */
public final class TimeResult {

	private String dateTime = null;
	private String timeMillis = null;
	private String ip = null;

	public final void setDateTime(String dateTime) {
		this.dateTime = dateTime;
	}

	public final void setTimeMillis(String timeMillis) {
		this.timeMillis = timeMillis;
	}

	public final void setIp(String ip) {
		this.ip = ip;
	}

	/**
	 * The server time in milliseconds, as the server wrote it.
	 */
	public final String getValue() {
		return timeMillis;
	}
}
