/*
 * Builds a body fetching one watchlist: count 1, action G and the given id in WID.
 */
package com.evvevik.request.watchlist;

import com.evvevik.request3.XmlRequest;

public final class GetWatchlistRequest extends XmlRequest
{
	private int watchId = -1;
	
	public GetWatchlistRequest(int watchId)
	{
		this.watchId = watchId;
    }

	@Override
	public final void appendBody()
	{
		this.xml += "<WN>1</WN><W>" + "<A>" + "G" + "</A>" + "<WID>" + this.watchId + "</WID>" + "</W>";
	}

}
