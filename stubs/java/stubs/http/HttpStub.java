package stubs.http;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stands in for the web servers behind the app's http:// and https:// URLs: one listener on
 * 127.0.0.1 per port the URLs name (80, 443, 8080 ...; TLS on 443 with the certificate keytool made
 * at build time, target/stubs-keystore.p12), and a registry of handlers by host + path.
 * Stand-ins register their handlers with {@link #handle(String, Handler)}.
 *
 * The listeners and the registry are kept JVM-wide (in the system properties, as JDK types), so
 * code loaded by several class loaders (Robolectric sandboxes) shares one listener per port; the
 * handler registered last for a host + path answers.
 */
public final class HttpStub {

	/** Answers one request. */
	public interface Handler {
		Reply handle(Request request) throws Exception;
	}

	/** One request: method, host (without port), path, parameters (query and form body) and body. */
	public static final class Request {
		public final String method;
		public final String remoteAddress;
		public final String host;
		public final String path;
		public final String body;
		private final Map<String, String> params = new HashMap<String, String>();

		Request(HttpExchange ex) throws IOException {
			method = ex.getRequestMethod();
			remoteAddress = ex.getRemoteAddress().getAddress().getHostAddress();
			String h = ex.getRequestHeaders().getFirst("Host");
			host = h == null ? "" : h.replaceAll(":\\d+$", "").toLowerCase(Locale.ROOT);
			URI uri = ex.getRequestURI();
			path = uri.getPath();
			InputStream in = ex.getRequestBody();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
			body = new String(out.toByteArray(), StandardCharsets.UTF_8);
			parse(uri.getRawQuery());
			String type = ex.getRequestHeaders().getFirst("Content-Type");
			if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
				parse(body);
			}
		}

		private void parse(String raw) {
			if (raw == null || raw.isEmpty()) {
				return;
			}
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				String k = eq < 0 ? pair : pair.substring(0, eq);
				String v = eq < 0 ? "" : pair.substring(eq + 1);
				params.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
			}
		}

		/** A query or form parameter, or null. */
		public String param(String name) {
			return params.get(name);
		}
	}

	/** An answer: status, content type and bytes. */
	public static final class Reply {
		public final int status;
		public final String contentType;
		public final byte[] body;

		public Reply(int status, String contentType, byte[] body) {
			this.status = status;
			this.contentType = contentType;
			this.body = body;
		}

		public static Reply xml(String xml) {
			return new Reply(200, "text/xml; charset=utf-8", xml.getBytes(StandardCharsets.UTF_8));
		}

		public static Reply text(int status, String text) {
			return new Reply(status, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
		}
	}

	private static final String KEY = "stubs.http.HttpStub";
	private static final String KEYSTORE_PASSWORD = "changeit";

	private HttpStub() {
	}

	/**
	 * Registers handler for the host and path of url (scheme://host[:port]/path, query ignored;
	 * paths match ignoring case) and makes sure the url's port listens, with TLS for https.
	 */
	public static void handle(String url, Handler handler) {
		URI uri = URI.create(url);
		boolean tls = "https".equals(uri.getScheme());
		int port = uri.getPort() > 0 ? uri.getPort() : (tls ? 443 : 80);
		HttpHandler adapter = ex -> {
			Request request = new Request(ex);
			Reply reply;
			try {
				reply = handler.handle(request);
			} catch (Exception e) {
				reply = Reply.text(500, String.valueOf(e));
			}
			ex.getResponseHeaders().set("Content-Type", reply.contentType);
			ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
			try (OutputStream os = ex.getResponseBody()) {
				os.write(reply.body);
			}
		};
		routes().put(key(uri.getHost(), uri.getPath()), adapter);
		listen(port, tls);
	}

	private static String key(String host, String path) {
		return host.toLowerCase(Locale.ROOT) + path.toLowerCase(Locale.ROOT);
	}

	@SuppressWarnings("unchecked")
	private static Map<String, Object> state() {
		synchronized (System.class) {
			Object s = System.getProperties().get(KEY);
			if (s == null) {
				s = new ConcurrentHashMap<String, Object>();
				System.getProperties().put(KEY, s);
			}
			return (Map<String, Object>) s;
		}
	}

	@SuppressWarnings("unchecked")
	private static Map<String, HttpHandler> routes() {
		return (Map<String, HttpHandler>) state().computeIfAbsent("routes", k -> new ConcurrentHashMap<String, HttpHandler>());
	}

	private static void listen(int port, boolean tls) {
		Map<String, Object> state = state();
		synchronized (state) {
			if (state.containsKey("port:" + port)) {
				return;
			}
			try {
				InetSocketAddress address = new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port);
				HttpServer server;
				if (tls) {
					HttpsServer https = HttpsServer.create(address, 50);
					https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
					server = https;
				} else {
					server = HttpServer.create(address, 50);
				}
				Map<String, HttpHandler> routes = routes();
				server.createContext("/", ex -> {
					String host = ex.getRequestHeaders().getFirst("Host");
					host = host == null ? "" : host.replaceAll(":\\d+$", "");
					HttpHandler h = routes.get(key(host, ex.getRequestURI().getPath()));
					if (h == null) {
						ex.sendResponseHeaders(404, -1);
						ex.close();
					} else {
						h.handle(ex);
					}
				});
				server.setExecutor(Executors.newCachedThreadPool(r -> {
					Thread t = new Thread(r, "http-stub-" + port);
					t.setDaemon(true);
					return t;
				}));
				server.start();
				state.put("port:" + port, server);
			} catch (Exception e) {
				throw new IllegalStateException("stand-in can't listen on port " + port, e);
			}
		}
	}

	private static SSLContext sslContext() throws Exception {
		KeyStore ks = KeyStore.getInstance("PKCS12", "SUN");
		try (InputStream in = new FileInputStream(System.getProperty("stubs.keystore", "target/stubs-keystore.p12"))) {
			ks.load(in, KEYSTORE_PASSWORD.toCharArray());
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, KEYSTORE_PASSWORD.toCharArray());
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(kmf.getKeyManagers(), null, null);
		return context;
	}
}
