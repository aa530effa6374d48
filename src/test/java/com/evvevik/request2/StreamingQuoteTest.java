package com.evvevik.request2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.evvevik.api.listener.PriceListener;
import com.evvevik.api.listener.SnapshotListener;
import com.evvevik.api.message.response.ReferenceDataResponse;
import com.evvevik.api.quote.response.BasicQuoteResponse;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import stubs.streaming.StreamingServer;

/**
 * The streaming quote client against the streaming stand-in, joined as the app joins it:
 * LoginChecker connects and signs on, RequestSender asks, EventBus hands answers to listeners.
 */
public class StreamingQuoteTest
{
	private static StreamingServer market;
	private static StreamingServer trade;

	@BeforeClass
	public static void signOn() throws Exception
	{
		market = new StreamingServer(LoginChecker.marketPort, 100);
		trade = new StreamingServer(LoginChecker.tradePort, 100);
		LoginChecker.getInstance().start();
		RequestSender.startSession("demo", "session-1", 7);
		waitFor(() -> LoginChecker.getInstance().isLoggedIn());
	}

	@AfterClass
	public static void signOff() throws Exception
	{
		LoginChecker.getInstance().clear();
		market.close();
		trade.close();
	}

	@Test
	public void referenceDataLoadsNamesAndTickTables() throws Exception
	{
		ReferenceData.getInstance().loadReferenceData((byte) 2);
		waitFor(() -> ReferenceData.getInstance().isLoaded());
		assertEquals("燈籠科技", ReferenceData.getInstance().getSecuritiesById().get(700).getName());
		boolean hasIndex = false;
		for (com.evvevik.api.model.Instrument i : ReferenceData.getInstance().getInstruments())
			hasIndex |= i.getCode().equals("HSCEI");
		assertTrue(hasIndex);
		assertTrue(LoginChecker.getInstance().isLoaded());

		byte id = AppConfig.getInstance().allocateSessionId();
		AtomicReference<ReferenceDataResponse> answer = new AtomicReference<ReferenceDataResponse>();
		EventBus.getInstance().addSnapshotListener(id, (SnapshotListener) answer::set);
		ArrayList<Integer> codes = new ArrayList<Integer>();
		codes.add(5);
		RequestSender.requestBatch(id, codes, (byte) 1);
		waitFor(() -> answer.get() != null);
		assertEquals("Pearl Bank", answer.get().getSecuritiesById().get(5).getName());
		assertEquals(0.05f, answer.get().getTickSizes().get((byte) 1).getSpread(63.8f, true), 0.0001f);
		EventBus.getInstance().removeSnapshotListener(id);
		AppConfig.getInstance().releaseSessionId(id);
	}

	@Test
	public void pricePushesReachListenerUntilUnsubscribed() throws Exception
	{
		byte id = AppConfig.getInstance().allocateWidgetId();
		CopyOnWriteArrayList<BasicQuoteResponse> prices = new CopyOnWriteArrayList<BasicQuoteResponse>();
		EventBus.getInstance().addPriceListener(id, (PriceListener) prices::add);

		RequestSender.requestQuotes(id, true, 700);
		waitFor(() -> prices.size() >= 3);
		assertEquals(700, prices.get(0).getStockCode());

		RequestSender.requestQuotes(id, false, 700);
		// the stand-in pushes every second: a push already on its way lands in the first wait, and
		// a subscription still running would push within the second
		Thread.sleep(1200);
		int stopped = prices.size();
		Thread.sleep(1200);
		assertEquals(stopped, prices.size());
		AppConfig.getInstance().releaseWidgetId(id);
	}

	@Test
	public void idAllocatorSkipsTakenAndFixedIds()
	{
		HashSet<Byte> held = new HashSet<Byte>();
		byte id;
		while ((id = AppConfig.getInstance().allocateSessionId()) != -1)
		{
			assertTrue("handed out twice: " + id, held.add(id));
			for (int fixed : new int[] { -1, 1, 2, 3, 4, 5, 6, 7, 100, 101, 102, 103, 125, 126 })
				assertNotEquals(fixed, id);
		}
		byte back = held.iterator().next();
		AppConfig.getInstance().releaseSessionId(back);
		assertEquals(back, AppConfig.getInstance().allocateSessionId());
		assertFalse(held.contains(AppConfig.getInstance().allocateSessionId()));
		for (byte b : held)
			AppConfig.getInstance().releaseSessionId(b);
	}

	private interface Condition
	{
		boolean holds() throws Exception;
	}

	private static void waitFor(Condition condition) throws Exception
	{
		long end = System.currentTimeMillis() + 5000;
		while (!condition.holds())
		{
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out");
			Thread.sleep(20);
		}
	}
}
