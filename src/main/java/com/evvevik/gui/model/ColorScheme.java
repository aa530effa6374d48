/*
 * Hex color strings shared as public statics, which any caller can reassign at run time.
 */
package com.evvevik.gui.model;

public final class ColorScheme
{
    public static String colorGreen = "#00FF00";
    public static String colorRed = "#FF0000";
    public static String colorWhite = "#FFFFFFFF";
}
