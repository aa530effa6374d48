/*
 * Reply handler that parses the stream when constructed and, when handled, clears the observers
 * held by the ListenerRegistry singleton.
 */
package com.evvevik.request.json.callback;

import com.evvevik.dispatch.ListenerRegistry;
import com.evvevik.request.json.ResponseBase;

import java.io.InputStream;

public final class ActionCallback extends ResponseBase {

    public ActionCallback(InputStream stream) {
        super.parse(stream);
    }
    
    @Override public final void handle() {
        ListenerRegistry.getInstance().clearObservers(); 
    }

}
