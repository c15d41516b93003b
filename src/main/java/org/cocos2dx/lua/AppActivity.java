/*
 * Wires the Cocos2d-x activity to Umeng, the channel's SDK event object and the push service.
 * sdkEvent is made in onCreate, and every later callback uses it, so onCreate must have run first.
 */
package org.cocos2dx.lua;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.KeyEvent;

import com.brasaria.CHANNEL_SDKEvent_Base;
import com.brasaria.SDKEvent;
import com.brasaria.androidnotification.PushService;
import com.umeng.analytics.game.UMGameAgent;

import org.cocos2dx.lib.Cocos2dxActivity;

import brasaria.android.channels.Info.Brasaria_Channels_Info;
import brasaria.android.pay.Brasaria_Statics;

/** The game's activity: it sets the SDK going, starts the push service and hands on its lifecycle. */
public class AppActivity extends Cocos2dxActivity {

	private SDKEvent sdkEvent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Umeng's game agent is set up first, since its game calls log an error when made before
		// this.
		UMGameAgent.init(this);
		// The channel name comes from the manifest's UMENG_CHANNEL and the version from the
		// channel info; both are set before the SDK event object starts.
		SDKEvent.ChannelName = Brasaria_Statics.GetMetaData(this).getString("UMENG_CHANNEL");
		SDKEvent.ChannelVersion = Brasaria_Channels_Info.CHANNELS_VER;
		sdkEvent = new CHANNEL_SDKEvent_Base();
		sdkEvent.init(this, this);
		sdkEvent.onCreate(savedInstanceState);
		startService(new Intent(this, PushService.class));
	}

	@Override
	protected void onResume() {
		super.onResume();
		sdkEvent.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		sdkEvent.onPause();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			sdkEvent.exitGame();
			// Returning true stops the default back handling, so what follows is up to exitGame.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/** The manifest's versionName. */
	public String getVersion() {
		try {
			return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}
}
