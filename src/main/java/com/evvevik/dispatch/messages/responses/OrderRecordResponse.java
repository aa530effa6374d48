/*
 * Parses an order record response with code 3207. As in the instrument response, fields[1] carries
 * a ratio split into scale numerator and denominator, and the tag/value pairs start at index 2.
 * Here the amount may be fractional, and the tag-20 value sets the manual flag.
 */
package com.evvevik.dispatch.messages.responses;

import com.evvevik.dispatch.messages.TypedPipeMessage;

import com.evvevik.codes.StatusNames;

@SuppressWarnings("unused")
public final class OrderRecordResponse extends TypedPipeMessage {
	
	private String reference = null;
	
	private int scaleDenominator = -1;
	private int scaleNumerator = -1;
	
	private String title = null;
	private String subtitle = null;
	
	private long amount = -1;
	private String category = null;
	private String bidCurrency = null;
	private String unit = null;
	private String remark = null;
	private String label = null;
	private boolean manual = false;
	private String note = null;
	
	public OrderRecordResponse(String s) {
		super(s, (short) 3207);
		
		if (fields == null)
			return;
		
		int len = fields.length;
		
		if (len > 2){
			
			//denominator
			try {
				scaleDenominator = Integer.valueOf(fields[1].split("/")[1]);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			//numerator
			try {
				// "10/1" gives numerator 10 here and denominator 1 above; a malformed part leaves
				// its member at -1.
				scaleNumerator = Integer.valueOf(fields[1].split("/")[0]);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			for(int i = 2; i < len; i=i+2) {
				
				if (i+1 < len){
					
					try {
						switch (Integer.valueOf(fields[i])) {
						case 10:
							this.reference = fields[i+1];
							break;
						case 4:
							// The value is read as a double and truncated toward zero: "12.9"
							// gives 12 and "-3.7" gives -3. An empty value gives 0, and a
							// non-numeric one keeps the prior amount.
							amount = (fields[i+1]==null || "".equals(fields[i+1])) ? 0 : Double.valueOf(fields[i+1]).longValue();
							break;
						case 5:
							try {
								// A numeric value is mapped through StatusNames.statusNames;
								// anything that is not an integer is kept as the raw string.
								category = StatusNames.statusNames.get(Integer.valueOf(fields[i+1]));
							} catch (Exception e1) {
								category = fields[i+1];
							}
							break;
						case 0:
							title = fields[i+1];
							break;
						case 3:
							subtitle = fields[i+1];
							break;
						case 7:
							bidCurrency = fields[i+1];
							break;
						case 8:
							unit = fields[i+1];
							break;
						case 13:
							remark = fields[i+1];
							break;
						case 33:
							label = fields[i+1];
							break;
						case 20:
							try {
								// Only the exact text "MANU" sets manual, while "manu" or any
								// other value clears it, so the last tag-20 pair decides.
								if ("MANU".equals(fields[i+1])){
									manual = true;
								} else {
									manual = false;
								}								
							} catch (Exception ex){
								ex.printStackTrace();
							}
							break;
						case 11:
							note = fields[i+1];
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

	public final boolean isManual() {
		return manual;
	}

	public final int getScaleDenominator() {
		return scaleDenominator;
	}

	public final String getTitle() {
		return title;
	}

	public final String getSubtitle() {
		return subtitle;
	}

	public final long getAmount() {
		return amount;
	}

	public final String getUnit() {
		return unit;
	}

	public final String getLabel() {
		return label;
	}

	public final String getNote() {
		return note;
	}

}
