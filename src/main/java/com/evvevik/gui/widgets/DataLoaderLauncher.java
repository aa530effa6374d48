/*
 * Starts a news fetch off the calling thread. The two callbacks are wrapped in an ObjectHandler
 * and a DataHandler, and both are passed to a NewsSourceFetcher that runs on a fresh thread. The
 * method returns as soon as that thread starts, so results arrive only through those handlers.
 */
package com.evvevik.gui.widgets;

import com.evvevik.gui.callback.ErrorCallback;
import com.evvevik.gui.callback.ResultCallback;
import com.evvevik.gui.handler.DataHandler;
import com.evvevik.gui.handler.ObjectHandler;
import com.evvevik.gui.news.NewsSourceFetcher;

public final class DataLoaderLauncher
{
    /**
     * Starts the loading process in a new thread.
     */
    public static void startLoading(ErrorCallback errorCallback, ResultCallback onResultCallback)
    {
        ObjectHandler objectHandler = new ObjectHandler(errorCallback);
        DataHandler dataHandler = new DataHandler(onResultCallback);
        Runnable loader = new NewsSourceFetcher(objectHandler, dataHandler);

        Thread loadingThread = new Thread(loader);
        loadingThread.start();
    }
}
