package start;

import stubs.gateway.TradeGateway;
import stubs.streaming.StreamingServer;

import java.util.ArrayList;
import java.util.List;

/** Starts and stops the stand-ins of stubs/ for the start command. */
final class Stubs {

	private static final List<AutoCloseable> running = new ArrayList<AutoCloseable>();

	private Stubs() {
	}

	static void startAll() {
		try {
			TradeGateway gateway = TradeGateway.start();
			running.add(gateway::stop);
			running.add(new StreamingServer(20501, 1000)::close);
			running.add(new StreamingServer(20502, 1000)::close);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	static void stopAll() {
		for (AutoCloseable stub : running) {
			try {
				stub.close();
			} catch (Exception ignored) {
			}
		}
	}
}
