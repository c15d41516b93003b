/*
 * Checks the game-facing side of SDKEvent on a Unicom SIM: the push notification service, GET
 * requests and resource updates reported to Lua, game logs sent to the server, channel name and
 * version, Umeng level stats and lifecycle forwarding. Each test starts the app through AppTest.
 * It watches Lua calls through the bridge's log lines, which read callLuaFunctionWithString
 * followed by the callback id and its string.
 */
package com.brasaria;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import com.brasaria.androidnotification.PushService;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.lua.AppActivity;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;

public class GameSideTest extends AppTest {

	@Test
	public void pushTimeYieldsTheNotificationThatOpensTheGame() throws Exception {
		start(CUM);
		// Due one second from now, in whole seconds; setPushTime stores it as decimal text in the
		// calabashPushTime file.
		int due = (int) (System.currentTimeMillis() / 1000) + 1;
		SDKEvent.setPushTime(due);
		assertEquals(String.valueOf(due), new String(Files.readAllBytes(
				activity.getFileStreamPath("calabashPushTime").toPath()), UTF_8));
		PushService.lastTime = -1;

		// Robolectric only records started services, so the one onCreate asked for is taken here
		// and run by hand.
		Intent started = shadowOf(activity).getNextStartedService();
		assertEquals(PushService.class.getName(), started.getComponent().getClassName());
		ServiceController<PushService> service = Robolectric.buildService(PushService.class, started).create().startCommand(0, 1);
		NotificationManager manager = activity.getSystemService(NotificationManager.class);
		// The service notifies from another thread, so the test waits up to about five seconds for
		// notification 1.
		for (int i = 0; i < 250 && shadowOf(manager).size() == 0; i++) {
			sleep(20);
		}
		Notification notification = shadowOf(manager).getNotification(1);
		assertEquals("葫芦娃", shadowOf(notification).getContentTitle());
		assertEquals("体力已经恢复满了，快回来继续闯关吧！", shadowOf(notification).getContentText());
		assertEquals(AppActivity.class.getName(),
				shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());

		// A second start must not add another polling thread, and destroy must end it.
		service.startCommand(0, 2);
		assertEquals(1, pollingThreads());
		service.destroy();
		for (int i = 0; i < 250 && pollingThreads() > 0; i++) {
			sleep(20);
		}
		assertEquals(0, pollingThreads());
	}

	private static long pollingThreads() {
		// Counts live threads that have a frame from a PushService nested or anonymous class,
		// whose names start with PushService$.
		return Thread.getAllStackTraces().keySet().stream().filter(thread -> Arrays.stream(thread.getStackTrace())
				.anyMatch(frame -> frame.getClassName().startsWith(PushService.class.getName() + "$"))).count();
	}

	@Test
	public void getRequestGivesLuaTheBodyOrFailed() {
		start(CUM);
		answers.put("/notice", "hello lua".getBytes(UTF_8));
		SDKEvent.sendGetReqeuest(url() + "/notice", 41);
		awaitLua("callLuaFunctionWithString 41 hello lua");
		// An unknown path gets a 404, which reaches Lua as the text failed.
		SDKEvent.sendGetReqeuest(url() + "/missing", 42);
		awaitLua("callLuaFunctionWithString 42 failed");
	}

