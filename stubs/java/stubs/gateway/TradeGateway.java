/*
 * STAND-IN for the broker's trading gateway (trade-gateway.example:20401, protocol 1), which cannot
 * be had here. It speaks the app's framing (int32 little-endian length, then Blowfish/ECB/NoPadding
 * with the app's key value, zero-padded; one reply line ending CRLF per frame) and its pipe
 * messages, and does the work from its input: logins (with a one-time code for second-factor
 * users), accounts, positions, orders with fills against a reference price (the shared instrument table's walk, as the quotes show it), fees, trades, order
 * history and password changes. Accounts and instruments come from stubs/gateway-users.txt; all
 * state lives in memory. See stubs/README.md.
 */
package stubs.gateway;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import stubs.market.Instruments;
import stubs.market.Instruments.Instrument;

public final class TradeGateway {

	public static final int PORT = 20401;
	public static final String HOST = "trade-gateway.example";
	static final byte[] KEY = "REPLACE_WITH_24_BYTE_KEY".getBytes(StandardCharsets.US_ASCII);
	static final String GATEWAY_NAME = "GW1";

	static final int PEND = 1, COMP = 3, CANC = 4, REJE = -1;

	static final class Stock {
		String code;
		double price;
		int lot;
		double marginRatio;
	}

	static final class Order {
		int id;
		String code;
		boolean buy;
		double price;
		long quantity;
		long filled;
		int status = PEND;
		int type;
		double stopPrice;
		double avgPrice;
		long fee;
		int error;
		String message = "";
		Date time = new Date();
	}

	static final class Trade {
		String code;
		boolean buy;
		double price;
		long quantity;
		int orderId;
		Date time = new Date();
	}

	static final class Account {
		String loginId, password, account, name, tfa, state, address;
		String type = "0";
		double openingCash, cash;
		Map<String, Long> holdings = new LinkedHashMap<>();
		List<Order> orders = new ArrayList<>();
		List<Trade> trades = new ArrayList<>();
	}

	final class Session implements Runnable {
		final Socket socket;
		final OutputStream out;
		final String sessionId = UUID.randomUUID().toString().replace("-", "").toUpperCase();
		Account user;
		Account pendingTfa;
		String otp;

		Session(Socket socket) throws IOException {
			this.socket = socket;
			this.out = socket.getOutputStream();
		}

		@Override
		public void run() {
			StringBuilder text = new StringBuilder();
			try (DataInputStream in = new DataInputStream(socket.getInputStream())) {
				while (true) {
					byte[] head = new byte[4];
					in.readFully(head);
					int length = ByteBuffer.wrap(head).order(ByteOrder.LITTLE_ENDIAN).getInt();
					byte[] body = new byte[length];
					in.readFully(body);
					text.append(decrypt(body));
					int end;
					while ((end = text.indexOf("\r\n")) >= 0) {
						String line = text.substring(0, end);
						text.delete(0, end + 2);
						if (!line.isEmpty()) {
							handle(this, line);
						}
					}
				}
			} catch (IOException e) {
				// connection closed
			} finally {
				sessions.remove(this);
				close();
			}
		}

		synchronized void send(String line) {
			try {
				byte[] cipher = encrypt(line + "\r\n");
				ByteBuffer frame = ByteBuffer.allocate(cipher.length + 4).order(ByteOrder.LITTLE_ENDIAN);
				frame.putInt(cipher.length).put(cipher);
				out.write(frame.array());
				out.flush();
			} catch (IOException e) {
				close();
			}
		}

		void close() {
			try {
				socket.close();
			} catch (IOException ignored) {
			}
		}
	}

	private final Map<String, Account> accounts = new LinkedHashMap<>();
	private final Map<String, Stock> stocks = new LinkedHashMap<>();
	private final List<Session> sessions = new CopyOnWriteArrayList<>();
	private final List<String> orderRequests = new CopyOnWriteArrayList<>();
	private final SecureRandom random = new SecureRandom();
	private ServerSocket server;
	private int nextOrderId = 1;

	private static TradeGateway running;

	/** The gateway started last in this class loader, or null. */
	public static synchronized TradeGateway running() {
		return running;
	}

	/** Loads the data file and listens on HOST:PORT. */
	public static synchronized TradeGateway start(Path dataFile) throws IOException {
		TradeGateway gateway = new TradeGateway();
		gateway.load(dataFile);
		gateway.server = new ServerSocket();
		gateway.server.setReuseAddress(true);
		gateway.server.bind(new java.net.InetSocketAddress(InetAddress.getByName(HOST), PORT));
		Thread accept = new Thread(gateway::acceptLoop, "TradeGateway");
		accept.setDaemon(true);
		accept.start();
		running = gateway;
		return gateway;
	}

