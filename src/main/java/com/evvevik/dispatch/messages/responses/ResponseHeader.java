/*
 * Reads a status code from the first four bytes of a buffer, where 0 alone means success, and an
 * 8-byte token from the end of its backing array.
 */
package com.evvevik.dispatch.messages.responses;

import java.nio.ByteBuffer;

public final class ResponseHeader 
{
	private boolean success = false;
	private int code = -1;
	private byte[] token = null;
		
	public ResponseHeader(ByteBuffer bb)
	{
		try
		{
			// Any failure is swallowed: a short buffer leaves code -1 and token null, while a
			// failed copy leaves token as eight zero bytes.
			code = bb.getInt(0);
			
			if (code == 0)
				success = true;
			
			// the token is carried in the last 8 bytes of the buffer
			token = new byte[8];
			System.arraycopy(bb.array(), bb.array().length - 8, token, 0, 8);
		}
		catch(Exception e){}
	}
	
	public final boolean getSuccess(){ return success; }
	public final int getCode(){ return code; }
	public final byte[] getToken(){ return token; }
}
