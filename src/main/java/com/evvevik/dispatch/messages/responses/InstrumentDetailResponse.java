/*
 * Parses an instrument response with code 3205. Unlike the pair-only responses, fields[1] holds a
 * price ratio split into numerator and denominator, and the tag/value pairs start at index 2.
 * Numeric members start at -1, so an absent or unparsable value stays distinguishable, while an
 * empty volume or expiry becomes 0.
 */
package com.evvevik.dispatch.messages.responses;

import com.evvevik.codes.StatusNames;
import com.evvevik.dispatch.messages.TypedPipeMessage;

@SuppressWarnings("unused")
public final class InstrumentDetailResponse extends TypedPipeMessage {
	
	private String ticker = null;
	
	private int priceDenominator = -1;
	private int priceNumerator = -1;
	
	private String name = null;
	
	private String shortName = null;
	
	private long maxVolume = -1;
	
	private String currency = null;
	
	private String exchange = null;
	
	private String isin = null;
	
	private long expiryTime = -1;
	
	private String sector = null;
	
	private String statusCode = null;
	private boolean halted = false;
	
	private String description = null;
	
	private String tickSize = null;
		
	public InstrumentDetailResponse(String s) {
		super(s, (short) 3205);
		
		if (fields == null)
			return;
		
		int len = fields.length;
		
		// Needs the ratio plus at least one more element; with two or fewer elements every member
		// keeps its default.
		if (len > 2){
			
			//denominator
			try {
				// "1/100" gives denominator 100 and numerator 1. A value without "/", such as "5",
				// fails here and the denominator stays -1, while the numerator below is still
				// parsed from the whole value.
				priceDenominator = Integer.valueOf(fields[1].split("/")[1]);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			//numerator
			try {
				priceNumerator = Integer.valueOf(fields[1].split("/")[0]);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			for(int i = 2; i < len; i=i+2) {
				
				if (i+1 < len){
					
					try {
						switch (Integer.valueOf(fields[i])) {
						case 10:
							ticker = fields[i+1];
							break;
						case 0:
							name = fields[i+1];
							break;
						case 3:
							shortName = fields[i+1];
							break;
						case 4:
							// A non-numeric value throws, is logged by the outer catch, and leaves
							// maxVolume at its prior value.
							maxVolume = (fields[i+1]==null || "".equals(fields[i+1])) ? 0 : Long.valueOf(fields[i+1]);
							break;
						case 5:
							try {
								// A numeric value is replaced by its entry in
								// StatusNames.statusNames; a value that is not an integer raises
								// NumberFormatException and is kept as written.
								currency = StatusNames.statusNames.get(Integer.valueOf(fields[i+1]));
							} catch (Exception e1) {
								currency = fields[i+1];
							}
							break;
						case 6:
							exchange = fields[i+1];
							break;
						case 33:
							isin = fields[i+1];
							break;
						case 34:
							expiryTime = (fields[i+1]==null || "".equals(fields[i+1])) ? 0 : Long.valueOf(fields[i+1]);
							break;
						case 134:
							sector = fields[i+1];
							break;
						case 400:
							statusCode = fields[i+1];
							// Only the exact string "S" sets halted, and any other status clears
							// it, so the last tag-400 pair decides.
							if ("S".equals(statusCode)){
								halted = true;
							} else {
								halted = false;
							}
							break;
						case 11:
							description = fields[i+1];
							break;
						case 42:
							tickSize = fields[i+1];
							break;
						default:
							break;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}					
				} 
			} // for
		} // if (len > 2)
	} // constructor

	public final int getPriceDenominator() {
		return priceDenominator;
	}

	public final String getName() {
		return name;
	}

	public final String getShortName() {
		return shortName;
	}

	public final long getMaxVolume() {
		return maxVolume;
	}

	public final String getCurrency() {
		return currency;
	}

	public final String getExchange() {
		return exchange;
	}

	public final String getIsin() {
		return isin;
	}

	public final long getExpiryTime() {
		return expiryTime;
	}

	public final String getSector() {
		return sector;
	}
	
	public final String getStatusCode() {
		return statusCode;
	}
	
	public final String getDescription() {
		return description;
	}
	
} // InstrumentDetailResponse
