package com.evvevik.dispatch.transport;

import com.evvevik.crypto.blowfish.BlowfishCipher;
import com.evvevik.dispatch.config.NetworkConfig;
import com.evvevik.connection.ConnectionManager;
import com.evvevik.connection.PacketSink;
import com.evvevik.network.session.SessionState;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public final class FrameDecoder implements Runnable {

	private static int headerSize = 4;

	private volatile boolean running = true;

	// packet reader to be used in the system's IO thread

	private InputStream input = null;

	private int tail = 0;

	private byte[] ibuf = null;

	private ByteBuffer buffer = null, header = null;

	private ByteArrayOutputStream aos = null;
	
	private boolean contin = false;
	
	private int lengtho = 0;
	
	/**
	 * Creates a new packet reader with the appropriate input stream
	 *
	 * @param input
	 */
	public FrameDecoder(InputStream input) {
		aos = new ByteArrayOutputStream();
		this.input = input;
		
		// allocate buffer
		ibuf = new byte[NetworkConfig.bufferSize];
		
		// allocate buffer (based on the configured buffer size)
		buffer = ByteBuffer.allocate(NetworkConfig.bufferSize);

		header = ByteBuffer.allocate(4);
		header.order(ByteOrder.LITTLE_ENDIAN);
	}

	/**
	 * Extract the next message from the buffer
	 *
	 * @param head
	 * @return number of unread bytes left after the extracted message, -1 if the message is still incomplete
	 * @throws javax.crypto.BadPaddingException
	 * @throws javax.crypto.IllegalBlockSizeException
	 * @throws java.security.InvalidKeyException
	 * @throws java.security.NoSuchAlgorithmException
	 * @throws javax.crypto.NoSuchPaddingException
	 * @throws java.security.NoSuchProviderException
	 * @throws java.security.InvalidAlgorithmParameterException
	 */
	private int consumeFrame(int head) throws InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException, IllegalBlockSizeException, BadPaddingException, NoSuchProviderException, InvalidAlgorithmParameterException {

		int frameLength = header.getInt(0);

		if(frameLength < 0) {
			throw new IllegalStateException("Invalid frame length: " + frameLength);
		}

		int size = frameLength - buffer.position();

		// does the packet still have room for the data that has arrived?
		int pos = buffer.position();

		int needed = pos + Math.min(size, tail - head);

		if(buffer.capacity() < needed) {
			long grown = Math.max((long) needed, 2L * buffer.capacity());
			ByteBuffer bo = ByteBuffer.allocate((int) Math.min(grown, (long) Integer.MAX_VALUE - 8));

			bo.put(buffer.array(), 0, pos);

			buffer = bo;
		}

		// is the message size smaller than the chunk + the current byte buffer position?
		// put the messageLength - position bytes into the array and return 
		if(size > (tail - head)) {
			buffer.put(ibuf, head, tail - head);			
			return -1;
		} else {

			// otherwise, put the whole part
			buffer.put(ibuf, head, size);

			// a complete message ends with a line break; otherwise keep collecting parts
			if(containsLineBreak()) {
				
				if(contin) {
					
					try {
						
						byte[] arr = new byte[buffer.position()];
						System.arraycopy(buffer.array(), 0, arr, 0, buffer.position());
						aos.write(arr);
						lengtho += arr.length;
						
						arr = aos.toByteArray();
						PacketSink.getInstance().appendBytes(arr, lengtho);
						
						PacketSink.getInstance().process();
						
						contin = false;
						lengtho = 0;
						aos.reset();
						
					} catch(IOException e) {
						e.printStackTrace();
					}
					
				} else {
					PacketSink.getInstance().appendBuffer(buffer);
					PacketSink.getInstance().process();
				}
				
			} else {
				contin = true;
				
				try {
					
					byte[] arr = new byte[buffer.position()];
					System.arraycopy(buffer.array(), 0, arr, 0, buffer.position());
					lengtho += arr.length;
					
					aos.write(arr);
				} catch(IOException e) {
					e.printStackTrace();
				}
				
			}

			// clear the buffer
			buffer.clear();
			header.clear();

			return tail - head - size;
		}
	}

	private static byte[] stripZeroBytes(byte[] input) {
		ByteBuffer buf = ByteBuffer.allocate(input.length);

		for(int i = 0; i < input.length; i++) {

			if(input[i] == 0) {
				continue;
			}

			buf.put(input[i]);

		}

		byte[] raw = new byte[buf.position()];
		System.arraycopy(buf.array(), 0, raw, 0, buf.position());

		return raw;
	}

	private boolean containsLineBreak() {

		byte[] arr = new byte[buffer.position()];
		System.arraycopy(buffer.array(), 0, arr, 0, buffer.position());

		byte[] val = null;
		
		try {
			if(NetworkConfig.encryptionEnabled) {
				
				val = BlowfishCipher.decryptCbc(arr, NetworkConfig.fallbackKey, SessionState.getInstance().getPrivateKey());
			} else {
				val = BlowfishCipher.decryptEcb(arr, NetworkConfig.fallbackKey);

			}
		} catch (InvalidKeyException e) {
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (NoSuchPaddingException e) {
			e.printStackTrace();
		} catch (IllegalBlockSizeException e) {
			e.printStackTrace();
		} catch (BadPaddingException e) {
			e.printStackTrace();
		} catch (NoSuchProviderException e) {
			e.printStackTrace();
		} catch (InvalidAlgorithmParameterException e) {
			e.printStackTrace();
		}

		String str = null;
		
		try {
			str = new String(stripZeroBytes(val), "UTF-8");
		} catch (UnsupportedEncodingException uee) {
			str = new String(stripZeroBytes(val));
		}
		
		if (str.contains("\r\n")) {
			return true;
		}

		return false;
	}

	/**
	 * Stops the reader from running
	 */
	public final void stop() {
		this.running = false;
	}

	@Override
	public final void run() {

		while(this.running) {

			try {

				int current = 0;
				tail = input.read(ibuf, 0, NetworkConfig.bufferSize);
				
				// end of stream or nothing read: treat as a lost connection
				if(tail <= 0) {
					throw new Exception();
				}
				
				// check if the packet contains a header yet
				do {

					// determine the length of the header
					int hlen = headerSize - header.position();

					if(hlen > 0) {

						// do we have enough data to get the header info?
						int hread = Math.min(tail - current, hlen);

						header.put(ibuf, current, hread);

						current += hread;
					}

					// check if the current position == headerlength
					if(header.position() != headerSize || (current = consumeFrame(current)) <= 0) {
						break;
					}

					// continue after the consumed message
					current = tail - current;
				}
				while (true);

			} catch(Exception e) {
				e.printStackTrace();
				
				if(running) {
					ConnectionManager.getInstance().onDisconnected();
				}
				
				running = false;
			}
		}
	}
}
