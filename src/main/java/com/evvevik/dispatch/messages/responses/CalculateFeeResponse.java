/*
 * Parses a fee calculation reply into the order it priced and the fees charged. From element 2 on,
 * the inherited fields alternate numeric tag and value. The switch copies text tags as strings,
 * parses quantity as a long and the fee amounts as floats, and ignores unknown tags. Only the fee
 * amounts have getters, and toString reports the full record.
 */
package com.evvevik.dispatch.messages.responses;

import com.evvevik.dispatch.messages.TypedPipeMessage;

public final class CalculateFeeResponse extends TypedPipeMessage 
{
	private String stock_code = null;
	private String price = null;
	/**
	 * -1 marks a quantity that was absent or failed to parse.
	 */
	private long quantity = -1;
	
	private String account_id = null;
	private boolean buy = false;
	
	private String currency = null;
	
	/**
	 * Fee amounts stay 0 when their tag is absent or its value is not a number, so a 0 here does
	 * not prove the fee was sent.
	 */
	private float ccass = 0;
	private float commission = 0;
	private float stamp_duty = 0;
	private float levy = 0;
	private float total_fee = 0;
	private float gross_amount = 0;
	
	public CalculateFeeResponse(String message) {
		super(message, (short) 3403);
		
		if (fields != null && fields.length > 2)
		{
			int length = fields.length;
				
			for (int i = 2; i+1 < length; i+=2)
			{
				try
				{
					switch(Integer.valueOf(fields[i]))
					{
						case 0:
							this.stock_code = fields[i+1];
							break;
							
						case 3:
							this.price = fields[i+1];
							break;
	
						case 4:
							this.quantity = Long.valueOf(fields[i+1]);
							break;					
							
						case 10:
							this.account_id = fields[i+1];
							break;					
	
						case 11:
							// Only the exact value "0" marks a buy; any other value leaves buy
							// false, which toString prints as SELL.
							this.buy = "0".equals(fields[i+1]);
							break;
							
						case 100:
							// A value Float.valueOf rejects throws and is logged. This amount
							// keeps its previous value, while later pairs still parse.
							this.ccass = Float.valueOf(fields[i+1]);
							break;
							
						case 400:
							this.currency = fields[i+1];
							break;
							
						case 402:
							this.commission = Float.valueOf(fields[i+1]);
							break;
							
						case 403:
							this.stamp_duty = Float.valueOf(fields[i+1]);
							break;
							
						case 404:
							this.levy = Float.valueOf(fields[i+1]);
							break;
							
						case 405:
							this.total_fee = Float.valueOf(fields[i+1]);
							break;
							
						case 406:
							this.gross_amount = Float.valueOf(fields[i+1]);
							break;
					}
				}
				catch (Exception e) 
				{
					e.printStackTrace();
				}
			}
		}
	}
	
	public final float getCcass()
	{
		return this.ccass;
	}
	
	public final float getCommission()
	{
		return this.commission;
	}
	
	public final float getStampDuty()
	{
		return this.stamp_duty;
	}
	
	public final float getLevy()
	{
		return this.levy;
	}
	
	public final float getTotalFee()
	{
		return this.total_fee;
	}
	
	public final float getGrossAmount()
	{
		return this.gross_amount;
	}

	@Override
	public final String toString()
	{
		StringBuilder sb = new StringBuilder();
		sb.append("[CALCULATE_FEE_RESPONSE]");
		sb.append(" ACCOUNT_ID="); sb.append(account_id);
		sb.append(" BUY/SELL="); sb.append(buy?"BUY":"SELL");
		sb.append(" STOCK_SYMBOL="); sb.append(stock_code);
		sb.append(" PRICE="); sb.append(price);
		sb.append(" QUANTITY="); sb.append(quantity);
		sb.append(" CCASS="); sb.append(ccass);
		sb.append(" COMMISSION="); sb.append(commission);
		sb.append(" STAMP_DUTY="); sb.append(stamp_duty);
		sb.append(" LEVY="); sb.append(levy);
		sb.append(" TOTAL_FEE="); sb.append(total_fee);
		sb.append(" GROSS_AMOUNT="); sb.append(gross_amount);
		return sb.toString();
	}
}
