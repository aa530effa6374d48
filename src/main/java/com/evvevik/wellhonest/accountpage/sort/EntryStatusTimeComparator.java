/*
 * Orders InstrumentDetailResponse items for sorting. compare casts both arguments and passes them
 * to compareStatusTime, which first ranks each item's getCurrency value through
 * StatusRegistry.statusCodes. Only when the two ranks are equal does it fall back to a timestamp
 * built from getSector and getIsin. Every comparison on an instance reuses the one
 * SimpleDateFormat field, and SimpleDateFormat is not thread-safe.
 */
package com.evvevik.wellhonest.accountpage.sort;

import com.evvevik.dispatch.messages.responses.InstrumentDetailResponse;
import com.evvevik.wellhonest.accountpage.status.StatusRegistry;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;

public final class EntryStatusTimeComparator implements Comparator
{
	private SimpleDateFormat dateTimeFormat;

	public EntryStatusTimeComparator()
    {
        this.dateTimeFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
    }

    /**
     * <p>This compare function is very like comparison logic as {@link OrderStatusTimeComparator #compareStatusTime(TradeOrderResponse order1, TradeOrderResponse order2)}</p>
     *
     * @param entry1 the first entry response
     * @param entry2 the second entry response
     * @return an integer of comparing result of two entries given above
     */
    private int compareStatusTime(InstrumentDetailResponse entry1, InstrumentDetailResponse entry2)
    {
        int compareResult = 0;
        Date date1 = null;
        Date date2 = null;
        String toParse = null;

        String mainStatus1 = entry1.getCurrency();
        String mainStatus2 = entry2.getCurrency();

        // Lower rank sorts first: with values "Pend" (rank 1) and "Comp" (rank 4) the result is
        // -1. Both values must be keys of statusCodes, because a missing key yields null and
        // unboxing it throws NullPointerException.
        if(StatusRegistry.statusCodes.get(mainStatus1) > StatusRegistry.statusCodes.get(mainStatus2))
            compareResult = 1;
        else if(StatusRegistry.statusCodes.get(mainStatus1) < StatusRegistry.statusCodes.get(mainStatus2))
            compareResult = -1;
        else
        {
            toParse = entry1.getSector() + " " + entry1.getIsin();
            try
            {
                date1 = this.dateTimeFormat.parse(toParse);
            }
            catch(ParseException pe)
            {
                pe.printStackTrace();
                // A failed parse becomes the earliest possible time, so an unreadable timestamp
                // sorts before every readable one of the same rank.
                date1 = new Date(Long.MIN_VALUE);
            }


            toParse = entry2.getSector() + " " + entry2.getIsin();

            try
            {
                date2 = this.dateTimeFormat.parse(toParse);
            }
            catch(ParseException pe)
            {
                pe.printStackTrace();
                date2 = new Date(Long.MIN_VALUE);
            }

            // Explicit tests are used here, not a subtraction. When one time is Long.MIN_VALUE,
            // subtracting would overflow and flip the sign.
            compareResult = (date1.getTime() > date2.getTime()) ? 1 : (date1.getTime() < date2.getTime()) ? -1 : 0;
        }

        return compareResult;
    }

    @Override
    public final int compare(Object order1, Object order2)
    {
        return this.compareStatusTime((InstrumentDetailResponse)order1, (InstrumentDetailResponse)order2);
    }

}
