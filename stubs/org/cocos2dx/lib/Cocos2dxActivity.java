// Stand-in for the Cocos2d-x engine's activity: no GL view; the GL thread is the UI thread.
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;

public class Cocos2dxActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Cocos2dxHelper.sContext = this;
	}

	public void runOnGLThread(Runnable runnable) {
		// Runs on the UI thread here. Cocos2d-x queues it to the GL view.
		runOnUiThread(runnable);
	}
}
