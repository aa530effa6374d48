package stubs.disclaimer;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

import stubs.http.HttpStub;

/**
 * Stands in for the disclaimer service: POST JSON {b, p, a, u, markets, hash} to
 * https://auth.example/xmlservices/user/isseendisclaimer (answers "1" when user u of broker b has
 * set the flag, else "0") and /setseendisclaimer (sets it, answers "1"). hash must be the SHA-256
 * hex of "SALT_PREFIX" + a + "SALT_SEPARATOR" + u, the app's own salt values; else 403.
 * The seen flags live in memory.
 */
public final class DisclaimerStub {

	static final String IS_SEEN = "https://auth.example/xmlservices/user/isseendisclaimer";
	static final String SET_SEEN = "https://auth.example/xmlservices/user/setseendisclaimer";

	private static final Map<String, Boolean> seen = new ConcurrentHashMap<String, Boolean>();
	private static boolean started;

	private DisclaimerStub() {
	}

	public static synchronized void start() {
		if (started) {
			return;
		}
		HttpStub.handle(IS_SEEN, request -> answer(request, false));
		HttpStub.handle(SET_SEEN, request -> answer(request, true));
		started = true;
	}

	private static HttpStub.Reply answer(HttpStub.Request request, boolean set) throws Exception {
		JSONObject json = new JSONObject(request.body);
		String a = json.optString("a");
		String u = json.optString("u");
		if (!hash("SALT_PREFIX" + a + "SALT_SEPARATOR" + u).equals(json.optString("hash"))) {
			return HttpStub.Reply.text(403, "bad hash");
		}
		String user = json.optString("b") + "/" + u;
		if (set) {
			seen.put(user, Boolean.TRUE);
			return HttpStub.Reply.text(200, "1");
		}
		return HttpStub.Reply.text(200, seen.containsKey(user) ? "1" : "0");
	}

	private static String hash(String text) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) {
			sb.append(String.format("%02x", b));
		}
		return sb.toString();
	}
}
