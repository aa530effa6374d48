/*
 * Session request of type 2, so it targets isSeenDisclaimerUrl and RequestSender hands its reply
 * to ResultCallback. The JSON gets username, platform code, uuid and gmtString under b, p, a and
 * u, an optional markets list and a hash.
 */
package com.evvevik.request.json.session;

import com.evvevik.auth.error.LibraryNotLoadedException;
import com.evvevik.common.Market;
import com.evvevik.common.Platform;
import com.evvevik.request.json.JsonRequest;

import java.util.HashSet;

import org.json.JSONException;

public final class SessionRequest extends JsonRequest {

    public SessionRequest(String username, Platform platform, String uuid, String gmtString,
            HashSet<Market> markets) throws LibraryNotLoadedException {
        super(2);

        try {
            json.put("b", username);
            json.put("p", platform.getCode());
            json.put("a", uuid);
            json.put("u", gmtString);
            // With null markets the key is omitted, while an empty set still writes an empty
            // string.
            if (markets != null) {
                json.put("markets", joinMarkets(markets));
            }
            // The hash is computeSignature applied to uuid and gmtString.
            json.put("hash", computeSignature(uuid, gmtString));

        } catch (JSONException e) {
            // A failed put is only printed, leaving the JSON partly filled.
            e.printStackTrace();
        }
    }
}
