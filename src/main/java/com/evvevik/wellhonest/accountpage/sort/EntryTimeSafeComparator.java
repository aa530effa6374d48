package com.evvevik.wellhonest.accountpage.sort;

import com.evvevik.dispatch.messages.responses.InstrumentDetailResponse;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;

/**
 * Sorts InstrumentDetailResponse items by the timestamp built from sector and isin alone. Bad
 * input sorts after valid input instead of throwing.
 */
public final class EntryTimeSafeComparator implements Comparator
{
    private SimpleDateFormat dateTimeFormat;

    public EntryTimeSafeComparator()
    {
        this.dateTimeFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
    }

    /**
     * <p>This compare function is very like comparison logic as {@link OrderTimeSafeComparator #compareTimeSafely(TradeOrderResponse order1, TradeOrderResponse order2)}</p>
     *
     * @param entry1 the first entry response
     * @param entry2 the second entry response
     * @return an integer of comparing result of two entries given above
     */
    private int compareTimeSafely(InstrumentDetailResponse entry1, InstrumentDetailResponse entry2)
    {
        int compareResult = 0;
        Date date1 = null;
        Date date2 = null;
        String toParse = null;

        // This outer catch turns any runtime failure into a result of 0, so compare never throws
        // from here.
        try
        {
            // A null sector or isin is concatenated as the text "null". That text fails to parse
            // and leaves the date null.
            toParse = entry1.getSector() + " " + entry1.getIsin();
            try
            {
                date1 = this.dateTimeFormat.parse(toParse);
            }
            catch(ParseException pe)
            {
                pe.printStackTrace();
            }


            toParse = entry2.getSector() + " " + entry2.getIsin();

            try
            {
                date2 = this.dateTimeFormat.parse(toParse);
            }
            catch(ParseException pe)
            {
                pe.printStackTrace();
            }

            // An unparseable timestamp sorts after every parsed one; two unparseable ones compare equal.
            if(date1 != null)
            {
                if(date2 != null)
                {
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
        return this.compareTimeSafely((InstrumentDetailResponse)order1, (InstrumentDetailResponse)order2);
    }

}
