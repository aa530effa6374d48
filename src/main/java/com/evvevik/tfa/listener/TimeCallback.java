/*
 * Single callback delivering a fetched time reply as a string; ServerTimeSync treats null or empty
 * as a missing reply.
 */
package com.evvevik.tfa.listener;

public interface TimeCallback {

	void onTime(String timeBody);

}
