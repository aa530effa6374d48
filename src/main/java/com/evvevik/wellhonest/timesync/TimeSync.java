package com.evvevik.wellhonest.timesync;

import java.io.IOException;
import java.io.StringReader;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import com.evvevik.wellhonest.model.TimeResult;

/**
 * Parses a time XML document with SAX and keeps the last result. One shared instance and one
 * handler are reused for every parse.
 */
public final class TimeSync
{
  private static final TimeSync instance = new TimeSync();
  
  /** TimeSync handler **/
  private TimeHandler handler = null;
  
  private TimeSync()
  {
    handler = new TimeHandler();
  }
  
  public static TimeSync getInstance()
  {
    return instance;
  }
  
  /**
   * Fetches and parses the document at uri. Parser setup and parse errors are printed and
   * swallowed, so callers only see failure through getTimeResult.
   */
  public final void parse(String uri)
  {
    SAXParserFactory factory = SAXParserFactory.newInstance();
    
    SAXParser parser = null;
    
    try
    {
      parser = factory.newSAXParser();
    }
    catch(ParserConfigurationException e)
    {
      e.printStackTrace();
    }
    catch(SAXException e)
    {
      e.printStackTrace();
    }

    // With no parser or a null uri nothing is parsed, and the previous result stays in place.
    if(parser==null || uri==null)
      return;
    
    try
    {
      parser.parse(uri, handler);
    }
    catch(SAXException e)
    {
      e.printStackTrace();
    }
    catch(IOException e)
    {
      e.printStackTrace();
    }    
  }
  
  /**
   * Returns null until a Time element has been started. After a failed parse it can still hold the
   * earlier document's result.
   */
  public final TimeResult getTimeResult()
  {
    return handler.getResult();
  }
  
  private final class TimeHandler extends DefaultHandler
  {
    /**
     * Replaced by a fresh object at each Time start tag, so values from one document never mix
     * into the next.
     */
    TimeResult result = null;
    
    /**
     * Cleared at each start tag and extended by every characters call, so endElement reads the element's text.
     */
    String text = null;
    
    private TimeHandler()
    {
      
    }
    
    public final TimeResult getResult()
    {
      return result;
    }
    
    /**
     * External entities are never fetched; an empty source is returned instead.
     */
    @Override
    public final InputSource resolveEntity(String publicId, String systemId) throws IOException, SAXException
    {
      return new InputSource(new StringReader(""));
    }
    
    /**
     * Receive notification of character data inside an element.
     * 
     * @param ch The characters.
     * @param start The start position in the character array.
     * @param length The number of characters to use from the character array.
     * @exception org.xml.sax.SAXException Any SAX exception, possibly wrapping another exception.
     * @see org.xml.sax.ContentHandler#characters
     */
    @Override
    public final void characters(char[] ch, int start, int length) throws SAXException
    {
      text = (text==null) ? new String(ch, start, length) : text + new String(ch, start, length);
    }

    /**
     * Receive notification of the end of an element.
     * 
     * @param uri The Namespace URI, or the empty string if the element has no Namespace URI or if Namespace
     *        processing is not being performed.
     * @param localName The local name (without prefix), or the empty string if Namespace processing is not
     *        being performed.
     * @param qName The qualified name (with prefix), or the empty string if qualified names are not
     *        available.
     * @exception org.xml.sax.SAXException Any SAX exception, possibly wrapping another exception.
     */
    @Override
    public final void endElement(String uri, String localName, String qName) throws SAXException
    {
      if("Time".equals(qName))
      {
        // Nothing to do at the end of the root element
      }
      else if("DateTime".equals(qName))
      {
        // Child values are stored only after a Time element has created the result.
        if(result!=null && text!=null)
          result.setDateTime(text);
      }
      else if("TimeMillis".equals(qName))
      {
        if(result!=null && text!=null)
          result.setTimeMillis(text);
      }
      else if("IP".equals(qName))
      {
        if(result!=null && text!=null)
          result.setIp(text);
      }
    }

    /**
     * Receive notification of the beginning of an element.
     * 
     * @param uri The Namespace URI, or the empty string if the element has no Namespace URI or if Namespace
     *        processing is not being performed.
     * @param localName The local name (without prefix), or the empty string if Namespace processing is not
     *        being performed.
     * @param qName The qualified name (with prefix), or the empty string if qualified names are not
     *        available.
     * @param attributes The attributes attached to the element. If there are no attributes, it shall be an
     *        empty Attributes object.
     * @exception org.xml.sax.SAXException Any SAX exception, possibly wrapping another exception.
     */
    @Override
    public final void startElement(String uri, String localName, String qName, Attributes attributes)
        throws SAXException
    {
      text = null;
      if("Time".equals(qName))
      {
        result = new TimeResult();
      }
    }
  }
}
