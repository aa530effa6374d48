/*
 * Base for watchlist request bodies: buildRequest wraps an R element around an AUTH header filled
 * from AccountSession values, the current time in milliseconds as RQT, and whatever the subclass's
 * appendBody adds to xml.
 */
package com.evvevik.request3;

import com.evvevik.account.session.AccountSession;

import java.util.Calendar;

public abstract class XmlRequest
{
	protected String xml = null;
	public XmlRequest()
	{
		xml = "";
	}
	
	public abstract void appendBody();
	
	protected final String buildRequest()
	{
		xml += "<R>";
		
			// Build Header here
			xml += "<AUTH>" + "<A>" + "2" + "</A>" + "<B>" + String.valueOf(AccountSession.getInstance().getClientId()) + "</B>" + "<U>" + AccountSession.getInstance().getUserId() + "</U>" +
				"<TGT>" + AccountSession.getInstance().getTicket() + "</TGT>" + "</AUTH>";
			
			xml += "<RQT>" + Calendar.getInstance().getTimeInMillis() + "</RQT>";
			
			// Build Body here
			this.appendBody();
			
		xml += "</R>";
		
		return xml;
	}

	@Override
	public String toString()
	{
		// Returns the XML accumulated so far, which is empty until buildRequest runs.
		return this.xml;
	}
	
}
