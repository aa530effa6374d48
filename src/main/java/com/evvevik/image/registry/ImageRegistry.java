package com.evvevik.image.registry;

import com.evvevik.quote.data.ImageItem;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Single pool for all ImageItems, retrieved by Integer IDs
 * or String names.
 * 
 * @see com.evvevik.quote.data.ImageItem
 */
public final class ImageRegistry {

	//Singleton Pattern - Implementation
	
	public static ImageRegistry getInstance() {
		if (instance == null)
			instance = new ImageRegistry();
		return instance;
	}
	private static ImageRegistry instance;
	
	// Getters
	
	/**
	 * Returns the ImageItem for the specific ID, creating it
	 * if it does not exist yet.
	 * 
	 * @param quoteID The ID of the item
	 */
	public final ImageItem getById(final int quoteID) {
		ImageItem result = intCache.get(quoteID);
		if (result == null) {
			result = (new ImageItem(quoteID));
			intCache.put(quoteID, result);
		} 
		return result;
	}

	/**
	 * Returns the ImageItem for the specific name, creating it
	 * if it does not exist yet.
	 * 
	 * @param quoteName The name of the item
	 */
	public final ImageItem getByName(final String quoteName) {
		ImageItem result = stringCache.get(quoteName);
		if (result == null) {
			result = (new ImageItem(quoteName));
			stringCache.put(quoteName, result);
		} 
		return result;
	}
	
	//Internal DataStructure

	private ConcurrentHashMap<Integer, ImageItem> intCache = new ConcurrentHashMap<Integer, ImageItem>();
	private ConcurrentHashMap<String, ImageItem> stringCache = new ConcurrentHashMap<String, ImageItem>();
}
