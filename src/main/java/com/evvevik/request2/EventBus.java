package com.evvevik.request2;

import com.evvevik.api.listener.InstrumentListener;
import com.evvevik.api.listener.LoginListener;
import com.evvevik.api.listener.OrderStatusListener;
import com.evvevik.api.listener.PriceListener;
import com.evvevik.api.listener.QuoteDetailListener;
import com.evvevik.api.listener.QuoteListener;
import com.evvevik.api.listener.SecurityListener;
import com.evvevik.api.listener.SessionListener;
import com.evvevik.api.listener.SnapshotListener;
import com.evvevik.api.listener.TickListener;
import com.evvevik.api.listener.WatchlistListener;
import com.evvevik.api.message.response.ReferenceDataResponse;
import com.evvevik.api.quote.response.BasicQuoteResponse;
import com.evvevik.api.quote.response.ChartResponse;
import com.evvevik.api.quote.response.DetailQuoteResponse;
import com.evvevik.api.quote.response.ListEvent;
import com.evvevik.api.quote.response.PriceUpdate;
import com.evvevik.api.quote.response.QuoteSnapshotResponse;
import com.evvevik.api.quote.response.QuoteUpdateResponse;
import com.evvevik.api.quote.response.StockDetailResponse;
import com.evvevik.api.quote.response.StockNameResponse;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.HashMap;

/**
 * Listeners of the streaming answers and pushes, one of each kind per byte id. LoginChecker hands
 * every frame it reads here; the frame's client id picks the listener (frames in stubs/README.md).
 */
public final class EventBus
{
	private final HashMap<Byte, SessionListener> sessionListeners = new HashMap<Byte, SessionListener>();
	private final HashMap<Byte, SecurityListener> securityListeners = new HashMap<Byte, SecurityListener>();
	private final HashMap<Byte, LoginListener> loginListeners = new HashMap<Byte, LoginListener>();
	private final HashMap<Byte, InstrumentListener> instrumentListeners = new HashMap<Byte, InstrumentListener>();
	private final HashMap<Byte, SnapshotListener> snapshotListeners = new HashMap<Byte, SnapshotListener>();
	private final HashMap<Byte, PriceListener> priceListeners = new HashMap<Byte, PriceListener>();
	private final HashMap<Byte, TickListener> tickListeners = new HashMap<Byte, TickListener>();
	private final HashMap<Byte, QuoteListener> quoteListeners = new HashMap<Byte, QuoteListener>();
	private final HashMap<Byte, OrderStatusListener> orderStatusListeners = new HashMap<Byte, OrderStatusListener>();
	private final HashMap<Byte, WatchlistListener> watchlistListeners = new HashMap<Byte, WatchlistListener>();
	private final HashMap<Byte, QuoteDetailListener> detailListeners = new HashMap<Byte, QuoteDetailListener>();

	private static EventBus instance;

	public static synchronized EventBus getInstance()
	{
		if (EventBus.instance == null)
			EventBus.instance = new EventBus();

		return EventBus.instance;
	}

	private EventBus() { }

	public synchronized void addSessionListener(byte id, SessionListener listener)
	{
		this.sessionListeners.put(Byte.valueOf(id), listener);
	}

	public synchronized void removeSessionListener(byte id)
	{
		this.sessionListeners.remove(Byte.valueOf(id));
	}

	public synchronized void addSecurityListener(byte id, SecurityListener listener)
	{
		this.securityListeners.put(Byte.valueOf(id), listener);
	}

	public synchronized void removeSecurityListener(byte id)
	{
		this.securityListeners.remove(Byte.valueOf(id));
	}

	public synchronized void addLoginListener(byte id, LoginListener listener)
	{
		this.loginListeners.put(Byte.valueOf(id), listener);
	}

	public synchronized void removeLoginListener(byte id)
	{
		this.loginListeners.remove(Byte.valueOf(id));
	}

	public synchronized void addInstrumentListener(byte id, InstrumentListener listener)
	{
		this.instrumentListeners.put(Byte.valueOf(id), listener);
	}

	public synchronized void removeInstrumentListener(byte id)
	{
		this.instrumentListeners.remove(Byte.valueOf(id));
	}

	public synchronized void addSnapshotListener(byte id, SnapshotListener listener)
	{
		this.snapshotListeners.put(Byte.valueOf(id), listener);
	}

	public synchronized void removeSnapshotListener(byte id)
	{
		this.snapshotListeners.remove(Byte.valueOf(id));
	}

	public synchronized void addPriceListener(byte id, PriceListener listener)
	{
		this.priceListeners.put(Byte.valueOf(id), listener);
	}

	public synchronized void removePriceListener(byte id)
	{
		this.priceListeners.remove(Byte.valueOf(id));
	}

	public synchronized void addTickListener(byte id, TickListener listener)
	{
		this.tickListeners.put(Byte.valueOf(id), listener);
	}

	public synchronized void removeTickListener(byte id)
	{
		this.tickListeners.remove(Byte.valueOf(id));
	}

	public synchronized void addQuoteListener(byte id, QuoteListener listener)
	{
		this.quoteListeners.put(Byte.valueOf(id), listener);
	}

	public synchronized void removeQuoteListener(byte id)
	{
		this.quoteListeners.remove(Byte.valueOf(id));
	}

