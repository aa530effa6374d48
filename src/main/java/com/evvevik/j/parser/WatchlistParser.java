/*
 * Collects a list of WatchItems from one SAX document, one item per W element, in document order.
 * startDocument creates the list and resets the order counter. Each W start creates an item,
 * numbers it and reads its wid, and D text is appended to that item's name. Each W end adds the
 * item to the list, and endDocument assigns the list to the inherited result field. Beyond the RES
 * code, only W and D elements affect the items.
 */
package com.evvevik.j.parser;

import com.evvevik.request3.RequestContext;
import com.evvevik.request3.WatchItem;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public final class WatchlistParser extends RequestContext {
    /**
     * Created in startDocument, extended at each closing W, and handed over as result.
     */
    private ArrayList<WatchItem> items;
    /**
     * The W element currently being read; it is replaced at each W start.
     */
    private WatchItem item;
    /**
     * The next order value. It is reset to 0 per document, so orders start from 0.
     */
    private int index;

    public WatchlistParser() {
        this.items = null;
        this.item = null;
        this.index = 0;
    }

    @Override
    public final void characters(final char[] buf, final int offset, final int len) {
        switch (this.currentTag) {
            case 1: {
                // Non-integer text throws NumberFormatException out of this callback.
                this.resCode = Integer.valueOf(new String(buf, offset, len).trim());
                break;
            }
            case 4: {
                String desp = new String(buf, offset, len);
                try {
                    // A UTF-8 round trip. A failure other than UnsupportedEncodingException is
                    // printed and the chunk is dropped.
                    desp = new String(desp.getBytes("UTF-8"), "UTF-8");
                }
                catch (UnsupportedEncodingException ex) {}
                catch (Exception e) {
                    System.out.println("WatchlistException DESP");
                    e.printStackTrace();
                    desp = "";
                }
                // Appended to the current item's name, so text split across characters calls stays
                // whole.
                this.item.setName(this.item.getName() + desp);
                break;
            }
        }
    }

    @Override
    public final void endDocument() throws SAXException {
        this.result = this.items;
    }

    @Override
    public final void endElement(final String nsURI, final String localName, final String qName) throws SAXException {
        // The item is added on its closing tag, after its D text has been appended.
        if ("W".equals(localName)) {
            this.items.add(this.item);
        }
        this.currentTag = 0;
    }

    @Override
    public final void startDocument() throws SAXException {
        this.items = new ArrayList<WatchItem>();
        this.index = 0;
    }

    @Override
    public final void startElement(final String nsURI, final String localName, final String qName, final Attributes attribs) throws SAXException {
        if ("RES".equals(localName)) {
            this.currentTag = 1;
        }
        else if ("WN".equals(localName)) {
            this.currentTag = 2;
        }
        else if ("W".equals(localName)) {
            (this.item = new WatchItem()).setOrder(this.index);
            // The new item took the current index as its order; incrementing gives three W
            // elements orders 0, 1 and 2.
            ++this.index;
            for (int i = 0; i < attribs.getLength(); ++i) {
                if ("wid".equals(attribs.getLocalName(i))) {
                    try {
                        // A null or non-numeric wid, or any other exception after it is printed,
                        // falls back to WatchItem.idCounter.
                        this.item.setStockId(Integer.valueOf(attribs.getValue(i)));
                    }
                    catch (NullPointerException nullPointerException) {
                        this.item.setStockId(WatchItem.idCounter);
                    }
                    catch (NumberFormatException ex) {
                        this.item.setStockId(WatchItem.idCounter);
                    }
                    catch (Exception e) {
                        System.out.println("WatchlistException WID_ATTRIBUTE");
                        e.printStackTrace();
                        this.item.setStockId(WatchItem.idCounter);
                    }
                }
            }
            this.currentTag = 3;
        }
        else if ("D".equals(localName)) {
            this.currentTag = 4;
        }
    }
}
