/*
 * Fetches a small indicator chart for one stock and posts it, scaled to the given width, as a
 * BitmapDrawable to a BaseHandler. The constructor builds the request URL once from the stock id,
 * the indicator and dp-based sizes, so every pass of run() downloads the same URL. loop is always
 * set, so run() repeats every ten seconds until stop() or any exception; an exception ends the
 * thread and sends an ErrorCodeException to the error handler.
 */
package com.evvevik.gui.streamer.quote.chart;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Message;

import com.evvevik.gui.error.ErrorCodeException;
import com.evvevik.gui.handler.DataHandler;
import com.evvevik.gui.streamer.quote.handler.BaseHandler;
import com.evvevik.util.helper.CommonUtils;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public final class ThumbnailChartLoader implements Runnable
{
    private int width;
    private int height;
    /**
     * run() breaks out after one image unless this is true, and the constructor always sets it to
     * true.
     */
    private boolean loop;
    private boolean running;
    private InputStream stream;
    private BaseHandler resultHandler;
    private String widthText;
    private String heightText;
    private String stockId;
    private URL url;
    private Bitmap bitmap;
    private String chartParams;
    private String chartMode;
    private String baseUrl;
    private DataHandler errorHandler;
    
    public ThumbnailChartLoader(final String stockId, final String indicator, final BaseHandler resultHandler, final DataHandler errorHandler, final Context context, final int width, final int height) {
        super();
        this.baseUrl = "http://charts.example/servlets/MHImageChart?";
        this.resultHandler = null;
        this.errorHandler = null;
        this.loop = true;
        this.width = width;
        this.height = height;
        // The requested chart size is 285 by 115 dp converted to pixels, whatever the width and
        // height arguments are; those arguments are used only when scaling.
        this.widthText = String.valueOf(CommonUtils.dpToPx(context, 285.0f));
        this.heightText = String.valueOf(CommonUtils.dpToPx(context, 115.0f));
        this.stockId = stockId;
        this.bitmap = null;
        this.resultHandler = resultHandler;
        this.errorHandler = errorHandler;
        this.running = true;
        this.chartParams = "1000101";
        this.chartMode = "1";
        try {
            // If the stock id is not numeric or the URL is malformed, the exception is swallowed
            // and url stays null. The first openConnection in run() then throws
            // NullPointerException, which the generic catch reports.
            this.url = new URL(this.baseUrl + "sid=" + String.format("%05d", Integer.parseInt(String.valueOf(this.stockId)), 10) + "&" + "cmode=" + this.chartMode + "&" + "cperiod=" + String.valueOf(this.chartParams) + "&" + "ctype=999" + "&" + "cwidth=" + this.widthText + "&" + "cheight=" + this.heightText + "&" + "fsize=12" + "&" + "lang=1" + "&" + "vol=0" + "&" + "tstyle=1" + "&" + "mChart1=" + indicator + "&" + "m1p1=14" + "&" + "cr=108");
        }
        catch (NumberFormatException ex) {}
        catch (MalformedURLException ex2) {}
    }
    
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
                final HttpURLConnection httpURLConnection = (HttpURLConnection)this.url.openConnection();
                httpURLConnection.setDoInput(true);
                httpURLConnection.connect();
                this.stream = httpURLConnection.getInputStream();
                final BitmapFactory.Options inJustDecodeBounds = new BitmapFactory.Options();
                inJustDecodeBounds.inJustDecodeBounds = false;
                inJustDecodeBounds.inSampleSize = 1;
                this.bitmap = BitmapFactory.decodeStream(this.stream, null, inJustDecodeBounds);
                this.stream.close();
                httpURLConnection.disconnect();
                final int width = this.bitmap.getWidth();
                final int height = this.bitmap.getHeight();
                // The target is the given width less 60, with a height of half that less 20; for
                // example, width 720 gives 660 by 310.
                final int targetWidth = this.width - 60;
                final int targetHeight = (this.width - 60) / 2 - 20;
                final Matrix matrix = new Matrix();
                matrix.postScale((float) targetWidth / width, (float) targetHeight / height);
                final WeakReference<Bitmap> weakReference = new WeakReference<Bitmap>(Bitmap.createBitmap(this.bitmap, 0, 0, width, height, matrix, true));
                final BitmapDrawable bitmapDrawable = new BitmapDrawable(weakReference.get());
                final Message obtain = Message.obtain();
                obtain.obj = bitmapDrawable;
                this.resultHandler.sendMessage(obtain);
                weakReference.clear();
                this.bitmap = null;
                System.gc();
                if (this.loop) {
                    // This is a ten-second pause; continue then re-checks running.
                    Thread.sleep(Long.valueOf("10") * 1000L);
                    continue;
                }
            }
            catch (IOException ex) {
                this.running = false;
                this.notifyError();
                continue;
            }
            catch (InterruptedException ex2) {
                this.running = false;
                this.notifyError();
                continue;
            }
            catch (Exception ex3) {
                this.running = false;
                this.notifyError();
                continue;
            }
            // Reached only when loop is false, which gives a single fetch.
            break;
        }
    }
}
