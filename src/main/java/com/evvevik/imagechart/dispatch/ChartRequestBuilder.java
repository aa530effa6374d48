/*
 * Turns chart settings into a map of short query parameters and hands the map to a ChartImageTask
 * on a thread pool; the task fetches the image and passes it to ChartImageDispatcher. The item
 * index, the period pair and the chart type are required. If any is missing, ErrorRegistry
 * supplies a MissingParameterException and nothing is queued. Optional settings are added only
 * when they are non-null or positive. One lazily created instance owns the executor and a scratch
 * StringBuffer that is reused to build indexed parameter names, which is why requestChart is
 * synchronized.
 */
package com.evvevik.imagechart.dispatch;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import com.evvevik.imagechart.exception.MissingParameterException;
import com.evvevik.imagechart.registry.ErrorRegistry;
import com.evvevik.imagechart.fetch.ChartImageTask;
import com.evvevik.imagechart.util.period.ChartPeriodEncoder;

public final class ChartRequestBuilder 
{
	private static ChartRequestBuilder instance		= null;
	
	private StringBuffer buffer						= null;
	private ThreadPoolExecutor executor				= null;
	/**
	 * A fair SynchronousQueue holds no tasks. Each execute either hands its task directly to an
	 * idle worker or starts a new thread, up to Integer.MAX_VALUE threads.
	 */
	private SynchronousQueue<Runnable> queue		= null;
	
	private final int 		corePoolSize 			= 1;
	private final int 		maxPoolSize 			= Integer.MAX_VALUE;
	private final long 		keepAliveSeconds 		= 10L;
	
	private ChartRequestBuilder()
	{	
		this.queue = new SynchronousQueue<Runnable>(true);
		// Threads beyond the single core thread end after 600 idle seconds.
		this.executor = new ThreadPoolExecutor(
				corePoolSize, 
				maxPoolSize, 
				600L, 
				TimeUnit.SECONDS, 
				this.queue);
		this.buffer = new StringBuffer();
		
		// The returned instance is ignored; only the call is made here, before any request needs
		// the encoder.
		ChartPeriodEncoder.getInstance();
	}
	
	public static ChartRequestBuilder getInstance()
	{
		if (instance == null)
		{
			instance = new ChartRequestBuilder();
		}
		
		return instance;
	}
	
