package com.evvevik.request2;

import java.util.ArrayList;

/**
 * Holds the accounts of the reference data (batch 400000) and whether they have been loaded.
 */
public final class DataStore
{
	private boolean loaded = false;
	private ArrayList<String> accounts = new ArrayList<String>();

	private static DataStore instance;

	public static synchronized DataStore getInstance()
	{
		if (DataStore.instance == null)
			DataStore.instance = new DataStore();

		return DataStore.instance;
	}

	private DataStore() { }

	public synchronized boolean isLoaded()
	{
		return this.loaded;
	}

	public synchronized void setLoaded(boolean loaded)
	{
		this.loaded = loaded;
	}

	public synchronized void setAccounts(ArrayList<String> accounts)
	{
		this.accounts = accounts;
	}

	public synchronized ArrayList<String> getAccounts()
	{
		return this.accounts;
	}

	public synchronized void reset()
	{
		this.loaded = false;
		this.accounts = new ArrayList<String>();
	}
}
