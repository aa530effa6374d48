package stubs.streaming;

import stubs.market.Instruments;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Stand-in for the streaming quote servers (market, port 20501, and trade, port 20502, host
 * stream.quotes.example) that request2.LoginChecker connects to. It signs a session on,
 * answers the reference-data batches from stubs.market.Instruments, and pushes price, bid/ask
 * and quote frames for subscribed codes on a timer from the deterministic price walk at its
 * current step (Instruments.step()).
 * Frames: stubs/README.md.
 */
public final class StreamingServer
{
	private final ServerSocket server;
	private final Timer timer = new Timer("stream-stub-timer", true);
	private final Set<Session> sessions = new HashSet<Session>();

	private final class Session
	{
		final Socket socket;
		final DataOutputStream out;
		boolean loggedIn = false;
		// Language of the names (1 en, 2 tc, 3 sc), from the last list request.
		byte language = 1;
		// Subscribed instrument id -> client id the pushes go to.
		final Map<Integer, Byte> feeds = new HashMap<Integer, Byte>();

		Session(Socket socket) throws IOException
		{
			this.socket = socket;
			this.out = new DataOutputStream(socket.getOutputStream());
		}

		synchronized void send(short type, byte clientId, byte[] body) throws IOException
		{
			out.writeInt(3 + body.length);
			out.writeShort(type);
			out.writeByte(clientId);
			out.write(body);
			out.flush();
		}
	}

	public StreamingServer(int port, long pushMillis) throws IOException
	{
		this.server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
		Thread accept = new Thread(this::accept, "stream-stub-" + port);
		accept.setDaemon(true);
		accept.start();
		timer.scheduleAtFixedRate(new TimerTask()
		{
			@Override
			public void run()
			{
				push();
			}
		}, pushMillis - System.currentTimeMillis() % pushMillis, pushMillis); // just after each step of the walk's clock
	}

	public int getPort()
	{
		return server.getLocalPort();
	}

	public void close() throws IOException
	{
		timer.cancel();
		server.close();
		synchronized (sessions)
		{
			for (Session s : sessions)
				s.socket.close();
		}
	}

	private void accept()
	{
		while (!server.isClosed())
		{
			try
			{
				Socket socket = server.accept();
				Session session = new Session(socket);
				synchronized (sessions)
				{
					sessions.add(session);
				}
				Thread t = new Thread(() -> serve(session), "stream-stub-session");
				t.setDaemon(true);
				t.start();
			}
			catch (IOException e)
			{
				return;
			}
		}
	}

	private void serve(Session session)
	{
		try
		{
			DataInputStream in = new DataInputStream(session.socket.getInputStream());
			while (true)
			{
				byte[] frame = new byte[in.readInt()];
				in.readFully(frame);
				handle(session, new DataInputStream(new java.io.ByteArrayInputStream(frame)));
			}
		}
		catch (IOException e)
		{
			// Connection ended.
		}
		synchronized (sessions)
		{
			sessions.remove(session);
		}
	}

	private void handle(Session session, DataInputStream in) throws IOException
	{
		short type = in.readShort();
		byte clientId = in.readByte();

		if (type == 1)
		{
			in.readInt();
			String user = in.readUTF();
			String token = in.readUTF();
			// An empty token signs off; a sign-on needs a user and a token.
			boolean ok = !user.isEmpty() && !token.isEmpty();
			session.loggedIn = ok;
			if (!token.isEmpty())
				session.send((short) 1, clientId, new byte[] { (byte) (ok ? 0 : 1) });
			return;
		}
		if (!session.loggedIn)
			return;

		switch (type)
		{
			case 34: // quotes on
			case 25: // trade feed on
			{
				int id = in.readInt();
				Instruments.Instrument ins = Instruments.byId(id);
				sendName(session, clientId, id, ins);
				if (ins != null)
				{
					boolean started;
					synchronized (session)
					{
						started = !Byte.valueOf(clientId).equals(session.feeds.put(id, clientId));
					}
					// Lot size and tick key go out when the feed starts, not again while it runs.
					if (started)
						sendTradingData(session, clientId, ins);
					sendPushes(session, clientId, ins, Instruments.step());
					sendDetail(session, clientId, ins, Instruments.step());
				}
				break;
			}
			case 37: // quotes off
			case 28: // trade feed off
			case 22: // cancel
			{
				int id = in.readInt();
				synchronized (session)
				{
					session.feeds.remove(id);
				}
				break;
			}
			case 101: // feed list: flag 1 on, 2 stop
			{
				byte flags = in.readByte();
				int n = in.readShort();
				for (int i = 0; i < n; i++)
				{
					int id = in.readInt();
					boolean subscribed = false;
					synchronized (session)
					{
						if ((flags & 2) != 0)
							session.feeds.remove(id);
						else if (Instruments.byId(id) != null)
						{
							session.feeds.put(id, clientId);
							subscribed = true;
						}
					}
					// A subscription is answered with the instrument's lot size and tick key.
					if (subscribed)
						sendTradingData(session, clientId, Instruments.byId(id));
				}
				break;
			}
			case 100: // list refresh: one price frame for each id
			case 102: // batch
			{
				byte language = in.readByte();
				session.language = language;
				in.readByte();
				int n = in.readShort();
				int[] ids = new int[n];
				for (int i = 0; i < n; i++)
					ids[i] = in.readInt();
				if (type == 100)
				{
					for (int id : ids)
					{
						Instruments.Instrument ins = Instruments.byId(id);
						if (ins != null)
							sendPushes(session, clientId, ins, Instruments.step());
					}
				}
				else
				{
					answerBatch(session, clientId, language, ids);
				}
				break;
			}
			default:
				break;
		}
	}

