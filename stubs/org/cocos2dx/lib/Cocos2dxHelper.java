// Stand-in for the Cocos2d-x engine's helper: the writable path is the app's files dir.
package org.cocos2dx.lib;

import android.content.Context;

public class Cocos2dxHelper {
	static Context sContext;

	public static String getCocos2dxWritablePath() {
		return sContext.getFilesDir().getAbsolutePath();
	}
}
