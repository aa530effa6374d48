package com.evvevik.request2;

import com.evvevik.api.listener.CompleteListener;
import com.evvevik.api.listener.ConnectionListener;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * The two streaming connections (1 market, 2 trade), their sign-on state and the listeners told
 * of it. A reader thread per connection hands every frame to EventBus; sign-on answers (type 1)
 * are handled here.
 */
public final class LoginChecker
{
	// Where the streaming servers are. The quote sign-on answer (LoginResponse.getAndroidConfig)
	// is the place meant to carry them; until something reads them from there, these settings
	// (JVM properties) hold them.
	public static String marketHost = System.getProperty("streaming.market.host", "stream.quotes.example");
	public static int marketPort = Integer.getInteger("streaming.market.port", 20501).intValue();
	public static String tradeHost = System.getProperty("streaming.trade.host", "stream.quotes.example");
	public static int tradePort = Integer.getInteger("streaming.trade.port", 20502).intValue();

	private static final int CONNECT_TIMEOUT = 10000;

	private Socket marketConnection;
	private Socket tradeConnection;
	private volatile boolean marketLoggedIn = false;
	private volatile boolean tradeLoggedIn = false;
	// While stopped, a lost connection is not reported to the listeners.
	private volatile boolean stopped = true;

	private String user;
	private String sessionId;
	private int clientId;

	private final HashMap<Byte, ConnectionListener> loginListeners = new HashMap<Byte, ConnectionListener>();
	private final ArrayList<CompleteListener> completeListeners = new ArrayList<CompleteListener>();

	private static LoginChecker instance;

	public static synchronized LoginChecker getInstance()
	{
		if (LoginChecker.instance == null)
			LoginChecker.instance = new LoginChecker();

		return LoginChecker.instance;
	}

	private LoginChecker() { }

	//===============================
	// CONNECTIONS
	//===============================

	/**
	 * Opens whichever connection is not open and starts reporting their state. Blocks while
	 * connecting, so callers run it off the UI thread.
	 */
	public synchronized void start()
	{
		this.stopped = false;

		if (!isMarketConnected())
			this.marketConnection = open((byte) 1, marketHost, marketPort);
		if (!isTradeConnected())
			this.tradeConnection = open((byte) 2, tradeHost, tradePort);
	}

	/**
	 * Stops reporting the connections' state. The connections stay open until clear().
	 */
	public synchronized void stop()
	{
		this.stopped = true;
	}

	/**
	 * Closes both connections and opens them again, signing on with the last credentials.
	 */
	public void restart()
	{
		stop();
		closeConnections();
		reconnect();
	}

	/**
	 * Opens what is closed, signs on again with the last credentials and tells the listeners.
	 */
	public void reconnect()
	{
		start();
		refreshLogin();
		for (ConnectionListener listener : loginListeners())
			listener.onReconnect();
	}

	/**
	 * Sends the sign-on again on the open connections with the last credentials, if any.
	 */
	public synchronized void refreshLogin()
	{
		if (this.user == null)
			return;

		try
		{
			RequestSender.startSession(this.user, this.sessionId, this.clientId);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Closes both connections and forgets the credentials and the requests in force.
	 */
	public synchronized void clear()
	{
		this.stopped = true;
		closeConnections();
		this.user = null;
		this.sessionId = null;
		RequestQueue.getInstance().clear();
	}

	/**
	 * Marks both connections signed off; the next sign-on answer marks them on again.
	 */
	public synchronized void clearSession()
	{
		this.marketLoggedIn = false;
		this.tradeLoggedIn = false;
	}

	synchronized void setCredentials(String user, String sessionId, int clientId)
	{
		this.user = user;
		this.sessionId = sessionId;
		this.clientId = clientId;
	}

	private synchronized void closeConnections()
	{
		close(this.marketConnection);
		close(this.tradeConnection);
		this.marketConnection = null;
		this.tradeConnection = null;
		clearSession();
	}

	private static void close(Socket socket)
	{
		if (socket == null)
			return;
		try
		{
			socket.close();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}

	private Socket open(final byte serverType, String host, int port)
	{
		final Socket socket = new Socket();
		try
		{
			socket.connect(new InetSocketAddress(host, port), CONNECT_TIMEOUT);
		}
		catch (IOException e)
		{
			e.printStackTrace();
			return null;
		}

		Thread reader = new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				read(serverType, socket);
			}
		}, "stream-reader-" + serverType);
		reader.setDaemon(true);
		reader.start();
		return socket;
	}

