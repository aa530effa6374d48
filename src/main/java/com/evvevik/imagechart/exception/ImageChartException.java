/*
 * A checked exception with no members of its own.
 */
package com.evvevik.imagechart.exception;

public final class ImageChartException extends Exception {
	
}
