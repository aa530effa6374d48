package com.evvevik.gui.streamer.sector.model;

/**
 * One sector of the sector list: its code (C) and its name (D), filled in by SectorXmlHandler.
 */
public final class SectorItem {

	private String code = null;

	private String name = null;

	public final String getCode() {
		return code;
	}

	public final String getName() {
		return name;
	}

	public final void setCode(String code) {
		this.code = code;
	}

	public final void setName(String name) {
		this.name = name;
	}

}
