package com.evvevik.session.manager;

import java.util.HashSet;

/**
 * A class to store the topics received with the login, keeping the special topics apart.
 *
 */
public final class SubscriptionRegistry {
	
	/*
	 * variables
	 */
	private static SubscriptionRegistry instance = new SubscriptionRegistry();
	private HashSet<String> topics = null;
	private HashSet<String> specialTopics = null;
	
	/**
	 * Constructor
	 */
	private SubscriptionRegistry() {
		topics = new HashSet<String>();
		specialTopics = new HashSet<String>();
	}
	
	/**
	 * To get the instance of this class
	 * @return {@link SubscriptionRegistry} object
	 */
	public final static SubscriptionRegistry getInstance() {
		return instance;
	}
	
	/**
	 * This method is used to add a topic to the subscriptionRegistry
	 * @param topic
	 */
	public final synchronized void addTopic(String topic) {
		// Topics starting with MT_CIIS_, plus three exact names, go to the special set. A topic is
		// stored once even if added again, and a null topic throws NullPointerException.
		if(topic.startsWith("MT_CIIS_") || "MT_A_SHARE".equals(topic) || "MT_CCOG".equals(topic) || "MT_CCOG_SZ".equals(topic)) {
			specialTopics.add(topic);
		} else {
			topics.add(topic);
		}
	}
	
	/**
	 * This method is used to clear all topics
	 */
	public final synchronized void clearTopics() {
		topics.clear();
		specialTopics.clear();
	}
	
	/**
	 * To get the topics set
	 * @return {@link HashSet} of {@link String}
	 */
	public final HashSet<String> getTopics() {
		// Returns the live set, not a copy. Changes made through it bypass the lock that addTopic
		// and clearTopics hold.
		return topics;
	}
	
	/**
	 * To get the special topics set
	 * @return {@link HashSet} of {@link String}
	 */
	public final HashSet<String> getSpecialTopics() {
		return specialTopics;
	}
}
