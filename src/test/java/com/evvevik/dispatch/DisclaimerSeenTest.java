package com.evvevik.dispatch;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.evvevik.common.Market;
import com.evvevik.common.Platform;
import com.evvevik.core.SharedInstance;
import com.evvevik.disclaimer.DisclaimerSettings;
import com.evvevik.listener.DataListener;
import com.evvevik.request.json.callback.ResultCallback;

import java.util.HashSet;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

import stubs.disclaimer.DisclaimerStub;

/** The after-login disclaimer check: not seen, then seen once the app records it. */
public class DisclaimerSeenTest {

	@Test
	public void seenCheckAnswersFalseThenTrueAfterSet() throws Exception {
		DisclaimerStub.start();
		SharedInstance.getInstance().bind(new DisclaimerSettings(), "com.evvevik.wellhonest.mtrader.activity", 1);
		BlockingQueue<ResultCallback> answers = new LinkedBlockingQueue<ResultCallback>();
		DataListener listener = answers::add;
		ListenerRegistry.getInstance().addDataListener(listener);
		HashSet<Market> markets = new HashSet<Market>();
		markets.add(Market.HK);
		String user = "DISCLAIMER" + System.nanoTime();
		try {
			TaskRunner.getInstance().subscribe("1", Platform.ANDROID, "com.evvevik.wellhonest.mtrader.activity", user, markets);
			assertFalse(answers.poll(30, TimeUnit.SECONDS).isSuccess());

			TaskRunner.getInstance().unsubscribe("1", Platform.ANDROID, "com.evvevik.wellhonest.mtrader.activity", user, markets);
			TaskRunner.getInstance().subscribe("1", Platform.ANDROID, "com.evvevik.wellhonest.mtrader.activity", user, markets);
			assertTrue(answers.poll(30, TimeUnit.SECONDS).isSuccess());
		} finally {
			ListenerRegistry.getInstance().removeDataListener(listener);
		}
	}
}
