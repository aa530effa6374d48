package com.evvevik.api.network;

import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;

/**
 * Writes one encoded frame to a streaming connection. Runs on its own thread; a closed or missing
 * connection drops the frame, and the reader thread of LoginChecker reports the lost connection.
 */
public final class SendTask implements Runnable
{
	private final byte serverType;
	private final Socket connection;
	private final byte[] data;

	public SendTask(byte serverType, Socket connection, byte[] data)
	{
		this.serverType = serverType;
		this.connection = connection;
		this.data = data;
	}

	@Override
	public void run()
	{
		if (this.connection == null || this.connection.isClosed())
			return;

		try
		{
			synchronized (this.connection)
			{
				OutputStream out = this.connection.getOutputStream();
				out.write(this.data);
				out.flush();
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}
}
