package com.alrolio.appsforchromecast;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import market.MarketServer;

/** The market replacement in this test process, and a wait on the main looper. */
final class Market {

	private static MarketServer server;

	static synchronized MarketServer server() {
		try {
			if (server == null)
				server = MarketServer.start(Paths.get("stubs/market"), MarketServer.PORT);
			return server;
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/** Runs the main looper (its clock too, for animations) until the condition holds, for ten seconds at most. */
	static void await(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
			Thread.sleep(25);
		}
		assertTrue("timed out", condition.getAsBoolean());
	}
}