	/** Answers a batch: one frame per reference-data batch id, one for the instrument codes asked. */
	private void answerBatch(Session session, byte clientId, byte language, int[] ids) throws IOException
	{
		java.util.List<Instruments.Instrument> codes = new java.util.ArrayList<Instruments.Instrument>();
		boolean asked = false;
		for (int id : ids)
		{
			if (id == 400000 || id == 400001 || id == 400002 || id == 400200)
			{
				boolean accounts = id == 400000;
				boolean tables = id == 400200;
				session.send((short) 200, clientId, referenceData(id, language, accounts ? java.util.Collections.<Instruments.Instrument>emptyList() : Instruments.all(), accounts, tables));
			}
			else
			{
				asked = true;
				if (Instruments.byId(id) != null)
					codes.add(Instruments.byId(id));
			}
		}
		// codes asked are answered with the known ones: none for only unknown codes
		if (asked)
			session.send((short) 200, clientId, referenceData(0, language, codes, false, true));
	}

	private static byte[] referenceData(int batchId, byte language, java.util.List<Instruments.Instrument> list, boolean accounts, boolean tables) throws IOException
	{
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeInt(batchId);
		if (accounts)
		{
			out.writeShort(1);
			out.writeUTF("STREAM-ACCOUNT-1");
		}
		else
		{
			out.writeShort(0);
		}
		out.writeShort(list.size());
		for (Instruments.Instrument ins : list)
		{
			out.writeInt(ins.id);
			out.writeUTF(ins.code);
			out.writeUTF(ins.name(language));
			out.writeInt(ins.lotSize);
			out.writeByte(ins.spreadType);
		}
		if (tables)
		{
			byte[] keys = Instruments.tickTableKeys();
			out.writeShort(keys.length);
			for (byte key : keys)
			{
				float[][] rows = Instruments.tickTable(key);
				out.writeByte(key);
				out.writeShort(rows.length);
				for (float[] row : rows)
				{
					out.writeFloat(row[0]);
					out.writeFloat(row[1]);
				}
			}
		}
		else
		{
			out.writeShort(0);
		}
		return bytes.toByteArray();
	}

	private static void sendTradingData(Session session, byte clientId, Instruments.Instrument ins) throws IOException
	{
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeInt(ins.id);
		out.writeInt(ins.lotSize);
		out.writeByte(ins.spreadType);
		session.send((short) 53, clientId, bytes.toByteArray());
	}

	private static void sendPushes(Session session, byte clientId, Instruments.Instrument ins, long step) throws IOException
	{
		float price = Instruments.price(ins, step);
		float tick = Instruments.tick(ins.spreadType, price);

		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeInt(ins.id);
		out.writeFloat(price);
		out.writeLong(Instruments.volume(ins, step));
		out.writeDouble((double) price * Instruments.volume(ins, step));
		out.writeFloat(ins.previousClose);
		session.send((short) 50, clientId, bytes.toByteArray());

		bytes.reset();
		out.writeInt(ins.id);
		out.writeFloat(price - tick);
		out.writeFloat(price + tick);
		session.send((short) 51, clientId, bytes.toByteArray());

		float high = price;
		float low = price;
		for (long s = 0; s <= step; s++)
		{
			float p = Instruments.price(ins, s);
			high = Math.max(high, p);
			low = Math.min(low, p);
		}
		bytes.reset();
		out.writeInt(ins.id);
		out.writeFloat(ins.previousClose);
		out.writeFloat(Instruments.price(ins, 1));
		out.writeFloat(high);
		out.writeFloat(low);
		session.send((short) 52, clientId, bytes.toByteArray());
	}

