package com.evvevik.session.manager;

import com.evvevik.auth.error.LibraryNotLoadedException;
import com.evvevik.session.message.ServiceRequest;
import com.evvevik.session.message.request.TimestampRequest;
import com.evvevik.session.task.RequestTask;

import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * To execute request to the server
 *
 */
public final class RequestExecutor {
	
	/**
	 * variables
	 */
	private static final RequestExecutor instance = new RequestExecutor();
	private ThreadPoolExecutor executor = null;
	private SynchronousQueue<Runnable> taskQueue = null;
	private final int corePoolSize = 1;
	private final int maximumPoolSize = Integer.MAX_VALUE;
	private final long keepAliveSeconds = 10;
	
	/**
	 * Constructor
	 */
	private RequestExecutor() {
		// A SynchronousQueue holds no tasks, so every request is handed straight to an idle or new
		// thread. The fair flag hands them over in FIFO order.
		taskQueue = new SynchronousQueue<Runnable>(true);
		// One core thread and no upper bound, so threads grow with concurrent requests. Idle extra
		// threads end after 600 seconds.
		executor = new ThreadPoolExecutor(1, Integer.MAX_VALUE, 600L, TimeUnit.SECONDS, taskQueue);
	}
	
	/**
	 * To get the instance of this class
	 * @return {@link RequestExecutor} object
	 */
	public final static RequestExecutor getInstance() {
		return instance;
	}
	
	/**
	 * Private method to send the request to the executor
	 * @param r {@link ServiceRequest}
	 */
	private synchronized void execute(ServiceRequest r) {
		
		// Returns without waiting for the request to run.
		executor.execute(new RequestTask(r));
	}
	
	/**
	 * To send a timestamp request to the quote server
	 * @param hdr
	 * @param cmd
	 * @throws LibraryNotLoadedException 
	 */
	public final synchronized void sendCommand(
			int hdr,
			String cmd) throws LibraryNotLoadedException {
		
		// create a timestamp request and send it to the executor
		execute(new TimestampRequest(hdr, cmd));
	};
	
}
