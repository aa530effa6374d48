/*
 * Callback interface with one method, onUpdate, taking an OrderRecordResponse.
 */
package com.evvevik.dispatch.callbacks;

import com.evvevik.dispatch.messages.responses.OrderRecordResponse;

public interface OrderListener {
    public void onUpdate(OrderRecordResponse orderRecordResponse);
}
