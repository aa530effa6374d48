/*
 * Callback given the tag string of the selected tab, e.g. "ORDER_BOOK".
 */
package com.evvevik.wellhonest.accountpage.callbacks;

public interface TabListener {
    void onTabSelected(String tag);
}
