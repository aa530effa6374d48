/*
 * Callback interface with one method, onUpdate, taking an ItemListResponse.
 */
package com.evvevik.dispatch.callbacks;

import com.evvevik.dispatch.messages.responses.ItemListResponse;

public interface JournalListener {
    public void onUpdate(ItemListResponse itsListResponse);
}
