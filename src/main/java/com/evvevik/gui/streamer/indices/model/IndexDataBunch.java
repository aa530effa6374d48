package com.evvevik.gui.streamer.indices.model;

import java.util.ArrayList;

/**
 * The world indices of one answer, in its order.
 */
public final class IndexDataBunch {

	private final ArrayList<IndexInfo> indices = new ArrayList<IndexInfo>();

	public final ArrayList<IndexInfo> getIndices() {
		return indices;
	}
}
