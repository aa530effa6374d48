/*
 * Holds app-wide chart choices in one lazily created instance: option lists copied from
 * ChartConfig, the current chart, period and indicator codes, two byte limits, display codes and
 * flags. getInstance builds the instance on first use, and its constructor fills every list and
 * default through loadDefaults; after that the scalar values change only through the setters. The
 * getters hand out the stored list objects themselves, so a caller that edits one changes what
 * every later caller sees. The initialized flag starts false and becomes true only through
 * markInitialized; loading defaults does not set it.
 */
package com.evvevik.imagechart.gui.state;

import com.evvevik.imagechart.gui.config.ChartConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public final class ChartSettings
{
	private static ChartSettings instance = null;
	/**
	 * Synchronized so two threads calling at once cannot both see null and build two instances.
	 */
	public static synchronized ChartSettings getInstance()
	{
		if (ChartSettings.instance == null)
			ChartSettings.instance = new ChartSettings();
		
		return ChartSettings.instance;
	}
	
	/**
	 * Field initializers run before this body even though they appear below it, so the values set
	 * by loadDefaults are not overwritten by the null and -1 initial values.
	 */
	private ChartSettings()
	{
		this.loadDefaults();
	}
	
	private HashMap<String, ArrayList<String>> periodsByKey = null;
	private HashMap<String, ArrayList<String>> indicatorsByKey = null;
	private HashMap<String, ArrayList<String>> defaultPeriods = null;
	private HashMap<String, ArrayList<String>> defaultIndicators = null;
	private boolean initialized = false;
	
	private String chartCode = null;
	private String chartType = null;
	private String period = null;
	private String indicator = null;
	
	private byte upperLimit = -1;
	private byte lowerLimit = -1;
	
	private String colorScheme = null;
	private String lineStyle = null;
	private String overlayMode = null;
	
	private boolean showGrid = false;
	private String pageCode = null;
	private String sortOrder = null;
	
	private boolean showVolume = true;
	private boolean showPrice = true;
	
	private synchronized void loadDefaults()
	{
		this.periodsByKey = new HashMap<String, ArrayList<String>>();
		this.indicatorsByKey = new HashMap<String, ArrayList<String>>();
		
		// Both loops copy each config array into a fresh ArrayList, so editing a settings list
		// leaves ChartConfig untouched. A key whose array is null, such as indicator key "9", gets
		// an empty list instead of being left out.
		Iterator<String> defaultPeriodsByKeyIter = ChartConfig.periodOptions.keySet().iterator();
		while (defaultPeriodsByKeyIter.hasNext())
		{
			String key = defaultPeriodsByKeyIter.next();
			
			ArrayList<String> periods = new ArrayList<String>();
			if (ChartConfig.periodOptions.get(key) != null)
			{
				for (int p = 0, plen = ChartConfig.periodOptions.get(key).length; p < plen; p++)
					periods.add(ChartConfig.periodOptions.get(key)[p]);
			}
			
			this.periodsByKey.put(key, periods);
		}
		
		Iterator<String> defaultIndicatorsByKeyIter = ChartConfig.indicatorOptions.keySet().iterator();
		while (defaultIndicatorsByKeyIter.hasNext())
		{
			String key = defaultIndicatorsByKeyIter.next();
			
			ArrayList<String> indicators = new ArrayList<String>();
			if (ChartConfig.indicatorOptions.get(key) != null)
			{
				for (int i = 0, ilen = ChartConfig.indicatorOptions.get(key).length; i < ilen; i++)
					indicators.add(ChartConfig.indicatorOptions.get(key)[i]);
			}
			
			this.indicatorsByKey.put(key, indicators);
		}
		
		// The default maps hold the same list objects stored in periodsByKey and indicatorsByKey,
		// not copies, so a change made through getPeriods("1") also shows in getDefaultPeriods().
		this.defaultPeriods = new HashMap<String, ArrayList<String>>();
		this.defaultPeriods.put("1", this.periodsByKey.get("1"));
		
		this.defaultIndicators = new HashMap<String, ArrayList<String>>();
		this.defaultIndicators.put("3", this.indicatorsByKey.get("3"));
		
		// period is not set here and stays null until setPeriod is called.
		this.chartCode = "00001";
		this.chartType = "1";
		this.indicator = "1";
		
		this.upperLimit = 10;
		this.lowerLimit = 9;
		
		this.colorScheme = "1";
		this.lineStyle = "1";
		
		this.overlayMode = "0";
		this.showGrid = false;
		
		this.pageCode = "102";
		this.sortOrder = "0";
	}
	
	/**
	 * Returns the stored list for the key, an empty list for a key configured with null, and null
	 * for a key absent from ChartConfig, for example "6" for periods.
	 */
	public final ArrayList<String> getPeriods(String chartType)
	{
		return this.periodsByKey.get(chartType);
	}
	
	public final ArrayList<String> getIndicators(String chartType)
	{
		return this.indicatorsByKey.get(chartType);
	}
	
	public final HashMap<String, ArrayList<String>> getDefaultPeriods()
	{
		return this.defaultPeriods;
	}
	
	public final HashMap<String, ArrayList<String>> getDefaultIndicators()
	{
		return this.defaultIndicators;
	}
	
	public final boolean isInitialized()
	{
		return this.initialized;
	}
	
	public final void markInitialized()
	{
		this.initialized = true;
	}
	
	public final void setChartCode(String code)
	{
		this.chartCode = code;
	}
	
	public final void setChartType(String type)
	{
		this.chartType = type;
	}
	
	public final void setPeriod(String period)
	{
		this.period = period;
	}
	
	public final String getChartCode()
	{
		return this.chartCode;
	}
	
	public final String getChartType()
	{
		return this.chartType;
	}
	
	public final String getPeriod()
	{
		return this.period;
	}
	
	public final String getIndicator()
	{
		return this.indicator;
	}
	
	public final byte getUpperLimit()
	{
		return this.upperLimit;
	}
	
	public final byte getLowerLimit()
	{
		return this.lowerLimit;
	}
	
	public final String getColorScheme()
	{
		return this.colorScheme;
	}
	
	public final String getLineStyle()
	{
		return this.lineStyle;
	}
	
	public final String getOverlayMode()
	{
		return this.overlayMode;
	}
	
	public final boolean isShowGrid()
	{
		return this.showGrid;
	}
	
	public final String getPageCode()
	{
		return this.pageCode;
	}
	
	public final String getSortOrder()
	{
		return this.sortOrder;
	}
	
	public final boolean isShowVolume()
	{
		return this.showVolume;
	}

	public final boolean isShowPrice()
	{
		return this.showPrice;
	}
	
	public final void setUpperLimit(byte upperLimit)
	{
		this.upperLimit = upperLimit;
	}
	
	public final void setLowerLimit(byte lowerLimit)
	{
		this.lowerLimit = lowerLimit;
	}
	
	public final void setShowGrid(boolean showGrid)
	{
		this.showGrid = showGrid;
	}
	
	public final void setShowVolume(boolean showVolume)
	{
		this.showVolume = showVolume;
	}

	public final void setShowPrice(boolean showPrice)
	{
		this.showPrice = showPrice;
	}
	
}
