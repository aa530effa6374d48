package stubs.chart;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import javax.imageio.ImageIO;

import stubs.http.HttpStub;

/**
 * Stands in for the chart-image servers, a renderer: ImageChart on charts.provider.example
 * (imagechart.config.ChartConfig.url) and MHImageChart on charts.example and charts.quotes.example.
 * Each answers a plain solid PNG of the asked cwidth x cheight, its colour taken from sid. ImageChart
 * also checks t and key (MD5 of SALT_PREFIX + t + SALT_SUFFIX, the app's placeholders) and the
 * cperiod code (ChartPeriodEncoder: I or C, then range 02-14 and interval 02-11). Bad requests get
 * 400, a wrong key 403. The ImageChart requests received are kept in order (asked()).
 */
public final class ChartStub {

	private static boolean started;

	private static final BlockingQueue<HttpStub.Request> asked = new LinkedBlockingQueue<>();

	private ChartStub() {
	}

	public static synchronized void start() {
		if (started) {
			return;
		}
		HttpStub.handle("http://charts.provider.example/servlets/ImageChart", ChartStub::imageChart);
		HttpStub.handle("http://charts.example/servlets/MHImageChart", ChartStub::png);
		HttpStub.handle("http://charts.quotes.example/servlets/MHImageChart", ChartStub::png);
		started = true;
	}

	/** The ImageChart requests received and not yet taken, oldest first. */
	public static BlockingQueue<HttpStub.Request> asked() {
		return asked;
	}

	static String md5(String text) throws Exception {
		byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
		return String.format("%032x", new BigInteger(1, d));
	}

	private static HttpStub.Reply imageChart(HttpStub.Request r) throws Exception {
		asked.add(r);
		String t = r.param("t");
		if (t == null || r.param("key") == null || !md5("SALT_PREFIX" + t + "SALT_SUFFIX").equals(r.param("key"))) {
			return HttpStub.Reply.text(403, "bad key");
		}
		String period = r.param("cperiod");
		if (period == null || !period.matches("[IC]\\d{4}") || r.param("ctype") == null) {
			return HttpStub.Reply.text(400, "bad cperiod or ctype");
		}
		int range = Integer.parseInt(period.substring(1, 3));
		int interval = Integer.parseInt(period.substring(3));
		if (range < 2 || range > 14 || interval < 2 || interval > 11) {
			return HttpStub.Reply.text(400, "bad cperiod");
		}
		return png(r);
	}

	private static HttpStub.Reply png(HttpStub.Request r) throws Exception {
		int w, h;
		try {
			w = Integer.parseInt(r.param("cwidth"));
			h = Integer.parseInt(r.param("cheight"));
		} catch (RuntimeException e) {
			return HttpStub.Reply.text(400, "bad size");
		}
		if (r.param("sid") == null || w <= 0 || h <= 0 || w > 4096 || h > 4096) {
			return HttpStub.Reply.text(400, "bad sid or size");
		}
		BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		int rgb = Color.HSBtoRGB((r.param("sid").hashCode() & 0xff) / 255f, 0.5f, 0.8f);
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				image.setRGB(x, y, rgb);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return new HttpStub.Reply(200, "image/png", out.toByteArray());
	}
}
