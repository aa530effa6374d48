package com.evvevik.gui.streamer.indices.model;

/**
 * One world index as the world index answer gives it: its names in English, traditional and
 * simplified Chinese and Korean, and its last, change and % change as text.
 */
public final class IndexInfo {

	private final String name;
	private final String alternateName;
	private final String shortName;
	private final String fullName;
	private final String last;
	private final String change;
	private final String pctChange;

	public IndexInfo(String name, String alternateName, String shortName, String fullName, String last, String change, String pctChange) {
		this.name = name;
		this.alternateName = alternateName;
		this.shortName = shortName;
		this.fullName = fullName;
		this.last = last;
		this.change = change;
		this.pctChange = pctChange;
	}

	public final String getName() {
		return name;
	}

	public final String getAlternateName() {
		return alternateName;
	}

	public final String getShortName() {
		return shortName;
	}

	public final String getFullName() {
		return fullName;
	}

	public final String getLast() {
		return last;
	}

	public final String getChange() {
		return change;
	}

	public final String getPctChange() {
		return pctChange;
	}
}
