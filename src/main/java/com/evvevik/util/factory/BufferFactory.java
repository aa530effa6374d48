package com.evvevik.util.factory;

/**
 * Buffer types kept by the pools.
 */
public final class BufferFactory {

	/** A pooled byte buffer. */
	public static final class ByteBuffer {
	}
}
