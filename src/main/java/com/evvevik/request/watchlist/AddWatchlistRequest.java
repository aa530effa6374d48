/*
 * Builds the body that adds one watchlist: count 1, then a W element with action A, an empty WID,
 * the CDATA-wrapped name, the value count in SN and one S element per rid.
 */
package com.evvevik.request.watchlist;

import com.evvevik.request3.WatchItem;
import com.evvevik.request3.XmlRequest;

public final class AddWatchlistRequest extends XmlRequest
{
	private WatchItem item = null;
	
	public AddWatchlistRequest(WatchItem item)
	{
		this.item = item;
    }

	@Override
	public final void appendBody()
	{
		this.xml += "<WN>1</WN>";
		// a "]]>" inside the name is split so it cannot end the CDATA section
		this.xml += "<W>" + "<A>" + "A" + "</A>" + "<WID/>" + "<D>" + "<![CDATA[" + this.item.getName().replace("]]>", "]]]]><![CDATA[>") + "]]>" + "</D>" + "<SN>" + this.item.getIntValueCount() + "</SN>";
			// Need to loop for all values
			
			if (this.item.getIntValues() != null)
				for (int rid : this.item.getIntValues().keySet())
				{				
					// TreeMap keys give ascending rid order. The float and long maps are non-null
					// here because putIntValue, the only place intValues is created, creates them
					// as well; a rid missing from them yields an empty BP or BV.
					this.xml += "<S rid=\"" + rid + "\">" + "<C>" + this.item.getIntValues().get(rid).toString() + "</C>"
						+ "<BP>" + (this.item.getFloatValues().get(rid) != null ? this.item.getFloatValues().get(rid).toString() : "") + "</BP>"
						+ "<BV>" + (this.item.getLongValues().get(rid) != null ? this.item.getLongValues().get(rid).toString() : "") + "</BV>" + "</S>";
				}
			
		this.xml += "</W>";   
	}

}
