package com.evvevik.wellhonest.accountpage.sort;

import com.evvevik.dispatch.messages.responses.TradeOrderResponse;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;

/**
 * Sorts TradeOrderResponse items so that orders whose branch is "0" come after all others. Orders
 * in the same group compare equal, so a stable sort keeps their incoming order.
 */
public final class OrderZeroFirstTimeComparator implements Comparator
{
	private SimpleDateFormat timeFormat;

	public OrderZeroFirstTimeComparator()
    {
        this.timeFormat = new SimpleDateFormat("HH:mm:ss");
    }

    /**
     * <p>This compare function puts entries whose branch is "0" after all
     * other entries. Two entries in the same group compare as equal.</p>
     *
     * @param order1 the first order response
     * @param order2 the second order response
     * @return an integer of comparing result of two orders given above
     */
    private int compareZeroFirstTime(TradeOrderResponse order1, TradeOrderResponse order2)
    {
        int compareResult = 0;
        boolean flag1 = false;
        boolean flag2 = false;
        Date date1 = null;
        Date date2 = null;
        String toParse = null;

        // getBranch() must not return null. Comparing with the digit "0" ignoring case behaves the
        // same as a plain equals.
        flag1 = order1.getBranch().equalsIgnoreCase("0") ? true : false;
        flag2 = order2.getBranch().equalsIgnoreCase("0") ? true : false;

        // For example, branch "0" against branch "12" gives 1, so the "0" order sorts later.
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

            compareResult = (date1.getTime() > date2.getTime()) ? 1 : (date1.getTime() < date2.getTime()) ? -1 : 0;
        }

        return compareResult;
    }

    @Override
    public final int compare(Object order1, Object order2)
    {
        // Both arguments must be TradeOrderResponse, or the cast throws ClassCastException.
        return this.compareZeroFirstTime((TradeOrderResponse)order1, (TradeOrderResponse)order2);
    }

}
