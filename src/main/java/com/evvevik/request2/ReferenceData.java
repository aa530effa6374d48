package com.evvevik.request2;

import com.evvevik.api.listener.InstrumentListener;
import com.evvevik.api.listener.ListListener;
import com.evvevik.api.listener.LoginListener;
import com.evvevik.api.listener.SecurityListener;
import com.evvevik.api.listener.SessionListener;
import com.evvevik.api.message.response.ReferenceDataResponse;
import com.evvevik.api.model.Instrument;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

/**
 * Collects four parts of reference data, each from a separate response event. Listeners are
 * notified only once all four flags are set.
 */
public final class ReferenceData implements SessionListener, InstrumentListener, SecurityListener, LoginListener
{
	// Input Data.
	
	private byte clientId = -1;
	private byte requestType = -1;

	// Data.

	private ArrayList<Instrument> instruments;
	private HashMap<String, Instrument> securitiesByName;
	private HashMap<Integer, Instrument> securitiesById;

	private boolean hasAccounts_ = false;
	private boolean hasInstruments = false;
	private boolean hasSecurityIndex = false;
	private boolean hasSecurityNames = false;

	private Vector<ListListener> refreshables = new Vector<ListListener>();

	// Singleton pattern.

	private static ReferenceData instance = null;

	/**
	 * clientId starts at -1, so the constructor always takes it from AppConfig. The listeners are
	 * registered under that ID exactly once per instance.
	 */
	private ReferenceData()
	{
		// Assign the client ID.

		if (clientId == -1)
			clientId = AppConfig.getInstance().getClientId();

		// Register for reference data events.

		EventBus.getInstance().addInstrumentListener(clientId, (InstrumentListener) this);
		EventBus.getInstance().addSecurityListener(clientId, (SecurityListener) this);
		EventBus.getInstance().addLoginListener(clientId, (LoginListener) this);
		EventBus.getInstance().addSessionListener(clientId, (SessionListener) this);
	}

	/**
	 * Lazily created and not synchronized. The first call registers the instance with EventBus.
	 */
	public static ReferenceData getInstance()
	{
		if (ReferenceData.instance == null)
			ReferenceData.instance = new ReferenceData();

		return ReferenceData.instance;
	}

	/**
	 * Checks if all references have been loaded and notifies all registered listeners if so.
	 */
	private void notifyListenersIfReady()
	{
		// This runs after every load event, so a repeated event after all four flags are set
		// notifies the listeners again.
		if (this.hasAccounts_ && this.hasInstruments && this.hasSecurityIndex && this.hasSecurityNames)
		{
			for (ListListener listListener : new Vector<ListListener>(this.refreshables))
				listListener.onReferenceDataLoaded();
		}
	}

	/**
	 * Requests for the reference data.
	 * 
	 * @param requestType
	 * The type of data requested.
	 */
	public final void loadReferenceData(byte requestType)
	{
		// Each part is requested only while it is missing. After reset(), all four are requested
		// again.
		this.requestType = requestType;

		// See if instruments have been loaded.

		if (this.instruments == null)
		{
			// Each request has its own try, so one server error does not stop the remaining
			// requests. Errors are only printed.
			try
			{
				RequestSender.getInstance();
				RequestSender.requestPositions(clientId, this.requestType);
			}
			catch (Exception rx)
			{
				rx.printStackTrace();
			}
		}

		// See if security names have been loaded.

		if (this.securitiesByName == null)
		{
			try
			{
				// Request trade history.
				RequestSender.getInstance();
				RequestSender.requestTradeHistory(clientId, this.requestType);
			}
			catch (Exception rx)
			{
				rx.printStackTrace();
			}
		}

		if (this.securitiesById == null)
		{
			try
			{
				RequestSender.getInstance();
				RequestSender.requestOrderHistory(clientId, this.requestType);
			}
			catch (Exception rx)
			{
				rx.printStackTrace();
			}
		}

		// The order book is requested only while DataStore is not marked loaded. onAccountsLoaded
		// sets that mark.
		if (!DataStore.getInstance().isLoaded())
		{
			try
			{
				// Request the order book.
				RequestSender.getInstance();
				RequestSender.requestOrderBook(this.clientId, this.requestType);
			}
			catch (Exception rx)
			{
				rx.printStackTrace();
			}
		}
	}

	/**
	 * Adds a listener to the list of objects to notify once reference data has been loaded.
	 * 
	 * @param listener
	 * The reference to add to the listener list.
	 */
	public final void addRefreshable(ListListener listener)
	{
		// Duplicate registrations are ignored, so each listener is notified at most once per
		// event.
		if (!this.refreshables.contains(listener))
			this.refreshables.add(listener);
	}

	/**
	 * Removes a listener.
	 * 
	 * @param listener
	 * The listener to remove.
	 */
	public final void removeRefreshable(ListListener listener)
	{
		if (this.refreshables.contains(listener))
			this.refreshables.remove(listener);
	}

	/**
	 * Returns the list of instruments.
	 */
	public final ArrayList<Instrument> getInstruments()
	{
		// Null until onInstrumentsLoaded runs, and again after reset(). This returns the field
		// itself, not a copy.
		return this.instruments;
	}

	/**
	 * Returns the map of securities assigned to their IDs.
	 */
	public final HashMap<Integer, Instrument> getSecuritiesById()
	{
		return this.securitiesById;
	}

	/**
	 * Resets all assets from the ReferenceData.
	 */
	public final void reset()
	{
		// Listeners stay registered, and each part is cleared so loadReferenceData will request it
		// again.
		this.instruments = null;
		this.securitiesByName = null;
		this.securitiesById = null;

		this.hasAccounts_ = false;
		this.hasInstruments = false;
		this.hasSecurityIndex = false;
		this.hasSecurityNames = false;
		
		DataStore.getInstance().setLoaded(false);
	}

	/**
	 * Returns the loaded status of reference data.
	 */
	public final boolean isLoaded()
	{
		return this.hasAccounts_ && this.hasInstruments && this.hasSecurityIndex && this.hasSecurityNames;
	}

	// The following methods implement the respective handlers inherited from the listener interfaces.

	@Override
	public final void onAccountsLoaded(ReferenceDataResponse response)
	{
		// A null response is ignored and leaves the flag false.
		if (response != null)
		{
			try
			{
				DataStore.getInstance().setLoaded(true);
				DataStore.getInstance().setAccounts(response.getAccounts());
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			// The flag is set even if the DataStore calls above threw, so readiness does not
			// depend on them succeeding.
			this.hasAccounts_ = true;
			this.notifyListenersIfReady();
		}
	}

	@Override
	public final void onSecurityNamesLoaded(ReferenceDataResponse response)
	{
		if (response != null)
		{
			this.securitiesByName = response.getSecuritiesByName();
			this.hasSecurityNames = true;
			this.notifyListenersIfReady();
		}
	}

	@Override
	public final void onSecurityIdsLoaded(ReferenceDataResponse response)
	{
		if (response != null)
		{
			this.securitiesById = response.getSecuritiesById();
			this.hasSecurityIndex = true;
			this.notifyListenersIfReady();
		}
	}

	@Override
	public final void onInstrumentsLoaded(ReferenceDataResponse response)
	{
		if (response != null)
		{
			this.instruments = response.getInstruments();
			this.hasInstruments = true;
			this.notifyListenersIfReady();
		}
	}
}