	/** Name answer (58) to a feed request: one entry for a known id, none for an unknown one. */
	private static void sendName(Session session, byte clientId, int id, Instruments.Instrument ins) throws IOException
	{
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeShort(ins == null ? 0 : 1);
		if (ins != null)
		{
			out.writeInt(id);
			out.writeUTF(ins.name(session.language));
		}
		session.send((short) 58, clientId, bytes.toByteArray());
	}

	/** Detail answer when a feed starts: stock detail (57, type 1), both queues, the last trade. */
	private static void sendDetail(Session session, byte clientId, Instruments.Instrument ins, long step) throws IOException
	{
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeInt(ins.id);
		out.writeByte(1);
		session.send((short) 57, clientId, bytes.toByteArray());

		sendBrokerQueue(session, clientId, ins, step);

		bytes.reset();
		out.writeInt(ins.id);
		out.writeBoolean(false);
		int n = (int) Math.min(10, step + 1);
		out.writeShort(n);
		for (long s = step; s > step - n; s--)
			writeTrade(out, ins, s);
		session.send((short) 55, clientId, bytes.toByteArray());

		sendTrade(session, clientId, ins, step, true);
	}

	/** Broker queue (55): four brokers a side, drawn from a fixed hash of (id, step). */
	private static void sendBrokerQueue(Session session, byte clientId, Instruments.Instrument ins, long step) throws IOException
	{
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeInt(ins.id);
		out.writeBoolean(true);
		for (int side = 0; side < 2; side++)
		{
			out.writeShort(4);
			for (int i = 0; i < 4; i++)
				out.writeUTF(String.valueOf(1000 + Math.floorMod((ins.id * 31L + step * 7L + side * 13L + i) * 0x9E3779B97F4A7C15L >>> 20, 9000L)));
		}
		session.send((short) 55, clientId, bytes.toByteArray());
	}

	/** Trade of walk step n: time 09:30:00 plus n seconds, the step's price, lots from the step. */
	private static void writeTrade(DataOutputStream out, Instruments.Instrument ins, long step) throws IOException
	{
		out.writeUTF(java.time.LocalTime.of(9, 30).plusSeconds(step).format(java.time.format.DateTimeFormatter.ofPattern("HH:mm:ss")));
		out.writeFloat(Instruments.price(ins, step));
		out.writeLong((long) ins.lotSize * (1 + Math.floorMod(step * 3 + ins.id, 5)));
	}

	/** Quote update (56, type 33): the trade of the step, a snapshot when the feed starts. */
	private static void sendTrade(Session session, byte clientId, Instruments.Instrument ins, long step, boolean snapshot) throws IOException
	{
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeInt(ins.id);
		out.writeShort(33);
		out.writeBoolean(snapshot);
		writeTrade(out, ins, step);
		session.send((short) 56, clientId, bytes.toByteArray());
	}

	private void push()
	{
		long now = Instruments.step();
		Session[] all;
		synchronized (sessions)
		{
			all = sessions.toArray(new Session[0]);
		}
		for (Session session : all)
		{
			Map<Integer, Byte> feeds;
			synchronized (session)
			{
				feeds = new HashMap<Integer, Byte>(session.feeds);
			}
			for (Map.Entry<Integer, Byte> feed : feeds.entrySet())
			{
				try
				{
					sendPushes(session, feed.getValue(), Instruments.byId(feed.getKey()), now);
					sendBrokerQueue(session, feed.getValue(), Instruments.byId(feed.getKey()), now);
					sendTrade(session, feed.getValue(), Instruments.byId(feed.getKey()), now, false);
				}
				catch (IOException e)
				{
					break;
				}
			}
		}
	}

	/** Runs the market and trade servers until the process ends. */
	public static void main(String[] args) throws Exception
	{
		new StreamingServer(20501, 1000);
		new StreamingServer(20502, 1000);
		Thread.currentThread().join();
	}
}
