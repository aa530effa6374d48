package stubs.signon;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import stubs.http.HttpStub;

/**
 * Stands in for the quote sign-on service (shield.service.example): Login, Logout, GetUserToken
 * and GetModulesByUserByProductType, all POSTed form fields answered in XML. Users, passwords,
 * MT_* permissions and modules come from stubs/signon-users.txt (system property
 * stubs.signon.users overrides the path); sessions, tickets and user tokens are issued here and
 * checked, in memory, and expire (stubs.signon.ttl milliseconds, default 8 hours).
 */
public final class SignOnStub {

	static final String BASE = "https://shield.service.example";
	static final String LOGIN = BASE + "/XMLServices/User/Login";
	static final String LOGOUT = BASE + "/XMLServices/User/Logout";
	static final String USER_TOKEN = BASE + "/XMLServices/User/GetUserToken";
	static final String MODULES = BASE + "/meg/tc/Module/GetModulesByUserByProductType";
	/** Key of the user token's encrypted text: the same placeholder the app holds. */
	static final byte[] KEY = "REPLACE_WITH_24_BYTE_KEY".getBytes(StandardCharsets.US_ASCII);

	static final int WRONG_PASSWORD = 100101;
	static final int UNKNOWN_USER = 100102;
	static final int INVALID_TOKEN = 100103;
	static final int INVALID_SESSION = 200401;

	private static final class User {
		String password;
		String permissions;
		String modules;
	}

	private static final class Session {
		String user;
		String ticket;
		long expiry;
	}

	private static final Map<String, User> users = new ConcurrentHashMap<String, User>();
	private static final Map<String, Session> sessions = new ConcurrentHashMap<String, Session>();
	/** Issued user tokens: token to user name and expiry. */
	private static final Map<String, Session> tokens = new ConcurrentHashMap<String, Session>();
	private static final SecureRandom random = new SecureRandom();
	private static boolean started;

	private SignOnStub() {
	}

	public static synchronized void start() throws IOException {
		if (started) {
			return;
		}
		for (String line : Files.readAllLines(Paths.get(System.getProperty("stubs.signon.users", "stubs/signon-users.txt")))) {
			String[] f = line.trim().split("\\s+");
			if (f.length < 3 || f[0].startsWith("#")) {
				continue;
			}
			User u = new User();
			u.password = f[1];
			u.permissions = f[2];
			u.modules = f.length > 3 ? f[3] : "";
			users.put(f[0], u);
		}
		HttpStub.handle(LOGIN, SignOnStub::login);
		HttpStub.handle(LOGOUT, request -> {
			Session s = session(request);
			if (s != null) {
				sessions.remove(request.param("s"));
			}
			return status("Logout", s == null ? INVALID_SESSION : 0, "");
		});
		HttpStub.handle(USER_TOKEN, SignOnStub::userToken);
		HttpStub.handle(MODULES, request -> {
			Session s = session(request);
			if (s == null) {
				return status("Modules", INVALID_SESSION, "");
			}
			StringBuilder sb = new StringBuilder();
			for (String m : users.get(s.user).modules.split(",")) {
				if (!m.isEmpty()) {
					sb.append("<Module><Code>").append(m).append("</Code></Module>");
				}
			}
			return status("Modules", 0, sb.toString());
		});
		started = true;
	}

	private static long ttl() {
		return Long.getLong("stubs.signon.ttl", 8 * 3600 * 1000L);
	}

	private static HttpStub.Reply login(HttpStub.Request request) {
		String name = request.param("u");
		User user = name == null ? null : users.get(name);
		if (user == null) {
			return status("Login", UNKNOWN_USER, "<Message>Unknown user</Message>");
		}
		String token = request.param("t");
		if (token != null) {
			Session t = tokens.remove(token);
			if (t == null || !t.user.equals(name) || t.expiry < System.currentTimeMillis()) {
				return status("Login", INVALID_TOKEN, "<Message>Invalid token</Message>");
			}
		}
		if (!user.password.equals(request.param("p"))) {
			return status("Login", WRONG_PASSWORD, "<Message>Wrong password</Message>");
		}
		Session s = new Session();
		s.user = name;
		s.ticket = newId();
		long now = System.currentTimeMillis();
		s.expiry = now + ttl();
		String id = newId();
		sessions.put(id, s);
		StringBuilder sb = new StringBuilder();
		sb.append("<SessionId>").append(id).append("</SessionId>");
		sb.append("<HubSessionToken>").append(s.ticket).append("</HubSessionToken>");
		sb.append("<AndroidConfig></AndroidConfig>");
		sb.append("<TokenExpiryTime>").append(s.expiry).append("</TokenExpiryTime>");
		sb.append("<ServerTime>").append(now).append("</ServerTime>");
		sb.append("<Permissions>");
		for (String p : user.permissions.split(",")) {
			sb.append("<P>").append(p).append("</P>");
		}
		sb.append("</Permissions>");
		return status("Login", 0, sb.toString());
	}

	/** A new user token for the session's user, with token + password + message id + user encrypted. */
	private static HttpStub.Reply userToken(HttpStub.Request request) throws Exception {
		Session s = session(request);
		if (s == null) {
			return status("UserToken", INVALID_SESSION, "");
		}
		String msgId = request.param("b");
		Session t = new Session();
		t.user = s.user;
		t.expiry = System.currentTimeMillis() + ttl();
		String token = newId().substring(0, 8);
		tokens.put(token, t);
		byte[] clear = (token + users.get(s.user).password + msgId + s.user).getBytes(StandardCharsets.UTF_8);
		byte[] padded = new byte[(clear.length + 7) / 8 * 8];
		System.arraycopy(clear, 0, padded, 0, clear.length);
		Cipher cipher = Cipher.getInstance("Blowfish/ECB/NoPadding", "SunJCE");
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "Blowfish"));
		StringBuilder hex = new StringBuilder();
		for (byte b : cipher.doFinal(padded)) {
			hex.append(String.format("%02x", b));
		}
		return status("UserToken", 0, "<Token>" + token + "</Token><MessageId>" + msgId + "</MessageId><Username>"
				+ s.user + "</Username><EncryptedPassword>" + hex + "</EncryptedPassword>");
	}

	/** The live session named by parameter s, or null when unknown or expired. */
	private static Session session(HttpStub.Request request) {
		String id = request.param("s");
		Session s = id == null ? null : sessions.get(id);
		if (s != null && s.expiry < System.currentTimeMillis()) {
			sessions.remove(id);
			s = null;
		}
		return s;
	}

	private static HttpStub.Reply status(String root, int status, String content) {
		return HttpStub.Reply.xml("<" + root + "><Status>" + status + "</Status>" + content + "</" + root + ">");
	}

	private static String newId() {
		return Long.toHexString(random.nextLong() & Long.MAX_VALUE) + Long.toHexString(System.nanoTime());
	}
}
