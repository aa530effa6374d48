/*
 * SAX handler that turns the sector XML into a SectorResult. startDocument creates a fresh result
 * and list, and startElement raises a flag for the element just opened. characters appends trimmed
 * text to the buffer of that element, and endElement moves the buffer into the model and clears
 * it. Element names are matched on localName, ignoring case. For example, R containing TotalSector
 * "All" and one S with C "01" and D "Banks" yields name All and one sector with code 01 and name
 * Banks.
 */
package com.evvevik.gui.streamer.sector.parser.sax;

import com.evvevik.gui.streamer.sector.model.SectorItem;
import com.evvevik.gui.streamer.sector.model.SectorResult;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public final class SectorXmlHandler extends DefaultHandler {
	private boolean inRank = false;
	private boolean inTotalSector = false;
	private boolean inSector = false;
	private boolean inCode = false;
	private boolean inName = false;
	private String totalSectorText = "";
	private String codeText = "";
	private String nameText = "";

	private SectorResult result = null;
	private ArrayList<SectorItem> sectors = null;
	private SectorItem currentSector = null;
	
	public final SectorResult getResult() {
		return result;
	}

	@Override
	public final void characters(char[] ch, int start, int length) {
		String value = new String(ch, start, length);
		// The parser may deliver one text node in several chunks, so the stored text is the
		// concatenation of the trimmed chunks. When flags overlap, code text takes precedence over
		// name text, and name text over total-sector text.
		value = value.trim();

		if (inCode) {
			codeText += value;
		} else if (inName) {
			nameText += value;
		} else if (inTotalSector){
			totalSectorText += value;
		} else if (inSector) {

		}
	}

	@Override
	public final void endDocument() throws SAXException {

	}

	@Override
	public final void endElement(String uri, String localName, String qName) throws SAXException {
		if ("C".equalsIgnoreCase(localName)) {
			// A C element outside any S element has no current sector, so its text is dropped when
			// the buffer is cleared.
			if (currentSector != null) {
				if (!"".equalsIgnoreCase(codeText)) {
					currentSector.setCode(codeText);
				} else
					currentSector.setCode("");
			}
			codeText = "";
			inCode = false;
		} else if ("D".equalsIgnoreCase(localName)) {
			if (currentSector != null) {
				if (!"".equalsIgnoreCase(nameText)) {
					currentSector.setName(nameText);
				} else
					currentSector.setName("");
			}
			nameText = "";
			inName = false;
		} else if ("S".equalsIgnoreCase(localName)) {
			// A sector is added only when its closing S tag is seen. currentSector is then
			// cleared, so later C or D text cannot reach it.
			if (sectors != null && currentSector != null) {
				sectors.add(currentSector);
			}
			currentSector = null;
			inSector = false;
		} else if ("TotalSector".equalsIgnoreCase(localName)){
			if (result != null){
				if (!"".equalsIgnoreCase(totalSectorText)){
					result.setName(totalSectorText);
				}else{
					result.setName("");
				}
			}
			totalSectorText = "";
			inTotalSector = false;
		} else if ("R".equalsIgnoreCase(localName)) {
			// The sector list is attached to the result only at the end of R, so a document
			// without an R element leaves getSectors returning null.
			if (result != null && sectors != null) {
				result.setSectors(sectors);
			}

			inRank = false;
		}
	}

	@Override
	public final void startDocument() throws SAXException {
		// The result and list are replaced at the start of each document, so getResult returns
		// null until a parse has begun.
		result = new SectorResult();
		sectors = new ArrayList<SectorItem>();
	}

	@Override
	public final void startElement(String uri, String localName, String qName, Attributes attrs) throws SAXException {
		if ("C".equalsIgnoreCase(localName)) {
			inCode = true;
		} else if ("D".equalsIgnoreCase(localName)) {
			inName = true;
		} else if ("S".equalsIgnoreCase(localName)) {
			currentSector = new SectorItem();
			inSector = true;
		} else if ("TotalSector".equalsIgnoreCase(localName)) {
			inTotalSector = true;
		} else if ("R".equalsIgnoreCase(localName)) {
			inRank = true;
		}
	}

}
