package com.evvevik.gui.error;

/**
 * A failure that pages receive as a numeric code (10001 fetch or parse failed, 10002 chart failed).
 */
public final class ErrorCodeException extends Exception {

	private final int code;

	public ErrorCodeException(int code) {
		super("error code " + code);
		this.code = code;
	}

	public final int getCode() {
		return code;
	}

	public final int getErrorCode() {
		return code;
	}

	/**
	 * Handles the error where nothing else is shown for it: it is logged.
	 */
	public final void handle() {
		printStackTrace();
	}
}
