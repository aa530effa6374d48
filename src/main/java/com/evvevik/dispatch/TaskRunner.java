/*
 * Queues session requests on one background thread through a single shared executor, so requests
 * run one at a time in the order they were submitted. Each request is wrapped in a RequestSender
 * before it runs.
 */
package com.evvevik.dispatch;

import com.evvevik.auth.error.LibraryNotLoadedException;
import com.evvevik.common.Market;
import com.evvevik.common.Platform;
import com.evvevik.request.BaseRequest;
import com.evvevik.request.json.session.SessionCheckRequest;
import com.evvevik.request.json.session.SessionRequest;
import com.evvevik.request.sender.RequestSender;

import java.util.HashSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * TaskRunner sends the requests one after another on a single background thread.
 */
public final class TaskRunner
{
  private static final TaskRunner instance = new TaskRunner();

  /**
   * The single-thread executor keeps a later request from starting before the earlier one has
   * finished.
   */
  private ExecutorService executor = Executors.newSingleThreadExecutor();

  private TaskRunner()
  {
  }

  public static final TaskRunner getInstance()
  {
    return instance;
  }

  private void submit(BaseRequest baseRequest)
  {
    this.executor.execute(new RequestSender(baseRequest));
  }

  /**
   * Only the request constructor can throw LibraryNotLoadedException here, because execute throws
   * no checked exception. If it throws, nothing is queued.
   */
  public final void subscribe(String accountId, Platform platform, String sessionKey, String version, HashSet<Market> markets) throws LibraryNotLoadedException
  {
    this.submit(new SessionRequest(accountId, platform, sessionKey, version, markets));
  }

  /**
   * The unsubscribe path builds a SessionCheckRequest from the same five arguments.
   */
  public final void unsubscribe(String accountId, Platform platform, String sessionKey, String version, HashSet<Market> markets) throws LibraryNotLoadedException
  {
    this.submit(new SessionCheckRequest(accountId, platform, sessionKey, version, markets));
  }
}