	public synchronized void addOrderStatusListener(byte id, OrderStatusListener listener)
	{
		this.orderStatusListeners.put(Byte.valueOf(id), listener);
	}

	public synchronized void removeOrderStatusListener(byte id)
	{
		this.orderStatusListeners.remove(Byte.valueOf(id));
	}

	public synchronized void addWatchlistListener(byte id, WatchlistListener listener)
	{
		this.watchlistListeners.put(Byte.valueOf(id), listener);
	}

	public synchronized void removeWatchlistListener(byte id)
	{
		this.watchlistListeners.remove(Byte.valueOf(id));
	}

	public synchronized void addDetailListener(byte id, QuoteDetailListener listener)
	{
		this.detailListeners.put(Byte.valueOf(id), listener);
	}

	public synchronized void removeDetailListener(byte id)
	{
		this.detailListeners.remove(Byte.valueOf(id));
	}

	/**
	 * Removes every listener held under the id.
	 */
	public synchronized void unregisterAll(byte id)
	{
		Byte key = Byte.valueOf(id);
		this.sessionListeners.remove(key);
		this.securityListeners.remove(key);
		this.loginListeners.remove(key);
		this.instrumentListeners.remove(key);
		this.snapshotListeners.remove(key);
		this.priceListeners.remove(key);
		this.tickListeners.remove(key);
		this.quoteListeners.remove(key);
		this.orderStatusListeners.remove(key);
		this.watchlistListeners.remove(key);
		this.detailListeners.remove(key);
	}

	/**
	 * Decodes one frame body (type, client id, then the fields of the type) and hands it to the
	 * listener of that client id. Types with no listener kind are skipped.
	 */
	void dispatch(DataInputStream in) throws IOException
	{
		short type = in.readShort();
		Byte key = Byte.valueOf(in.readByte());

		switch (type)
		{
			case 200:
			{
				ReferenceDataResponse response = new ReferenceDataResponse(in);
				switch (response.getBatchId())
				{
					case 400000:
					{
						SessionListener listener;
						synchronized (this) { listener = this.sessionListeners.get(key); }
						if (listener != null)
							listener.onAccountsLoaded(response);
						break;
					}
					case 400001:
					{
						SecurityListener listener;
						synchronized (this) { listener = this.securityListeners.get(key); }
						if (listener != null)
							listener.onSecurityNamesLoaded(response);
						break;
					}
					case 400002:
					{
						LoginListener listener;
						synchronized (this) { listener = this.loginListeners.get(key); }
						if (listener != null)
							listener.onSecurityIdsLoaded(response);
						break;
					}
					case 400200:
					{
						InstrumentListener listener;
						synchronized (this) { listener = this.instrumentListeners.get(key); }
						if (listener != null)
							listener.onInstrumentsLoaded(response);
						break;
					}
					default:
					{
						SnapshotListener listener;
						synchronized (this) { listener = this.snapshotListeners.get(key); }
						if (listener != null)
							listener.onSnapshotUpdate(response);
					}
				}
				break;
			}
			case 50:
			{
				BasicQuoteResponse response = new BasicQuoteResponse(in);
				PriceListener listener;
				synchronized (this) { listener = this.priceListeners.get(key); }
				if (listener != null)
					listener.onPriceUpdate(response);
				break;
			}
			case 51:
			{
				ChartResponse response = new ChartResponse(in);
				TickListener listener;
				synchronized (this) { listener = this.tickListeners.get(key); }
				if (listener != null)
					listener.onTickUpdate(response);
				break;
			}
			case 52:
			{
				QuoteSnapshotResponse response = new QuoteSnapshotResponse(in);
				QuoteListener listener;
				synchronized (this) { listener = this.quoteListeners.get(key); }
				if (listener != null)
					listener.onQuoteReceived(response);
				break;
			}
			case 53:
			{
				PriceUpdate response = new PriceUpdate(in);
				OrderStatusListener listener;
				synchronized (this) { listener = this.orderStatusListeners.get(key); }
				if (listener != null)
					listener.onOrderStatusChange(response);
				break;
			}
			case 54:
			{
				ListEvent response = new ListEvent(in);
				WatchlistListener listener;
				synchronized (this) { listener = this.watchlistListeners.get(key); }
				if (listener != null)
					listener.onListUpdate(response);
				break;
			}
			case 55:
			case 56:
			case 57:
			case 58:
			{
				QuoteDetailListener listener;
				synchronized (this) { listener = this.detailListeners.get(key); }
				if (type == 55)
				{
					DetailQuoteResponse response = new DetailQuoteResponse(in);
					if (listener != null)
						listener.onDetailQuote(response);
				}
				else if (type == 56)
				{
					QuoteUpdateResponse response = new QuoteUpdateResponse(in);
					if (listener != null)
						listener.onQuoteUpdate(response);
				}
				else if (type == 57)
				{
					StockDetailResponse response = new StockDetailResponse(in);
					if (listener != null)
						listener.onStockDetail(response);
				}
				else
				{
					StockNameResponse response = new StockNameResponse(in);
					if (listener != null)
						listener.onStockName(response);
				}
				break;
			}
			default:
				break;
		}
	}
}
