package com.evvevik.versioncheck.manager;

import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import com.evvevik.auth.error.LibraryNotLoadedException;
import com.evvevik.versioncheck.model.request.VersionRequestUrl;
import com.evvevik.versioncheck.task.VersionCheckTask;

/**
 * Request executor. Every version checking request will first be added
 * to a request queue and get run here.
 *
 */
public final class RequestExecutor {
	
	private static final RequestExecutor instance = new RequestExecutor();
	
	private ThreadPoolExecutor executor = null;
	
	private final int corePoolSize = 1;
	private final int maximumPoolSize = Integer.MAX_VALUE;
	private final long keepAliveTime = 10;
	
	private SynchronousQueue<Runnable> queue = null;
	
	/**
	 * Constructor
	 */
	private RequestExecutor() {
		queue = new SynchronousQueue<Runnable>(true);
		// A SynchronousQueue holds no tasks, so each execute hands the task to an idle worker or
		// starts a new thread. With no thread limit, checks never wait or get rejected. Idle
		// threads beyond the single core one exit after 600 seconds.
		executor = new ThreadPoolExecutor(corePoolSize, maximumPoolSize, 600L, TimeUnit.SECONDS, queue);
	}
	
	/**
	 * Get the request executor
	 * @return request executor singleton object
	 */
	public static final RequestExecutor getInstance() {
		return instance;
	}
	
	/**
	 * Adds version check request into request queue and then run the request
	 * @param brokerClientId - Broker Client ID
	 * @param appName - App name
	 * @param version - App version (without build number)
	 * @param build - App build number
	 * @throws LibraryNotLoadedException : Version check library is not loaded
	 */
	public final void requestVersionCheck(int brokerClientId, String appName, String version, int build) throws LibraryNotLoadedException {
		
		// Create complete url
		VersionRequestUrl requestUrl = new VersionRequestUrl(brokerClientId, appName, version, build);
		
		// Get a task
		VersionCheckTask task = new VersionCheckTask(requestUrl);

		// Returns at once, and the result reaches listeners later on a pool thread.
		executor.execute(task);
	}
	
}
