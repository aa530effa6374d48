/*
 * Turns one SAX document into one WatchItem. startDocument creates the item, startElement
 * translates tag names into codes in currentTag, characters parses the text for the current code,
 * endElement stores C, BP and BV values under the rid of the last S, and endDocument assigns the
 * item to result. Descriptions from D elements are appended to the item's name. Parse state lives
 * in instance fields between callbacks, so one instance handles one document at a time. Attribute
 * parsing here catches only number and null errors, and any other exception leaves startElement.
 */
package com.evvevik.j.parser;

import com.evvevik.request3.RequestContext;
import com.evvevik.request3.WatchItem;

import java.io.UnsupportedEncodingException;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public final class SecurityQuoteParser extends RequestContext {
    private WatchItem item;
    /**
     * Set by each S element's rid attribute and left in place by endElement, so every C, BP and BV
     * element until the next S uses it.
     */
    private int securityId;
    /**
     * Holds the value being read. -1 marks no value and is restored after each closing tag.
     */
    private int quantity;
    private float buyingPrice;
    private long buyingVolume;

    /**
     * Until startDocument runs, item is null and every number is -1.
     */
    public SecurityQuoteParser() {
        this.item = null;
        this.securityId = -1;
        this.quantity = -1;
        this.buyingPrice = -1.0f;
        this.buyingVolume = -1L;
    }

    @Override
    public final void characters(final char[] buf, final int offset, final int len) {
        // Text is read for codes 1, 4, 7, 8 and 9 only. currentTag is 0 after any closing tag, so
        // text between elements is skipped.
        switch (this.currentTag) {
            case 1: {
                // resCode takes the trimmed integer: "1" gives 1, while non-numeric text throws
                // NumberFormatException.
                this.resCode = Integer.valueOf(new String(buf, offset, len).trim());
                break;
            }
            case 4: {
                String desp = new String(buf, offset, len);
                try {
                    // Encodes the chunk to UTF-8 and decodes it again. An
                    // UnsupportedEncodingException keeps the chunk, and other exceptions are
                    // printed and drop it.
                    desp = new String(desp.getBytes("UTF-8"), "UTF-8");
                }
                catch (UnsupportedEncodingException ex3) {}
                catch (Exception e) {
                    System.out.println("WatchlistException DESP");
                    e.printStackTrace();
                    desp = "";
                }
                // Appends, since SAX can split one element's text over several calls.
                this.item.setName(this.item.getName() + desp);
                break;
            }
            case 7: {
                // Quantity parsing has no catch, so non-integer text throws out of this callback.
                this.quantity = Integer.valueOf(new String(buf, offset, len).trim());
                break;
            }
            case 8: {
                final String text = new String(buf, offset, len).trim();
                // Empty after trimming means no price: the field gets -1.0f without parsing.
                if (text == null || "".equals(text)) {
                    this.buyingPrice = -1.0f;
                    break;
                }
                try {
                    // "3.20" yields 3.2f. A NumberFormatException (silently), or any other
                    // exception (after printing), yields -1.0f.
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
                    // The break inside the try skips the -1L fallback on success, and either catch
                    // falls through to it. Example: "80" stores 80L, while "eighty" stores -1L.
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
        // Assigns the finished item to the inherited result field.
        this.result = this.item;
    }

    @Override
    public final void endElement(final String nsURI, final String localName, final String qName) throws SAXException {
        // Keyed on the tag code. For example, after <S rid="4"><BV>900</BV> the close calls
        // putLongValue(4, 900L), while an empty <BV/> stores -1L.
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
        // Reset so that leftover values do not carry into the next element, which may have no
        // text.
        this.quantity = -1;
        this.buyingPrice = -1.0f;
        this.buyingVolume = -1L;
        this.currentTag = 0;
    }

    @Override
    public final void startDocument() throws SAXException {
        // A new item for each document; the item has to exist before D text or C, BP and BV
        // closing tags arrive, since those steps dereference it.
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
            // Only wid is read; without it, the stock id is not set here.
            for (int i = 0; i < attribs.getLength(); ++i) {
                if ("wid".equals(attribs.getLocalName(i))) {
                    try {
                        // "42" sets 42. NumberFormatException or NullPointerException falls back
                        // to WatchItem.idCounter, and other exceptions propagate.
                        this.item.setStockId(Integer.valueOf(attribs.getValue(i)));
                    }
                    catch (NumberFormatException ex) {
                        this.item.setStockId(WatchItem.idCounter);
                    }
                    catch (NullPointerException nullPointerException) {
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
                        // A rid of "5" sets 5, and number or null errors set -1. An S lacking rid
                        // keeps the previous securityId.
                        this.securityId = Integer.valueOf(attribs.getValue(i));
                    }
                    catch (NumberFormatException ex2) {
                        this.securityId = -1;
                    }
                    catch (NullPointerException nullPointerException2) {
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
