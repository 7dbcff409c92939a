package com.ixnetra.shootyourdream;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import org.robolectric.shadows.ShadowAlertDialog;

import id.flwi.util.ActivityUtil;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * What the tests share: loopj answers on the main looper and AsyncTasks finish there, so a test
 * idles the main looper while it waits for a screen to reach a state.
 */
public final class TestSupport {

	private TestSupport() {
	}

	public static void waitFor(String what, Callable<Boolean> condition) throws Exception {
		// A condition gets 15 seconds before the test fails.
		long end = System.currentTimeMillis() + 15000;
		// Idling once before the first check lets work that is already posted count.
		shadowOf(Looper.getMainLooper()).idle();
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("Timed out waiting for " + what);
			}
			// The sleep gives background threads time to progress. Idling then runs the callbacks
			// they posted to the main looper.
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** The message of the alert shown last, or null when none is showing. */
	public static String alertMessage() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The latest alert may already have been dismissed. That counts as no message.
		if (dialog == null || !dialog.isShowing()) {
			return null;
		}
		return String.valueOf(shadowOf(dialog).getMessage());
	}

	/** Posts the form (name=value pairs joined by &) to the backend stand-in and returns its reply. */
	public static JSONObject post(String path, String form) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL("http://localhost:8089/api/" + path).openConnection();
		// With output enabled, HttpURLConnection sends a POST.
		connection.setDoOutput(true);
		try (OutputStream out = connection.getOutputStream()) {
			out.write(form.getBytes(StandardCharsets.UTF_8));
		}
		// The "\\A" delimiter reads the whole body as one token. An empty body makes next() throw.
		return new JSONObject(new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A").next());
	}

	/** Logs the demo user in on the backend stand-in and stores the token, as Wellcome does. */
	public static String signIn() throws Exception {
		// The @ of the email is encoded as %40 for the form body.
		String token = post("user/login", "email=demo%40shootyourdream.id&password=rahasia123").getString("authToken");
		// The token is stored under "authkey", the same key StartTest sets for Splash.
		ActivityUtil.setSharedPreference(RuntimeEnvironment.getApplication(), "authkey", token);
		return token;
	}

	/** Opens MainActivity and waits until Home has shown the stand-in's banners. */
	public static MainActivity openMain() throws Exception {
		final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitFor("Home's banners", () -> {
			Fragment home = shown(main);
			return home instanceof Home && home.getView() != null
					&& ((ViewPager) home.getView().findViewById(R.id.home_pager)).getAdapter() != null;
		});
		return main;
	}

	/** The fragment on screen in MainActivity's content frame. */
	public static Fragment shown(MainActivity main) {
		return main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
	}

	/**
	 * A broken backend in the stand-in's place: it holds each request until answer(), then replies
	 * with the status and body (an error page, say).
	 */
	public static final class HeldServer {
		private final HttpServer server;
		private final CountDownLatch go = new CountDownLatch(1);
		private final AtomicInteger answered = new AtomicInteger();

		public HeldServer(int status, String body) throws Exception {
			// Binding fails while BackendServer still holds port 8089, so callers stop it first.
			server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 8089), 0);
			// A cached pool lets each held request wait on its own thread. Otherwise one held
			// request would block the rest.
			server.setExecutor(Executors.newCachedThreadPool());
			server.createContext("/", exchange -> {
				try {
					// Every request blocks here until answer(). An interrupt still lets the reply
					// go out.
					go.await();
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
				byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
				exchange.sendResponseHeaders(status, bytes.length);
				try (OutputStream out = exchange.getResponseBody()) {
					out.write(bytes);
				}
				// A request counts as answered only after its body has been written.
				answered.incrementAndGet();
			});
			server.start();
		}

		/** Answers the requests, then waits until the app has handled that many answers, and stops. */
		public void answer(int requests) throws Exception {
			// The latch never closes again, so later requests are answered without waiting.
			go.countDown();
			try {
				waitFor(requests + " answers", () -> answered.get() >= requests);
				// The pause and the idle let the app's callbacks for the last reply run before the
				// caller checks the screen.
				Thread.sleep(300);
				shadowOf(Looper.getMainLooper()).idle();
			} finally {
				// Stopping in finally frees the port even when the wait times out.
				server.stop(0);
			}
		}
	}
}
