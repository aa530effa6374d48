package com.evvevik.gui.snapshot.indices.model;

import java.util.ArrayList;

/**
 * One world index answer: its time stamp and the indices in the order sent.
 */
public final class WorldIndexData
{
	private String timeStamp = null;
	private ArrayList<WorldIndex> indices = new ArrayList<WorldIndex>();

	public final String getTimeStamp()
	{
		return timeStamp;
	}

	public final void setTimeStamp(String timeStamp)
	{
		this.timeStamp = timeStamp;
	}

	public final ArrayList<WorldIndex> getIndices()
	{
		return indices;
	}

	public final void addIndex(WorldIndex index)
	{
		indices.add(index);
	}
}