	private void read(byte serverType, Socket socket)
	{
		try
		{
			DataInputStream in = new DataInputStream(socket.getInputStream());
			while (true)
			{
				byte[] frame = new byte[in.readInt()];
				in.readFully(frame);
				DataInputStream body = new DataInputStream(new ByteArrayInputStream(frame));
				if (frame.length >= 4 && frame[0] == 0 && frame[1] == 1)
				{
					body.skipBytes(3);
					onLoginAnswer(serverType, body.readByte());
				}
				else
				{
					EventBus.getInstance().dispatch(body);
				}
			}
		}
		catch (IOException e)
		{
			// The connection ended.
		}

		boolean report;
		synchronized (this)
		{
			if (socket == this.marketConnection)
			{
				this.marketConnection = null;
				this.marketLoggedIn = false;
			}
			else if (socket == this.tradeConnection)
			{
				this.tradeConnection = null;
				this.tradeLoggedIn = false;
			}
			else
			{
				return;
			}
			report = !this.stopped;
		}
		close(socket);
		if (report)
		{
			for (ConnectionListener listener : loginListeners())
				listener.onNetworkError();
		}
	}

	/**
	 * Sign-on answer: 0 signed on, 2 session expired, anything else refused.
	 */
	private void onLoginAnswer(byte serverType, byte status)
	{
		if (status == 0)
		{
			if (serverType == 1)
				this.marketLoggedIn = true;
			else
				this.tradeLoggedIn = true;

			for (ConnectionListener listener : loginListeners())
			{
				if (serverType == 2)
					listener.onServerNotified();
				listener.onLogin();
			}

			if (serverType == 1)
			{
				ArrayList<CompleteListener> listeners;
				synchronized (this)
				{
					listeners = new ArrayList<CompleteListener>(this.completeListeners);
				}
				for (CompleteListener listener : listeners)
					listener.onComplete();
			}
		}
		else if (status == 2)
		{
			for (ConnectionListener listener : loginListeners())
				listener.onSessionExpired();
		}
	}

	//===============================
	// STATE
	//===============================

	public synchronized boolean isMarketConnected()
	{
		return this.marketConnection != null && this.marketConnection.isConnected() && !this.marketConnection.isClosed();
	}

	public synchronized boolean isTradeConnected()
	{
		return this.tradeConnection != null && this.tradeConnection.isConnected() && !this.tradeConnection.isClosed();
	}

	public boolean isMarketLoggedIn()
	{
		return this.marketLoggedIn;
	}

	public boolean isTradeLoggedIn()
	{
		return this.tradeLoggedIn;
	}

	/**
	 * Signed on to the market server.
	 */
	public boolean isLoggedIn()
	{
		return isMarketConnected() && this.marketLoggedIn;
	}

	/**
	 * Signed on and the reference data is in.
	 */
	public boolean isLoaded()
	{
		return isLoggedIn() && ReferenceData.getInstance().isLoaded();
	}

	public synchronized Socket getMarketConnection()
	{
		return this.marketConnection;
	}

	public synchronized Socket getTradeConnection()
	{
		return this.tradeConnection;
	}

	//===============================
	// LISTENERS
	//===============================

	public synchronized void addLoginListener(Byte id, ConnectionListener listener)
	{
		this.loginListeners.put(id, listener);
	}

	public synchronized void removeLoginListener(Byte id, ConnectionListener listener)
	{
		if (this.loginListeners.get(id) == listener)
			this.loginListeners.remove(id);
	}

	public synchronized void addListener(CompleteListener listener)
	{
		if (!this.completeListeners.contains(listener))
			this.completeListeners.add(listener);
	}

	public synchronized void removeListener(CompleteListener listener)
	{
		this.completeListeners.remove(listener);
	}

	private synchronized ArrayList<ConnectionListener> loginListeners()
	{
		return new ArrayList<ConnectionListener>(this.loginListeners.values());
	}
}
