/*
 * Splits an ordered list of column ids into a primary and a secondary group held by the shared
 * ItemSelectionStore instance, then answers membership and position queries against those groups.
 * distributeColumns must run first, because the lookups only read the store's lists. It rewrites
 * both lists in place, so every reader of the store sees the new split.
 */
package com.evvevik.gui.widgets;

import com.evvevik.gui.widget.ItemSelectionStore;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

public final class ColumnSplitter {
    /**
     * Marks where the split falls: the first splitIndex - 1 ids go to the primary group, and then
     * column 10 fills slot splitIndex - 1. With 5, four ids are taken before column 10 is
     * inserted.
     */
    public static short splitIndex = 5;
    
    public static final Short[] defaultColumns = new Short[] { (short) 2, (short) 3, (short) 11, (short) 12,
            (short) 4, (short) 5, (short) 6, (short) 7, (short) 8, (short) 9 };


    /**
     * Example with defaultColumns and splitIndex 5: ids 2, 3, 11 and 12 fill primary slots 0 to 3.
     * Slot 4 gets 10 without advancing the iterator, and ids 4 to 9 go to secondary, giving
     * primary [2, 3, 11, 12, 10]. With exactly four ids the loop ends before slot 4, so 10 is not
     * added.
     */
    public static void distributeColumns(Short[] ids) {
        ArrayList<Short> idList = new ArrayList<Short>(Arrays.asList(ids));
        Iterator<Short> it = idList.iterator();
        ArrayList<Short> primaryIds = ItemSelectionStore.getInstance().getPrimaryIds();
        ArrayList<Short> secondaryIds = ItemSelectionStore.getInstance().getSecondaryIds();

        int i = 0;

        if (null != primaryIds && !primaryIds.isEmpty()) {
            primaryIds.clear();
        }

        if (null != secondaryIds && !secondaryIds.isEmpty()) {
            secondaryIds.clear();
        }

        while (it.hasNext()) {
            if (i < (splitIndex - 1)) {
                Short id = it.next();

                if (null != primaryIds) {
                    primaryIds.add(id);
                }
            } else if (i == (splitIndex - 1)) {
                // the last primary slot holds column 10 without consuming an id
                if (null != primaryIds) {
                    primaryIds.add(Short.valueOf((short) 10));
                }
            } else {
                Short id = it.next();

                if (null != secondaryIds) {
                    secondaryIds.add(id);
                }
            }

            ++i;
        }
    }


    /**
     * Linear scan of the primary list. A null list from the store makes this throw a
     * NullPointerException.
     */
    public static boolean isInFirstGroup(Short id) {
        ArrayList<Short> primaryIds = ItemSelectionStore.getInstance().getPrimaryIds();

        for (Iterator<Short> it = primaryIds.iterator(); it.hasNext(); ) {
            if (it.next() == id) {
                return true;
            }
        }

        return false;
    }


    public static boolean isInSecondGroup(Short id) {
        ArrayList<Short> secondaryIds = ItemSelectionStore.getInstance().getSecondaryIds();

        for (Iterator<Short> it = secondaryIds.iterator(); it.hasNext(); ) {
            if (it.next() == id) {
                return true;
            }
        }

        return false;
    }


    /**
     * Returns the id's position in the primary list, or splitIndex - 1 (4 by default) when the id
     * is absent, which is also where distributeColumns put column 10. After the default split, id
     * 11 gives 2.
     */
    public static int indexOfColumn(Short id) {
        int result = splitIndex - 1;
        int i = 0;

        for (Iterator<Short> it = ItemSelectionStore.getInstance().getPrimaryIds().iterator(); it.hasNext(); ++i) {
            if (it.next() == id) {
                return i;
            }
        }

        return result;
    }
}
