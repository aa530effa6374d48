package com.evvevik.j.task;

import com.evvevik.request3.RequestContext;
import com.evvevik.request3.WatchItem;
import com.evvevik.request3.WatchlistListener;
import com.evvevik.request3.WatchlistTask;
import com.evvevik.request3.XmlRequest;

/**
 * Creates a watchlist; onItemFetched then has the listener fetch the watchlists again.
 * Any failure calls onFailed(3).
 */
public final class AddWatchlistTask extends WatchlistTask {

    public AddWatchlistTask(final XmlRequest request, final RequestContext context, final WatchlistListener listener) {
        super(request, context, listener);
    }

    @Override
    public final void run() {
        Object result;
        try {
            result = this.sendUpdate();
        }
        catch (Exception e) {
            e.printStackTrace();
            this.listener.onFailed(3);
            return;
        }
        this.listener.onItemFetched((WatchItem) result);
    }
}
