package com.evvevik.gui.snapshot.indices.source;

import com.evvevik.account.session.AccountSession;
import com.evvevik.config.quote.QuoteUrls;
import com.evvevik.config.quote.instance.QuoteUrlsHolder;
import com.evvevik.gui.error.ErrorCodeException;
import com.evvevik.gui.snapshot.indices.activity.SnapshotIndicesPageActivity;
import com.evvevik.gui.snapshot.indices.model.WorldIndex;
import com.evvevik.gui.snapshot.indices.model.WorldIndexData;
import com.evvevik.request3.RequestContext;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

import java.net.URLEncoder;

/**
 * Fetches the world index answer (QuoteUrls.worldIndexUrl) and hands the parsed WorldIndexData to
 * the page's onIndexData. The answer is
 * R with RES, T and one I per index holding C, EN, TC, SC, KR, L (last), CH (change) and PC (%).
 * A failed fetch, a bad answer or a non-zero RES is thrown as ErrorCodeException 10001.
 */
public final class DataSource extends RequestContext
{
	private SnapshotIndicesPageActivity activity = null;
	private WorldIndexData data = null;
	private WorldIndex index = null;
	private StringBuilder text = new StringBuilder();

	public DataSource(SnapshotIndicesPageActivity activity)
	{
		this.activity = activity;
	}

	public final void load() throws ErrorCodeException
	{
		WorldIndexData answer = null;
		try
		{
			String url = ((QuoteUrls) QuoteUrlsHolder.getInstance().getPolicy()).worldIndexUrl
					+ "?b=" + encode(AccountSession.getInstance().getBroker())
					+ "&u=" + encode(AccountSession.getInstance().getUser())
					+ "&tgt=" + encode(AccountSession.getInstance().getTarget()) + "&a=2";
			answer = (WorldIndexData) fetch(url);
		}
		catch (Exception e)
		{
			throw new ErrorCodeException(10001);
		}
		if (answer == null || resCode != 0)
			throw new ErrorCodeException(10001);
		activity.onIndexData(answer);
	}

	private static String encode(String value) throws Exception
	{
		return URLEncoder.encode(value == null ? "" : value, "UTF-8");
	}

	@Override
	public final void startDocument() throws SAXException
	{
		resCode = -1;
		data = new WorldIndexData();
		result = data;
	}

	@Override
	public final void startElement(String nsURI, String localName, String qName, Attributes attribs) throws SAXException
	{
		text.setLength(0);
		if ("I".equals(localName))
		{
			index = new WorldIndex();
			data.addIndex(index);
		}
	}

	@Override
	public final void characters(char[] buf, int offset, int len)
	{
		text.append(buf, offset, len);
	}

	@Override
	public final void endElement(String nsURI, String localName, String qName) throws SAXException
	{
		String value = text.toString().trim();
		text.setLength(0);
		if ("I".equals(localName))
		{
			index = null;
		}
		else if (index != null)
		{
			if ("C".equals(localName)) index.setCode(value);
			else if ("EN".equals(localName)) index.setEnglishName(value);
			else if ("TC".equals(localName)) index.setTraditionalChineseName(value);
			else if ("SC".equals(localName)) index.setSimplifiedChineseName(value);
			else if ("KR".equals(localName)) index.setKoreanName(value);
			else if ("L".equals(localName)) index.setLast(value);
			else if ("CH".equals(localName)) index.setChange(value);
			else if ("PC".equals(localName)) index.setPctChange(value);
		}
		else if ("RES".equals(localName))
		{
			try
			{
				resCode = Integer.parseInt(value);
			}
			catch (NumberFormatException e)
			{
				resCode = -1;
			}
		}
		else if ("T".equals(localName))
		{
			data.setTimeStamp(value);
		}
	}
}
