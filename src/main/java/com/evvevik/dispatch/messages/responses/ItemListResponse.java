/*
 * Parses a titled list: tag 10 gives the title, and each tag 200 value is split on commas and
 * appended to items, so several tag 200 pairs add up to one list.
 */
package com.evvevik.dispatch.messages.responses;

import com.evvevik.dispatch.messages.TypedPipeMessage;

import java.util.ArrayList;

public final class ItemListResponse extends TypedPipeMessage
{
	private String separator = ",";
	private String title = null;
	private ArrayList<String> items = new ArrayList<String>();
	 
	public ItemListResponse(String message) 
	{
		super(message, (short) 3217);
		
		// parseItems runs in the constructor body because separator and items are only initialized
		// after the superclass constructor returns.
		parseItems();
	}
	
	private void parseItems()
	{
		if (fields != null && fields.length > 2)
		{
			int length = fields.length;
				
			for (int i = 2; i+1 < length; i+=2)
			{
				try
				{
					switch(Integer.valueOf(fields[i]))
					{
						case 10:
							this.title = fields[i+1];
							break;
							
						case 200:
							String[] ids = fields[i+1].split(separator);
							int len = ids.length;
							for(int j = 0; j < len; j++)
								this.items.add(ids[j]);
							break;
					}
				}
				catch (Exception e) 
				{
					e.printStackTrace();
				}
			}
		}
	}
	
	public final ArrayList<String> getItems()
	{
		return this.items;
	}
}
