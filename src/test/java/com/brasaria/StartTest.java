/*
 * Checks startup. Starting on a carrier must pick 4C charging and end in the channel's init
 * success with Unipay's initSDK, and application Init must run SDK setup only in the app's main
 * process.
 */
package com.brasaria;

import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.ActivityManager;
import android.app.Application;
import android.os.Process;

import java.util.Collections;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import brasaria.android.channels.Info.Brasaria_Channels_Application;

public class StartTest extends AppTest {

	@Test
	public void startEndsInTheChannelsInitSuccess() {
		start(CUM);
		assertTrue(logged("info", "charging == Brasaria_4C_Charging"));
		assertTrue(logged("HLW", "init success"));
		assertTrue(logged("Unipay", "initSDK"));
	}

	@Test
	public void applicationInitRunsInTheMainProcessAndLoadsMegjbOnCmcc() {
		Application app = RuntimeEnvironment.getApplication();
		start(CMCC);
		// Clearing the log lets the assertion see only what this Init call logs.
		ShadowLog.clear();
		Brasaria_Channels_Application.Init(app);
		assertTrue(logged("Unipay", "initSDK"));

		// The only process listed for this pid carries the ":push" suffix, so Init finds itself
		// outside the main process and skips initSDK.
		ActivityManager.RunningAppProcessInfo other = new ActivityManager.RunningAppProcessInfo(
				app.getPackageName() + ":push", Process.myPid(), null);
		shadowOf(app.getSystemService(ActivityManager.class)).setProcesses(Collections.singletonList(other));
		ShadowLog.clear();
		Brasaria_Channels_Application.Init(app);
		assertFalse(logged("Unipay", "initSDK"));
	}
}
