package com.evvevik.dispatch.transport;

import com.evvevik.connection.ConnectionManager;
import com.evvevik.connection.EventDispatcher;
import com.evvevik.dispatch.messages.responses.ResponseHeader;

import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class PacketReader implements Runnable {

	private InputStream input = null;

	private int messageType = -1;

	private boolean running = true;

	private int chunkSize = 4, bytesReceived = 0;

	private byte[] buffer = null;

	private ByteBuffer frameBuffer = null;

	public PacketReader(InputStream input) throws Exception {
		this.input = input;

		// expected response type and its fixed size
		messageType = 3501;
		chunkSize = 4 + 8;

		// create buffer for incoming data (how large will the message be based on the type)
		buffer = new byte[chunkSize];

		// byte buffer
		frameBuffer = ByteBuffer.allocate(chunkSize);
		frameBuffer.order(ByteOrder.BIG_ENDIAN);
		frameBuffer.clear();
	}

	@Override
	public final void run() {

		while(this.running) {

			try {
				// read available bytes
				int available = input.read(buffer, 0, this.chunkSize - bytesReceived);

				// the peer closed the connection
				if(available < 0) {
					ConnectionManager.getInstance().onDisconnected();
					running = false;
					break;
				}

				// if there isn't any data to read, check again
				if(available <= 0) {
					continue;
				}

				bytesReceived += available;

				// add the chunk to the buffer
				this.frameBuffer.put(buffer, 0, available);

				// do we have the complete message yet?
				if(bytesReceived != chunkSize) {
					continue;
				}

				switch(messageType) {
				
				case 3501:
				{
					ResponseHeader response = new ResponseHeader(frameBuffer);
					EventDispatcher.getInstance().notifyResponseHeader(response);
					break;
				}
				
				default:
					break;
				
				}

				// the expected response has been handled, stop reading
				break;
			} catch(Exception e) {
				e.printStackTrace();
				
				if(running) {
					ConnectionManager.getInstance().onDisconnected();
				}
				
				running = false;
				break;
			}

		}

	}
}
