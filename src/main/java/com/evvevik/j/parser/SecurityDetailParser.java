/*
 * Builds one WatchItem from a SAX stream. startDocument creates the item, the element callbacks
 * fill it, and endDocument hands it to the inherited result field. startElement maps each known
 * tag name to a code in currentTag (RES 1, WN 2, W 3, D 4, SN 5, S 6, C 7, BP 8, BV 9) and reads
 * the wid and rid attributes. characters parses text according to that code, and endElement stores
 * the parsed value under the current securityId and resets state. The fields carry values between
 * callbacks, so an instance serves one parse at a time.
 */
package com.evvevik.j.parser;

import com.evvevik.request3.RequestContext;
import com.evvevik.request3.WatchItem;

import java.io.UnsupportedEncodingException;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public final class SecurityDetailParser extends RequestContext {
    private WatchItem item;
    /**
     * Set from the rid attribute of the latest S element and used as the key for every later C, BP
     * and BV value; endElement does not reset it.
     */
    private int securityId;
    /**
     * Holds the text of the current C, BP or BV element. Each of these three fields is -1 until
     * text is parsed and is set back to -1 after every closing tag.
     */
    private int quantity;
    private float buyingPrice;
    private long buyingVolume;

    /**
     * All numbers start at the -1 sentinel; item stays null until startDocument creates it.
     */
    public SecurityDetailParser() {
        this.item = null;
        this.securityId = -1;
        this.quantity = -1;
        this.buyingPrice = -1.0f;
        this.buyingVolume = -1L;
    }

    @Override
    public final void characters(final char[] buf, final int offset, final int len) {
        // Only codes 1, 4, 7, 8 and 9 read text. Text under WN, W, SN or S, or between elements
        // after currentTag was cleared, is ignored.
        switch (this.currentTag) {
            case 1: {
                // For example, "0" gives resCode 0; text that is not an integer makes
                // Integer.valueOf throw NumberFormatException out of this callback.
                this.resCode = Integer.valueOf(new String(buf, offset, len).trim());
                break;
            }
            case 4: {
                String desp = new String(buf, offset, len);
                try {
                    // Encodes the chunk to UTF-8 bytes and decodes them again. An
                    // UnsupportedEncodingException keeps the raw chunk, while any other exception
                    // is printed and replaces the chunk with an empty string. The specific catch
                    // has to come before Exception, since it is a subclass.
                    desp = new String(desp.getBytes("UTF-8"), "UTF-8");
                }
                catch (UnsupportedEncodingException ex3) {}
                catch (Exception e) {
                    System.out.println("WatchlistException DESP");
                    e.printStackTrace();
                    desp = "";
                }
                // Appends rather than sets, because SAX may deliver one element's text in several
                // characters calls, and those pieces join into one name.
                this.item.setName(this.item.getName() + desp);
                break;
            }
            case 7: {
                // Unlike price and volume, a non-integer quantity is not caught here and
                // propagates out of the callback.
                this.quantity = Integer.valueOf(new String(buf, offset, len).trim());
                break;
            }
            case 8: {
                final String text = new String(buf, offset, len).trim();
                // Blank text, e.g. "  ", trims to "" and stores the -1 sentinel without parsing.
                if (text == null || "".equals(text)) {
                    this.buyingPrice = -1.0f;
                    break;
                }
                try {
                    // "12.5" parses to 12.5f; "abc" throws NumberFormatException and leaves -1.0f,
                    // and any other exception is printed and also leaves -1.0f.
                    this.buyingPrice = Float.valueOf(text);
                }
                catch (NumberFormatException ex) {
                    this.buyingPrice = -1.0f;
                }
                catch (Exception e) {
                    System.out.println("WatchlistException BUYING_PRICE");
                    e.printStackTrace();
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
                    // On success this break skips the fallback below; both catch blocks fall
                    // through to the -1L assignment. Example: "300" stores 300L, while "3x" stores
                    // -1L.
                    this.buyingVolume = Long.valueOf(text);
                    break;
                }
                catch (NumberFormatException ex2) {}
                catch (Exception e2) {
                    System.out.println("WatchlistException BUYING_VOLUME");
                    e2.printStackTrace();
                }
                this.buyingVolume = -1L;
                break;
            }
        }
    }

    @Override
    public final void endDocument() throws SAXException {
        // Publishes the single item as the parse result once the whole stream has been read.
        this.result = this.item;
    }

    @Override
    public final void endElement(final String nsURI, final String localName, final String qName) throws SAXException {
        // Switches on currentTag, not on the closing tag's name, so a value is stored at the first
        // closing tag after C, BP or BV opens. Example: <C>5</C> under rid 3 calls putIntValue(3,
        // 5), and an empty <C></C> gets no characters call and stores -1.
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
        // Resets to -1 so that an empty next C, BP or BV element stores the sentinel, not the
        // previous element's value.
        this.quantity = -1;
        this.buyingPrice = -1.0f;
        this.buyingVolume = -1L;
        this.currentTag = 0;
    }

    @Override
    public final void startDocument() throws SAXException {
        // A fresh item per document, so repeated parses with this instance do not share one item.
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
            // Scans every attribute for wid. A W without wid never calls setStockId here.
            for (int i = 0; i < attribs.getLength(); ++i) {
                if ("wid".equals(attribs.getLocalName(i))) {
                    try {
                        // "42" sets stock id 42. A non-numeric value, a NullPointerException, or
                        // any other exception (after printing it) falls back to
                        // WatchItem.idCounter.
                        this.item.setStockId(Integer.valueOf(attribs.getValue(i)));
                    }
                    catch (NumberFormatException ex) {
                        this.item.setStockId(WatchItem.idCounter);
                    }
                    catch (NullPointerException nullPointerException) {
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
        else if ("SN".equals(localName)) {
            this.currentTag = 5;
        }
        else if ("S".equals(localName)) {
            for (int i = 0; i < attribs.getLength(); ++i) {
                if ("rid".equals(attribs.getLocalName(i))) {
                    try {
                        // "7" sets securityId 7, and an unparsable rid becomes -1. An S without
                        // rid keeps securityId from the previous S, or the constructor's -1.
                        this.securityId = Integer.valueOf(attribs.getValue(i));
                    }
                    catch (NumberFormatException ex2) {
                        this.securityId = -1;
                    }
                    catch (NullPointerException nullPointerException2) {
                        this.securityId = -1;
                    }
                    catch (Exception e) {
                        System.out.println("WatchlistException RID_ATTRIBUTE");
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
