/*
 * Starts each watchlist request on its own new thread and returns at once. Every method pairs a
 * request object with a parser for its reply and the caller's WatchlistListener, wraps them in a
 * task and starts a thread running it. No state is kept between calls. A fresh parser is built for
 * each call because the parsers keep parse state in fields.
 */
package com.evvevik.j.service;

import com.evvevik.request3.WatchItem;
import com.evvevik.request3.WatchlistListener;
import com.evvevik.j.parser.ResponseParser;
import com.evvevik.j.parser.SecurityDetailParser;
import com.evvevik.j.parser.SecurityParser;
import com.evvevik.j.parser.SecurityQuoteParser;
import com.evvevik.j.parser.WatchlistParser;
import com.evvevik.request.watchlist.AddWatchlistRequest;
import com.evvevik.request.watchlist.DeleteWatchlistRequest;
import com.evvevik.request.watchlist.EditWatchlistRequest;
import com.evvevik.request.watchlist.GetAllWatchlistRequest;
import com.evvevik.request.watchlist.GetWatchlistRequest;
import com.evvevik.j.task.AddWatchlistTask;
import com.evvevik.j.task.DeleteWatchlistTask;
import com.evvevik.j.task.EditWatchlistTask;
import com.evvevik.j.task.GetAllWatchlistTask;
import com.evvevik.j.task.GetWatchlistTask;

public final class RequestLauncher {
    private static RequestLauncher instance;

    /**
     * Lazily creates the instance on the first call and returns that same object afterwards.
     */
    public static RequestLauncher getInstance() {
        if (RequestLauncher.instance == null) {
            RequestLauncher.instance = new RequestLauncher();
        }
        return RequestLauncher.instance;
    }

    public static void fetchWatchlist(final WatchlistListener listener) {
        // The GetAllWatchlistRequest reply goes to WatchlistParser, which yields a list of
        // WatchItems.
        final Thread backgroundThread = new Thread(new GetAllWatchlistTask(new GetAllWatchlistRequest(), new WatchlistParser(), listener));
        backgroundThread.start();
    }

    public static void fetchSecurity(final WatchlistListener listener, final int securityId) {
        // Requests the security with securityId and parses the reply with SecurityQuoteParser into
        // one WatchItem.
        final Thread backgroundThread = new Thread(new GetWatchlistTask(new GetWatchlistRequest(securityId), new SecurityQuoteParser(), listener));
        backgroundThread.start();
    }

    public static void submitWatchlist(final WatchlistListener listener, final WatchItem item) {
        // Sends the given item in an AddWatchlistRequest, and SecurityParser reads the reply.
        final Thread backgroundThread = new Thread(new AddWatchlistTask(new AddWatchlistRequest(item), new SecurityParser(), listener));
        backgroundThread.start();
    }

    public static void fetchQuote(final WatchlistListener listener, final int securityId) {
        // Builds a DeleteWatchlistRequest from securityId and runs it in a DeleteWatchlistTask.
        // ResponseParser reads only the RES code from the reply.
        final Thread backgroundThread = new Thread(new DeleteWatchlistTask(new DeleteWatchlistRequest(securityId), new ResponseParser(), listener));
        backgroundThread.start();
    }

    public static void removeFromWatchlist(final WatchlistListener listener, final WatchItem item) {
        // Wraps the item in an EditWatchlistRequest run by EditWatchlistTask, with
        // SecurityDetailParser for the reply.
        final Thread backgroundThread = new Thread(new EditWatchlistTask(new EditWatchlistRequest(item), new SecurityDetailParser(), listener));
        backgroundThread.start();
    }
}
