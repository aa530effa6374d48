package com.evvevik.request2;

import com.evvevik.api.error.ErrorFactory;
import com.evvevik.exception.RequestException;
import com.evvevik.api.message.Message;
import com.evvevik.api.message.request.BatchRequest;
import com.evvevik.api.message.request.BoolRequest;
import com.evvevik.api.message.request.FlaggedBatchRequest;
import com.evvevik.api.message.request.QuoteRequest;
import com.evvevik.api.message.request.TextRequest;
import com.evvevik.api.message.request.TimedRequest;
import com.evvevik.api.message.request.ToggleRequest;
import com.evvevik.api.message.request.TradeRequest;
import com.evvevik.api.network.SendTask;

import java.util.ArrayList;

/**
 * Stateless sender whose methods are all static. Each send runs on its own new thread, so a method
 * returning does not mean the bytes were written. Connection and login state are read from
 * LoginChecker at call time.
 */
public final class RequestSender
{
	// Singleton pattern.
	
	private static RequestSender instance;
	
	/**
	 * Lazily created and not synchronized. The instance holds no state, so callers that use only
	 * the static methods never need it.
	 */
	public static RequestSender getInstance()
	{
		if (RequestSender.instance == null)
			RequestSender.instance = new RequestSender();
		
		return RequestSender.instance;
	}
	
	private RequestSender() { }
	
	//===============================
	// REQUEST METHODS
	//===============================
	
	/*
	 * Target servers:
	 * 
	 * 1. Market data server.
	 * 2. Trade data server.
	 */
	
	/**
	 * Requests a refresh of the specified items.
	 * 
	 * @param clientId
	 * The ID of the client.
	 * 
	 * @param ids
	 * The IDs of the securities to refresh.
	 * 
	 * @param requestType
	 * The type of data request.
	 * 
	 * @throws RequestException
	 * An error occurred while sending the request.
	 */
	public static void requestRefresh(byte clientId, ArrayList<Integer> ids, byte requestType) throws RequestException
	{
		// Check for pending requests.
		if (RequestQueue.getInstance().canAddListRequest(clientId, (short) 100, ids, requestType))
		{
			// Add to pending request queue.
			RequestQueue.getInstance().addListRequest(clientId, (short) 100, ids, requestType);
		}
	}

	/**
	 * Requests instruments.
	 * 
	 * @param clientId
	 * The ID of the client.
	 * 
	 * @param ids
	 * The IDs of the instruments to request.
	 *
	 * @throws RequestException
	 * An error occurred while attempting to send a message.
	 */
	public static void requestInstruments(byte clientId, ArrayList<Integer> ids) throws RequestException
	{
		// Check for pending requests.
		if (RequestQueue.getInstance().canAddListRequest(clientId, (short) 102, ids, 1))
			RequestQueue.getInstance().addListRequest(clientId, (short) 102, ids, 1);
	}

	/**
	 * Requests for a batch of securities of the specified type.
	 * 
	 * @param clientId
	 * The ID of the client.
	 * 
	 * @param ids
	 * The IDs of the securities to refresh.
	 * 
	 * @param type
	 * The type of data being sent.
	 * 
	 * @throws RequestException
	 * Thrown if an error occurred while sending the request.
	 */
	public static void requestBatch(byte clientId, ArrayList<Integer> ids, byte type) throws RequestException
	{
		// Checking here makes the caller get an exception. sendBatch alone would return silently
		// with nothing sent.
		if (!LoginChecker.getInstance().isMarketConnected() || !LoginChecker.getInstance().isMarketLoggedIn())
		{
			ErrorFactory.getInstance();
			// Throughout this class, (2, 1) reports the market server being unavailable and (2, 2)
			// the trade server.
			throw ErrorFactory.create((byte) 2, (byte) 1);
		}
		
		sendBatch(clientId, ids, type, 1);
	}

	/**
	 * Requests a data feed for the specified instrument.
	 * 
	 * @param clientId
	 * The ID of the client.
	 * 
	 * @param insId
	 * The ID of the instrument to request for.
	 * 
	 * @throws RequestException
	 * The request was blocked.
	 */
	public static void requestNews(byte clientId, int insId) throws RequestException
	{
		// Type 40 is one of the codes resendPending replays, so a queued news request is resent
		// after reconnecting.
		sendIfAllowed(clientId, insId, (short) 40);
	}

