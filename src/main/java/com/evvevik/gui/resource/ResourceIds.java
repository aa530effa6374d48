/*
 * Holds fixed integer ids for two texts and one layout, grouped in nested classes.
 */
package com.evvevik.gui.resource;

public final class ResourceIds {
	public static final class TextIds {
		public static final int firstId = 2131428349;
		public static final int secondId = 2131428348;
	}
	
	public static final class LayoutIds {
		public static final int panelLayout = 2130903185;
	}

}
