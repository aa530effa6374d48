package com.evvevik.connection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.evvevik.app.AppRun;
import com.evvevik.crypto.blowfish.BlowfishCipher;
import com.evvevik.dispatch.callbacks.CashListener;
import com.evvevik.dispatch.callbacks.HoldingListener;
import com.evvevik.dispatch.callbacks.LifecycleListener;
import com.evvevik.dispatch.callbacks.RiskListener;
import com.evvevik.dispatch.config.NetworkConfig;
import com.evvevik.dispatch.connection.OrderCache;
import com.evvevik.dispatch.messages.responses.AccountPositionResponse;
import com.evvevik.dispatch.messages.responses.ErrorResponse2;
import com.evvevik.dispatch.messages.responses.SsmErrorResponse;
import com.evvevik.dispatch.messages.responses.TradeOrderResponse;
import com.evvevik.network.session.SessionState;

import java.nio.charset.StandardCharsets;
import java.security.Security;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.spongycastle.jce.provider.BouncyCastleProvider;

import stubs.gateway.TradeGateway;

/**
 * The trading connection as the app joins it (ConnectionManager, MessageSender, EventDispatcher,
 * PacketSink), against the trading-gateway stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class TradingConnectionTest {

	private static final byte KEY = 40;

	/** Registered the way the login page and the account pages register themselves. */
	static final class Page implements LifecycleListener, RiskListener, CashListener, HoldingListener {
		volatile boolean loggedIn, networkProblem;
		final List<ErrorResponse2> errors = new CopyOnWriteArrayList<ErrorResponse2>();
		final List<AccountPositionResponse> positions = new CopyOnWriteArrayList<AccountPositionResponse>();
		final List<SsmErrorResponse> empty = new CopyOnWriteArrayList<SsmErrorResponse>();

		public void onOpen2() {}
		public void onClose2() {}
		public void onPause2() { loggedIn = true; }
		public void onResume2() { networkProblem = true; }
		public void onUpdate(ErrorResponse2 risk) { errors.add(risk); }
		public void onUpdate(AccountPositionResponse p) { positions.add(p); }
		public void onUpdate(SsmErrorResponse e) { empty.add(e); }
	}

	private TradeGateway gateway;
	private final Page page = new Page();

	@Before
	public void setUp() throws Exception {
		if (Security.getProvider("SC") == null) {
			Security.insertProviderAt(new BouncyCastleProvider(), 1);
		}
		NetworkConfig.protocolVersion = (byte) 1;
		NetworkConfig.fallbackKey = "REPLACE_WITH_24_BYTE_KEY".getBytes();
		NetworkConfig.tag = "M";
		NetworkConfig.fallbackHost = "trade-gateway.example";
		NetworkConfig.fallbackPort = 20401;
		ConnectionManager.getInstance().addHandler(KEY, page);
		EventDispatcher.getInstance().addReconnectListener(KEY, page);
		EventDispatcher.getInstance().addBalanceListener(KEY, page);
		EventDispatcher.getInstance().addQuoteListener(KEY, page);
	}

	@After
	public void tearDown() {
		ConnectionManager.getInstance().removeHandler(KEY);
		EventDispatcher.getInstance().removeReconnectListener(KEY);
		EventDispatcher.getInstance().removeBalanceListener(KEY);
		EventDispatcher.getInstance().removeQuoteListener(KEY);
		ConnectionManager.getInstance().closeChannels();
		if (gateway != null) {
			gateway.stop();
		}
	}

	private void login(String user, String password) {
		ConnectionManager.getInstance().connect(user, password, "20240102093000", "MH", "1.0", "127.0.0.1");
	}

	@Test
	public void loginReachesTheLoginPageAndAWrongPasswordItsErrorListener() throws Exception {
		gateway = TradeGateway.start();
		login("DEMO01", "wrong");
		AppRun.until(() -> !page.errors.isEmpty());
		assertEquals(10, page.errors.get(0).getErrorCode());

		ConnectionManager.getInstance().closeChannels();
		login("DEMO01", "demo123");
		AppRun.until(() -> page.loggedIn);
		assertEquals("DEMO01", SessionState.getInstance().getToken());
		assertTrue(SessionState.getInstance().getGatewayHost().length() >= 20);
	}

	@Test
	public void passwordChangeCarriesChineseTextToTheGateway() throws Exception {
		gateway = TradeGateway.start();
		login("DEMO01", "demo123");
		AppRun.until(() -> page.loggedIn);

		// the settings page's call: old password, then the new one
		MessageSender.sendPasswordLoginRequest("demo123", "交易密碼123");
		AppRun.until(() -> !"demo123".equals(gateway.password("DEMO01")));
		assertEquals("交易密碼123", gateway.password("DEMO01"));
	}

	@Test
	public void placedOrderComesBackAsPushIntoTheOrderCacheAndThenAsPosition() throws Exception {
		gateway = TradeGateway.start();
		login("DEMO01", "demo123");
		AppRun.until(() -> page.loggedIn);

		// the order ticket's call: buy 100 of 00388 at 300, above the reference price, so it fills
		MessageSender.getInstance().sendAddOrderRequest(true, 388, 300f, 100L);
		AppRun.until(() -> !OrderCache.getInstance().getOrders().isEmpty()
				&& "Comp".equals(OrderCache.getInstance().getOrders().lastElement().getExchange()));
		TradeOrderResponse order = OrderCache.getInstance().getOrders().lastElement();
		assertEquals("388", order.getAccountId()); // the gateway reports the code as a number
		assertEquals(100, order.getTotalAmount());
		assertNotNull(OrderCache.getInstance().getOrder(order.getCurrency()));

		MessageSender.getInstance().sendTimeoutRequest();
		AppRun.until(() -> page.positions.size() == 3);
		boolean found = false;
		for (AccountPositionResponse p : page.positions) {
			found |= "00388".equals(p.getSymbol()) && p.getQuantity() == 100;
		}
		assertTrue(found);

		// a sell beyond the holding is rejected
		MessageSender.getInstance().sendAddOrderRequest(false, 5, 50f, 8000L);
		AppRun.until(() -> "Reje".equals(OrderCache.getInstance().getOrders().lastElement().getExchange()));

		MessageSender.getInstance().sendReconnectRequest();
		AppRun.until(() -> OrderCache.getInstance().getOrders().isEmpty());
	}

	@Test
	public void packetSinkSplitsAFrameIntoOneResponsePerLine() throws Exception {
		byte[] frame = BlowfishCipher.encryptEcb(
				"3102|39|12|25|Change password\r\n3302|9|HISTORY|39|130\r\n".getBytes(StandardCharsets.UTF_8),
				NetworkConfig.fallbackKey);
		PacketSink.getInstance().clear();
		PacketSink.getInstance().appendBytes(frame, frame.length);
		PacketSink.getInstance().process();
		assertEquals(1, page.errors.size());
		assertEquals(12, page.errors.get(0).getErrorCode());
		assertEquals(1, page.empty.size());
	}
}
