/*
 * Holds fixed lookup tables keyed by four-letter status codes, and converts sort flags, type flags
 * and status codes to and from localized strings read through an Activity's getText. The status
 * comparators read statusCodes on every comparison, so its ranks set the list order: Pend, Inac,
 * Part, Comp, Conf, Canc, Reje, then Chec. The static initializer fills the tables once, but they
 * are public mutable HashMaps that any caller can change.
 */
package com.evvevik.wellhonest.accountpage.status;

import android.app.Activity;
import android.app.ProgressDialog;

import com.evvevik.wellhonest.mtrader.activity.R;

import java.util.HashMap;

public final class StatusRegistry
{
    public static ProgressDialog progressDialog = null;
	public final static Integer sortNone     = 0;
	public final static Integer sortPending  = 1;
	
	/**
	 * Ranks run from 1 to 8, one per code, and the comparators treat a lower rank as sorting
	 * earlier.
	 */
	public final static HashMap<String, Integer> statusCodes;
	public final static HashMap<String, String>  statusColors;
	public final static HashMap<String, String>  statusTextColors;
	public final static HashMap<String, Integer> currencyCodes;
	
	static
	{
		statusCodes = new HashMap<String, Integer>();
		statusCodes.put("Pend", 1);
		statusCodes.put("Part", 3);
		statusCodes.put("Comp", 4);
		statusCodes.put("Canc", 6);
		statusCodes.put("Inac", 2);
        statusCodes.put("Chec", 8);
		statusCodes.put("Conf", 5);
		statusCodes.put("Reje", 7);
		
		// Both color maps hold a #RRGGBB string for exactly the eight codes in statusCodes.
		statusColors = new HashMap<String, String>();
		statusColors.put("Pend", "#00FCFB");
		statusColors.put("Part", "#027E06");
		statusColors.put("Comp", "#AFFF3E");
		statusColors.put("Canc", "#FD0000");
		statusColors.put("Inac", "#FFA301");
		statusColors.put("Chec", "#FFFD00");
		statusColors.put("Conf", "#D4D4D2");
		statusColors.put("Reje", "#FBC4CA");
		
		statusTextColors = new HashMap<String, String>();
		statusTextColors.put("Pend", "#000000");
		statusTextColors.put("Part", "#FFFFFF");
		statusTextColors.put("Comp", "#000000");
		statusTextColors.put("Canc", "#FFFFFF");
		statusTextColors.put("Inac", "#000000");
		statusTextColors.put("Chec", "#000000");
		statusTextColors.put("Conf", "#000000");
		statusTextColors.put("Reje", "#000000");
		
		currencyCodes = new HashMap<String, Integer>();
		currencyCodes.put("HKD", 0);
		currencyCodes.put("USD", 1);
		currencyCodes.put("CNY", 2);
		currencyCodes.put("GBP", 3);
		currencyCodes.put("GBP", 4);
		currencyCodes.put("SGD", 5);
		currencyCodes.put("CAD", 6);
		currencyCodes.put("EUR", 7);
	}
	
	/**
	 * Matches s exactly against each localized sort-flag text and returns that flag's bit value.
	 * It returns -1 when nothing matches, which includes a null s.
	 */
	public static int textToSortFlag(final Activity the_activity, final String s)
    {
        final int result;
        if(the_activity.getText(R.string.SORT_FLAG_NONE_TEXT).toString().equals(s))
            result = 0;
        else if(the_activity.getText(R.string.SORT_FLAG_1024_TEXT).toString().equals(s))
            result = 0x400;
        else if(the_activity.getText(R.string.SORT_FLAG_512_TEXT).toString().equals(s))
            result = 0x200;
        else if(the_activity.getText(R.string.SORT_FLAG_2048_TEXT).toString().equals(s))
            result = 0x800;
        else
            result = -1;
        return result;
    }

	
	/**
	 * Inverse of textToSortFlag for 0, 0x400, 0x200 and 0x800. Any other value, including the -1
	 * that textToSortFlag returns on no match, leaves result null.
	 */
	public static String sortFlagToText(final Activity the_activity, final int sortFlag)
    {
        String result = null;
        switch (sortFlag)
        {
            case 0 :
            {
                result = the_activity.getText(R.string.SORT_FLAG_NONE_TEXT).toString();
                break;
            }
            case 0x400 :
            {
                result = the_activity.getText(R.string.SORT_FLAG_1024_TEXT).toString();
                break;
            }
            case 0x200 :
            {
                result = the_activity.getText(R.string.SORT_FLAG_512_TEXT).toString();
                break;
            }
            case 0x800 :
            {
                result = the_activity.getText(R.string.SORT_FLAG_2048_TEXT).toString();
                break;
            }
        }
        return result;
    }
	
	public static String statusLabel(final Activity the_activity, final String the_code, final long the_behaviorFlag)
    {
        // An unknown or null code gives null without throwing, because equals is called on the
        // literal. Only "Pend" looks at the_behaviorFlag: any positive value selects the flagged
        // text, while zero or a negative value selects the plain one.
        return ("Pend".equals(the_code)) ? (the_behaviorFlag > 0) ?
                the_activity.getText(R.string.STATUS_PEND_FLAGGED_TEXT).toString() : the_activity.getText(R.string.STATUS_PEND_TEXT).toString() :
                ("Part".equals(the_code)) ? the_activity.getText(R.string.STATUS_PART_TEXT).toString() :
                        ("Comp".equals(the_code)) ? the_activity.getText(R.string.STATUS_COMP_TEXT).toString() :
                                ("Canc".equals(the_code)) ? the_activity.getText(R.string.STATUS_CANC_TEXT).toString() :
                                        ("Inac".equals(the_code)) ? the_activity.getText(R.string.STATUS_INAC_TEXT).toString() :
                                                ("Chec".equals(the_code)) ? the_activity.getText(R.string.STATUS_CHEC_TEXT).toString() :
                                                        ("Conf".equals(the_code)) ? the_activity.getText(R.string.STATUS_CONF_TEXT).toString() :
                                                                ("Reje".equals(the_code)) ? the_activity.getText(R.string.STATUS_REJE_TEXT).toString() : null;
    }
	
	/**
	 * Recognizes only the texts for 0x80 and 0x100 and returns -1 for anything else.
	 */
	public static int textToTypeFlag(final Activity the_activity, final String s)
	{
		final int result;
		if(the_activity.getText(R.string.TYPE_FLAG_128_TEXT).toString().equals(s))
			result = 0x80;
		else if(the_activity.getText(R.string.TYPE_FLAG_256_TEXT).toString().equals(s))
			result = 0x100;
		else
			result = -1;
		return result;
	}
	
	public static String typeFlagToText(final Activity the_activity, final int the_typeFlag)
	{
		// Unlike sortFlagToText, this never returns null: any value other than 0x80 or 0x100, such
		// as -1, maps to the catch-all text.
		final String result = 
		(the_typeFlag == 0x80)?the_activity.getText(R.string.TYPE_FLAG_128_TEXT).toString():
		(the_typeFlag == 0x100)?the_activity.getText(R.string.TYPE_FLAG_256_TEXT).toString():
		the_activity.getText(R.string.TYPE_FLAG_OTHER_TEXT).toString();
		
		return result;
	}

}