	/**
	 * Sends the specified trimmed text request.
	 * 
	 * @param insId
	 * The ID of the instrument of the request.
	 * 
	 * @param uid
	 * The UID to respond to.
	 * 
	 * @param content
	 * The content of the message to send.
	 * 
	 * @throws RequestException
	 * An error occurred while sending a request.
	 */
	public static void sendTrimmedTextRequest(int insId, String uid, String content) throws RequestException
	{
		// Only the trade connection is checked, not the trade login. A null content throws
		// NullPointerException at trim() before anything is sent.
		if (!LoginChecker.getInstance().isTradeConnected())
		{
			ErrorFactory.getInstance();
			throw ErrorFactory.create((byte) 2, (byte) 2);
		}

		// Unlike sendTextRequest, the content is trimmed and the request goes to the trade server
		// (2).
		TextRequest msgReq = new TextRequest((byte) 2, insId, uid, content.trim());
		new Thread(new SendTask((byte) 2, LoginChecker.getInstance().getTradeConnection(), msgReq.encode())).start();
	}
	
	/**
	 * Sends a text request with the specified data.
	 * 
	 * @param insId
	 * The ID of the instrument to refer to.
	 * 
	 * @param uid
	 * The UID to respond to.
	 * 
	 * @param content
	 * The message to send.
	 * 
	 * @throws RequestException
	 * Thrown if the server is not up.
	 */
	public static void sendTextRequest(int insId, String uid, String content) throws RequestException
	{
		// Only the market connection is checked, not the login. The content is sent as given,
		// without trimming.
		if (!LoginChecker.getInstance().isMarketConnected())
		{
			ErrorFactory.getInstance();
			throw ErrorFactory.create((byte) 2, (byte) 1);
		}

		TextRequest msgReq = new TextRequest((byte) 1, insId, uid, content);
		new Thread(new SendTask((byte) 1, LoginChecker.getInstance().getMarketConnection(), msgReq.encode())).start();
	}

	/**
	 * Requests a refresh for the order book.
	 * 
	 * @param clientId
	 * The ID of the client.
	 * 
	 * @param requestType
	 * The type of data requested.
	 * 
	 * @throws RequestException
	 * The server is not up.
	 */
	public static void requestOrderBook(byte clientId, byte requestType) throws RequestException
	{
		if (!LoginChecker.getInstance().isMarketConnected() || !LoginChecker.getInstance().isMarketLoggedIn())
		{
			ErrorFactory.getInstance();
			throw ErrorFactory.create((byte) 2, (byte) 1);
		}

		// The order book is requested as a one-element batch keyed by this fixed ID. The batch is
		// still sent on the market connection; the 2 passed to sendBatch is carried only inside
		// the BatchRequest.
		ArrayList<Integer> ids = new ArrayList<Integer>();
		ids.add(400000);
		
		sendBatch(clientId, ids, requestType, 2);
	}

	/**
	 * Requests a refresh for the trade history.
	 * 
	 * @param clientId
	 * The ID of the client.
	 * 
	 * @param requestType
	 * The type of data requested.
	 * 
	 * @throws RequestException
	 * The server is not up.
	 */
	public static void requestTradeHistory(byte clientId, byte requestType) throws RequestException
	{
		if (!LoginChecker.getInstance().isMarketConnected() || !LoginChecker.getInstance().isMarketLoggedIn())
		{
			ErrorFactory.getInstance();
			throw ErrorFactory.create((byte) 2, (byte) 1);
		}

		// Same single-ID batch as requestOrderBook, keyed by a different fixed ID.
		ArrayList<Integer> ids = new ArrayList<Integer>();
		ids.add(400001);
		
		sendBatch(clientId, ids, requestType, 2);
	}
	
	/**
	 * Requests a refresh for the positions.
	 * 
	 * @param clientId
	 * The ID of the client.
	 * 
	 * @param requestType
	 * The type of data requested.
	 * 
	 * @throws RequestException
	 * The server is not up.
	 */
	public static void requestPositions(byte clientId, byte requestType) throws RequestException
	{
		if (!LoginChecker.getInstance().isMarketConnected() || !LoginChecker.getInstance().isMarketLoggedIn())
		{
			ErrorFactory.getInstance();
			throw ErrorFactory.create((byte) 2, (byte) 1);
		}

		// ReferenceData.loadReferenceData calls this while its instrument list is still null.
		ArrayList<Integer> ids = new ArrayList<Integer>();
		ids.add(400200);
		
		sendBatch(clientId, ids, requestType, 2);
	}
	
