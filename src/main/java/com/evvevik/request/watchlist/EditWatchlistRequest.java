/*
 * Builds the body that edits an existing watchlist, laid out like the add body but with action E
 * and the item's stock id in WID; an item left at the default sends WID -1.
 */
package com.evvevik.request.watchlist;

import com.evvevik.request3.WatchItem;
import com.evvevik.request3.XmlRequest;

public final class EditWatchlistRequest extends XmlRequest
{
	private WatchItem item = null;
	
	public EditWatchlistRequest(WatchItem item)
	{
		this.item = item;
    }

	@Override
	public final void appendBody()
	{
		this.xml += "<WN>1</WN>";
		// a "]]>" inside the name is split so it cannot end the CDATA section
		this.xml += "<W>" + "<A>" + "E" + "</A>" + "<WID>" + this.item.getStockId() + "</WID>" + "<D>" + "<![CDATA[" + this.item.getName().replace("]]>", "]]]]><![CDATA[>") + "]]>" + "</D>" + "<SN>" + this.item.getIntValueCount() + "</SN>";
			// Need to loop for all values

			if (this.item.getIntValues() != null && this.item.getIntValues().size() > 0)
				for (int rid : this.item.getIntValues().keySet())
				{				
				// SN carries getIntValueCount, which matches the number of S elements written
				// here, including 0 with no S when intValues is null or empty.
				this.xml += "<S rid=\"" + rid + "\">" + "<C>" + this.item.getIntValues().get(rid).toString() + "</C>"
						+ "<BP>" + (this.item.getFloatValues().get(rid) != null ? this.item.getFloatValues().get(rid).toString() : "") + "</BP>"
						+ "<BV>" + (this.item.getLongValues().get(rid) != null ? this.item.getLongValues().get(rid).toString() : "") + "</BV>" + "</S>";
				}

		this.xml += "</W>";
	}

}
