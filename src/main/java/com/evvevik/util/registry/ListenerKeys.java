package com.evvevik.util.registry;

/**
 * Fixed listener keys of the screens that register under one key for their whole life.
 */
public final class ListenerKeys {

	private static final ListenerKeys instance = new ListenerKeys();

	/**
	 * The login screens' key: the second-factor copy of the login sequence registers under the
	 * same 101.
	 */
	private static final byte CONNECTION_ID = (byte) 101;

	/**
	 * The chart screen's key with ChartImageDispatcher, its only listener.
	 */
	private static final byte CHART_TYPE = (byte) 1;

	private ListenerKeys() {
	}

	public static ListenerKeys getInstance() {
		return instance;
	}

	public final byte getConnectionId() {
		return CONNECTION_ID;
	}

	public final byte getChartType() {
		return CHART_TYPE;
	}
}
