/*
 * Downloads a stock chart image over HTTP on a background thread, rotates and rescales it to the
 * screen, and posts the result as a BitmapDrawable to the QuoteHandler it was given. Each pass of
 * run() builds the request again from the default locale, the display size, the chart mode and the
 * period. While the hour of day is from 10 up to but not including 16, it then sleeps a minute and
 * fetches again; outside that window it stops after one image. Any exception ends the loop and
 * sends an ErrorCodeException to the error handler. stop() only clears the flag, so a pass already
 * under way finishes, including its sleep.
 */
package com.evvevik.gui.streamer.quote.chart;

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
import com.evvevik.gui.streamer.quote.handler.QuoteHandler;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Calendar;
import java.util.Locale;

public final class ChartLoader implements Runnable
{
    private Context context;
    private String stockCode;
    private boolean landscape;
    private QuoteHandler resultHandler;
    private DataHandler errorHandler;
    /**
     * Loop flag. It is set at construction and cleared by stop(), by any caught exception, or when
     * the hour falls outside the refresh window.
     */
    private boolean running;
    private URL url;
    private Bitmap bitmap;
    private InputStream stream;
    /**
     * true requests cmode=1 and false requests cmode=2.
     */
    private boolean chartMode;
    private int period;
    
    public ChartLoader(final Context context, final QuoteHandler resultHandler, final DataHandler errorHandler, final String stockCode, final boolean landscape, final boolean chartMode, final int period) {
        super();
        this.context = context;
        this.stockCode = stockCode;
        this.resultHandler = resultHandler;
        this.landscape = landscape;
        this.running = true;
        this.url = null;
        this.bitmap = null;
        this.stream = null;
        this.period = period;
        this.chartMode = chartMode;
        this.errorHandler = errorHandler;
    }
    
    /**
     * Sends error code 10002 wrapped in a Message; the payload is the same whichever exception was
     * caught.
     */
    private void notifyError() {
        final ErrorCodeException error = new ErrorCodeException(10002);
        final Message message = Message.obtain();
        message.obj = error;
        this.errorHandler.sendMessage(message);
    }
    
    public final void stop() {
        this.running = false;
    }
    
    @Override
    public final void run() {
        while (this.running) {
            try {
                // Maps the default locale to the lang parameter, and the first test that matches
                // wins. Traditional Chinese, plain Chinese (zh with no country), Taiwan or any HK
                // country give "1". Simplified Chinese, PRC or China give "2". Every other locale
                // gives "0".
                final String lang = Locale.getDefault().equals(Locale.TRADITIONAL_CHINESE) || Locale.getDefault().equals(Locale.CHINESE) || Locale.getDefault().equals(Locale.TAIWAN) || "HK".equals(Locale.getDefault().getCountry()) ? "1" : (Locale.getDefault().equals(Locale.SIMPLIFIED_CHINESE) || Locale.getDefault().equals(Locale.PRC) || Locale.getDefault().equals(Locale.CHINA) ? "2" : "0");
                final Display defaultDisplay = ((WindowManager)this.context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
                final int width = defaultDisplay.getWidth();
                final int height = defaultDisplay.getHeight();
                String mode;
                if (this.chartMode) {
                    mode = "1";
                }
                else {
                    mode = "2";
                }
                // The stock code is parsed as an int and zero-padded to five digits, so "5"
                // becomes "00005"; a non-numeric code throws NumberFormatException and ends the
                // loop. The display height plus 5 is sent as cwidth and the width as cheight,
                // matching the 90-degree rotation applied below. The trailing 10 is an extra
                // format argument that %05d never reads.
                this.url = new URL("http://charts.example/servlets/MHImageChart?" + "sid=" + String.format("%05d", Integer.parseInt(String.valueOf(this.stockCode)), 10) + "&" + "cmode=" + mode + "&" + "cperiod=" + String.valueOf(this.period) + "&" + "ctype=6" + "&" + "cwidth=" + (height + 5) + "&" + "cheight=" + width + "&" + "fsize=13" + "&" + "lang=" + lang + "&" + "vol=1" + "&" + "tstyle=2" + "&" + "cr=109");
                final HttpURLConnection httpURLConnection = (HttpURLConnection)this.url.openConnection();
                httpURLConnection.setDoInput(true);
                httpURLConnection.connect();
                this.stream = httpURLConnection.getInputStream();
                final BitmapFactory.Options inJustDecodeBounds = new BitmapFactory.Options();
                inJustDecodeBounds.inJustDecodeBounds = false;
                inJustDecodeBounds.inSampleSize = 1;
                // The nested finally blocks close the stream and disconnect even when decoding
                // throws, and they null the field so a closed stream is not kept.
                try {
                    this.bitmap = BitmapFactory.decodeStream(this.stream, null, inJustDecodeBounds);
                }
                finally {
                    try {
                        this.stream.close();
                    }
                    finally {
                        this.stream = null;
                        httpURLConnection.disconnect();
                    }
                }
                final WeakReference<Bitmap> weakReference = new WeakReference<Bitmap>(this.bitmap);
                // If decodeStream returned null, this throws NullPointerException, which the
                // generic catch turns into an error report.
                final int height2 = weakReference.get().getHeight();
                final int width2 = weakReference.get().getWidth();
                final Matrix matrix = new Matrix();
                // In Android screen coordinates, landscape rotates clockwise and portrait
                // counter-clockwise.
                if (this.landscape) {
                    matrix.postRotate(90.0f);
                }
                else {
                    matrix.postRotate(-90.0f);
                }
                // The scale factors are image size over display size, applied after the rotation.
                // For example, a 805x480 image on a 480x800 display gives x 805/480 ≈ 1.68 and y
                // 480/800 = 0.6.
                matrix.postScale((float) width2 / width, (float) height2 / height);
                final WeakReference<Bitmap> weakReference2 = new WeakReference<Bitmap>(Bitmap.createBitmap(weakReference.get(), 0, 0, width2, height2, matrix, true));
                final BitmapDrawable bitmapDrawable = new BitmapDrawable(weakReference2.get());
                final Message obtain = Message.obtain();
                obtain.obj = bitmapDrawable;
                this.resultHandler.sendMessage(obtain);
                // The decoded source is freed only after the rotated copy has been wrapped and
                // sent to the handler.
                this.bitmap.recycle();
                weakReference.clear();
                weakReference2.clear();
                this.bitmap = null;
                Thread.currentThread();
                Thread.sleep(3L);
                System.gc();
                Thread.currentThread();
                Thread.sleep(3L);
                // Keep refreshing once a minute only between 10:00 and 16:00
                final Calendar instance = Calendar.getInstance();
                // Field 11 is Calendar.HOUR_OF_DAY. Outside the window, running is cleared and
                // continue re-tests the loop condition, so the thread exits without the one-minute
                // sleep.
                if (instance.get(11) >= 16 || instance.get(11) < 10) {
                    this.running = false;
                    continue;
                }
                Thread.yield();
                Thread.sleep(60000L);
            }
            catch (MalformedURLException ex) {
                this.running = false;
                this.notifyError();
            }
            catch (NumberFormatException ex2) {
                this.running = false;
                this.notifyError();
            }
            catch (IOException ex3) {
                this.running = false;
                this.notifyError();
            }
            catch (InterruptedException ex4) {
                this.running = false;
                this.notifyError();
            }
            catch (Exception ex5) {
                this.running = false;
                this.notifyError();
            }
        }
    }
}
