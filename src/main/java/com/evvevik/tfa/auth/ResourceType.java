package com.evvevik.tfa.auth;

/**
 * Kind of Android resource being referenced: a drawable or a color.
 */
public enum ResourceType {
	
	/** Drawable resource **/
	DRAWABLE, 
	
	/** Color resource **/
	COLOR
}
