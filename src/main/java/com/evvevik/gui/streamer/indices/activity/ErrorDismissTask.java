/*
 * Runnable that onResult posts to the activity's handler; when run it hides the activity's
 * progress dialog if one is showing, then reads the result's error code.
 */
package com.evvevik.gui.streamer.indices.activity;

import com.evvevik.gui.error.ErrorCodeException;

final class ErrorDismissTask implements Runnable {
	
	final StreamingIndicesPageActivity activity;
	
	private final Object event;
	
	ErrorDismissTask(StreamingIndicesPageActivity activity, Object obj)
    {
      super();
      this.activity = activity;
      event = obj;
    }
    
    @Override
    public final void run()
    {
    	if (this.activity.progressDialog != null && this.activity.progressDialog.isShowing()) {
    		this.activity.progressDialog.dismiss();
    	}

    	// The posted object must be an ErrorCodeException; any other type throws
    	// ClassCastException when the task runs.
    	switch (((ErrorCodeException)this.event).getCode()) {
	    	case 10001:
	    		if (this.activity.progressDialog != null && !this.activity.progressDialog.isShowing()) {
	    			this.activity.progressDialog.dismiss();
	    		}
    		default:
    	}
    }
}
