package com.evvevik.imagechart.param;

/**
 * The value of each constant equals its name.
 */
public class Indices
{
	/**
	 * Hang Seng Index.
	 */
	public final static String HSI = "HSI";
	
	/**
	 * Hang Seng China Enterprise Index.
	 */
	public final static String HSCEI = "HSCEI";
	
	/**
	 * Hang Seng China Affiliated Corporations Index.
	 */
	public final static String HSCCI = "HSCCI";
	
	/**
	 * Hang Seng Properties Index.
	 */
	public final static String HSP = "HSP";
	
	/**
	 * Hang Seng Utilities Index.
	 */
	public final static String HSU = "HSU";
	
	/**
	 * Hang Seng Financial Index.
	 */
	public final static String HSF = "HSF";
	
	/**
	 * Hang Seng Commerce & Industry Index.
	 */
	public final static String HSC = "HSC";
	
}
