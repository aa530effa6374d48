package com.evvevik.quote.data;

import java.util.ArrayList;

/**
 * One lite-quote answer: the result code (RES, 0 = success), the snapshot quota left (ST, -1 when
 * not sent), a message, the server's time stamp and the quote records in the order asked.
 */
public final class ResultItem {

	private int statusCode = -1;
	private int status = -1;
	private String message = null;
	private String timeStamp = null;
	private String chartData = null;
	private ArrayList<QuoteItem> records = new ArrayList<QuoteItem>();

	public final void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}

	public final void setStatus(int status) {
		this.status = status;
	}

	public final void setMessage(String message) {
		this.message = message;
	}

	public final void setTimeStamp(String timeStamp) {
		this.timeStamp = timeStamp;
	}

	public final void setChartData(String chartData) {
		this.chartData = chartData;
	}

	public final void addRecord(QuoteItem record) {
		records.add(record);
	}

	public final boolean isSuccess() {
		return statusCode == 0;
	}

	public final int getStatusCode() {
		return statusCode;
	}

	public final int getStatus() {
		return status;
	}

	public final String getMessage() {
		return message;
	}

	public final String getTimeStamp() {
		return timeStamp;
	}

	public final String getUpdateTime() {
		return timeStamp;
	}

	/** The answer's chart data (CD) as sent, or null when the answer has none. */
	public final String getChartData() {
		return chartData;
	}

	public final int getCount() {
		return records.size();
	}

	public final ArrayList<QuoteItem> getRecords() {
		return records;
	}

	public final ArrayList<QuoteItem> getQuotes() {
		return records;
	}

	public final ArrayList<QuoteItem> getItems() {
		return records;
	}

	public final ArrayList<QuoteItem> getEntries() {
		return records;
	}
}
