package com.evvevik.request2;

import java.util.HashSet;

/**
 * The one allocator of the byte ids that pages and services register their listeners under.
 * An id is never handed out while it is held, nor one of the fixed keys the code registers with
 * directly. -1 stands for no id.
 */
public final class AppConfig
{
	// Keys written as constants at add/remove listener calls (EventDispatcher, ConnectionManager,
	// TimeoutTimerManager, TimerManager, QuoteSessionManager, SessionNotifier).
	private static final byte[] FIXED_KEYS = { 1, 2, 3, 4, 5, 6, 7, 100, 101, 102, 103, 125, 126 };

	private final HashSet<Byte> inUse = new HashSet<Byte>();

	private byte clientId = -1;
	private byte sessionId = -1;

	private static AppConfig instance;

	public static synchronized AppConfig getInstance()
	{
		if (AppConfig.instance == null)
			AppConfig.instance = new AppConfig();

		return AppConfig.instance;
	}

	private AppConfig() { }

	private static boolean isFixed(byte id)
	{
		for (byte key : FIXED_KEYS)
		{
			if (key == id)
				return true;
		}
		return false;
	}

	/**
	 * Returns a free id and marks it held, or -1 when none is left.
	 */
	public synchronized byte allocateSessionId()
	{
		for (int i = 8; i <= Byte.MAX_VALUE; i++)
		{
			byte id = (byte) i;
			if (!isFixed(id) && !this.inUse.contains(Byte.valueOf(id)))
			{
				this.inUse.add(Byte.valueOf(id));
				return id;
			}
		}
		return -1;
	}

	/**
	 * Gives an id back. -1 and ids not held are ignored.
	 */
	public synchronized void releaseSessionId(byte id)
	{
		this.inUse.remove(Byte.valueOf(id));
	}

	public byte allocateWidgetId()
	{
		return allocateSessionId();
	}

	public void releaseWidgetId(byte id)
	{
		releaseSessionId(id);
	}

	/**
	 * The id the reference data is loaded under, held for the life of the process.
	 */
	public synchronized byte getClientId()
	{
		if (this.clientId == -1)
			this.clientId = allocateSessionId();

		return this.clientId;
	}

	/**
	 * The session id shared by the streaming pages that open no session of their own.
	 */
	public synchronized byte getSessionId()
	{
		if (this.sessionId == -1)
			this.sessionId = allocateSessionId();

		return this.sessionId;
	}
}
