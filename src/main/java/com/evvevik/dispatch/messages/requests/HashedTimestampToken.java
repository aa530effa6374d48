/*
 * Packs a little-endian binary token in four parts: NetworkConfig.retryCount as a 4-byte int, the
 * yyyyMMddHHmmss timestamp as an 8-byte number, the digest length as a 4-byte int, and the SHA-256
 * digest of that timestamp string followed by the account id. The constructor does all the work,
 * and toByteArray returns the result.
 */
package com.evvevik.dispatch.messages.requests;

import com.evvevik.crypto.digest.DigestUtil;
import com.evvevik.dispatch.config.NetworkConfig;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

public final class HashedTimestampToken
{
    private String dateFormat = "yyyyMMddHHmmss";
    private int magicSize = 4;
    private int timestampSize = 8;
    private int lengthSize = 4;

    private ByteBuffer buffer = null;

    private String accountId = null;
    private String timestamp = null;
    private int totalLength = 0;

    public HashedTimestampToken(String timestamp, String accountId)
    {
        this.timestamp = timestamp;
        this.accountId = accountId;

        if (buffer == null)
        {
            String formattedTimestamp = null;
            SimpleDateFormat formatter = new SimpleDateFormat(dateFormat);
            
            try
            {
                Calendar calandar = Calendar.getInstance(TimeZone.getTimeZone("Hongkong"));
                // this.timestamp must be epoch milliseconds as decimal text. Null or non-numeric
                // input throws and lands in the catch.
                calandar.setTimeInMillis(Long.valueOf(this.timestamp));
                formattedTimestamp = formatter.format(calandar.getTime());
            }
            catch (Exception e)
            {
                // Falls back to the current time, so a bad timestamp still yields a token.
                formattedTimestamp = formatter.format(Calendar.getInstance(TimeZone.getTimeZone("Hongkong")).getTime());                
            }

            String combinedString = formattedTimestamp + this.accountId;
            
            byte[] digestBuffer = DigestUtil.digest(combinedString.getBytes(), "SHA-256");
            // With a 32-byte digest, this comes to 4 + 8 + 4 + 32 = 48 bytes.
            totalLength = magicSize + timestampSize + lengthSize + digestBuffer.length;
            
            buffer = ByteBuffer.allocate(totalLength);
            buffer.order(ByteOrder.LITTLE_ENDIAN);

            buffer.putInt(NetworkConfig.retryCount);
            // Stores the 14-digit formatted value as a decimal number, not as epoch milliseconds.
            buffer.putLong(Long.valueOf(formattedTimestamp));
            buffer.putInt(digestBuffer.length);
            buffer.put(digestBuffer);
            ((Buffer) buffer).flip();            
        }
    }

    /**
     * Returns the whole backing array, so the flip and the buffer position do not change what the
     * caller receives.
     */
    public final byte[] toByteArray()
    {
        return buffer.array();
    }
}
