package com.evvevik.dispatch.transport;

import com.evvevik.crypto.blowfish.BlowfishCipher;
import com.evvevik.dispatch.config.NetworkConfig;
import com.evvevik.network.session.SessionState;

import java.io.OutputStream;
import java.io.PrintWriter;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public final class EncryptedSender implements Runnable {

	private PrintWriter writer = null;

	private String line = null;
	
	private OutputStream output = null;
	
	private byte[] payload = null;

	/**
	 * Creates a new Message Sender with a stream and payload (as bytes)
	 *
	 * @param output
	 * @param payload
	 */
	public EncryptedSender(OutputStream output, byte[] payload) {
		this.output = output;
		this.payload = payload;
		writer = null;
	}
	
	/**
	 * Creates a new Message Sender with a stream and message (as a string)
	 *
	 * @param writer
	 * @param line
	 */
	public EncryptedSender(PrintWriter writer, String line) {
		this.writer = writer;
		this.line = line;
		output = null;
	}
	
	@Override
	public final void run() {

		if(output != null) {

			synchronized (output) {
				
				try {
					
					byte[] compressedData = null;
					
					try {
						
						// Encrypt the data
						if(NetworkConfig.encryptionEnabled) {
							compressedData = BlowfishCipher.encryptCbc(payload, NetworkConfig.fallbackKey, SessionState.getInstance().getPublicKey());
						} else {
							compressedData = BlowfishCipher.encryptEcb(payload, NetworkConfig.fallbackKey);

						}
					} catch (InvalidKeyException ike) {
						ike.printStackTrace();
					} catch (NoSuchAlgorithmException nsae) {
						nsae.printStackTrace();
					} catch (NoSuchPaddingException nspe) {
						nspe.printStackTrace();
					} catch (IllegalBlockSizeException ibse) {
						ibse.printStackTrace();
					} catch (BadPaddingException bpe) {
						bpe.printStackTrace();
					} catch (NoSuchProviderException npe) {
						npe.printStackTrace();
					} catch (InvalidAlgorithmParameterException iape) {
						iape.printStackTrace();
					}

					// add 4 extra bytes to hold message size
					ByteBuffer len = ByteBuffer.allocate(compressedData.length + 4);
					len.order(ByteOrder.LITTLE_ENDIAN);
					len.putInt(compressedData.length);
					len.put(compressedData);
					
					// write bytes to socket
					output.write(len.array());
					output.flush();
					
					// the last 8 bytes of the ciphertext become the next IV
					if(NetworkConfig.encryptionEnabled) {
						byte[] pub = new byte[8];
						System.arraycopy(compressedData, compressedData.length - pub.length, pub, 0, pub.length);
						SessionState.getInstance().setPublicKey(pub);
					}
					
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
