package com.evvevik.versioncheck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.evvevik.versioncheck.config.VersionCheckConfig;
import com.evvevik.versioncheck.config.holder.ConfigSingleton;
import com.evvevik.versioncheck.manager.ListenerRegistry;
import com.evvevik.versioncheck.manager.RequestExecutor;
import com.evvevik.versioncheck.model.response.VersionResponse;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.BeforeClass;
import org.junit.Test;

import stubs.time.TimeStub;
import stubs.version.VersionStub;

/** The login page's version check against the stand-in's latest 1.0.1 and minimum 0.9.0. */
public class VersionCheckTest {

	@BeforeClass
	public static void startStandIns() throws Exception {
		TimeStub.start();
		VersionStub.start();
		ConfigSingleton.getInstance().bind(new VersionCheckConfig(), "com.evvevik.wellhonest.mtrader.activity", 1);
	}

	private static VersionResponse check(String version, int build) throws Exception {
		BlockingQueue<VersionResponse> answers = new LinkedBlockingQueue<VersionResponse>();
		ListenerRegistry.getInstance().addListener((byte) 77, answers::add);
		try {
			RequestExecutor.getInstance().requestVersionCheck(1, "com.evvevik.wellhonest.mtrader.activity", version, build);
			VersionResponse r = answers.poll(30, TimeUnit.SECONDS);
			assertTrue(r.isValid());
			return r;
		} finally {
			ListenerRegistry.getInstance().removeListener((byte) 77);
		}
	}

	@Test
	public void answersUpToDateOptionalOrForced() throws Exception {
		VersionResponse upToDate = check("1.0", 1);
		assertEquals("1.0.1", upToDate.getVersion());
		assertFalse(upToDate.isForceUpdate());

		VersionResponse optional = check("1.0", 0);
		assertEquals("1.0.1", optional.getVersion());
		assertFalse(optional.isForceUpdate());
		assertEquals("", optional.getForceUpdateDate());

		VersionResponse forced = check("0.8", 7);
		assertTrue(forced.isForceUpdate());
		assertEquals(14, forced.getForceUpdateDate().length());
	}
}
