/*
 * Process-wide list of symbol strings held in one eagerly created instance. OrderBookTab checks an
 * order's account id against it to choose the flagged stock status. contains compares with equals,
 * and duplicates are kept, so symbolCount counts every add.
 */
package com.evvevik.wellhonest.accountpage.session;

import java.util.ArrayList;
import java.util.List;

public final class SymbolList {
    private static final SymbolList instance = new SymbolList();
    private boolean dirty = false;
    private List<String> symbols = null;

    private SymbolList() {
        this.symbols = new ArrayList<String>();
    }

    public static final SymbolList getInstance() {
        return instance;
    }
    
    public final boolean containsSymbol(final String symbol) {
        return this.symbols.contains(symbol);
    }
    
    public final void clearSymbols() {
        this.symbols.clear();
    }
    
    public final void addSymbol(final String symbol) {
        this.symbols.add(symbol);
    }
    
    public final int symbolCount() {
        return this.symbols.size();
    }
    
    public final void markDirty() {
        this.dirty  = true;
    }
}
