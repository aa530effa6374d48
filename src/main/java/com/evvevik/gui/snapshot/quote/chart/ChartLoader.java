/*
 * Fetches a stock chart image over HTTP on its own thread, rotates it a quarter turn to fit the
 * display, and posts it as a drawable to a handler. Each pass of run builds the query from the
 * locale, the display size and the constructor settings. It then downloads, decodes, rotates and
 * sends the image, and closes the connection in finally. The loop repeats once a minute between
 * 10:00 and 15:59 local time and ends after one pass otherwise. Any exception stops the loop and
 * posts an error to the separate error handler.
 */
package com.evvevik.gui.snapshot.quote.chart;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Message;
import android.view.Display;
import android.view.WindowManager;

import com.evvevik.gui.error.ErrorCodeException;
import com.evvevik.gui.handler.DataHandler;
import com.evvevik.gui.snapshot.quote.handler.ChartImageHandler;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Calendar;
import java.util.Locale;

public final class ChartLoader implements Runnable {

	private String stockCode = null;
	
	private Context context = null;
	
	private ChartImageHandler resultHandler = null;
	
	private DataHandler errorHandler = null;
	
	/**
	 * Loop flag, cleared by stop(), by any failure and outside refresh hours. It is checked only
	 * at the top of each pass, so a pass under way, including its one-minute sleep, still
	 * completes.
	 */
	private boolean running;
	
	private boolean rotateClockwise;
	
	private boolean chartMode;

	private URL url = null;
	
	private Bitmap bitmap = null;
	
	/**
	 * Holds the response stream of the current pass; finally closes and nulls it whatever the
	 * outcome.
	 */
	private InputStream stream = null;
	
	private int period;
		
	public ChartLoader(Context context, ChartImageHandler resultHandler, DataHandler errorHandler, String stockCode, boolean rotateClockwise, boolean chartMode, int period) {
		this.context = context;
		this.stockCode = stockCode;
		this.resultHandler = resultHandler;
		this.rotateClockwise = rotateClockwise;
		
		this.running = true;
		this.url = null;
		this.bitmap = null;
		this.stream = null;
		
		this.period = period;
		this.chartMode = chartMode;
		
		this.errorHandler = errorHandler;
	}
	
	/**
	 * All failures are reported the same way: a fixed-code ErrorCodeException is posted as the
	 * message object, with nothing about the cause.
	 */
	private void notifyError() {
		ErrorCodeException exception = new ErrorCodeException(10002);

		Message msg = Message.obtain();
		msg.obj = exception;

		errorHandler.sendMessage(msg);
	}

	public final void stop() {
		running = false;
	}
	
