/*
 * A SAX handler that reads a server time XML reply and collects the text of its TimeMillis and IP
 * elements. startDocument creates the text buffer, so it must run before any element events. Each
 * startElement clears the buffer and sets currentTag. characters appends trimmed text only while
 * currentTag is 1 or 2. endElement then copies the buffer into timeMillis or ip, and the
 * TimeMillis text is also stored in the inherited result field.
 */
package com.evvevik.versioncheck.xml.handler;

import com.evvevik.request3.RequestContext;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public final class ServerTimeHandler extends RequestContext
{
	
	private StringBuffer textBuffer = null;
	
	private String ip = null; 
	private String timeMillis = null;
	
    @Override
    public final void characters(final char[] ch, final int start, final int len)   
    {   
        
        if (currentTag == 1) {
        	final String any = new String(ch, start, len).trim();
        	textBuffer.append(any);
        }
        
        else if (currentTag == 2) {
        	final String any = new String(ch, start, len).trim();
        	textBuffer.append(any);
        }
        
    }
    
    @Override
    public final void endDocument()
    {
        return;
    }
    
    @Override
    public final void endElement(final String uri, final String localName, final String qName) throws SAXException
    {
    	
    	if (localName.equals("TimeMillis")) {
    		result = textBuffer.toString();
    		timeMillis = textBuffer.toString();
    	}
    	
    	else if (localName.equals("IP")) {
    		ip = textBuffer.toString();
    	}
        
    }
    
    @Override
    public final void startDocument()
    {
    	textBuffer = new StringBuffer();   	
    }
    
    @Override
    public final void startElement(final String uri, final String localName, final String qName, final Attributes attributes) throws SAXException
    {
		
    	// The buffer is cleared on every start tag, so it holds only the text read since the most
    	// recent element opened.
    	textBuffer.setLength(0);
    	
    	// 1: inside TimeMillis, 2: inside IP, 0: any other element
    	if ("TimeMillis".equals(localName)) {
       		currentTag = 1;
       	} else if ("IP".equals(localName)) {
        	currentTag = 2;
        } else {
       		currentTag = 0;
       	}
    	
    }
    
}
