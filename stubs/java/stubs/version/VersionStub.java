package stubs.version;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

import stubs.http.HttpStub;

/**
 * Stands in for the version check service (GET
 * https://shield.vendor.example/XmlServices/Mobile/VersionCheck?appName=&b=&platform=&version=).
 * Compares the app's version with the configured latest and minimum versions (system properties
 * stubs.version.latest, default 1.0.1, and stubs.version.minimum, default 0.9.0): at or past the
 * latest it answers the latest version unforced (up to date), below it unforced (optional update),
 * below the minimum forced from now. A request without appName, b or version gets "0".
 */
public final class VersionStub {

	static final String URL = "https://shield.vendor.example/XmlServices/Mobile/VersionCheck";

	private static boolean started;

	private VersionStub() {
	}

	public static synchronized void start() {
		if (started) {
			return;
		}
		HttpStub.handle(URL, VersionStub::answer);
		started = true;
	}

	private static HttpStub.Reply answer(HttpStub.Request request) throws Exception {
		String app = request.param("appName");
		String broker = request.param("b");
		String version = request.param("version");
		if (app == null || broker == null || version == null || !version.matches("[0-9.]+")) {
			return HttpStub.Reply.text(200, "0");
		}
		String latest = System.getProperty("stubs.version.latest", "1.0.1");
		String minimum = System.getProperty("stubs.version.minimum", "0.9.0");
		boolean forced = compare(version, minimum) < 0;
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
		long now = System.currentTimeMillis();
		JSONObject json = new JSONObject();
		json.put("BrokerClientID", broker);
		json.put("AppName", app);
		json.put("Version", latest);
		json.put("ForceUpdateFlag", forced ? "1" : "0");
		json.put("AppLink", "http://www.vendor.example/download/" + app + ".apk");
		json.put("FileSize", "1048576");
		json.put("ReleaseDate", format.format(new Date(now - 7 * 86400000L)));
		String forceInDays = System.getProperty("stubs.version.forceInDays", "");
		json.put("ForceUpdateDate", forced ? format.format(new Date(now))
				: forceInDays.isEmpty() ? "" : format.format(new Date(now + Long.parseLong(forceInDays) * 86400000L + 3600000L)));
		json.put("RemarksEN", "Version " + latest);
		json.put("RemarksJP", "");
		json.put("RemarksSC", "");
		json.put("RemarksTC", "");
		return HttpStub.Reply.text(200, json.toString());
	}

	/** Compares dotted versions number by number, missing numbers as 0. */
	static int compare(String a, String b) {
		String[] x = a.split("\\.");
		String[] y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			long p = i < x.length && !x[i].isEmpty() ? Long.parseLong(x[i]) : 0;
			long q = i < y.length && !y[i].isEmpty() ? Long.parseLong(y[i]) : 0;
			if (p != q) {
				return p < q ? -1 : 1;
			}
		}
		return 0;
	}
}
