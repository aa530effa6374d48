/*
 * Builds a body asking for all watchlists: count 1 and action G with no id.
 */
package com.evvevik.request.watchlist;

import com.evvevik.request3.XmlRequest;

public final class GetAllWatchlistRequest extends XmlRequest
{
	public GetAllWatchlistRequest()
	{
    }

	@Override
	public final void appendBody()
	{
		this.xml += "<WN>1</WN><W>" + "<A>" + "G" + "</A>" + "</W>";
	}

}
