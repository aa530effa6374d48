/*
 * Handles a failed quote request on the handler thread: it closes any progress dialog that is
 * showing, then switches on the error code carried in the result.
 */
package com.evvevik.gui.snapshot.indices.activity;

import com.evvevik.gui.error.ErrorCodeException;

final class ErrorDialogRunnable implements Runnable {
	final SnapshotIndicesPageActivity activity;
	private final Object result;
	ErrorDialogRunnable(final SnapshotIndicesPageActivity activity, final Object result)
	{
		this.activity = activity;
		this.result = result;
	}
	@Override
	public final void run()
	{
		final SnapshotIndicesPageActivity me = activity;
		
		if( me.progressDialog != null && me.progressDialog.isShowing() ) 
		{
			me.progressDialog.dismiss();
		}
		
		// The result must be an ErrorCodeException, or this cast throws ClassCastException.
		final int errorCode = ((ErrorCodeException) result).getErrorCode();
		switch( errorCode )
		{
			case 10001:
				if( me.progressDialog != null && !me.progressDialog.isShowing() )
				{
					me.progressDialog.dismiss();
				}
				break;				
		}
	}
}
