package com.evvevik.j.task;

import com.evvevik.request3.RequestContext;
import com.evvevik.request3.WatchItem;
import com.evvevik.request3.WatchlistListener;
import com.evvevik.request3.WatchlistTask;
import com.evvevik.request3.XmlRequest;

/**
 * Saves a watchlist's name and stocks and hands the saved watchlist to onItemDeleted, which shows its stocks again.
 * Any failure calls onFailed(4).
 */
public final class EditWatchlistTask extends WatchlistTask {

    public EditWatchlistTask(final XmlRequest request, final RequestContext context, final WatchlistListener listener) {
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
            this.listener.onFailed(4);
            return;
        }
        this.listener.onItemDeleted((WatchItem) result);
    }
}
