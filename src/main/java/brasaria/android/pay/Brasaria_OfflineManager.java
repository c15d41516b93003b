/*
 * Parses assets/offline_fee.cfg, a JSON object nested three levels deep, into mMap when
 * Brasaria_Init calls Load, so a charge unit can be found by price, SDK name and prop id.
 */
package brasaria.android.pay;

import android.content.Context;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

import brasaria.tools.android.logs.Logs;

/** The offline charge units of assets/offline_fee.cfg. */
public class Brasaria_OfflineManager {

	private static final Brasaria_OfflineManager instance = new Brasaria_OfflineManager();

	/**
	 * Price in fen -> SDK name -> prop id, or "gamepropId" where one entry serves the price ->
	 * chargeUnit; the two inner levels are HashMap&lt;String, Object&gt; too.
	 */
	public HashMap<String, Object> mMap = new HashMap<String, Object>();

	public static class chargeUnit {
		public String chargeunitId;
		/** The SDK's codes: paycode, consumecode, customCode or prop_alias. */
		public HashMap<String, String> mMap_params = new HashMap<String, String>();
	}

	public static Brasaria_OfflineManager getInstance() {
		return instance;
	}

	public void Load(Context context) {
		// Cleared first so a second Load keeps no units from an earlier file.
		mMap.clear();
		try {
			JSONObject prices = new JSONObject(Brasaria_Statics.ReadAll(context.getAssets().open("offline_fee.cfg")));
			for (Iterator<String> price = prices.keys(); price.hasNext();) {
				String priceKey = price.next();
				JSONObject sdks = prices.getJSONObject(priceKey);
				HashMap<String, Object> map_sdks = new HashMap<String, Object>();
				for (Iterator<String> sdk = sdks.keys(); sdk.hasNext();) {
					String sdkKey = sdk.next();
					JSONObject props = sdks.getJSONObject(sdkKey);
					HashMap<String, Object> map_props = new HashMap<String, Object>();
					for (Iterator<String> prop = props.keys(); prop.hasNext();) {
						String propKey = prop.next();
						JSONObject unit = props.getJSONObject(propKey);
						chargeUnit mchargeUnit = new chargeUnit();
						// Taken out of the unit object so it is not copied into the params. A
						// non-string value throws ClassCastException, which the catch below
						// handles.
						mchargeUnit.chargeunitId = (String) unit.remove("chargeunitId");
						for (Iterator<String> param = unit.keys(); param.hasNext();) {
							String paramKey = param.next();
							// Example:
							// {"600":{"sdk":{"gamepropId":{"chargeunitId":"u1","paycode":"p1"}}}}
							// gives mMap 600 -> sdk -> gamepropId -> a unit with id u1 and params
							// {paycode=p1}.
							mchargeUnit.mMap_params.put(paramKey, unit.getString(paramKey));
						}
						map_props.put(propKey, mchargeUnit);
					}
					map_sdks.put(sdkKey, map_props);
				}
				// A price is added only once all its units parse, so after a failure mMap keeps
				// just the prices finished before it.
				mMap.put(priceKey, map_sdks);
			}
		} catch (Exception e) {
			Logs.e("info", "offline_fee.cfg is not loaded, e == " + e);
		}
	}
}
