package com.evvevik.dispatch.transport;

import java.io.OutputStream;
import java.io.PrintWriter;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class RawSender implements Runnable {

	private PrintWriter writer = null;

	private String line = null;
	
	private OutputStream output = null;
	
	private byte[] payload = null;

	/**
	 * Creates a new Message Sender with a stream and message (as bytes)
	 *
	 * @param output
	 * @param payload
	 */
	public RawSender(OutputStream output, byte[] payload) {
		this.output = output;
		this.payload = payload;
		writer = null;
	}
	
	@Override
	public final void run() {

		if(output != null) {

			synchronized (output) {
				
				try {
					ByteBuffer len = ByteBuffer.allocate(payload.length);
					len.order(ByteOrder.LITTLE_ENDIAN);
					len.put(payload);
					
					// write bytes to socket
					output.write(len.array());
					output.flush();
					
				} catch(Exception e) {
					e.printStackTrace();
				}
			}
		} else {
			
			try {
				synchronized (writer) {
					
					// write the line followed by a line separator
					writer.println(line);
					writer.flush();
				}
				
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
	}
}
