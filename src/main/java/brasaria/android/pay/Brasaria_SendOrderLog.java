/*
 * Sends the order in progress and the SIM type as a form to /orderlog.
 */
package brasaria.android.pay;

import java.util.LinkedHashMap;
import java.util.Map;

/** Tells the platform server of the order in progress, off the calling thread. */
public class Brasaria_SendOrderLog {

	public void SendOrderLog() {
		Brasaria_Entry_Model model = Brasaria_Entry_Model.getInstance();
		// The form is built on the calling thread, so it holds the order as it was at the call,
		// even if a new pay replaces mChargeInfo before the post. mChargeInfo must already be set.
		final Map<String, Object> params = new LinkedHashMap<String, Object>();
		params.put("orderId", model.mChargeInfo.getOrderId());
		params.put("propId", model.mChargeInfo.getPropId());
		params.put("propName", model.mChargeInfo.getPropName());
		params.put("currencyPrice", model.mChargeInfo.getCurrencyPrice());
		params.put("currencyType", model.mChargeInfo.getCurrencyType());
		params.put("userId", model.userInfo.getUserID());
		params.put("simType", Brasaria_Statics.mSimType);
		new Thread(new Runnable() {
			@Override
			public void run() {
				Brasaria_Statics.PostToServer("/orderlog", params);
			}
		}).start();
	}
}
