package com.evvevik.j.task;

import com.evvevik.request3.RequestContext;
import com.evvevik.request3.WatchItem;
import com.evvevik.request3.WatchlistListener;
import com.evvevik.request3.WatchlistTask;
import com.evvevik.request3.XmlRequest;

/**
 * Fetches one watchlist with its stocks and hands it to onItemUpdated, which shows the stocks.
 * Any failure calls onFailed(2).
 */
public final class GetWatchlistTask extends WatchlistTask {

    public GetWatchlistTask(final XmlRequest request, final RequestContext context, final WatchlistListener listener) {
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
            this.listener.onFailed(2);
            return;
        }
        this.listener.onItemUpdated((WatchItem) result);
    }
}
