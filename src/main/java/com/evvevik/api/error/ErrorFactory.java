package com.evvevik.api.error;

import com.evvevik.exception.RequestException;

/**
 * Builds the exception RequestSender throws when a server is unavailable: (2, 1) is the market
 * server, (2, 2) the trade server.
 */
public final class ErrorFactory
{
	private static ErrorFactory instance;

	public static ErrorFactory getInstance()
	{
		if (ErrorFactory.instance == null)
			ErrorFactory.instance = new ErrorFactory();

		return ErrorFactory.instance;
	}

	private ErrorFactory() { }

	public static RequestException create(byte category, byte code)
	{
		return new RequestException();
	}
}
