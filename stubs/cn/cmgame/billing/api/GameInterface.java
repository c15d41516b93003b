// Stand-in for China Mobile's game-base billing SDK: no payment is made; every billing answers
// unpaid (2) unless a test's own call to setNextResult sets the next answer. The music switch
// is the SDK's own setting, on until something turns it off.
package cn.cmgame.billing.api;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class GameInterface {
	private static final String TAG = "GameInterface";
	private static int nextResult = 2;
	public static boolean musicEnabled = true;

	public interface IPayCallback {
		void onResult(int resultCode, String billingIndex, Object obj);
	}

	/** For tests: the next answer (1 paid, 2 failed, 3 cancelled). */
	public static void setNextResult(int result) {
		nextResult = result;
	}

	public static void initializeApp(Activity activity) {
		Log.i(TAG, "initializeApp");
	}

	public static void doBilling(Context context, boolean useSms, boolean repeated, String billingIndex,
			String cpParam, IPayCallback callback) {
		int result = nextResult;
		nextResult = 2;
		Log.i(TAG, "doBilling " + billingIndex + " result " + result);
		callback.onResult(result, billingIndex, cpParam);
	}

	public static boolean isMusicEnabled() {
		return musicEnabled;
	}
}
