/*
 * Converts between a list view's checked rows and a comma-separated string of channel names stored
 * under the "CUSTOM_NEWS" key for the active language. buildDisplayArray fills the static name
 * list and the name-to-row map from a channel list. restoreSelection and saveSelection rely on
 * both, so it must run first, and the list rows must follow the same channel order. loadSelection
 * reads and normalizes the stored string on its own.
 */
package com.evvevik.gui.widgets;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.widget.ListView;

import com.evvevik.gui.model.Channel;
import com.evvevik.gui.settings.Prefs;
import com.evvevik.util.registry.PreferenceStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public final class CustomNewsSelector
{
    /**
     * Maps each channel name to its row. When names repeat, the later row wins.
     */
    private static HashMap<String, Integer> indexByName = null;
    private static ArrayList<String> names = null;


    /**
     * "0,3,5" is returned as "3,5". A lone "0", or a value such as "10,3", comes back unchanged,
     * since only the exact prefix "0," is removed.
     */
    public static String loadSelection(Context context)
    {
        String currentOption = PreferenceStore.getString(context, Prefs.activeLanguage, "CUSTOM_NEWS", "");

        // An empty selection falls back to "0"; a leading "0," entry is dropped
        if ("".equalsIgnoreCase(currentOption))
        {
            currentOption = "0";
        }
        else if (currentOption.startsWith("0,"))
        {
            currentOption = currentOption.substring(2);
        }

        return currentOption;
    }


    public static ArrayList<String> getNames()
    {
        return names;
    }


    /**
     * Checks the row for each stored name found in indexByName and skips unknown names. Rows
     * already checked stay checked; only an empty stored value unchecks every row.
     */
    public static void restoreSelection(Context context, ListView lv)
    {
        String currentSelection = PreferenceStore.getString(context, Prefs.activeLanguage, "CUSTOM_NEWS", "");

        if (!"".equalsIgnoreCase(currentSelection))
        {
            // A comma at position 0 fails this test, so such a value is looked up as one whole
            // name.
            if (currentSelection.indexOf(",") > 0)
            {
                String[] values = currentSelection.split(",");

                for (int i = 0; i < values.length; ++i)
                {
                    if (null != indexByName.get(values[i]))
                    {
                        checkItem(lv, indexByName.get(values[i]).intValue());
                    }
                }
            }
            else
            {
                if (null != indexByName.get(currentSelection))
                {
                    checkItem(lv, indexByName.get(currentSelection).intValue());
                }
            }
        }
        else
        {
            setAllChecked(lv, false);
        }
    }


    private static void checkItem(ListView lv, int i)
    {
        if (null != lv)
        {
            lv.setItemChecked(i, true);
        }
    }


    public static void setAllChecked(ListView lv, boolean checked)
    {
        if (null != lv)
        {
            for (int i = 0; i < lv.getCount(); ++i)
            {
                lv.setItemChecked(i, checked);
            }
        }
    }


    /**
     * Mode picks the shown text: 0 url, 1 summary, 2 category, 3 description, and any other value
     * url. The names list and the map are rebuilt on each call, so position i in the returned
     * array, in names and in the map all refer to the i-th channel.
     */
    public static String[] buildDisplayArray(ArrayList<Channel> channels, int mode)
    {
        ArrayList<String> results = new ArrayList<String>();
        int i = 0;

        if (names == null)
        {
            names = new ArrayList<String>();
        }
        else
        {
            names.clear();
        }

        if (indexByName == null)
        {
            indexByName = new HashMap<String, Integer>();
        }
        else
        {
            indexByName.clear();
        }

        Iterator<Channel> it = channels.iterator();

        while (it.hasNext())
        {
            Channel channel = it.next();
            names.add(channel.getName());
            indexByName.put(channel.getName(), i);

            switch (mode)
            {
                case 0:
                    results.add(channel.getUrl());
                    break;
                case 1:
                    results.add(channel.getSummary());
                    break;
                case 2:
                    results.add(channel.getCategory());
                    break;
                case 3:
                    results.add(channel.getDescription());
                    break;
                default:
                    results.add(channel.getUrl());
                    break;
            }

            ++i;
        }

        return results.toArray(new String[0]);
    }


    /**
     * Joins the names of the checked rows in row order; for example, rows 0 and 2 of [A, B, C]
     * save "A,C". With nothing checked an empty string is saved, which restoreSelection treats as
     * clearing every row.
     */
    public static void saveSelection(Context context, ListView lv)
    {
        String rawSelection = "";
        SparseBooleanArray checkedItems = lv.getCheckedItemPositions();

        if (null != checkedItems)
        {
            for (int i = 0, len = lv.getCount(); i < len; ++i)
            {
                if (checkedItems.get(i, false))
                {
                    rawSelection += names.get(i);
                    rawSelection += ",";
                }
            }
        }

        if (rawSelection.endsWith(","))
        {
            rawSelection = rawSelection.substring(0, rawSelection.length() - 1);
        }

        PreferenceStore.put(context, Prefs.activeLanguage, "CUSTOM_NEWS", rawSelection);
    }
}
