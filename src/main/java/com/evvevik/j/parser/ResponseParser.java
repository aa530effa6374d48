/*
 * SAX handler that reads only the integer text of a RES element into the inherited resCode.
 * startElement sets currentTag to 1 on RES, characters parses that text, and every closing tag
 * sets currentTag back to 0, so later text is ignored.
 */
package com.evvevik.j.parser;

import com.evvevik.request3.RequestContext;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public final class ResponseParser extends RequestContext {
    @Override
    public final void characters(final char[] buf, final int offset, final int len) {
        switch (this.currentTag) {
            case 1: {
                // For example, " 0 " trims to 0; text that is not an integer makes Integer.valueOf
                // throw NumberFormatException out of this callback.
                this.resCode = Integer.valueOf(new String(buf, offset, len).trim());
                break;
            }
        }
    }

    @Override
    public final void endElement(final String nsURI, final String localName, final String qName) throws SAXException {
        this.currentTag = 0;
    }

    @Override
    public final void startElement(final String nsURI, final String localName, final String qName, final Attributes attribs) throws SAXException {
        if ("RES".equals(localName)) {
            this.currentTag = 1;
        }
    }
}