	public final synchronized void requestChart(
			boolean isItemMode,
		    String itemIndex,
		    byte periodParameter1, 
		    byte periodParameter2,
			String chartType,
			int width,
			int height,
			String language,
			String textColor,
			String xAxisColor,
			String yAxisColor,
			String decimalFormat,
			boolean isVolumeDrawn,
			String chartFrame,
			HashMap<String, ArrayList<String>> interactiveTechnicalTypeHashMap,
			HashMap<String, ArrayList<String>> mainChartTypeHashMap,
			String technicalTextColor
			) throws MissingParameterException
	{
		HashMap<String, String> parameterHashMap = new HashMap<String, String>();
		
		if (itemIndex != null)
		{
			parameterHashMap.put("sid", itemIndex);
		}
		else
		{
			throw ErrorRegistry.getInstance().getMissingParameterException("sid");
		}
		
		// Both period bytes must be greater than 1. A value of 0, 1 or any negative byte rejects
		// the request with the cperiod error.
		if (periodParameter1 > 1 && periodParameter2 > 1)
		{
			parameterHashMap.put("cperiod", ChartPeriodEncoder.getInstance().encode(isItemMode, periodParameter1, periodParameter2));
		}
		else
		{
			throw ErrorRegistry.getInstance().getMissingParameterException("cperiod");
		}
		
		if (chartType != null)
		{
			parameterHashMap.put("ctype", chartType);
		}
		else
		{
			throw ErrorRegistry.getInstance().getMissingParameterException("ctype");
		}
		
		// cmode is "1" in item mode and "2" otherwise, so it is always present.
		if (isItemMode)
		{
			parameterHashMap.put("cmode", "1");
		}
		else
		{
			parameterHashMap.put("cmode", "2");
		}
		
		if (width > 0)
		{
			parameterHashMap.put("cwidth", String.valueOf(width));
		}
		
		if (height > 0)
		{
			parameterHashMap.put("cheight", String.valueOf(height));
		}
		
		if (language != null)
		{
			parameterHashMap.put("lang", language);
		}
		
		if (textColor != null)
		{
			parameterHashMap.put("tstyle", textColor);
		}
		
		if (xAxisColor != null)
		{
			parameterHashMap.put("xstyle", xAxisColor);
		}
		
		if (yAxisColor != null)
		{
			parameterHashMap.put("ystyle", yAxisColor);
		}
		
		if (decimalFormat != null)
		{
			parameterHashMap.put("df", decimalFormat);
		}
		
		if (isVolumeDrawn)
		{
			parameterHashMap.put("vol", "1");
		}
		else
		{
			parameterHashMap.put("vol", "0");
		}
		
		if (chartFrame != null)
		{
			parameterHashMap.put("cr", chartFrame);
		}
		
		// Every entry writes the same intTech1 and it1pN keys, so each later entry in the map's
		// iteration order overwrites the earlier one's values. For example, a list ["14","3"]
		// yields it1p1=14 and it1p2=3.
		if (interactiveTechnicalTypeHashMap != null && interactiveTechnicalTypeHashMap.size() > 0)
		{
			for (String technicalType : interactiveTechnicalTypeHashMap.keySet())
			{
				ArrayList<String> valueHashMap = interactiveTechnicalTypeHashMap.get(technicalType);
				
				if (valueHashMap != null)
				{
					int parameterCount = valueHashMap.size();
					
					if (parameterCount > 0)
					{
						parameterHashMap.put("intTech1", technicalType);
						
						for (int i = 0; i < parameterCount; i++)
						{
							
							// The shared buffer is cleared before each name so that names never
							// run together.
							this.buffer.setLength(0);
							this.buffer.append("it1p");
							this.buffer.append(i + 1);
							
							parameterHashMap.put(this.buffer.toString(), valueHashMap.get(i));
						}
					}
				}
			}
		}
		
		// Each key gets a 1-based slot in HashMap iteration order. The first key becomes mChart1
		// with values m1p1, m1p2 and so on; the second becomes mChart2 with m2p1 and so on. The
		// slot number advances even when a key's value list is null or empty.
		if (mainChartTypeHashMap != null && mainChartTypeHashMap.size() > 0)
		{
			int indexCount = 1;
			
			for (String mainChartType : mainChartTypeHashMap.keySet())
			{
				this.buffer.setLength(0);
				this.buffer.append("mChart");
				this.buffer.append(indexCount);
				
				parameterHashMap.put(this.buffer.toString(), mainChartType);
				
				ArrayList<String> valueHashMap = mainChartTypeHashMap.get(mainChartType);
				
				if (valueHashMap != null)
				{
					int parameterCount = valueHashMap.size();
					
					if (parameterCount > 0)
					{	
						for (int i = 0; i < parameterCount; i++)
						{	
							this.buffer.setLength(0);
							this.buffer.append("m");
							this.buffer.append(indexCount);
							this.buffer.append("p");
							this.buffer.append(i + 1);
							
							parameterHashMap.put(this.buffer.toString(), valueHashMap.get(i));
						}
					}
				}
				
				indexCount++;
			}
		}
		
		if (technicalTextColor != null)
		{
			parameterHashMap.put("ststyle", technicalTextColor);
		}
		
		// String.valueOf(1.0f) gives "1.0", so acvalue is always sent as "1.0".
		parameterHashMap.put("acvalue", String.valueOf(1.0f));
		
		// The task builds its URL in its constructor, which runs here on the caller's thread; only
		// the HTTP fetch runs on a pool thread.
		executor.execute(new ChartImageTask(parameterHashMap));
	}
	
}
