package com.evvevik.imagechart.util.period;

/**
 * Encodes a chart's range and interval codes into the cperiod parameter.
 */
public final class ChartPeriodEncoder
{
	private static ChartPeriodEncoder instance = null;
	
	private ChartPeriodEncoder()
	{
	}
	
	public static ChartPeriodEncoder getInstance()
	{
		if (instance == null)
		{
			instance = new ChartPeriodEncoder();
		}
		
		return instance;
	}
	
	/**
	 * The range code (2-14) and the interval code (2-11) as two two-digit numbers, range first:
	 * range 10 and interval 9 give "1009". A chart of one item (cmode 1) is prefixed with "I", a
	 * compare chart (cmode 2) with "C".
	 */
	public final String encode(boolean isItemMode, byte range, byte interval)
	{
		return String.format("%s%02d%02d", isItemMode ? "I" : "C", range, interval);
	}
}
