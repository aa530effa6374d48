package com.evvevik.quote.service;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Message;

import com.evvevik.config.quote.QuoteUrls;
import com.evvevik.config.quote.instance.QuoteUrlsHolder;
import com.evvevik.image.handler.BitmapHandler;
import com.evvevik.image.handler.CompleteHandler;
import com.evvevik.image.handler.ResultHandler;
import com.evvevik.image.registry.ImageRegistry;
import com.evvevik.imagechart.callback.BitmapCallback;
import com.evvevik.imagechart.dispatch.ChartImageDispatcher;
import com.evvevik.imagechart.dispatch.ChartRequestBuilder;
import com.evvevik.quote.data.ImageInfo;
import com.evvevik.quote.data.ImageItem;
import com.evvevik.quote.data.ResultItem;
import com.evvevik.quote.data.SpreadTable;
import com.evvevik.quote.listener.BitmapListener;
import com.evvevik.quote.listener.CompleteListener;
import com.evvevik.quote.listener.ResultListener;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The snapshot (lite) quote service. Requests run on a worker thread: the lite-quote URL is built
 * from QuoteUrls, the XML answer is parsed into a ResultItem and handed, on the UI thread, to
 * the ResultListeners that asked. start() loads the local index names and the spread tables once
 * and then tells the CompleteListeners. Chart images go through ChartRequestBuilder and come back
 * from ChartImageDispatcher; each is handed to the BitmapListeners.
 */
public final class ChartImageLoader implements BitmapCallback {

	private static ChartImageLoader instance = null;

	/** Our key with ChartImageDispatcher. */
	private static final Byte DISPATCH_KEY = Byte.valueOf(Byte.MAX_VALUE);

	private ExecutorService worker = null;
	private ConcurrentHashMap<Byte, ResultListener> resultListeners = null;
	private ConcurrentHashMap<Byte, BitmapListener> bitmapListeners = null;
	private CopyOnWriteArrayList<CompleteListener> completeListeners = null;
	private ResultHandler resultHandler = null;
	private BitmapHandler bitmapHandler = null;
	private CompleteHandler completeHandler = null;
	/**
	 * Chart requests waiting for their image, oldest first: a code (String) or an id (Integer),
	 * with the width and height asked for.
	 */
	private LinkedList<Object[]> pendingCharts = null;

	private boolean started = false;
	private String language = "tc";
	private ImageInfo imageInfo = null;
	private HashMap<Byte, SpreadTable> spreadTables = null;

	/**
	 * Made on the UI thread (the first getInstance call), so the handlers post there.
	 */
	private ChartImageLoader() {
		worker = Executors.newSingleThreadExecutor();
		resultListeners = new ConcurrentHashMap<Byte, ResultListener>();
		bitmapListeners = new ConcurrentHashMap<Byte, BitmapListener>();
		completeListeners = new CopyOnWriteArrayList<CompleteListener>();
		resultHandler = new ResultHandler();
		bitmapHandler = new BitmapHandler();
		completeHandler = new CompleteHandler();
		pendingCharts = new LinkedList<Object[]>();
		ChartImageDispatcher.getInstance().addListener(DISPATCH_KEY, this);
	}

	public static synchronized ChartImageLoader getInstance() {
		if (instance == null) {
			instance = new ChartImageLoader();
		}
		return instance;
	}

	// Quote session

	/**
	 * Loads the local index names (in lang) and the spread tables off the UI thread, then calls
	 * onComplete on every CompleteListener.
	 */
	public final synchronized void start(final String lang) {
		started = true;
		language = lang;
		worker.execute(new Runnable() {
			@Override
			public void run() {
				try {
					QuoteUrls urls = urls();
					imageInfo = (ImageInfo) new LocalIndexNameHandler().fetch(urls.localIndexNameUrl + "?lang=" + lang);
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					spreadTables = (HashMap<Byte, SpreadTable>) new SpreadTableHandler().fetch(urls().spreadUrl);
				} catch (Exception e) {
					e.printStackTrace();
				}
				for (CompleteListener listener : completeListeners) {
					Message message = Message.obtain();
					message.obj = listener;
					completeHandler.sendMessage(message);
				}
			}
		});
	}

	public final boolean isStarted() {
		return started;
	}

	public final void addListener(CompleteListener listener) {
		completeListeners.addIfAbsent(listener);
	}

	public final void removeListener(CompleteListener listener) {
		completeListeners.remove(listener);
	}

	/** The local index names, or null until start() has loaded them. */
	public final ImageInfo getImageInfo() {
		return imageInfo;
	}

	/** Spread tables by spread type, or null until start() has loaded them. */
	public final HashMap<Byte, SpreadTable> getSpreadTables() {
		return spreadTables;
	}

	// Listeners, keyed by the caller's byte id; adding under a key replaces that key's listener.

	public final void addListener(byte key, ResultListener listener) {
		resultListeners.put(Byte.valueOf(key), listener);
	}

	public final void addListener(byte key, BitmapListener listener) {
		bitmapListeners.put(Byte.valueOf(key), listener);
	}

