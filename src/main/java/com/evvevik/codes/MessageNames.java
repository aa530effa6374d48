/*
 * Two static lookup tables for message type codes, both filled by static initializers when the
 * class loads. nameToCode turns a request keyword into a code, and codeToName turns a code into a
 * symbolic name, so a keyword can be resolved through both: QUERYTRADE gives 3207, which gives
 * ITS_TRADE_QUERY.
 */
package com.evvevik.codes;

import java.util.HashMap;

public final class MessageNames {
    /**
     * Keys are case-sensitive, and the 3011 stored for QUERYLOGIN has no entry in codeToName, so a
     * lookup chained through both maps ends in null for it.
     */
    public static final HashMap<String, Short> nameToCode = new HashMap<String, Short>();
    static {
        nameToCode.put("QUERYTRADE", (short) 3207);
        nameToCode.put("HISTORY", (short) 3205);
        nameToCode.put("POSITION", (short) 3204);
        nameToCode.put("QUERYLOGIN", (short) 3011);
    }
    
    /**
     * Keys are Short, so a lookup must pass a short: get(3207) autoboxes to Integer and finds
     * nothing.
     */
    public static final HashMap<Short, String> codeToName = new HashMap<Short, String>();
    static {
        // SSM Message Type
        codeToName.put((short) 3002, "SSM_SESSION_LOGIN");
        codeToName.put((short) 3003, "SSM_SESSION_LOGOUT");
        codeToName.put((short) 3004, "SSM_SESSION_VERIFY");
        codeToName.put((short) 3005, "SSM_CHANGE_PASSWORD");
        codeToName.put((short) 3006, "SSM_CHECK_PASSWORD");
        codeToName.put((short) 3102, "SSM_ERROR");

        // ITS Message Type
        codeToName.put((short) 3202, "ITS_SESSION_LOGIN");
        codeToName.put((short) 3203, "ITS_ACCOUNT_INFORMATION");
        codeToName.put((short) 3204, "ITS_ACCOUNT_POSITION");
        codeToName.put((short) 3205, "ITS_ORDER_HISTORY_BY_DAY");
        codeToName.put((short) 3206, "ITS_CUSTOM_INFORMATION");
        codeToName.put((short) 3207, "ITS_TRADE_QUERY");
        codeToName.put((short) 3208, "ITS_MONEY_VOUCHER_QUERY");
        codeToName.put((short) 3209, "ITS_ORDER_BOOK");
        codeToName.put((short) 3210, "ITS_DISCONNECT");
        codeToName.put((short) 3302, "ITS_ERROR");
        codeToName.put((short) 3303, "ITS_ORDER_BOOK_ERROR");
        codeToName.put((short) 3402, "ITS_PLACE_ORDER");
        codeToName.put((short) 3403, "ITS_CALCULATE_FEE");
        codeToName.put((short) 3404, "ITS_CHANGE_ORDER");
        codeToName.put((short) 3405, "ITS_CANCEL_ORDER");
        codeToName.put((short) 3211, "ITS_ACCOUNT_TYPE");
        codeToName.put((short) 3212, "ITS_MARGIN_RATIO");
        codeToName.put((short) 3214, "ITS_GET_EXCHANGE_RATE");

        codeToName.put((short) 3506, "ERROR");
    }
}
