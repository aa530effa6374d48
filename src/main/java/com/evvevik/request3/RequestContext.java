package com.evvevik.request3;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler base: subclasses track the element they are in with currentTag, keep the answer's
 * RES code in resCode and leave what they built in result, which parseResponse and fetch return.
 */
public abstract class RequestContext extends DefaultHandler
{
	protected int currentTag = 0;
	protected int resCode = -1;
	protected Object result = null;

	/**
	 * Parses the source with this handler, namespace-aware so localName is filled.
	 */
	public final Object parseResponse(InputSource source) throws IOException, SAXException
	{
		try
		{
			SAXParserFactory factory = SAXParserFactory.newInstance();
			factory.setNamespaceAware(true);
			XMLReader reader = factory.newSAXParser().getXMLReader();
			reader.setContentHandler(this);
			reader.parse(source);
		}
		catch (ParserConfigurationException e)
		{
			throw new SAXException(e);
		}
		return result;
	}

	/**
	 * Reads the document at url and parses it.
	 */
	public final Object fetch(String url) throws IOException, SAXException
	{
		InputStream in = new URL(url).openStream();
		try
		{
			return parseResponse(new InputSource(in));
		}
		finally
		{
			in.close();
		}
	}
}
