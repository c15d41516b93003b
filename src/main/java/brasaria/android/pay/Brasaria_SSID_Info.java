/*
 * Builds the form for one finished payment and posts it to the server's /ssid path. The
 * three-argument form fills it from the order in progress.
 */
package brasaria.android.pay;

import java.util.LinkedHashMap;
import java.util.Map;

/** Tells the platform server of a finished payment, on the caller's thread. */
public class Brasaria_SSID_Info {

	public void SynSSID(String currencyPrice, String currencyType, String propId, String propName, String userId,
			String virtualCoinUnit, String virtualCoin, String orderId, String sdkOrderId, String chargeTime,
			String chargeunitId, boolean success) {
		// A LinkedHashMap keeps insertion order, so the form fields go out in this order; success
		// is sent as the text true or false.
		Map<String, Object> params = new LinkedHashMap<String, Object>();
		params.put("currencyPrice", currencyPrice);
		params.put("currencyType", currencyType);
		params.put("propId", propId);
		params.put("propName", propName);
		params.put("userId", userId);
		params.put("virtualCoinUnit", virtualCoinUnit);
		params.put("virtualCoin", virtualCoin);
		params.put("orderId", orderId);
		params.put("sdkOrderId", sdkOrderId);
		params.put("chargeTime", chargeTime);
		params.put("chargeunitId", chargeunitId);
		params.put("success", success);
		// The answer, or null on failure, is not looked at.
		Brasaria_Statics.PostToServer("/ssid", params);
	}

	/** The same for the order in progress. */
	public void SynSSID(String sdkOrderId, String chargeTime, String chargeunitId) {
		// Needs mChargeInfo set by Brasaria_Pay_Console. The user id comes from UserInfo, and
		// success is always true on this path.
		Brasaria_Entry_Model model = Brasaria_Entry_Model.getInstance();
		SynSSID(model.mChargeInfo.getCurrencyPrice(), model.mChargeInfo.getCurrencyType(),
				model.mChargeInfo.getPropId(), model.mChargeInfo.getPropName(), model.userInfo.getUserID(),
				model.mChargeInfo.getVirtualCoinUnit(), model.mChargeInfo.getVirtualCoin(),
				model.mChargeInfo.getOrderId(), sdkOrderId, chargeTime, chargeunitId, true);
	}
}
