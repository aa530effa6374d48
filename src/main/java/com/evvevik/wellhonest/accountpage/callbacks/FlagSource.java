package com.evvevik.wellhonest.accountpage.callbacks;

import java.util.HashMap;

/**
 * Supplies and accepts maps of boolean flags.
 */
public interface FlagSource {
    /**
     * Keys here are Integer but String in setFlags, so a map from one cannot be passed to the
     * other.
     */
    HashMap<Integer, Boolean> getFlags();
    void setFlags(HashMap<String, Boolean> hmap);
}
