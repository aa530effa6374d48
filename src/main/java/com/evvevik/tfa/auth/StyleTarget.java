package com.evvevik.tfa.auth;

public enum StyleTarget {
	
	/** General button **/
	GENERAL_BUTTON,
	
	/** General EditText **/
	GENERAL_EDITTEXT,
	
	/** General background **/
	GENERAL_BACKGROUND,
	
	/** Broker banner **/
	BROKER_BANNER
}