	/**
	 * Requests a refresh for the order history.
	 * 
	 * @param clientId
	 * The ID of the client.
	 * 
	 * @param requestType
	 * The type of data requested.
	 * 
	 * @throws RequestException
	 * The server is not up.
	 */
	public static void requestOrderHistory(byte clientId, byte requestType) throws RequestException
	{
		if (!LoginChecker.getInstance().isMarketConnected() || !LoginChecker.getInstance().isMarketLoggedIn())
		{
			ErrorFactory.getInstance();
			throw ErrorFactory.create((byte) 2, (byte) 1);
		}

		// ReferenceData.loadReferenceData calls this while its securities-by-ID map is still null.
		ArrayList<Integer> ids = new ArrayList<Integer>();
		ids.add(400002);
		
		sendBatch(clientId, ids, requestType, 2);
	}

	/**
	 * Resends all requests pending.
	 * 
	 * @param clientId
	 * The ID of the client.
	 * 
	 * @param targetServer
	 * The server to send to.
	 * 
	 * @throws RequestException
	 * The server is not up.
	 */
	public static void resendPending(byte clientId, byte targetServer) throws RequestException
	{
		// A target of 0 resends to the market server, 2 to the trade server.
		if (targetServer == 0)
		{
			// Each target gets its own connection and login check. Any target other than 0 or 2
			// skips both checks, but the loop below then sends nothing, because every send needs a
			// target of 0 or 2.
			if (!LoginChecker.getInstance().isMarketConnected() || !LoginChecker.getInstance().isMarketLoggedIn())
			{
				ErrorFactory.getInstance();
				throw ErrorFactory.create((byte) 2, (byte) 1);
			}
		}
		else if (targetServer == 2)
		{
			if (!LoginChecker.getInstance().isTradeConnected() || !LoginChecker.getInstance().isTradeLoggedIn())
			{
				ErrorFactory.getInstance();
				throw ErrorFactory.create((byte) 2, (byte) 2);
			}
		}
		
		// These are the request types queued elsewhere in this class: 100 and 102 come from the
		// list requests, and the rest are the sendIfAllowed and cancelRequest codes. A new queued
		// type must be added here, or it is never resent.
		ArrayList<Short> types = new ArrayList<Short>();
		types.add((short) 100);
		types.add((short) 102);
		types.add((short) 22);
		types.add((short) 34);
		types.add((short) 37);
		types.add((short) 25);
		types.add((short) 28);
		types.add((short) 40);
		types.add((short) 44);
		types.add((short) 46);
		types.add((short) 32);
		
		for (short type : types)
		{
			for (Message msg : RequestQueue.getInstance().getMessages(type))
			{
				// A message is replayed only when its server type equals clientId. Type 1 messages
				// go on the market connection for target 0, and type 2 messages on the trade
				// connection for target 2.
				if (clientId == msg.getServerType())
				{
					if (msg.getServerType() == 1 && targetServer == 0)
						new Thread(new SendTask(msg.getServerType(), LoginChecker.getInstance().getMarketConnection(), msg.encode())).start();
					else if (msg.getServerType() == 2 && targetServer == 2)
						new Thread(new SendTask(msg.getServerType(), LoginChecker.getInstance().getTradeConnection(), msg.encode())).start();
				}
			}
		}
	}

	/**
	 * Generic method for refreshes.
	 * 
	 * @param clientId
	 * The ID of the client.
	 * 
	 * @param ids
	 * The IDs of the securities to refresh.
	 * 
	 * @param type
	 * The type of data being sent.
	 */
	private static void sendBatch(byte clientId, ArrayList<Integer> ids, byte type, int targetServer)
	{
		// Returns with no error when the market is down. Public callers check first so that they
		// can throw instead.
		if (!LoginChecker.getInstance().isMarketConnected() || !LoginChecker.getInstance().isMarketLoggedIn())
			return;

		// Create request.
		BatchRequest reqMsg = new BatchRequest(clientId, ids, type, targetServer);

		// Send refresh request.
		RequestQueue.getInstance().addMessage(reqMsg);
		// The message is queued before the send starts, so it stays replayable by resendPending
		// even if the send thread fails.
		new Thread(new SendTask((byte) 1, LoginChecker.getInstance().getMarketConnection(), reqMsg.encode())).start();
	}