	@Test
	public void updateDownloadsAndUnzipsIntoTheWritablePath() throws IOException {
		start(CUM);
		ByteArrayOutputStream zip = new ByteArrayOutputStream();
		// The zip holds a directory entry and a file inside it, and the file is expected under dir
		// afterwards.
		try (ZipOutputStream out = new ZipOutputStream(zip)) {
			out.putNextEntry(new ZipEntry("src/"));
			out.putNextEntry(new ZipEntry("src/main.lua"));
			out.write("print('v2')".getBytes(UTF_8));
		}
		answers.put("/res.zip", zip.toByteArray());
		String dir = Cocos2dxHelper.getCocos2dxWritablePath() + "/update";
		SDKEvent.updateFile(url() + "/res.zip", "update", 51, 52, 53);
		// 53 gets the unpacked directory. By then 52 must show the zip's size twice, joined by an
		// underscore.
		awaitLua("callLuaFunctionWithString 53 " + dir);
		assertTrue(logged(Cocos2dxLuaJavaBridge.TAG, "callLuaFunctionWithString 52 " + zip.size() + "_" + zip.size()));
		assertEquals("print('v2')", new String(Files.readAllBytes(new File(dir, "src/main.lua").toPath()), UTF_8));

		// A missing zip reports on 54, and the success id 56 is never called.
		SDKEvent.updateFile(url() + "/gone.zip", "update2", 54, 55, 56);
		awaitLua("callLuaFunctionWithString 54 ");
		assertFalse(logged(Cocos2dxLuaJavaBridge.TAG, "callLuaFunctionWithString 56"));

		String existing = Cocos2dxHelper.getCocos2dxWritablePath() + "/existing";
		// The target folder exists before this update, which must still finish with 59 and its
		// path.
		assertTrue(new File(existing).mkdir());
		SDKEvent.updateFile(url() + "/res.zip", "existing", 57, 58, 59);
		awaitLua("callLuaFunctionWithString 59 " + existing);
	}

	@Test
	public void gameLogReachesTheServerWithTheResourceVersion() {
		start(CUM);
		SDKEvent.getGamerResourceVersion("2.3.4");
		// After a first token, fields are joined by !&: item=sword and count=2, plus the resource
		// version set above and the log id and key.
		SDKEvent.gameLog("7", "buy_item", "x!&item!&sword!&count!&2");
		String log = awaitRequest("/gamelog");
		for (String part : new String[] { "item=sword", "count=2", "resource_version=2.3.4", "logId=7", "logKey=buy_item" }) {
			assertTrue(log, log.contains(part));
		}

		received.clear();
		SDKEvent.gameLog("8", "buy_item", "x!&item!&");
		log = awaitRequest("/gamelog");
		// An empty value still sends item= followed by another field.
		assertTrue(log, log.matches(".*[ &]item=&.*"));
		received.clear();
		SDKEvent.gameLog("9", "buy_item", "x!&item!&sword!&count");
		log = awaitRequest("/gamelog");
		// A trailing key with no value is left out.
		assertTrue(log, log.contains("item=sword") && !log.contains("count"));
	}

	@Test
	public void channelNameAndVersionComeFromTheManifestAndTheChannel() {
		start(CUM);
		assertEquals("brasaria_4c", SDKEvent.getChannelName());
		assertEquals("10151.017", SDKEvent.getChannelVersion());
	}

	@Test
	public void levelStatsReachTheStartedUmengGameAgent() {
		// Debug mode makes MobclickAgent log its checks. It is switched back off at the end
		// because it is set through a static call.
		MobclickAgent.setDebugMode(true);
		start(CUM);
		SDKEvent.startLevel("3");
		SDKEvent.failLevel("3");
		SDKEvent.finishLevel("3");
		SDKEvent.successEvent(3, 20);
		SDKEvent.LogError("lua error");
		assertFalse(logged("MobclickAgent", "should be called before any game api"));
		// failLevel already ended level 3, so finishLevel finds no started level and the agent
		// logs that.
		assertTrue(logged("MobclickAgent", "finishLevel(or failLevel) called before startLevel"));
		assertTrue(logged("hlw", "lua error"));
		MobclickAgent.setDebugMode(false);
	}

	@Test
	public void resumeAndPauseReachLuaAndTheUnicomSdk() {
		start(CUM);
		SDKEvent.setOnResume(61);
		SDKEvent.setOnPause(62);
		// Cleared so only logs from this pause and resume count.
		ShadowLog.clear();
		controller.pause().resume();
		assertTrue(logged("Unipay", "onPause"));
		assertTrue(logged("Unipay", "onResume"));
		awaitLua("callLuaFunctionWithString 62 ");
		awaitLua("callLuaFunctionWithString 61 ");
	}
}