	public static TradeGateway start() throws IOException {
		return start(Paths.get("stubs", "gateway-users.txt"));
	}

	public void stop() {
		try {
			server.close();
		} catch (IOException ignored) {
		}
		for (Session s : sessions) {
			s.close();
		}
	}

	/** The one-time code last sent to a second-factor user (what the SMS would carry). */
	public synchronized String otpFor(String loginId) {
		for (Session s : sessions) {
			if (s.pendingTfa != null && s.pendingTfa.loginId.equalsIgnoreCase(loginId)) {
				return s.otp;
			}
		}
		return null;
	}

	/** The user's password as the gateway holds it now (after any change), or null for an unknown user. */
	public synchronized String password(String loginId) {
		Account a = accounts.get(loginId.toUpperCase());
		return a == null ? null : a.password;
	}

	/** The ORD request lines received so far (calculate, add, change, cancel), oldest first. */
	public List<String> orderRequests() {
		return new ArrayList<>(orderRequests);
	}

	/**
	 * The stock of that code, or null: a stock of the shared instrument table (stubs.market.Instruments)
	 * takes its lot size and reference price from it, the price at the walk's current step (as the
	 * quotes and pushes show it); the data file gives margin ratios and the stocks the table lacks.
	 */
	private Stock stock(String code) {
		Stock st = stocks.get(code);
		Instrument ins = code == null ? null : Instruments.byCode(code);
		if (ins != null && ins.spreadType == 1) {
			if (st == null) {
				st = new Stock();
				st.code = code;
				stocks.put(code, st);
			}
			st.price = Instruments.price(ins, Instruments.step());
			st.lot = ins.lotSize;
		}
		return st;
	}

	public static void main(String[] args) throws Exception {
		start(args.length > 0 ? Paths.get(args[0]) : Paths.get("stubs", "gateway-users.txt"));
		System.out.println("trading-gateway stand-in listening on " + HOST + ":" + PORT);
		Thread.currentThread().join();
	}

	private void acceptLoop() {
		while (!server.isClosed()) {
			try {
				Session s = new Session(server.accept());
				sessions.add(s);
				Thread t = new Thread(s, "TradeGateway-session");
				t.setDaemon(true);
				t.start();
			} catch (IOException e) {
				return;
			}
		}
	}

	private void load(Path dataFile) throws IOException {
		for (String raw : Files.readAllLines(dataFile, StandardCharsets.UTF_8)) {
			String line = raw.trim();
			if (line.isEmpty() || line.startsWith("#")) {
				continue;
			}
			String[] f = line.split("\\|", -1);
			if ("user".equals(f[0])) {
				Account a = new Account();
				a.loginId = f[1].toUpperCase();
				a.password = f[2];
				a.account = f[3];
				a.name = f[4];
				a.openingCash = a.cash = Double.parseDouble(f[5]);
				a.tfa = f[6];
				if (f.length > 9 && !f[9].isEmpty()) {
					a.type = f[9];
				}
				a.state = f[7];
				a.address = f.length > 10 ? f[10] : "";
				if (f.length > 8 && !f[8].isEmpty()) {
					for (String h : f[8].split(",")) {
						String[] cq = h.split(":");
						a.holdings.put(cq[0], Long.parseLong(cq[1]));
					}
				}
				accounts.put(a.loginId, a);
			} else if ("stock".equals(f[0])) {
				Stock s = new Stock();
				s.code = f[1];
				s.price = Double.parseDouble(f[2]);
				s.lot = Integer.parseInt(f[3]);
				s.marginRatio = Double.parseDouble(f[4]);
				stocks.put(s.code, s);
			}
		}
	}

	// ------------------------------------------------------------------ framing

