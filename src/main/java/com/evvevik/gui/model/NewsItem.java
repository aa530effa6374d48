package com.evvevik.gui.model;

/**
 * One group (tag) of a news source, with its label in each of the four label sets.
 */
public final class NewsItem {
	private final String id;
	private final String primaryLabel;
	private final String secondaryLabel;
	private final String tertiaryLabel;
	private final String quaternaryLabel;

	public NewsItem(String id, String primaryLabel, String secondaryLabel, String tertiaryLabel,
			String quaternaryLabel) {
		this.id = id;
		this.primaryLabel = primaryLabel;
		this.secondaryLabel = secondaryLabel;
		this.tertiaryLabel = tertiaryLabel;
		this.quaternaryLabel = quaternaryLabel;
	}

	public final String getId() {
		return id;
	}

	public final String getPrimaryLabel() {
		return primaryLabel;
	}

	public final String getSecondaryLabel() {
		return secondaryLabel;
	}

	public final String getTertiaryLabel() {
		return tertiaryLabel;
	}

	public final String getQuaternaryLabel() {
		return quaternaryLabel;
	}
}