	/**
	 * Sends a request for data feeds and news.
	 * 
	 * @param clientId
	 * The ID of the client.
	 * 
	 * @param ids
	 * The IDs of the feeds requested.
	 * 
	 * @param unsubscribe
	 * Indicates whether to unsubscribe from the feeds requested.
	 * 
	 * @param isEvent
	 * Indicates whether to mark the requests as an event request.
	 * 
	 * @throws RequestException
	 * Thrown if the request can't be sent.
	 */
	public static void sendFlaggedBatch(byte clientId, ArrayList<Integer> ids, boolean unsubscribe, boolean isEvent) throws RequestException
	{
		if (!LoginChecker.getInstance().isMarketConnected() || !LoginChecker.getInstance().isMarketLoggedIn())
		{
			ErrorFactory.getInstance();
			throw ErrorFactory.create((byte) 2, (byte) 1);
		}

		// Set up flags.
		byte BATCH_FEED = (byte) 1;
		// The flags are OR-ed onto BATCH_FEED. For example, unsubscribe plus event gives 1 | 2 | 4
		// = 7; neither gives 1.
		byte BATCH_STOP = (byte) 2;
		byte BATCH_EVENT = (byte) 4;
		
		byte transType = BATCH_FEED;
		if (unsubscribe)
			transType |= BATCH_STOP;
		if (isEvent)
			transType |= BATCH_EVENT;

		// The same check runs again after the flags are built. If the connection dropped in
		// between, the method returns with nothing sent and no exception.
		if (!LoginChecker.getInstance().isMarketConnected() || !LoginChecker.getInstance().isMarketLoggedIn())
			return;

		// Create request.
		FlaggedBatchRequest reqMsg = new FlaggedBatchRequest(clientId, ids, transType);

		// Send refresh request.
		RequestQueue.getInstance().addMessage(reqMsg);
		new Thread(new SendTask((byte) 1, LoginChecker.getInstance().getMarketConnection(), reqMsg.encode())).start();
	}

	/**
	 * Requests an update on alerts.
	 * 
	 * @param clientId
	 * The ID of the client.
	 * 
	 * @param id
	 * The ID to initiate with.
	 * 
	 * @throws RequestException
	 * Thrown if the request couldn't be sent.
	 */
	public static void requestAlerts(byte clientId, int id) throws RequestException
	{
		sendIfAllowed(clientId, id, (short) 44);
	}

	/**
	 * Requests an update of chart data.
	 * 
	 * @param clientId
	 * The ID of the client.
	 * 
	 * @param id
	 * The ID to initiate with.
	 * 
	 * @throws RequestException
	 * Thrown if the request couldn't be sent.
	 */
	public static void requestCharts(byte clientId, int id) throws RequestException
	{
		sendIfAllowed(clientId, id, (short) 32);
	}

	/**
	 * Requests an update of reports.
	 * 
	 * @param clientId
	 * The ID of the client.
	 * 
	 * @param id
	 * The ID to initiate with.
	 * 
	 * @throws RequestException
	 * Thrown if the request couldn't be sent.
	 */
	public static void requestReports(byte clientId, int id) throws RequestException
	{
		sendIfAllowed(clientId, id, (short) 46);
	}

	/**
	 * Sets up a quotes subscription.
	 * 
	 * @param clientId
	 * The ID of the client.
	 * 
	 * @param isActive
	 * Indicates whether to stop or start the subscription.
	 * 
	 * @param insId
	 * The ID of the instrument to reference.
	 * 
	 * @throws RequestException
	 * Thrown if the request couldn't be sent.
	 */
	public static void requestQuotes(byte clientId, boolean isActive, int insId) throws RequestException
	{
		// 34 starts the quote subscription and 37 stops it. Both codes are replayed by
		// resendPending.
		short type = isActive ? (short) 34 : (short) 37;
		sendIfAllowed(clientId, insId, type);
	}