	/** Removes both listeners of the key. */
	public final void removeListener(byte key) {
		resultListeners.remove(Byte.valueOf(key));
		bitmapListeners.remove(Byte.valueOf(key));
	}

	public final void removeResultListener(byte key) {
		resultListeners.remove(Byte.valueOf(key));
	}

	// Lite quotes: (broker, user, ticket, language, realtime, codes, field codes)

	public static void loadQuotes(String broker, String user, String ticket, String lang, boolean realtime, ArrayList<String> codes, ArrayList<String> fields) {
		getInstance().request(broker, user, ticket, lang, realtime, codes, fields);
	}

	private void request(final String broker, final String user, final String ticket, final String lang, final boolean realtime, ArrayList<String> codes, ArrayList<String> fields) {
		final String codeList = join(codes);
		final String fieldList = join(fields);
		// The answer goes to its askers: the pages listening when it was asked for that still listen
		// when it comes, not to a page that subscribed in between (under the same key or another).
		final ArrayList<ResultListener> askers = new ArrayList<ResultListener>(resultListeners.values());
		worker.execute(new Runnable() {
			@Override
			public void run() {
				ResultItem result = new ResultItem();
				try {
					String url = urls().liteQuoteUrl + "?b=" + encode(broker) + "&u=" + encode(user) + "&tgt=" + encode(ticket) + "&a=2&lang=" + encode(lang)
							+ "&realtime=" + (realtime ? "1" : "0") + "&code=" + encode(codeList) + "&field=" + encode(fieldList);
					result = (ResultItem) new LiteQuoteHandler().fetch(url);
				} catch (Exception e) {
					e.printStackTrace();
				}
				for (ResultListener listener : askers) {
					if (!resultListeners.containsValue(listener)) {
						continue;
					}
					Message message = Message.obtain();
					message.obj = new Object[] { listener, result };
					resultHandler.sendMessage(message);
				}
			}
		});
	}

	// Chart images

	/**
	 * Asks for the chart of code at width x height pixels; it reaches the BitmapListeners as the
	 * code's ImageItem.
	 */
	public final void requestChart(String code, String lang, int width, int height) {
		requestImage(code, code, lang, width, height, true);
	}

	/**
	 * Asks for the chart of the instrument with this number; it reaches the BitmapListeners as a
	 * BitmapDrawable.
	 */
	public final void loadChart(boolean isItemMode, int id, int width, int height) {
		requestImage(Integer.valueOf(id), String.format("%05d", id), language, width, height, isItemMode);
	}

	private void requestImage(Object pending, String code, String lang, int width, int height, boolean isItemMode) {
		Object[] entry = new Object[] { pending, width, height };
		synchronized (pendingCharts) {
			pendingCharts.add(entry);
		}
		try {
			// The chart defaults of ChartSettings: type 1, range 10, interval 9, with volume.
			ChartRequestBuilder.getInstance().requestChart(isItemMode, code, (byte) 10, (byte) 9, "1", width, height, lang,
					null, null, null, null, true, null, null, null, null);
		} catch (Exception e) {
			synchronized (pendingCharts) {
				pendingCharts.remove(entry);
			}
			e.printStackTrace();
		}
	}

	/**
	 * From ChartImageDispatcher: the image answers the oldest pending request of its size. Images
	 * nobody here asked for (other dispatcher clients') are left alone.
	 */
	@Override
	public final void onBitmapReady(Bitmap bitmap) {
		Object pending = null;
		synchronized (pendingCharts) {
			for (Object[] entry : pendingCharts) {
				if ((Integer) entry[1] == bitmap.getWidth() && (Integer) entry[2] == bitmap.getHeight()) {
					pendingCharts.remove(entry);
					pending = entry[0];
					break;
				}
			}
		}
		if (pending == null) {
			return;
		}
		Object payload;
		if (pending instanceof Integer) {
			payload = new BitmapDrawable(bitmap);
		} else {
			ImageItem item = ImageRegistry.getInstance().getByName((String) pending);
			item.setBitmap(bitmap);
			payload = item;
		}
		for (BitmapListener listener : bitmapListeners.values()) {
			Message message = Message.obtain();
			message.obj = new Object[] { listener, payload };
			bitmapHandler.sendMessage(message);
		}
	}

	// Helpers

	/** The addresses WellHonestMT bound at start. */
	private static QuoteUrls urls() throws Exception {
		return (QuoteUrls) QuoteUrlsHolder.getInstance().getPolicy();
	}

	private static String join(ArrayList<String> values) {
		StringBuilder text = new StringBuilder();
		if (values != null) {
			for (String value : values) {
				if (text.length() > 0) {
					text.append(',');
				}
				text.append(value);
			}
		}
		return text.toString();
	}

	private static String encode(String value) throws Exception {
		return URLEncoder.encode(value == null ? "" : value, "UTF-8");
	}

	/** Drops the loaded index names and spread tables; start() loads them again. */
	public final synchronized void reset() {
		started = false;
		imageInfo = null;
		spreadTables = null;
	}
}
