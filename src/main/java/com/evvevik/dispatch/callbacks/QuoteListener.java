/*
 * Callback interface with one method, onUpdate, taking an AuthChallengeResponse.
 */
package com.evvevik.dispatch.callbacks;

import com.evvevik.dispatch.messages.responses.AuthChallengeResponse;

public interface QuoteListener {
    public void onUpdate(AuthChallengeResponse challengeResponse);
}