	public final void run() {
		
        while (running) {
			HttpURLConnection connection = null;
			try {
				StringBuffer buffer = new StringBuffer();
				
				// chart language: 1 = traditional Chinese, 2 = simplified Chinese, 0 = other
		    	String chartLang;

				// The traditional checks run first, so a bare Chinese locale with no country, and
				// any locale with country HK, both get 1.
				Locale locale = Locale.getDefault();
				if(locale.equals(Locale.TRADITIONAL_CHINESE) || locale.equals(Locale.CHINESE) ||
						locale.equals(Locale.TAIWAN) || "HK".equals(Locale.getDefault().getCountry()))
					chartLang = "1";
				else if(locale.equals(Locale.SIMPLIFIED_CHINESE) || locale.equals(Locale.PRC) ||
						locale.equals(Locale.CHINA))
					chartLang = "2";
				else
					chartLang = "0";
				
		        WindowManager w = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        		Display d = w.getDefaultDisplay();
        		int width = d.getWidth();
        		int height = d.getHeight();
        		
        		String cmode = "1";

            		// chartMode true sends cmode 1 and false sends 2.
            		if (!this.chartMode) {
            			cmode = "2";
            		} else {
            			cmode = "1";
            		}
               		
            		
					buffer.append("http://charts.quotes.example/servlets/MHImageChart?sid=");
					// The code is parsed as an integer and zero-padded to MAX_STOCK_CODE_LENGTH
					// digits, so "5" becomes 00005. A non-numeric code throws
					// NumberFormatException, which ends the loop with an error.
					buffer.append(String.format("%0"+MAX_STOCK_CODE_LENGTH+"d", Integer.parseInt(stockCode)));
					buffer.append("&cmode=");
					buffer.append(cmode);
					buffer.append("&cperiod=");
					buffer.append(String.valueOf(period));
					buffer.append("&ctype=");
					buffer.append(CHART_TYPE);
					// Width and height are sent crossed, matching the quarter turn applied later;
					// a 480 by 800 display requests cwidth 805 and cheight 480.
					buffer.append("&cwidth=");
					buffer.append((height + 5));
					buffer.append("&cheight=");
					buffer.append(width);
					buffer.append("&fsize=");
					buffer.append(FONT_SIZE);
					buffer.append("&lang=");
					buffer.append(chartLang);
					buffer.append("&vol=");
					buffer.append(VOLUME_MODE);
					buffer.append("&tstyle=");
					buffer.append(COLOR_MODE);
					buffer.append("&cr=");
					buffer.append("109");
            		
            	
				
				url = new URL(buffer.toString());
				
                connection = (HttpURLConnection)url.openConnection();
                connection.setDoInput(true);
                connection.connect();
                
                stream = connection.getInputStream();
                BitmapFactory.Options opts = new BitmapFactory.Options();
                opts.inJustDecodeBounds = false;
                opts.inSampleSize = 1;
                // decodeStream gives null for an unreadable body; the size lookups below then
                // throw, and the general catch stops the loader and reports it.
                bitmap = BitmapFactory.decodeStream(stream, null, opts);
                
                // rotate image
                WeakReference<Bitmap> image = new WeakReference<Bitmap>(bitmap);
                int h = image.get().getHeight();
                int w2 = image.get().getWidth();
                
                Matrix matrix = new Matrix();
                // Rotates +90 or -90 degrees by rotateClockwise, then scales each axis by the
                // ratio of image size to display size.
                if(rotateClockwise)
                    matrix.postRotate(90);
                else
                	matrix.postRotate(-90);
                matrix.postScale((float) w2 / width , (float) h / height);
                
                Bitmap bm2 = Bitmap.createBitmap(image.get(), 0, 0, w2, h, matrix, true);
                WeakReference<Bitmap> rotatedImage = new WeakReference<Bitmap>(bm2);
				
				// The drawable wraps the new rotated bitmap, so the decoded source is recycled
				// only after the message carrying it has been sent.
				BitmapDrawable drawable = new BitmapDrawable(rotatedImage.get());
				
				Message msg = Message.obtain();
				msg.obj = drawable;
				
				resultHandler.sendMessage(msg);
				
				bitmap.recycle();
				image.clear();
				rotatedImage.clear();
				bitmap = null;

				Thread.currentThread().sleep(3);
				
				System.gc();
				
				Thread.currentThread().sleep(3);
				// refresh every minute between 10:00 and 16:00, otherwise stop
				Calendar now = Calendar.getInstance();
				// Hours 10 through 15 qualify, so 15:59 schedules another fetch while 16:00 stops;
				// an interrupt during the sleep also ends the loop through the catch.
				if (now.get(Calendar.HOUR_OF_DAY) < 16 && now.get(Calendar.HOUR_OF_DAY) >= 10) {
					Thread.currentThread().yield();
					Thread.currentThread().sleep(60000);
				} else {
					this.stop();
				}
				
			} catch (MalformedURLException e) {
				this.stop();
				notifyError();
			} catch (IOException e) {
				this.stop();
				notifyError();
			} catch (NumberFormatException e) {
				this.stop();
				notifyError();
			} catch (InterruptedException e) {
				this.stop();
				notifyError();
			} catch (Exception e) {
				this.stop();
				notifyError();
			} finally {
				if (stream != null) {
					try {
						stream.close();
					} catch (IOException e) {
					}
					stream = null;
				}
				// Runs after both success and failure, so each pass releases its connection before
				// the next begins.
				if (connection != null)
					connection.disconnect();
			}
		}

        
	}
	
	/**
	 * Digit width used when zero-padding the stock code for the sid parameter.
	 */
	private static final int MAX_STOCK_CODE_LENGTH = 5;
	
	//CHART/SERVER SETTINGS
	private static final String COLOR_MODE = "2";
	private static final String VOLUME_MODE = "1";
	private static final String CHART_TYPE = "6";
	private static final String FONT_SIZE = "13";
	
}