	static String decrypt(byte[] body) throws IOException {
		try {
			Cipher c = Cipher.getInstance("Blowfish/ECB/NoPadding");
			c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY, "Blowfish"));
			byte[] plain = c.doFinal(body);
			StringBuilder sb = new StringBuilder();
			String s = new String(plain, "BIG5");
			for (char ch : s.toCharArray()) {
				if (ch != 0) {
					sb.append(ch);
				}
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IOException("bad frame", e);
		}
	}

	static byte[] encrypt(String text) throws IOException {
		try {
			byte[] data = text.getBytes(StandardCharsets.UTF_8);
			byte[] padded = new byte[(data.length + 7) / 8 * 8];
			System.arraycopy(data, 0, padded, 0, data.length);
			Cipher c = Cipher.getInstance("Blowfish/ECB/NoPadding");
			c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "Blowfish"));
			return c.doFinal(padded);
		} catch (Exception e) {
			throw new IOException(e);
		}
	}

	// ------------------------------------------------------------------ requests

	private synchronized void handle(Session s, String line) {
		String[] t = line.split("\\|", -1);
		String service = t[0];
		int i = 1;
		String command = "";
		if (t.length > 1 && !t[1].matches("-?\\d+")) {
			command = t[1];
			i = 2;
		}
		Map<Integer, String> m = new LinkedHashMap<>();
		for (; i + 1 < t.length; i += 2) {
			if (t[i].matches("\\d+")) {
				m.put(Integer.valueOf(t[i]), t[i + 1]);
			}
		}
		switch (service) {
		case "login":
			login(s, m);
			break;
		case "verifytoken":
			verifyToken(s, m);
			break;
		case "resendotp":
			if (s.pendingTfa != null) {
				s.otp = newOtp();
				s.send("3010|0|" + s.sessionId + "|13|" + s.pendingTfa.account);
			}
			break;
		case "querylogin":
			if (s.pendingTfa != null) {
				s.send("3011|13|" + s.pendingTfa.account + "@" + GATEWAY_NAME);
			}
			break;
		case "password":
			changePassword(s, m);
			break;
		case "logout":
			if (s.user != null) {
				s.send("3003|0|" + s.sessionId + "|13|" + s.user.account + "@" + GATEWAY_NAME);
				s.user = null;
				s.close(); // the session ends with its connection
			}
			break;
		case "ITS":
			if (s.user != null) {
				its(s, command, m);
			}
			break;
		case "ORD":
			orderRequests.add(line);
			if (s.user != null) {
				ord(s, command, m);
			}
			break;
		default:
			// heartbeat and unknown services get no answer
			break;
		}
	}

	private void login(Session s, Map<Integer, String> m) {
		Account a = accounts.get(String.valueOf(m.get(13)).toUpperCase());
		if (a == null || !a.password.equals(m.get(21))) {
			s.send("3102|9|LOGIN|39|10|25|Invalid login ID or password");
		} else if ("suspended".equals(a.state)) {
			s.send("3102|9|LOGIN|39|13|25|Account suspended");
		} else if ("change".equals(a.state)) {
			s.send("3102|9|LOGIN|39|12|25|Password must be changed before login");
		} else if (!"0".equals(a.tfa)) {
			s.pendingTfa = a;
			s.otp = newOtp();
			s.send("3008|0|" + s.sessionId + "|13|" + a.account + "@" + GATEWAY_NAME + "|22|" + a.loginId
					+ "|78|" + a.tfa + "|80|60|81|" + a.address);
		} else {
			signIn(s, a);
			s.send("3002|0|" + s.sessionId + "|13|" + a.account + "@" + GATEWAY_NAME + "|22|0");
		}
	}

	/** A second login of the same user tells the older connection with 3210. */
	private void signIn(Session s, Account a) {
		for (Session other : sessions) {
			if (other != s && other.user == a) {
				other.send("3210|0|" + other.sessionId + "|13|" + a.account + "@" + GATEWAY_NAME);
				other.user = null;
			}
		}
		s.user = a;
		s.pendingTfa = null;
		s.otp = null;
	}

	private void verifyToken(Session s, Map<Integer, String> m) {
		if (s.pendingTfa == null) {
			return;
		}
		if (s.otp != null && s.otp.equals(m.get(120))) {
			Account a = s.pendingTfa;
			signIn(s, a);
			s.send("3007|0|" + s.sessionId + "|13|" + a.account + "@" + GATEWAY_NAME + "|22|0|29|" + GATEWAY_NAME
					+ "|118|" + a.name + "|1115|");
		} else {
			s.send("3102|9|OTP|39|71|25|Incorrect verification code");
		}
	}

	/**
	 * The user approves the login on the device (push second factor): the session waiting for
	 * it is signed in and told with 3007, as a right code would. False if none waits.
	 */
	public synchronized boolean approve(String loginId) {
		for (Session s : sessions) {
			if (s.pendingTfa != null && s.pendingTfa.loginId.equalsIgnoreCase(loginId)) {
				Account a = s.pendingTfa;
				signIn(s, a);
				s.send("3007|0|" + s.sessionId + "|13|" + a.account + "@" + GATEWAY_NAME + "|22|0|29|" + GATEWAY_NAME
						+ "|118|" + a.name + "|1115|");
				return true;
			}
		}
		return false;
	}

	private void changePassword(Session s, Map<Integer, String> m) {
		Account a = s.user;
		if (a == null) {
			String id = String.valueOf(m.get(13)).toUpperCase();
			a = accounts.get(id);
			if (a == null) {
				for (Account b : accounts.values()) {
					if (b.account.equalsIgnoreCase(id)) {
						a = b;
					}
				}
			}
		}
		String oldPassword = m.get(21), newPassword = m.get(25);
		if (a == null || !a.password.equals(oldPassword)) {
			s.send("3102|9|PASSWORD|39|10|25|Old password incorrect");
		} else if (newPassword == null || newPassword.length() < 6 || newPassword.equals(oldPassword)) {
			s.send("3506|9|PASSWORD|39|11|25|New password must have 6 or more characters and differ from the old one");
		} else {
			a.password = newPassword;
			if ("change".equals(a.state)) {
				a.state = "active";
			}
			s.send("3005|13|" + a.account + "@" + GATEWAY_NAME + "|21|" + a.loginId + "|22|0|25|Password changed");
		}
	}

	private void its(Session s, String command, Map<Integer, String> m) {
		Account a = s.user;
		switch (command) {
		case "verify":
			s.send("3202|0|" + s.sessionId + "|13|" + a.account + "@" + GATEWAY_NAME + "|22|0");
			for (int k = 0; k < a.orders.size(); k++) {
				s.send(orderLine(a, a.orders.get(k), (k + 1) + "/" + a.orders.size()));
			}
			break;
		case "customquery":
			customQuery(s, a, m);
			break;
		case "queryaccount":
			double limit = a.cash - reservedCash(a);
			s.send("3203|10|" + a.account + "|155|" + money(limit) + "|156|" + money(a.cash) + "|185|"
					+ money(a.openingCash) + "|186|" + money(a.openingCash) + "|468|" + money(a.openingCash));
			break;
		case "position": {
			List<String> lines = new ArrayList<>();
			for (Map.Entry<String, Long> h : a.holdings.entrySet()) {
				if (h.getValue() > 0) {
					lines.add("0|" + h.getKey() + "|4|" + h.getValue() + "|10|" + a.account);
				}
			}
			sendList(s, "3204", "POSITION", lines);
			break;
		}
		case "querytrade": {
			List<String> lines = new ArrayList<>();
			for (Trade tr : a.trades) {
				lines.add("0|" + number(tr.code) + "|3|" + money(tr.price) + "|4|" + tr.quantity + "|11|" + (tr.buy ? "0" : "1")
						+ "|13|" + tr.orderId + "|10|" + a.account + "|20|AUTO|33|" + time(tr.time));
			}
			sendList(s, "3207", "QUERYTRADE", lines);
			break;
		}
		case "history": {
			int days = parseInt(m.get(4), 30);
			long since = System.currentTimeMillis() - days * 86400000L;
			List<String> lines = new ArrayList<>();
			for (Order o : a.orders) {
				if (o.time.getTime() >= since) {
					// history knows no pending status (the app's filter lists none): an open order is 5, inactive
					lines.add("0|" + number(o.code) + "|3|" + money(o.price) + "|4|" + o.quantity + "|5|" + (o.status == PEND ? 5 : o.status) + "|6|" + o.id
							+ "|11|" + (o.buy ? "0" : "1") + "|33|" + time(o.time) + "|34|" + o.filled + "|134|"
							+ new SimpleDateFormat("yyyy/MM/dd").format(o.time) + "|400|M|10|" + a.account);
				}
			}
			sendList(s, "3205", "HISTORY", lines);
			break;
		}
		default:
			break;
		}
	}

	private void customQuery(Session s, Account a, Map<Integer, String> m) {
		String query = String.valueOf(m.get(457));
		if ("LoadAccountBCAN".equals(query)) {
			s.send("3217|1/1|10|" + a.account + "|200|" + a.account);
		} else if ("GetAccountInfo".equals(query)) {
			s.send("3211|1/1|10|" + a.account + "|11|" + a.type + "|21|" + a.name + "|36|" + a.name + " (" + a.account + ")");
		} else if ("getmarginratio".equals(query)) {
			Stock st = stock(m.get(0));
			if (st == null) {
				s.send("3302|9|MARGINRATIO|39|130|25|No record");
			} else {
				s.send("3212|1/1|0|" + st.code + "|609|" + st.marginRatio / 100);
			}
		}
	}

	private void sendList(Session s, String code, String name, List<String> lines) {
		if (lines.isEmpty()) {
			s.send("3302|9|" + name + "|39|130|25|No record");
			return;
		}
		for (int k = 0; k < lines.size(); k++) {
			s.send(code + "|" + (k + 1) + "/" + lines.size() + "|" + lines.get(k));
		}
	}

	// ------------------------------------------------------------------ orders

	private void ord(Session s, String command, Map<Integer, String> m) {
		Account a = s.user;
		switch (command) {
		case "calculate": {
			Stock st = stock(m.get(0));
			double price = parseDouble(m.get(3), st != null ? st.price : 0);
			long qty = parseLong(m.get(4), 0);
			boolean buy = "0".equals(m.get(11));
			double gross = price * qty;
			double[] f = fees(gross);
			double total = buy ? gross + f[4] : gross - f[4];
			s.send("3403|1/1|0|" + m.get(0) + "|3|" + m.get(3) + "|4|" + qty + "|10|" + a.account + "|11|" + m.get(11)
					+ "|100|" + money(f[0]) + "|400|HKD|402|" + money(f[1]) + "|403|" + money(f[2]) + "|404|"
					+ money(f[3]) + "|405|" + money(total) + "|406|" + money(gross));
			break;
		}
		case "add":
			addOrder(s, a, m);
			break;
		case "change": {
			Order o = find(a, m.get(6));
			if (o == null || o.status != PEND) {
				s.send("3102|9|CHANGE|39|20|25|Order cannot be changed");
				return;
			}
			double price = parseDouble(m.get(3), o.price);
			long qty = parseLong(m.get(4), o.quantity);
			if (qty <= 0 || (o.buy && (price * qty + fees(price * qty)[4]) > a.cash - reservedCash(a) + reserve(o))
					|| (!o.buy && qty > held(a, o.code) - reservedQty(a, o.code) + o.quantity)) {
				s.send("3102|9|CHANGE|39|21|25|" + (o.buy ? "Insufficient cash" : "Insufficient holding"));
				return;
			}
			o.price = price;
			o.quantity = qty;
			o.message = "Changed";
			s.send(orderLine(a, o, "1/1"));
			tryFill(s, a, o);
			break;
		}
		case "cancel": {
			Order o = find(a, m.get(6));
			if (o == null || o.status != PEND) {
				s.send("3102|9|CANCEL|39|20|25|Order cannot be cancelled");
				return;
			}
			o.status = CANC;
			o.message = "Cancelled";
			s.send(orderLine(a, o, "1/1"));
			break;
		}
		default:
			break;
		}
	}

	private void addOrder(Session s, Account a, Map<Integer, String> m) {
		Order o = new Order();
		o.id = nextOrderId++;
		o.code = String.valueOf(m.get(0));
		o.buy = "0".equals(m.get(11));
		o.type = parseInt(m.get(40), 0);
		o.quantity = parseLong(m.get(4), 0);
		Stock st = stock(o.code);
		boolean auction = (o.type & 512) != 0;
		o.price = auction && st != null ? st.price : parseDouble(m.get(3), 0);
		o.stopPrice = parseDouble(m.get(41), 0);
		a.orders.add(o);
		if (st == null) {
			reject(o, 101, "Unknown stock code");
		} else if (o.quantity <= 0 || o.quantity % st.lot != 0) {
			reject(o, 102, "Quantity must be a multiple of the lot size " + st.lot);
		} else if (!auction && o.price <= 0) {
			reject(o, 103, "Invalid price");
		} else if (o.buy && reserve(o) > a.cash - reservedCash(a) + reserve(o)) {
			reject(o, 201, "Insufficient cash");
		} else if (!o.buy && o.quantity > held(a, o.code) - reservedQty(a, o.code) + o.quantity) {
			reject(o, 202, "Insufficient holding");
		} else {
			o.message = "Accepted";
		}
		s.send(orderLine(a, o, "1/1"));
		if (o.status == PEND) {
			tryFill(s, a, o);
		}
	}

	private void reject(Order o, int error, String message) {
		o.status = REJE;
		o.error = error;
		o.message = message;
	}

	/** A pending order marketable against the reference price fills whole at that price. */
	private void tryFill(Session s, Account a, Order o) {
		Stock st = stock(o.code);
		boolean stop = (o.type & 2048) != 0;
		if (stop && (o.buy ? st.price < o.stopPrice : st.price > o.stopPrice)) {
			return;
		}
		boolean auction = (o.type & 512) != 0;
		if (!auction && (o.buy ? o.price < st.price : o.price > st.price)) {
			return;
		}
		double gross = st.price * o.quantity;
		double fee = fees(gross)[4];
		if (o.buy) {
			a.cash -= gross + fee;
			a.holdings.merge(o.code, o.quantity, Long::sum);
		} else {
			a.cash += gross - fee;
			a.holdings.merge(o.code, -o.quantity, Long::sum);
		}
		o.filled = o.quantity;
		o.avgPrice = st.price;
		o.fee = Math.round(fee);
		o.status = COMP;
		o.message = "Filled";
		Trade tr = new Trade();
		tr.code = o.code;
		tr.buy = o.buy;
		tr.price = st.price;
		tr.quantity = o.quantity;
		tr.orderId = o.id;
		a.trades.add(tr);
		s.send(orderLine(a, o, "1/1"));
	}

	private String orderLine(Account a, Order o, String position) {
		return "3209|" + position + "|0|" + number(o.code) + "|3|" + money(o.price) + "|4|" + o.quantity + "|5|" + o.status
				+ "|6|" + o.id + "|10|" + a.account + "|11|" + (o.buy ? "0" : "1") + "|25|" + o.message + "|33|"
				+ time(o.time) + "|34|" + o.filled + "|39|" + o.error + "|40|" + o.type + "|41|" + money(o.stopPrice)
				+ "|70|" + money(o.avgPrice) + "|122|" + (o.filled > 0 ? o.fee : Math.round(fees(o.price * o.quantity)[4]));
	}

	/** An order's or trade's stock code as the gateway reports it: the number, "5" for 00005 (as the quotes' symbol 5.HK). */
	public static String number(String code) {
		return code.matches("\\d+") ? String.valueOf(Integer.parseInt(code)) : code;
	}

	private Order find(Account a, String id) {
		for (Order o : a.orders) {
			if (String.valueOf(o.id).equals(id)) {
				return o;
			}
		}
		return null;
	}

	private long held(Account a, String code) {
		return a.holdings.getOrDefault(code, 0L);
	}

	/** Cash a pending buy order holds back: its value plus fees. */
	private double reserve(Order o) {
		double gross = o.price * o.quantity;
		return gross + fees(gross)[4];
	}

	private double reservedCash(Account a) {
		double sum = 0;
		for (Order o : a.orders) {
			if (o.buy && o.status == PEND) {
				sum += reserve(o);
			}
		}
		return sum;
	}

	private long reservedQty(Account a, String code) {
		long sum = 0;
		for (Order o : a.orders) {
			if (!o.buy && o.status == PEND && o.code.equals(code)) {
				sum += o.quantity;
			}
		}
		return sum;
	}

	/** CCASS, commission, stamp duty, levy and their total for a gross amount. */
	static double[] fees(double gross) {
		if (gross <= 0) {
			return new double[5];
		}
		double ccass = Math.min(100, Math.max(2, round2(gross * 0.00002)));
		double commission = Math.max(50, round2(gross * 0.0025));
		double stamp = Math.ceil(gross * 0.0013);
		double levy = round2(gross * 0.000027);
		return new double[] { ccass, commission, stamp, levy, round2(ccass + commission + stamp + levy) };
	}

	private String newOtp() {
		return String.format("%06d", random.nextInt(1000000));
	}

	static double round2(double v) {
		return Math.round(v * 100) / 100.0;
	}

	static String money(double v) {
		return String.format(java.util.Locale.ROOT, "%.2f", v);
	}

	static String time(Date d) {
		return new SimpleDateFormat("HH:mm:ss").format(d);
	}

	static int parseInt(String v, int def) {
		try {
			return Integer.parseInt(v);
		} catch (Exception e) {
			return def;
		}
	}

	static long parseLong(String v, long def) {
		try {
			return (long) Double.parseDouble(v);
		} catch (Exception e) {
			return def;
		}
	}

	static double parseDouble(String v, double def) {
		try {
			return Double.parseDouble(v);
		} catch (Exception e) {
			return def;
		}
	}
}
