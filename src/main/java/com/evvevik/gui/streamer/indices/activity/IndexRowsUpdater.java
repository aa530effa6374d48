/*
 * Runnable posted from onListUpdate that applies a quote response to the local index groups. For
 * each instrument the iterator yields, it pushes the quote and the group data to the group adapter
 * at that instrument's position, then resets the row's change value to NaN.
 */
package com.evvevik.gui.streamer.indices.activity;

import com.evvevik.api.quote.response.BasicQuoteResponse;
import com.evvevik.api.model.Instrument;

import java.util.Iterator;

final class IndexRowsUpdater implements Runnable {

	final StreamingIndicesPageActivity activity;
	
	/**
	 * The iterator is used up by the first run, so each instance applies its update only once.
	 */
	private final Iterator iterator;
    private final BasicQuoteResponse results;

	IndexRowsUpdater(StreamingIndicesPageActivity activity, Iterator iterator, BasicQuoteResponse basicquoteresponse) {
		super();
		this.activity = activity;
		this.iterator = iterator;
		this.results = basicquoteresponse;
	}

	@Override
	public final void run() {
		for(Iterator i = iterator; i.hasNext();) {
        	Instrument instrument = (Instrument)i.next();
        	activity.indexGroupAdapter.updateQuote(results, instrument.getPosition());
        	activity.indexGroupAdapter.update(instrument.getGroupData(), instrument.getPosition());

        	activity.indexGroupAdapter.setChangeValue(Float.NaN, instrument.getPosition());
		}
    }

}
