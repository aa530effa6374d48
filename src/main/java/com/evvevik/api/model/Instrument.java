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

	public Instrument(int id, String code, String name, int lotSize, byte spreadType)
	{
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
}