	/**
	 * Sends a request for a trades subscription so that trades data will be received.
	 * 
	 * @param clientId
	 * The ID of the client to send for.
	 * 
	 * @param isNew
	 * The flag sent with the request.
	 * 
	 * @param id
	 * The ID to initiate with.
	 * 
	 * @throws RequestException
	 * Thrown if the server is down.
	 */
	public static void sendDataRequest(byte clientId, boolean isNew, int id) throws RequestException
	{
		RequestQueue reqQueue = RequestQueue.getInstance();

		if (!LoginChecker.getInstance().isMarketConnected() || !LoginChecker.getInstance().isMarketLoggedIn())
		{
			ErrorFactory.getInstance();
			throw ErrorFactory.create((byte) 2, (byte) 1);
		}

		// The send starts before the message is queued, the reverse of sendBatch.
		BoolRequest datReq = new BoolRequest(clientId, isNew, id);
		new Thread(new SendTask((byte) 1, LoginChecker.getInstance().getMarketConnection(), datReq.encode())).start();
		reqQueue.addMessage(datReq);
	}

	/**
	 * Sets up a switch subscription.
	 * 
	 * @param clientId
	 * The ID of the client.
	 * 
	 * @param isActive
	 * Indicates whether to stop or start the subscription.
	 * 
	 * @param id
	 * The ID of the security to reference.
	 * 
	 * @throws RequestException
	 * Thrown if the request couldn't be sent.
	 */
	public static void sendSwitch(byte clientId, boolean isActive, int id) throws RequestException
	{
		// 25 starts the switch subscription and 28 stops it.
		short type = isActive ? (short) 25 : (short) 28;
		sendIfAllowed(clientId, id, type);
	}

	/**
	 * Sends a toggle request for the specified toggle. Generic method.
	 * 
	 * @param clientId
	 * The ID of the client.
	 * 
	 * @param ID
	 * The boolean status of the toggle.
	 * 
	 * @param insId
	 * The ID of the instrument to request.
	 * 
	 * @param toggleType
	 * The type of toggle being requested.
	 * 
	 * @throws RequestException
	 * Thrown if an error occurred while sending the request.
	 */
	public static void sendToggleWithType(byte clientId, boolean ID, int insId, byte toggleType) throws RequestException
	{
		RequestQueue reqQueue = RequestQueue.getInstance();
		if (!LoginChecker.getInstance().isMarketConnected() || !LoginChecker.getInstance().isMarketLoggedIn())
		{
			ErrorFactory.getInstance();
			throw ErrorFactory.create((byte) 2, (byte) 1);
		}

		// The boolean named ID is passed as the toggle state, not as an identifier.
		ToggleRequest togReq = new ToggleRequest(clientId, ID, insId, toggleType);
		new Thread(new SendTask((byte) 1, LoginChecker.getInstance().getMarketConnection(), togReq.encode())).start();
		reqQueue.addMessage(togReq);
	}

	/**
	 * Requests a subscription for or updates balance.
	 * 
	 * @param clientId
	 * The ID of the client.
	 * 
	 * @param idx
	 * The index to request balance for.
	 * 
	 * @throws RequestException
	 * An error has occurred while attempting to send the message.
	 */
	public static void requestBalance(byte clientId, int idx) throws RequestException
	{
		sendIfAllowed(clientId, idx, (short) 22);
	}

	/**
	 * Submits a market request.
	 * 
	 * @param clientId
	 * The ID of the client to submit.
	 * @param id
	 * The ID of the security to reference.
	 * 
	 * @throws RequestException
	 * Thrown if the server is down.
	 */
	public static void submitInstrumentRequest(byte clientId, int id) throws RequestException
	{
		// createQuoteRequest has already started the send. The request is queued only if that call
		// did not throw.
		QuoteRequest primaryRequest = createQuoteRequest(clientId, (byte) 1, id);
		RequestQueue.getInstance().addMessage(primaryRequest);
	}

