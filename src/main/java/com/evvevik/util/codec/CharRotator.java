package com.evvevik.util.codec;

/**
 * Substitutes bytes by characters of a fixed alphabet shifted by
 * {@link #ADJUST_VALUE ADJUST_VALUE} positions.
 * 
 */
public final class CharRotator {

	private final static byte[] ALPHABET
		= "1234567890abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ`~!@#$%^&*()_+-=[]\\{}|;'\":<>,.?/".getBytes();

	private final static byte alphabetLength = (byte)ALPHABET.length;

	/**
	 * Returns a new byte array in which each positive byte of the
	 * specified array is replaced by the ALPHABET character
	 * {@link #ADJUST_VALUE ADJUST_VALUE} positions after its own,
	 * wrapping around. A positive byte missing from ALPHABET and any
	 * byte that is not positive both become the character at index
	 * <code>21</code>.
	 */
	public static final byte[] rotate(byte[] data) {
		byte length =(byte)data.length;
		byte[] result = new byte[length];
		for (byte index = 0;
			 index < length;
			 index++) {
			byte temp;
			if (data[index] > 0) {
				// Convert character into corresponding Alphabet string ID, -1 if absent
				byte rotateID = (byte) -1;
				for (int i = ALPHABET.length, j = 0; j < i; j++) {
					if (ALPHABET[j] == data[index]) {
						rotateID = (byte) j;
						break;
					}
				}
				rotateID += ADJUST_VALUE;
				temp = rotateID;
			} else {
				// Bytes that are not positive always map to index 21.
				temp = 21;
			}
			if (temp < 0) {
				temp += alphabetLength;
			} else if (temp > (alphabetLength - 1)) {
				temp -= alphabetLength;
			}
			result[index] = ALPHABET[temp];
		}
		return result;
	}

	/**
	 * The offset of which the ALPHABET rotation uses.
	 * 
	 * @see #rotate(byte[])
	 */
	private static final byte ADJUST_VALUE = 22;
}
