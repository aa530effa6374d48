package stubs.time;

import java.text.SimpleDateFormat;
import java.util.Date;

import stubs.http.HttpStub;

/**
 * Stands in for the time servers' GetTime.ashx on every host the code asks: answers this
 * machine's clock as {@code <Time><DateTime/><TimeMillis/><IP/></Time>}.
 */
public final class TimeStub {

	static final String[] URLS = {
		"https://xml.timeservice.example/Xml/StaticInfo/GetTime.ashx",
		"https://xml.service.example/Xml/StaticInfo/GetTime.ashx",
		"http://xml.vendor.example/Xml/StaticInfo/GetTime.ashx",
		"http://xml.tradeinfo.example/Xml/StaticInfo/GetTime.ashx",
		"http://xml.feed.example/Xml/StaticInfo/GetTime.ashx",
	};

	private static boolean started;

	private TimeStub() {
	}

	public static synchronized void start() {
		if (started) {
			return;
		}
		for (String url : URLS) {
			HttpStub.handle(url, request -> {
				long now = System.currentTimeMillis();
				return HttpStub.Reply.xml("<Time><DateTime>"
						+ new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(now))
						+ "</DateTime><TimeMillis>" + now + "</TimeMillis><IP>" + request.remoteAddress
						+ "</IP></Time>");
			});
		}
		started = true;
	}
}
