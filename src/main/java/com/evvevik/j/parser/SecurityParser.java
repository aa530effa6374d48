/*
 * Parses one SAX document into a single WatchItem whose per-security quantity, price and volume
 * are keyed by the rid of the enclosing S element. The callbacks run in SAX order: startDocument
 * creates the item, startElement records a numeric tag code in currentTag and reads wid and rid,
 * characters converts the text for that code, endElement commits C, BP or BV values, and
 * endDocument places the item in result. Most parse failures become -1. A wid failure other than a
 * number or null error is only printed and leaves the stock id unchanged.
 */
package com.evvevik.j.parser;

import com.evvevik.request3.RequestContext;
import com.evvevik.request3.WatchItem;

import java.io.UnsupportedEncodingException;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public final class SecurityParser extends RequestContext {
    private WatchItem item;
    /**
     * Key for C, BP and BV values. It comes from the latest S element's rid and is kept until the
     * next S supplies one.
     */
    private int securityId;
    /**
     * Per-element buffers, where -1 means no value was parsed; endElement resets all three.
     */
    private int quantity;
    private float buyingPrice;
    private long buyingVolume;

    /**
     * item is null here and is created in startDocument; the numeric fields start at the -1
     * sentinel.
     */
    public SecurityParser() {
        this.item = null;
        this.securityId = -1;
        this.quantity = -1;
        this.buyingPrice = -1.0f;
        this.buyingVolume = -1L;
    }

    @Override
    public final void characters(final char[] buf, final int offset, final int len) {
        // Codes without a case (0, 2, 3, 5 and 6) drop their text.
        switch (this.currentTag) {
            case 1: {
                // " 200 " trims to 200; non-integer text throws NumberFormatException out of this
                // callback.
                this.resCode = Integer.valueOf(new String(buf, offset, len).trim());
                break;
            }
            case 4: {
                String desp = new String(buf, offset, len);
                try {
                    // A NullPointerException is printed and the chunk dropped, and an
                    // UnsupportedEncodingException keeps the raw chunk. Other exceptions are not
                    // caught here.
                    desp = new String(desp.getBytes("UTF-8"), "UTF-8");
                }
                catch (NullPointerException ne) {
                    System.out.println("WatchlistException DESP");
                    ne.printStackTrace();
                    desp = "";
                }
                catch (UnsupportedEncodingException ex) {}
                // Concatenates, so a description split over several characters calls ends up whole
                // in the name.
                this.item.setName(this.item.getName() + desp);
                break;
            }
            case 7: {
                // A non-integer quantity throws NumberFormatException uncaught.
                this.quantity = Integer.valueOf(new String(buf, offset, len).trim());
                break;
            }
            case 8: {
                final String text = new String(buf, offset, len).trim();
                // Whitespace-only text trims to empty and stores -1 without calling Float.valueOf.
                if (text == null || "".equals(text)) {
                    this.buyingPrice = -1.0f;
                    break;
                }
                try {
                    // "9.75" gives 9.75f. Every caught failure, whether logged or not, leaves
                    // -1.0f.
                    this.buyingPrice = Float.valueOf(text);
                }
                catch (NullPointerException ne2) {
                    this.buyingPrice = -1.0f;
                }
                catch (NumberFormatException ex2) {
                    this.buyingPrice = -1.0f;
                }
                catch (Exception e2) {
                    System.out.println("WatchlistException BUYING_PRICE");
                    e2.printStackTrace();
                    this.buyingPrice = -1.0f;
                }
                break;
            }
            case 9: {
                final String text = new String(buf, offset, len).trim();
                if (text == null || "".equals(text)) {
                    this.buyingVolume = -1L;
                    break;
                }
                try {
                    // "1500" gives 1500L. Each catch assigns -1L, and the last one also prints the
                    // exception.
                    this.buyingVolume = Long.valueOf(text);
                }
                catch (NullPointerException ne3) {
                    this.buyingVolume = -1L;
                }
                catch (NumberFormatException ex3) {
                    this.buyingVolume = -1L;
                }
                catch (Exception e3) {
                    this.buyingVolume = -1L;
                    System.out.println("WatchlistException BUYING_VOLUME");
                    e3.printStackTrace();
                }
                break;
            }
        }
    }

    @Override
    public final void endDocument() throws SAXException {
        // Exposes the built item through the inherited result field after the last SAX event.
        this.result = this.item;
    }

    @Override
    public final void endElement(final String nsURI, final String localName, final String qName) throws SAXException {
        // Commits by tag code rather than by element name. For example, <BP>4.5</BP> under rid 2
        // calls putFloatValue(2, 4.5f), and because currentTag is cleared below, a later closing
        // tag such as </S> commits nothing.
        switch (this.currentTag) {
            case 7: {
                this.item.putIntValue(this.securityId, this.quantity);
                break;
            }
            case 8: {
                this.item.putFloatValue(this.securityId, this.buyingPrice);
                break;
            }
            case 9: {
                this.item.putLongValue(this.securityId, this.buyingVolume);
                break;
            }
        }
        // Back to -1, so an empty next element, which gets no characters call, stores the sentinel
        // rather than a stale value.
        this.quantity = -1;
        this.buyingPrice = -1.0f;
        this.buyingVolume = -1L;
        this.currentTag = 0;
    }

    @Override
    public final void startDocument() throws SAXException {
        // Created per document, so the item from a previous parse is not reused.
        this.item = new WatchItem();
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
            // Only the wid attribute matters; other attributes are skipped.
            for (int i = 0; i < attribs.getLength(); ++i) {
                if ("wid".equals(attribs.getLocalName(i))) {
                    try {
                        // A null or non-numeric wid falls back to WatchItem.idCounter. Any other
                        // exception is printed, and the stock id stays as it was.
                        this.item.setStockId(Integer.valueOf(attribs.getValue(i)));
                    }
                    catch (NullPointerException nullPointerException) {
                        this.item.setStockId(WatchItem.idCounter);
                    }
                    catch (NumberFormatException ex) {
                        this.item.setStockId(WatchItem.idCounter);
                    }
                    catch (Exception e) {
                        System.out.println("WatchlistException WID");
                        e.printStackTrace();
                    }
                }
            }
            this.currentTag = 3;
        }
        else if ("D".equals(localName)) {
            this.currentTag = 4;
        }
        else if ("SN".equals(localName)) {
            this.currentTag = 5;
        }
        else if ("S".equals(localName)) {
            for (int i = 0; i < attribs.getLength(); ++i) {
                if ("rid".equals(attribs.getLocalName(i))) {
                    try {
                        // A rid of "11" sets securityId 11. Null or unparsable values give -1, as
                        // does any other exception after it is printed.
                        this.securityId = Integer.valueOf(attribs.getValue(i));
                    }
                    catch (NullPointerException nullPointerException2) {
                        this.securityId = -1;
                    }
                    catch (NumberFormatException ex2) {
                        this.securityId = -1;
                    }
                    catch (Exception e) {
                        System.out.println("WatchlistException RID");
                        e.printStackTrace();
                        this.securityId = -1;
                    }
                }
            }
            this.currentTag = 6;
        }
        else if ("C".equals(localName)) {
            this.currentTag = 7;
        }
        else if ("BP".equals(localName)) {
            this.currentTag = 8;
        }
        else if ("BV".equals(localName)) {
            this.currentTag = 9;
        }
    }
}
