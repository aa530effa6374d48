package com.evvevik.request2;

import com.evvevik.api.message.Message;
import com.evvevik.api.message.request.BatchRequest;
import com.evvevik.api.message.request.TimedRequest;
import com.evvevik.api.network.SendTask;

import java.util.ArrayList;

/**
 * The requests in force, kept so that RequestSender.resendPending can replay them after a
 * reconnect. A request equal to one in force is not sent again; a stop (37, 28) takes its start
 * (34, 25) out, a start its stop, and a cancel (22) every request about the same instrument.
 */
public final class RequestQueue
{
	private final ArrayList<Message> messages = new ArrayList<Message>();

	private static RequestQueue instance;

	public static synchronized RequestQueue getInstance()
	{
		if (RequestQueue.instance == null)
			RequestQueue.instance = new RequestQueue();

		return RequestQueue.instance;
	}

	private RequestQueue() { }

	private static short opposite(short type)
	{
		switch (type)
		{
			case 34: return 37;
			case 37: return 34;
			case 25: return 28;
			case 28: return 25;
			default: return -1;
		}
	}

	private boolean contains(byte clientId, byte serverType, short type, int id)
	{
		for (Message msg : this.messages)
		{
			if (msg.getClientId() == clientId && msg.getServerType() == serverType && msg.getType() == type && msg.getId() == id)
				return true;
		}
		return false;
	}

	public synchronized boolean canAddRequest(byte clientId, byte serverType, short type, int id)
	{
		return !contains(clientId, serverType, type, id);
	}

	public synchronized void addRequest(byte clientId, byte serverType, short type, int id)
	{
		addMessage(new TimedRequest(clientId, serverType, type, id));
	}

	public synchronized boolean canAddListRequest(byte clientId, short type, ArrayList<Integer> ids, int requestType)
	{
		return !contains(clientId, (byte) 1, type, ids.hashCode());
	}

	/**
	 * Keeps the list request and sends it on the market connection.
	 */
	public void addListRequest(byte clientId, short type, ArrayList<Integer> ids, int requestType)
	{
		BatchRequest msg = new BatchRequest(clientId, type, ids, requestType);
		addMessage(msg);
		if (LoginChecker.getInstance().isMarketConnected() && LoginChecker.getInstance().isMarketLoggedIn())
			new Thread(new SendTask((byte) 1, LoginChecker.getInstance().getMarketConnection(), msg.encode())).start();
	}

	public synchronized void addMessage(Message msg)
	{
		short opposite = opposite(msg.getType());
		for (int i = this.messages.size() - 1; i >= 0; i--)
		{
			Message old = this.messages.get(i);
			if (old.getClientId() != msg.getClientId() || old.getServerType() != msg.getServerType() || old.getId() != msg.getId())
				continue;
			if (old.getType() == msg.getType() || old.getType() == opposite || msg.getType() == 22)
				this.messages.remove(i);
		}
		// A cancel clears what it cancels and is not kept itself.
		if (msg.getType() != 22)
			this.messages.add(msg);
	}

	public synchronized ArrayList<Message> getMessages(short type)
	{
		ArrayList<Message> result = new ArrayList<Message>();
		for (Message msg : this.messages)
		{
			if (msg.getType() == type)
				result.add(msg);
		}
		return result;
	}

	/**
	 * Forgets every request, for a new session.
	 */
	public synchronized void clear()
	{
		this.messages.clear();
	}
}
