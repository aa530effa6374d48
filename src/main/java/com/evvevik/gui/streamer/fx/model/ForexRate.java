package com.evvevik.gui.streamer.fx.model;

/**
 * One row of the forex table: the currency's name fields the page picks by language, its code, and
 * the bid and offer as sent by the feed.
 */
public final class ForexRate {

	private String fullName = "";
	private String subName = "";
	private String cscName = "";
	private String currencySymbol = "";
	private String bid = "";
	private String offer = "";

	public final String getFullName() {
		return fullName;
	}

	public final void setFullName(String fullName) {
		this.fullName = fullName;
	}

	public final String getSubName() {
		return subName;
	}

	public final void setSubName(String subName) {
		this.subName = subName;
	}

	public final String getCscName() {
		return cscName;
	}

	public final void setCscName(String cscName) {
		this.cscName = cscName;
	}

	public final String getCurrencySymbol() {
		return currencySymbol;
	}

	public final void setCurrencySymbol(String currencySymbol) {
		this.currencySymbol = currencySymbol;
	}

	public final String getBid() {
		return bid;
	}

	public final void setBid(String bid) {
		this.bid = bid;
	}

	public final String getOffer() {
		return offer;
	}

	public final void setOffer(String offer) {
		this.offer = offer;
	}
}
