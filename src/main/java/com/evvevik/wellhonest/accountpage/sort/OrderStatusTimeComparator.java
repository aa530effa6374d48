/*
 * Orders TradeOrderResponse items by the rank of their getExchange value in
 * StatusRegistry.statusCodes, lower ranks first, and breaks ties by the time of day read from
 * getNote. compare casts both arguments and delegates to compareStatusTime. All calls on an
 * instance share the one SimpleDateFormat field.
 */
package com.evvevik.wellhonest.accountpage.sort;

import com.evvevik.dispatch.messages.responses.TradeOrderResponse;
import com.evvevik.wellhonest.accountpage.status.StatusRegistry;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;

public final class OrderStatusTimeComparator implements Comparator
{
	private SimpleDateFormat timeFormat;

	public OrderStatusTimeComparator()
    {
        this.timeFormat = new SimpleDateFormat("HH:mm:ss");
    }

    /**
     * <p>This compare function orders entries by their status rank first and,
     * for equal ranks, by their time data.</p>
     *
     * @param order1 the first order response
     * @param order2 the second order response
     * @return an integer of comparing result of two orders given above
     */
    private int compareStatusTime(TradeOrderResponse order1, TradeOrderResponse order2)
    {
        int compareResult = 0;
        Date date1 = null;
        Date date2 = null;
        String toParse = null;

        String mainStatus1 = order1.getExchange();
        String mainStatus2 = order2.getExchange();

        // Both getExchange values must be keys of statusCodes. A missing key returns null, which
        // throws NullPointerException when unboxed.
        if(StatusRegistry.statusCodes.get(mainStatus1) > StatusRegistry.statusCodes.get(mainStatus2))
            compareResult = 1;
        else if(StatusRegistry.statusCodes.get(mainStatus1) < StatusRegistry.statusCodes.get(mainStatus2))
            compareResult = -1;
        else
        {
            toParse = order1.getNote().trim();
            try
            {
                // With only a time pattern, every parsed Date falls on the same default date, so
                // only the time of day decides. For example, notes "09:15:00" and "14:02:30" at
                // equal rank give -1.
                date1 = this.timeFormat.parse(toParse);
            }
            catch(ParseException pe)
            {
                pe.printStackTrace();
                // An unparseable note becomes the earliest possible time and sorts before every
                // parsed one at the same rank.
                date1 = new Date(Long.MIN_VALUE);
            }


            toParse = order2.getNote().trim();

            try
            {
                date2 = this.timeFormat.parse(toParse);
            }
            catch(ParseException pe)
            {
                pe.printStackTrace();
                date2 = new Date(Long.MIN_VALUE);
            }

            compareResult = (date1.getTime() > date2.getTime()) ? 1 : (date1.getTime() < date2.getTime()) ? -1 : 0;
        }

        return compareResult;
    }

    @Override
    public final int compare(Object order1, Object order2)
    {
        return this.compareStatusTime((TradeOrderResponse)order1, (TradeOrderResponse)order2);
    }

}
