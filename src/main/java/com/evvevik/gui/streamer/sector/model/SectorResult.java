/*
 * Holds the outcome of one sector-name parse, a name taken from the TotalSector element and the
 * list of sectors, both filled in by SectorXmlHandler through the setters.
 */
package com.evvevik.gui.streamer.sector.model;

import java.util.ArrayList;

public final class SectorResult {

	private String name = null;

	private ArrayList<SectorItem> sectors = null;

	public final ArrayList<SectorItem> getSectors() {
		return sectors;
	}

	public final void setName(String name) {
		this.name = name;
	}

	public final void setSectors(ArrayList<SectorItem> sectors) {
		this.sectors = sectors;
	}

}
