package com.evvevik.api.message.response;

import com.evvevik.api.model.Instrument;
import com.evvevik.quote.data.SpreadTable;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Answer to a batch request (type 200): the batch id, then accounts, securities and tick tables,
 * each list possibly empty (layout in stubs/README.md).
 */
public final class ReferenceDataResponse
{
	private final int batchId;
	private final ArrayList<String> accounts = new ArrayList<String>();
	private final ArrayList<Instrument> instruments = new ArrayList<Instrument>();
	private final HashMap<String, Instrument> securitiesByName = new HashMap<String, Instrument>();
	private final HashMap<Integer, Instrument> securitiesById = new HashMap<Integer, Instrument>();
	private final HashMap<Integer, String> nameMap = new HashMap<Integer, String>();
	private final HashMap<Byte, SpreadTable> tickSizes = new HashMap<Byte, SpreadTable>();

	public ReferenceDataResponse(DataInputStream in) throws IOException
	{
		this.batchId = in.readInt();

		int n = in.readShort();
		for (int i = 0; i < n; i++)
			this.accounts.add(in.readUTF());

		n = in.readShort();
		for (int i = 0; i < n; i++)
		{
			int id = in.readInt();
			String code = in.readUTF();
			String name = in.readUTF();
			int lotSize = in.readInt();
			byte spreadType = in.readByte();
			Instrument security = new Instrument(id, code, name, lotSize, spreadType, this.instruments.size());
			this.instruments.add(security);
			this.securitiesByName.put(name, security);
			this.securitiesById.put(Integer.valueOf(id), security);
			this.nameMap.put(Integer.valueOf(id), name);
		}

		n = in.readShort();
		for (int i = 0; i < n; i++)
		{
			SpreadTable table = new SpreadTable();
			table.setSpreadType(in.readByte());
			int rows = in.readShort();
			for (int r = 0; r < rows; r++)
				table.addEntry(in.readFloat(), in.readFloat());
			this.tickSizes.put(Byte.valueOf(table.getSpreadType()), table);
		}
	}

	public int getBatchId()
	{
		return this.batchId;
	}

	public ArrayList<String> getAccounts()
	{
		return this.accounts;
	}

	public ArrayList<Instrument> getInstruments()
	{
		return this.instruments;
	}

	public HashMap<String, Instrument> getSecuritiesByName()
	{
		return this.securitiesByName;
	}

	public HashMap<Integer, Instrument> getSecuritiesById()
	{
		return this.securitiesById;
	}

	/**
	 * Instrument names by id, as the account and trade pages read them.
	 */
	public HashMap<Integer, String> getNameMap()
	{
		return this.nameMap;
	}

	public String getName(Integer id)
	{
		return this.nameMap.get(id);
	}

	public HashMap<Byte, SpreadTable> getTickSizes()
	{
		return this.tickSizes;
	}
}
