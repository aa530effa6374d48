package com.evvevik.gui.snapshot.indices.worker;

import android.os.Message;

import com.evvevik.gui.error.ErrorCodeException;
import com.evvevik.gui.handler.DataHandler;
import com.evvevik.gui.snapshot.indices.source.DataSource;

/**
 * Loads the world indices once at start and again every refresh period until stop() is called.
 * A failed load reaches the handler as the ErrorCodeException and ends the loop.
 */
public final class WorldIndexWorker implements Runnable
{
	/** Time between two loads, in milliseconds. */
	private static final long refreshPeriod = 60000L;

	private DataSource dataSource = null;
	private DataHandler handler = null;
	private volatile boolean running = true;

	public WorldIndexWorker(DataSource dataSource, DataHandler handler)
	{
		this.dataSource = dataSource;
		this.handler = handler;
	}

	public final void stop()
	{
		running = false;
	}

	@Override
	public final void run()
	{
		while (running)
		{
			try
			{
				dataSource.load();
			}
			catch (ErrorCodeException e)
			{
				if (running)
				{
					Message message = Message.obtain();
					message.obj = e;
					handler.sendMessage(message);
				}
				return;
			}
			try
			{
				Thread.sleep(refreshPeriod);
			}
			catch (InterruptedException e)
			{
				return;
			}
		}
	}
}
