package com.evvevik.j.task;

import com.evvevik.request3.RequestContext;
import com.evvevik.request3.WatchItem;
import com.evvevik.request3.WatchlistListener;
import com.evvevik.request3.WatchlistTask;
import com.evvevik.request3.XmlRequest;

/**
 * Deletes a watchlist; the answer carries none, so onItemFetched gets null and has the listener
 * fetch the watchlists again.
 * Any failure calls onFailed(0).
 */
public final class DeleteWatchlistTask extends WatchlistTask {

    public DeleteWatchlistTask(final XmlRequest request, final RequestContext context, final WatchlistListener listener) {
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
            this.listener.onFailed(0);
            return;
        }
        this.listener.onItemFetched((WatchItem) result);
    }
}
