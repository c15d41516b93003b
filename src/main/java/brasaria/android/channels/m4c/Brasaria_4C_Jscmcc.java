/*
 * pay builds an SDK order id, starts billing on Brasaria_Entry_Model.mActivity and turns the
 * billing result into Brasaria_Statics.PaymentSuccess or PaymentFail. A success is also posted to
 * the platform server from a new thread. init must run with the activity before pay is called. The
 * order log goes out as soon as doBilling returns, apart from the result callback.
 */
package brasaria.android.channels.m4c;

import android.app.Activity;
import android.widget.Toast;

import cn.cmgame.billing.api.GameInterface;

import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_SSID_Info;
import brasaria.android.pay.Brasaria_SendOrderLog;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.view.Brasaria_Toast;
import brasaria.tools.android.logs.Logs;

/** China Mobile's game-base billing, reported as the Unicom branch of Brasaria_4C_Charging is. */
public class Brasaria_4C_Jscmcc {

	private static final Brasaria_4C_Jscmcc instance = new Brasaria_4C_Jscmcc();

	public static Brasaria_4C_Jscmcc getInstance() {
		return instance;
	}

	public void init(Activity activity) {
		GameInterface.initializeApp(activity);
	}

	public void pay(String billingIndex, final String chargeunitId) {
		final String chargeTime = Brasaria_Statics.getTimeDate();
		// The time's digits with '-', ':' and spaces stripped, followed by two random [0-9a-z]
		// characters: 14 + 2 = 16 characters, such as the yyyyMMddHHmmss digits followed by "k3".
		final String sdkOrderId = chargeTime.replaceAll("[-: ]", "") + Brasaria_Statics.CreateRandomString(2);
		Logs.i("info", "Pay, PayType_jscmcc, billingIndex == " + billingIndex);
		GameInterface.doBilling(Brasaria_Entry_Model.mActivity, true, true, billingIndex, sdkOrderId,
				new GameInterface.IPayCallback() {
					@Override
					public void onResult(int resultCode, String billingIndex, Object obj) {
						// 1 means success, 3 means cancel, and any other value is a failure.
						switch (resultCode) {
						case 1:
							Brasaria_Statics.PaymentSuccess(true, resultCode, 1);
							// SynSSID does its network post on the caller's thread, so it gets a
							// thread of its own here.
							new Thread(new Runnable() {
								@Override
								public void run() {
									new Brasaria_SSID_Info().SynSSID(sdkOrderId, chargeTime, chargeunitId);
								}
							}).start();
							break;
						case 3:
							Brasaria_Statics.PaymentFail(103);
							break;
						default:
							Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity, Brasaria_GetResId.GetString(
									Brasaria_Entry_Model.mActivity, "brasaria_pay_fail") + "[" + resultCode + "]", Toast.LENGTH_SHORT);
							Brasaria_Statics.PaymentFail(102);
							break;
						}
					}
				});
		// It reads mChargeInfo, so Brasaria_Pay_Console must have set the order before pay is
		// reached.
		new Brasaria_SendOrderLog().SendOrderLog();
	}
}
