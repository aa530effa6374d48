/*
 * Callback interface with one method, onUpdate, taking an InstrumentDetailResponse.
 */
package com.evvevik.dispatch.callbacks;

import com.evvevik.dispatch.messages.responses.InstrumentDetailResponse;

public interface NoticeListener {
    public void onUpdate(InstrumentDetailResponse i);
}
