/*
 * Reply handler that parses the stream when constructed and passes itself to
 * ListenerRegistry.notifyData when handled.
 */
package com.evvevik.request.json.callback;

import com.evvevik.dispatch.ListenerRegistry;
import com.evvevik.request.json.ResponseBase;

import java.io.InputStream;

public final class ResultCallback extends ResponseBase {

    public ResultCallback(InputStream stream) {
        super.parse(stream);
    }
    
    /**
     * Passes this reply to every registered data listener.
     */
    @Override public final void handle() {     
        ListenerRegistry.getInstance().notifyData(this);
    }
    
    /**
     * True only when the inherited body parses as 1; "0", " 1", null or other text give false
     * because the parse error is swallowed.
     */
    public final boolean isSuccess() {
        try {
            if (Integer.valueOf(body) == 1) {
                return true;
            }
        } catch (Exception e) { }
        
        return false;
    }
    
}
