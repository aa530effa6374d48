package com.evvevik.j.task;

import com.evvevik.request3.RequestContext;
import com.evvevik.request3.WatchItem;
import com.evvevik.request3.WatchlistListener;
import com.evvevik.request3.WatchlistTask;
import com.evvevik.request3.XmlRequest;

import java.util.ArrayList;

/**
 * Fetches every watchlist of the user and hands the list to onListFetched.
 * Any failure calls onFailed(1).
 */
public final class GetAllWatchlistTask extends WatchlistTask {

    public GetAllWatchlistTask(final XmlRequest request, final RequestContext context, final WatchlistListener listener) {
        super(request, context, listener);
    }

    @Override
    public final void run() {
        Object result;
        try {
            result = this.sendGet();
        }
        catch (Exception e) {
            e.printStackTrace();
            this.listener.onFailed(1);
            return;
        }
        this.listener.onListFetched((ArrayList<WatchItem>) result);
    }
}
