/*
 * Builds the body that deletes one watchlist: count 1 and a W element with action D and the given
 * id.
 */
package com.evvevik.request.watchlist;

import com.evvevik.request3.XmlRequest;

public final class DeleteWatchlistRequest extends XmlRequest
{
	private int watchId = -1;

	public DeleteWatchlistRequest(int watchId)
	{
		this.watchId = watchId;
    }

	@Override
	public final void appendBody()
	{
		this.xml += "<WN>1</WN>";
		this.xml += "<W>" + "<A>" + "D" + "</A>" + "<WID>" + this.watchId + "</WID>" + "</W>";
	}

}
