/*
 * Base class for Robolectric tests that run the whole app. Each test gets a local HTTP server on a
 * free port, starts AppActivity with a chosen SIM operator and points the SDK's server URL at that
 * server. Tests then wait for log lines or for requests the server records. They poll every 20 ms
 * for up to 250 rounds, about five seconds.
 */
package com.brasaria;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.telephony.TelephonyManager;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.lua.AppActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import brasaria.android.pay.Brasaria_Statics;

/** Starts the app as Android does, with a SIM and a local platform server. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	/**
	 * SIM operator codes that Brasaria_Statics.getSimType maps to CMCC, CUM and CTM.
	 */
	static final String CMCC = "46000", CUM = "46001", CTM = "46003";

	HttpServer server;
	/** Path to the body the server answers; other paths get 404. */
	final Map<String, byte[]> answers = new ConcurrentHashMap<String, byte[]>();
	/** Each request as "path decoded-body". */
	final Queue<String> received = new ConcurrentLinkedQueue<String>();
	ActivityController<AppActivity> controller;
	AppActivity activity;

	@Before
	public void startServer() throws IOException {
		// Port 0 lets the system pick a free port; url() reads it back.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			String body = new String(exchange.getRequestBody().readAllBytes(), UTF_8);
			received.add(exchange.getRequestURI().getPath() + " " + URLDecoder.decode(body, UTF_8));
			byte[] answer = answers.get(exchange.getRequestURI().getPath());
			// A length of -1 sends the 404 with no body; a 200 carries the stored answer.
			exchange.sendResponseHeaders(answer == null ? 404 : 200, answer == null ? -1 : answer.length);
			if (answer != null) {
				exchange.getResponseBody().write(answer);
			}
			exchange.close();
		});
		server.start();
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	AppActivity start(String simOperator) {
		// The SIM is set before setup(), which runs onCreate through onResume, so start-up code
		// sees this operator.
		shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class)).setSimOperator(simOperator);
		controller = Robolectric.buildActivity(AppActivity.class).setup();
		activity = controller.get();
		// Set after setup, overriding the manifest's URL, so only requests made after start reach
		// the local server.
		Brasaria_Statics.mServerUrl = url();
		return activity;
	}

	static boolean logged(String tag, String text) {
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			if (item.msg.contains(text)) {
				return true;
			}
		}
		return false;
	}

	/** Waits, running the UI thread's tasks, until the tag has logged the text. */
	static void awaitLog(String tag, String text) {
		for (int i = 0; i < 250; i++) {
			// Work posted to the main thread runs only when the looper is idled, so each round
			// runs its queued tasks first.
			shadowOf(Looper.getMainLooper()).idle();
			if (logged(tag, text)) {
				return;
			}
			sleep(20);
		}
		fail(tag + " never logged " + text + ": " + ShadowLog.getLogsForTag(tag));
	}

	static void awaitLua(String call) {
		awaitLog(Cocos2dxLuaJavaBridge.TAG, call);
	}

	/** Waits until the server has received a request to the path; returns it. */
	String awaitRequest(String path) {
		for (int i = 0; i < 250; i++) {
			// Every recorded request counts, old ones too, so tests clear received before waiting
			// on the same path again. The trailing space keeps /gamelog from matching a longer
			// path.
			for (String request : received) {
				if (request.startsWith(path + " ")) {
					return request;
				}
			}
			sleep(20);
		}
		throw new AssertionError("no request to " + path + ": " + received);
	}

	static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			// An interrupt fails the test rather than being swallowed.
			throw new AssertionError(e);
		}
	}
}
