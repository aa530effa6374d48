package com.evvevik.dispatch.connection;

import com.evvevik.dispatch.messages.responses.TradeOrderResponse;

import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps the latest TradeOrderResponse of each order of the order book, keyed by order id (tag 6,
 * read by getCurrency). The 3209 pushes put orders in, in the order they first arrive; the
 * logout answer clears it.
 */
public final class OrderCache {

	private static OrderCache instance = null;

	private ConcurrentHashMap<String, TradeOrderResponse> orders = new ConcurrentHashMap<String, TradeOrderResponse>();

	private Vector<String> orderIds = new Vector<String>();

	public static synchronized OrderCache getInstance() {
		if (instance == null) {
			instance = new OrderCache();
		}
		return instance;
	}

	public final synchronized void put(TradeOrderResponse order) {
		String orderId = order.getCurrency();
		if (orderId == null) {
			return;
		}
		if (!this.orders.containsKey(orderId)) {
			this.orderIds.add(orderId);
		}
		this.orders.put(orderId, order);
	}

	/**
	 * Returns null when no order has that id.
	 */
	public final TradeOrderResponse getOrder(String orderId) {
		return orderId == null ? null : this.orders.get(orderId);
	}

	/**
	 * A new list on each call, in the order the orders first arrived.
	 */
	public final synchronized Vector<TradeOrderResponse> getOrders() {
		Vector<TradeOrderResponse> list = new Vector<TradeOrderResponse>();
		for (String orderId : this.orderIds) {
			list.add(this.orders.get(orderId));
		}
		return list;
	}

	public final synchronized void clear() {
		this.orders.clear();
		this.orderIds.clear();
	}
}
