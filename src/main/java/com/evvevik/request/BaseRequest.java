/*
 * Common base of outgoing requests. It fixes the request type, resolves the target URL from the
 * shared policy settings and keeps a header map that subclasses fill and RequestSender copies onto
 * the connection. Static helpers build a signature digest and a comma-joined market list for
 * subclass bodies.
 */
package com.evvevik.request;

import com.evvevik.auth.error.LibraryNotLoadedException;
import com.evvevik.crypto.digest.DigestUtil;
import com.evvevik.common.Market;
import com.evvevik.disclaimer.DisclaimerSettings;
import com.evvevik.core.SharedInstance;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

abstract public class BaseRequest {
    
    protected HashMap<String, String> headers = new HashMap<String, String>();
    
    private final int requestType;

    private final String url;
    protected BaseRequest(int requestType) throws LibraryNotLoadedException {
        this.requestType = requestType;

        // Type 2 takes isSeenDisclaimerUrl and type 3 takes setSeenDisclaimerUrl from the
        // DisclaimerSettings policy; any other type leaves the URL null.
        switch (requestType) {
            case 2:
                url = ((DisclaimerSettings) SharedInstance.getInstance().getPolicy()).isSeenDisclaimerUrl;
                break;
            case 3:
                url = ((DisclaimerSettings) SharedInstance.getInstance().getPolicy()).setSeenDisclaimerUrl;
                break;
            default:
                url = null;
                break;
        }
    }

    public final int getRequestType() {
        return requestType;
    }
    
	public final HashMap<String, String> getHeaders() {
        return headers;
    }

    public final String getUrl() {
        return url;
    }

    /**
     * The default-charset bytes of the literal prefix, userName, literal separator and account are
     * digested with SHA-256; for userName u and account a the input is
     * SALT_PREFIXuSALT_SEPARATORa.
     */
    protected static String computeSignature(String userName, String account) {
        return DigestUtil.hexDigest((new StringBuffer().append("SALT_PREFIX").append(userName).append("SALT_SEPARATOR").append(account)
                .toString()).getBytes(), "SHA-256");
    }

    /**
     * Commas go only between codes, in the unspecified HashSet order; an empty set gives an empty
     * string and a null set throws NullPointerException.
     */
    protected static String joinMarkets(HashSet<Market> markets) {
        Iterator<Market> i = markets.iterator();
        StringBuffer buffer = new StringBuffer();
        while (i.hasNext()) {
            buffer.append(i.next().getCode());
            if (i.hasNext()) {
                buffer.append(",");
            }
        }
        return buffer.toString();
    }
}
