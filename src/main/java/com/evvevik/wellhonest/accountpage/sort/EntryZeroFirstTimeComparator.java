/*
 * Splits InstrumentDetailResponse items into two groups by whether getDescription equals "0",
 * ignoring case, and orders the "0" group after the rest. compare casts both arguments and
 * delegates to compareZeroFirstTime. Within a group every pair compares equal, so under a stable
 * sort such as Collections.sort the items of each group keep their incoming order.
 */
package com.evvevik.wellhonest.accountpage.sort;

import com.evvevik.dispatch.messages.responses.InstrumentDetailResponse;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;

public final class EntryZeroFirstTimeComparator implements Comparator
{
    private SimpleDateFormat dateTimeFormat;

    public EntryZeroFirstTimeComparator()
    {
        this.dateTimeFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
    }

    /**
     * <p>This compare function is very like comparison logic as {@link OrderZeroFirstTimeComparator OrderZeroFirstTimeComparator}</p>
     *
     * @param entry1 the first entry response
     * @param entry2 the second entry response
     * @return an integer of comparing result of two entries given above
     */
    private int compareZeroFirstTime(InstrumentDetailResponse entry1, InstrumentDetailResponse entry2)
    {
        int compareResult = 0;
        boolean flag1 = false;
        boolean flag2 = false;
        Date date1 = null;
        Date date2 = null;
        String toParse = null;

        // getDescription must not return null, since equalsIgnoreCase is called on its result. A
        // value with surrounding spaces, such as " 0", does not count as "0".
        flag1 = entry1.getDescription().equalsIgnoreCase("0") ? true : false;
        flag2 = entry2.getDescription().equalsIgnoreCase("0") ? true : false;

        // Example: descriptions "0" and "15" give 1, so the "0" item moves behind the "15" one.
        // Swapping the arguments gives -1 from the last tested branch.
        if(flag1 && !flag2)
            compareResult = 1;
        else if(flag1 && flag2)
            compareResult = 0;
        else if(!flag1 && !flag2)
            compareResult = 0;
        else if(!flag1 && flag2)
        {
            compareResult = -1;
        }
        else
        {
            // not reached: the checks above cover every case
            toParse = entry1.getIsin();
            try
            {
                date1 = this.dateTimeFormat.parse(toParse);
            }
            catch(ParseException pe)
            {
                pe.printStackTrace();
            }


            toParse = entry2.getIsin();

            try
            {
                date2 = this.dateTimeFormat.parse(toParse);
            }
            catch(ParseException pe)
            {
                pe.printStackTrace();
            }

            compareResult = (date1.getTime() > date2.getTime()) ? 1 : (date1.getTime() < date2.getTime()) ? -1 : 0;
        }

        return compareResult;
    }

    @Override
    public final int compare(Object order1, Object order2)
    {
        return this.compareZeroFirstTime((InstrumentDetailResponse)order1, (InstrumentDetailResponse)order2);
    }
}
