package start;

import stubs.chart.ChartStub;
import stubs.disclaimer.DisclaimerStub;
import stubs.gateway.TradeGateway;
import stubs.pages.PagesStub;
import stubs.quote.QuoteStub;
import stubs.signon.SignOnStub;
import stubs.streaming.StreamingServer;
import stubs.time.TimeStub;
import stubs.version.VersionStub;
import stubs.watchlist.WatchlistStub;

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
			SignOnStub.start();
			TimeStub.start();
			VersionStub.start();
			DisclaimerStub.start();
			QuoteStub.start();
			WatchlistStub.start();
			ChartStub.start();
			PagesStub.start();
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
