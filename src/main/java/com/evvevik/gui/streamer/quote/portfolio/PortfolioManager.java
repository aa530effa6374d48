/*
 * Holds, as a lazily created process-wide singleton, the signed-in user's default portfolio id and
 * a flat list of values taken from a WatchItem. loadDefaultPortfolio reads the id from the
 * preference store. updateHoldings rebuilds the list, counts its non-zero entries and notes where
 * the first zero sits. containsId then searches that list, and position is only stored for callers
 * to read back.
 */
package com.evvevik.gui.streamer.quote.portfolio;

import android.content.Context;

import com.evvevik.account.session.AccountSession;
import com.evvevik.gui.settings.Prefs;
import com.evvevik.request3.WatchItem;
import com.evvevik.util.registry.PreferenceStore;

import java.util.ArrayList;
import java.util.TreeMap;

public final class PortfolioManager
{
    private static PortfolioManager instance;
    private int count;
    private int firstDefaultIndex;
    private ArrayList<Integer> holdings;
    private int portfolioId;
    private Context context;
    private int position;
    
    static {
        PortfolioManager.instance = null;
    }
    
    private PortfolioManager(final Context context) {
        super();
        this.context = null;
        this.holdings = null;
        this.context = context;
        this.portfolioId = -1;
        this.position = 0;
        this.firstDefaultIndex = -1;
        this.count = 0;
    }
    
    /**
     * The first caller's Context is kept for the life of the singleton, and Contexts passed on
     * later calls are ignored.
     */
    public static PortfolioManager getInstance(final Context context) {
        if (PortfolioManager.instance == null) {
            PortfolioManager.instance = new PortfolioManager(context);
        }
        return PortfolioManager.instance;
    }
    
    public final boolean loadDefaultPortfolio() {
        // The key is the user id followed by "|DEFAULT_PORTFOLIO", so user 42 gives
        // "42|DEFAULT_PORTFOLIO". A stored value of -1, or no value, makes the method return
        // false.
        this.portfolioId = PreferenceStore.getInt(this.context, Prefs.activeLanguage, new StringBuilder(String.valueOf(AccountSession.getInstance().getUserId())).append("|DEFAULT_PORTFOLIO").toString(), -1);
        return this.portfolioId != -1;
    }
    
    public final boolean containsId(final int id) {
        // "isEmpty() ^ true" negates isEmpty(), so null or empty holdings give false.
        return this.holdings != null && this.holdings.isEmpty() ^ true && this.holdings.contains(id);
    }
    
    /**
     * Returns true when fewer than 20 non-zero values were found, or when the item's map is null.
     * A null watchItem returns false, with holdings already cleared.
     */
    public final boolean updateHoldings(final WatchItem watchItem) {
        boolean b = false;
        this.count = 0;
        this.firstDefaultIndex = -1;
        if (this.holdings == null) {
            this.holdings = new ArrayList<Integer>();
        }
        else {
            this.holdings.clear();
        }
        if (watchItem != null) {
            final TreeMap<Integer, Integer> intValues = watchItem.getIntValues();
            int count = 0;
            if (intValues == null || intValues.isEmpty() || intValues.size() <= 0) {
                if (intValues == null) {
                    return true;
                }
            }
            else {
                int n = 0;
                // Keys are visited in ascending TreeMap order, but only the values are stored.
                // Zeros are kept in holdings but not counted, and firstDefaultIndex records the
                // position of the first zero. For example, values 5, 0, 7, 0 give holdings [5, 0,
                // 7, 0], count 2 and firstDefaultIndex 1.
                for (final int intValue : intValues.keySet()) {
                    final int value = intValues.get(intValue).intValue();
                    if (value == 0) {
                        if (this.firstDefaultIndex == -1) {
                            this.firstDefaultIndex = n;
                        }
                    }
                    else {
                        ++count;
                    }
                    this.holdings.add(value);
                    ++n;
                }
            }
            this.count = count;
            if (count < 20) {
                b = true;
            }
        }
        return b;
    }
    
    public final int getPortfolioId() {
        return this.portfolioId;
    }
    
    public final void setPosition(final int position) {
        this.position = position;
    }
    
    public final int getFirstDefaultIndex() {
        return this.firstDefaultIndex;
    }
    
    public final int getCount() {
        return this.count;
    }
    
    public final int getPosition() {
        return this.position;
    }
}
