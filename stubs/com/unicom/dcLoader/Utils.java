// Stand-in for China Unicom's offline billing SDK: no payment is made; every pay answers unpaid
// (flag 2) unless a test's own call to setNextResult sets the next answer.
package com.unicom.dcLoader;

import android.content.Context;
import android.util.Log;

public class Utils {
	private static final String TAG = "Unipay";
	private static final Utils instance = new Utils();
	private static int nextFlag = 2;

	public interface UnipayPayResultListener {
		void PayResult(String paycode, int flag1, int flag2, String desc);
	}

	public static Utils getInstances() {
		return instance;
	}

	/** For tests: the flag of the next answer (1 paid, 2 failed, 3 cancelled). */
	public static void setNextResult(int flag) {
		nextFlag = flag;
	}

	public void initSDK(Context context, UnipayPayResultListener listener) {
		Log.i(TAG, "initSDK");
	}

	public void pay(Context context, String customCode, UnipayPayResultListener listener) {
		int flag = nextFlag;
		nextFlag = 2;
		Log.i(TAG, "pay " + customCode + " flag " + flag);
		listener.PayResult(customCode, flag, 0, flag == 1 ? "paid" : "unpaid");
	}

	public void onResume(Context context) {
		Log.i(TAG, "onResume");
	}

	public void onPause(Context context) {
		Log.i(TAG, "onPause");
	}
}
