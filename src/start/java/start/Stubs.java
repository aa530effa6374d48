package start;

import com.evvevik.app.AppRun;

import java.util.ArrayList;
import java.util.List;

/** Starts and stops the stand-ins of stubs/ for the start command. */
final class Stubs {

	private static final List<AutoCloseable> running = new ArrayList<AutoCloseable>();

	private Stubs() {
	}

	static void startAll() {
		try {
			running.add(AppRun.startStubs()::stop);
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
