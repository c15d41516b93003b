// Stand-in for China Telecom's Egame billing SDK: no payment is made; every pay answers unpaid
// (failed) unless a test's own call to setNextResult sets the next answer.
package cn.egame.terminal.paysdk;

import android.app.Activity;
import android.util.Log;

import java.util.Map;

public class EgamePay {
	private static final String TAG = "EgamePay";
	private static int nextResult = 2;

	/** For tests: the next answer (1 paid, 2 failed, 3 cancelled). */
	public static void setNextResult(int result) {
		nextResult = result;
	}

	public static void init(Activity activity) {
		Log.i(TAG, "init");
	}

	public static void pay(Activity activity, Map<String, String> params, EgamePayListener listener) {
		int result = nextResult;
		nextResult = 2;
		Log.i(TAG, "pay " + params.get("toolsAlias") + " result " + result);
		if (result == 1) {
			listener.paySuccess(params);
		} else if (result == 3) {
			listener.payCancel(params);
		} else {
			listener.payFailed(params, -1);
		}
	}
}
