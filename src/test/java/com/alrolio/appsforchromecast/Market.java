package com.alrolio.appsforchromecast;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.rules.ExternalResource;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import market.MarketServer;

/**
 * A rule that starts the market replacement in this test process once and resets the image
 * loader after each test; and a wait on the main looper.
 */
public class Market extends ExternalResource {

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

	@Override
	protected void before() {
		server();
	}

	@Override
	protected void after() {
		ImageLoader.getInstance().destroy();
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** Whether the image view shows an image: setImageBitmap(null) leaves an empty drawable. */
	static boolean shows(View root, int id) {
		Drawable image = ((ImageView) root.findViewById(id)).getDrawable();
		return image != null && image.getIntrinsicWidth() > 0;
	}

	/** Holds every AsyncTask, so every next-page fetch of the lists, until runHeld runs it. */
	static List<Runnable> holdTasks() {
		List<Runnable> held = new CopyOnWriteArrayList<>();
		ShadowPausedAsyncTask.overrideExecutor(held::add);
		return held;
	}

	/** Runs the oldest held task, against an API that refuses the app when failing, and delivers its result. */
	static void runHeld(List<Runnable> held, boolean failing) {
		server().appID = failing ? 8 : 7;
		try {
			held.remove(0).run();
		} finally {
			server().appID = 7;
		}
		shadowOf(Looper.getMainLooper()).idle();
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
