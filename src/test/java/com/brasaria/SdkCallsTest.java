/*
 * Checks the SDK calls that are not payments: the back-key exit dialog, the music state, the
 * more-games page and gift codes. Each test starts on a carrier and drives either the activity or
 * SDKEvent.CustomMethod, whose JSON argument names the call by its key.
 */
package com.brasaria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;

import cn.cmgame.billing.api.GameInterface;

import java.nio.charset.StandardCharsets;
import java.security.Permission;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

public class SdkCallsTest extends AppTest {

	/**
	 * Presses back and returns the exit question dialog that must open, so the caller can press
	 * either button.
	 */
	private AlertDialog pressBack() {
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("确定要退出游戏吗？", shadowOf(dialog).getMessage().toString());
		return dialog;
	}

	@Test
	public void backKeyAsksBeforeTheGameExits() {
		start(CUM);
		pressBack().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Clicks post their work to the main looper, so it is idled before checking that
		// cancelling left the activity running.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(activity.isFinishing());

		AlertDialog dialog = pressBack();
		// This manager turns System.exit into a SecurityException that carries the status, so the
		// exit button can run without stopping the test JVM. The empty checkPermission lets every
		// other check pass.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}

			@Override
			public void checkPermission(Permission perm) {
			}
		});
		try {
			SecurityException exit = assertThrows(SecurityException.class, () -> {
				dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
				shadowOf(Looper.getMainLooper()).idle();
			});
			assertEquals("exit 0", exit.getMessage());
		} finally {
			// Removing the manager in finally keeps later tests from having exit refused.
			System.setSecurityManager(null);
		}
		// The activity is already finishing after exit threw, so finish has run by the time
		// System.exit is reached.
		assertTrue(activity.isFinishing());
	}

	@Test
	public void musicStateIsTheGameBasesSwitchOnCmccAndOnElsewhere() {
		start(CTM);
		// musicEnabled is static and shared by all tests, so it is set back in finally. CTM
		// answers true while it is off, and only CMCC returns it.
		GameInterface.musicEnabled = false;
		try {
			assertEquals("{\"getMusicState\":true}", SDKEvent.CustomMethod("{\"getMusicState\":\"\"}"));
			start(CMCC);
			assertEquals("{\"getMusicState\":false}", SDKEvent.CustomMethod("{\"getMusicState\":\"\"}"));
		} finally {
			GameInterface.musicEnabled = true;
		}
	}

	@Test
	public void moreGamesOpensThePlatformsPage() {
		start(CUM);
		SDKEvent.CustomMethod("{\"moregame\":\"\"}");
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(url() + "/moregame", intent.getDataString());
	}

	@Test
	public void giftCodeGivesTheServersGiftOrNothing() {
		start(CUM);
		answers.put("/gift", "钻石x100".getBytes(StandardCharsets.UTF_8));
		SDKEvent.CustomMethod("{\"code\":\"VIP2016\"}");
		awaitLua("callLuaGlobalFunctionWithString ToLuaFuncbyCode 钻石x100");
		assertTrue(awaitRequest("/gift").contains("code=VIP2016"));

		ShadowLog.clear();
		received.clear();
		// An empty code sends no gift request and gives Lua an empty string, hence the trailing
		// space awaited below.
		SDKEvent.CustomMethod("{\"code\":\"\"}");
		awaitLua("ToLuaFuncbyCode ");
		assertFalse(logged(Cocos2dxLuaJavaBridge.TAG, "钻石x100"));
		assertTrue(received.isEmpty());

		ShadowLog.clear();
		// Without a stored answer, the request still goes out and Lua again gets an empty gift.
		answers.remove("/gift");
		SDKEvent.CustomMethod("{\"code\":\"NOPE\"}");
		awaitLua("ToLuaFuncbyCode ");
		assertTrue(awaitRequest("/gift").contains("code=NOPE"));
	}
}
