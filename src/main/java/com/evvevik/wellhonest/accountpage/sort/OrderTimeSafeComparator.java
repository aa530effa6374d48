package com.evvevik.wellhonest.accountpage.sort;

import com.evvevik.dispatch.messages.responses.TradeOrderResponse;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;

/**
 * Sorts TradeOrderResponse items by note time alone. Bad input sorts after valid input
 * instead of throwing.
 */
public final class OrderTimeSafeComparator implements Comparator
{
	private SimpleDateFormat timeFormat;

	public OrderTimeSafeComparator()
    {
        this.timeFormat = new SimpleDateFormat("HH:mm:ss");
    }

    /**
     * <p>This compare function handles two entries with only time data.</p>
     *
     * @param order1 the first order response
     * @param order2 the second order response
     * @return an integer of comparing result of two orders given above
     */
    private int compareTimeSafely(TradeOrderResponse order1, TradeOrderResponse order2)
    {
        int compareResult = 0;
        Date date1 = null;
        Date date2 = null;
        String toParse = null;

        // This outer catch turns any runtime failure into a result of 0, for example a null note
        // failing on trim(). As a result, compare never throws from here.
        try
        {
            toParse = order1.getNote().trim();
            try
            {
                date1 = this.timeFormat.parse(toParse);
            }
            catch(ParseException pe)
            {
                pe.printStackTrace();
            }


            toParse = order2.getNote().trim();

            try
            {
                date2 = this.timeFormat.parse(toParse);
            }
            catch(ParseException pe)
            {
                pe.printStackTrace();
            }

            // An unparseable note sorts after every parsed one; two unparseable ones compare equal.
            if(date1 != null)
            {
                if(date2 != null)
                {
                    // For example, "08:00:00" against "08:00:01" gives -1.
                    compareResult = (date1.getTime() > date2.getTime()) ? 1 : (date1.getTime() < date2.getTime()) ? -1 : 0;
                }
                else
                {
                    compareResult = -1;
                }
            }
            else if(date2 != null)
            {
                compareResult = 1;
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }

        return compareResult;
    }

    @Override
    public final int compare(Object order1, Object order2)
    {
        return this.compareTimeSafely((TradeOrderResponse)order1, (TradeOrderResponse)order2);
    }

}