	/**
	 * Submits a trade request.
	 * 
	 * @param clientId
	 * The ID of the client to submit for.
	 * 
	 * @param id
	 * The ID of the instrument to submit for.
	 * 
	 * @throws RequestException
	 * Thrown if the server is down.
	 */
	public static void submitTradeRequest(byte clientId, int id) throws RequestException
	{
		// sendTradeRequest has already started the send on the market server (1). If it throws,
		// nothing is queued.
		TradeRequest secondaryRequest = sendTradeRequest(clientId, (byte) 1, id);
		RequestQueue.getInstance().addMessage(secondaryRequest);
	}

	/**
	 * Submits a second market request.
	 * 
	 * @param clientId
	 * The ID of the client to submit for.
	 * @param id
	 * The ID of the security to reference.
	 * 
	 * @throws RequestException
	 * Thrown if the server is down.
	 */
	public static void submitQuoteRequest(byte clientId, int id) throws RequestException
	{
		// Same as submitInstrumentRequest but against the trade server (2), so the trade
		// connection and login must be up.
		QuoteRequest metaRequest = createQuoteRequest(clientId, (byte) 2, id);
		RequestQueue.getInstance().addMessage(metaRequest);
	}

	/**
	 * Submits a second trade request.
	 * 
	 * @param clientId
	 * The ID of the client to submit for.
	 * 
	 * @param id
	 * The ID of the instrument to submit for.
	 * 
	 * @throws RequestException
	 * Thrown if the server is down.
	 */
	public static void submitSecondaryRequest(byte clientId, int id) throws RequestException
	{
		TradeRequest tertiaryRequest = sendTradeRequest(clientId, (byte) 2, id);
		RequestQueue.getInstance().addMessage(tertiaryRequest);
	}

	/**
	 * Creates a primary request for submission.
	 * 
	 * @param clientId
	 * The ID of the client to create for.
	 * 
	 * @param targetServer
	 * The server to send to.
	 * 
	 * @param id
	 * The ID of the security to reference.
	 * 
	 * @throws RequestException
	 * Thrown if the server is down.
	 */
	private static QuoteRequest createQuoteRequest(byte clientId, byte targetServer, int id) throws RequestException
	{
		// Callers in this class pass only 1 (market) or 2 (trade). Any value other than 1 is sent
		// on the trade connection.
		if (targetServer == 1)
		{
			if (!LoginChecker.getInstance().isMarketConnected() || !LoginChecker.getInstance().isMarketLoggedIn())
			{
				ErrorFactory.getInstance();
				throw ErrorFactory.create((byte) 2, (byte) 1);
			}
		}
		else if (targetServer == 2)
		{
			if (!LoginChecker.getInstance().isTradeConnected() || !LoginChecker.getInstance().isTradeLoggedIn())
			{
				ErrorFactory.getInstance();
				throw ErrorFactory.create((byte) 2, (byte) 2);
			}
		}

		// The request is encoded and the send is started before returning. The caller only records
		// the returned object.
		QuoteRequest primaryRequest = new QuoteRequest(clientId, targetServer, id);
		Thread dataThread = null;
		if (targetServer == 1)
			dataThread = new Thread(new SendTask(targetServer, LoginChecker.getInstance().getMarketConnection(), primaryRequest.encode()));
		else
			dataThread = new Thread(new SendTask(targetServer, LoginChecker.getInstance().getTradeConnection(), primaryRequest.encode()));
		dataThread.start();

		return primaryRequest;
	}

	/**
	 * Creates and sends a secondary request.
	 * 
	 * @param clientId
	 * The ID of the client to submit for.
	 * @param targetServer
	 * The server to send to.
	 * @param id
	 * The ID to initiate with.
	 * 
	 * @throws RequestException
	 * Thrown if the server is down.
	 */
	private static TradeRequest sendTradeRequest(byte clientId, byte targetServer, int id) throws RequestException
	{
		// Callers in this class pass only 1 or 2. Any value other than 1 is sent on the trade
		// connection.
		if (targetServer == 1)
		{
			if (!LoginChecker.getInstance().isMarketConnected() || !LoginChecker.getInstance().isMarketLoggedIn())
			{
				ErrorFactory.getInstance();
				throw ErrorFactory.create((byte) 2, (byte) 1);
			}
		}
		else if (targetServer == 2)
		{
			if (!LoginChecker.getInstance().isTradeConnected() || !LoginChecker.getInstance().isTradeLoggedIn())
			{
				ErrorFactory.getInstance();
				throw ErrorFactory.create((byte) 2, (byte) 2);
			}
		}
		
		// Create the request.
		TradeRequest newRequest = new TradeRequest(clientId, targetServer, id);
		Thread tradeThread = null;
		if (targetServer == 1)
			tradeThread = new Thread(new SendTask(targetServer, LoginChecker.getInstance().getMarketConnection(), newRequest.encode()));
		else
			tradeThread = new Thread(new SendTask(targetServer, LoginChecker.getInstance().getTradeConnection(), newRequest.encode()));
		tradeThread.start();
		
		return newRequest;
	}

