package com.evvevik.api.model;

/**
 * One row of the reference data's instrument list (batch 400200).
 */
public final class Instrument
{
	private final int id;
	private final String code;
	private final String name;
	private final int lotSize;
	private final byte spreadType;
	private final int position;

	public Instrument(int id, String code, String name, int lotSize, byte spreadType, int position)
	{
		this.position = position;
		this.id = id;
		this.code = code;
		this.name = name;
		this.lotSize = lotSize;
		this.spreadType = spreadType;
	}

	public int getId()
	{
		return this.id;
	}

	public String getCode()
	{
		return this.code;
	}

	public String getName()
	{
		return this.name;
	}

	public int getLotSize()
	{
		return this.lotSize;
	}

	public byte getSpreadType()
	{
		return this.spreadType;
	}

	/**
	 * Its place in the reference data's list, which is also its group on the indices page.
	 */
	public int getPosition()
	{
		return this.position;
	}

	/**
	 * What the indices page's group row shows for it: the name.
	 */
	public String getGroupData()
	{
		return this.name;
	}

	/**
	 * What the indices page's child row holds for it: the code, which asks for its chart and its
	 * constituents.
	 */
	public String getChildData()
	{
		return this.code;
	}
}
