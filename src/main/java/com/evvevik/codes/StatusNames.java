/*
 * Static map from integer status codes to four-letter labels, filled at class load with 1 to 7 and
 * -1; any other code, such as 0, gives null.
 */
package com.evvevik.codes;

import java.util.HashMap;

public final class StatusNames {
    public static final HashMap<Integer, String> statusNames = new HashMap<Integer, String>();

    static {
        statusNames.put(1, "Pend");
        statusNames.put(2, "Part");
        statusNames.put(3, "Comp");
        statusNames.put(4, "Canc");
        statusNames.put(5, "Inac");
        statusNames.put(6, "Chec");
        statusNames.put(7, "Conf");
        statusNames.put(-1, "Reje");
    }
}