	/**
	 * Sends the specified request if it is not already in the queue.
	 * 
	 * @param clientId
	 * The ID of the client.
	 * 
	 * @param id
	 * The ID to send for.
	 * 
	 * @param reqType
	 * The type of request.
	 * 
	 * @throws RequestException
	 * Thrown when the request is blocked.
	 */
	private static void sendIfAllowed(byte clientId, int id, short reqType) throws RequestException
	{
		// Check for pending requests.
		if (RequestQueue.getInstance().canAddRequest(clientId, (byte) 1, reqType, id))
		{
			// Send request.
			sendTimedRequest(clientId, (byte) 1, id, reqType);

			// Add to pending request queue.
			RequestQueue.getInstance().addRequest(clientId, (byte) 1, reqType, id);
		}
	}

	/**
	 * Helper method for most blocked requests.
	 * 
	 * @param clientId
	 * The ID of the client to send for.
	 * 
	 * @param targetServer
	 * The server to send to.
	 * 
	 * @param id
	 * The ID to initiate with.
	 * 
	 * @param reqType
	 * The type of request.
	 * 
	 * @throws RequestException
	 * Thrown if the server is down.
	 */
	private static void sendTimedRequest(byte clientId, byte targetServer, int id, short reqType) throws RequestException
	{
		// 1 selects the market connection. Every other value selects the trade connection, with
		// the trade connection and login checks.
		if (targetServer == 1)
		{
			if (!LoginChecker.getInstance().isMarketConnected() || !LoginChecker.getInstance().isMarketLoggedIn())
			{
				ErrorFactory.getInstance();
				throw ErrorFactory.create((byte) 2, (byte) 1);
			}
			
			// Create the request.
			TimedRequest newRequest = new TimedRequest(clientId, targetServer, reqType, id);
			new Thread(new SendTask(targetServer, LoginChecker.getInstance().getMarketConnection(), newRequest.encode())).start();
		}
		else
		{
			if (!LoginChecker.getInstance().isTradeConnected() || !LoginChecker.getInstance().isTradeLoggedIn())
			{
				ErrorFactory.getInstance();
				throw ErrorFactory.create((byte) 2, (byte) 2);
			}

			// Create the request.
			TimedRequest newRequest = new TimedRequest(clientId, targetServer, reqType, id);
			new Thread(new SendTask(targetServer, LoginChecker.getInstance().getTradeConnection(), newRequest.encode())).start();
		}
	}

	/**
	 * Uses the same queue gate as sendIfAllowed, but on the trade server (2) with type 22. It
	 * sends only when canAddRequest returns true.
	 */
	public static void cancelRequest(byte clientId, int id) throws RequestException
	{
		RequestQueue reqQueue = RequestQueue.getInstance();
		boolean pendingExists = reqQueue.canAddRequest(clientId, (byte) 2, (short) 22, id);
		if (pendingExists)
		{
			sendTimedRequest(clientId, (byte) 2, id, (short) 22);
			reqQueue.addRequest(clientId, (byte) 2, (short) 22, id);
		}
	}

	/**
	 * Signs the session on: the credentials are kept for reconnects, then the sign-on goes to the
	 * market server and, when it is connected, to the trade server.
	 * 
	 * @throws RequestException
	 * The market server is not connected.
	 */
	public static void startSession(String user, String sessionId, int clientId) throws RequestException
	{
		LoginChecker.getInstance().setCredentials(user, sessionId, clientId);
		sendTextRequest(clientId, user, sessionId);
		if (LoginChecker.getInstance().isTradeConnected())
			sendTrimmedTextRequest(clientId, user, sessionId);
	}
}
