package com.zenlarel.panorama;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.zenlarel.panorama.model.Sections;
import com.zenlarel.panorama.persistence.Connector;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.NewsServer;

/** Each test: a fresh app, the stand-in news server on a free loopback port, Connector.SERVER on it. */
@RunWith(RobolectricTestRunner.class)
public abstract class PanoramaTestCase {
	protected NewsServer server;

	@Before
	public void startServer() throws Exception {
		Field instance = Sections.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		server = new NewsServer(0);
		Connector.SERVER = server.url();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Lets background threads work and runs the main looper until the condition holds. */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			Thread.sleep(20);
		}
	}
}
