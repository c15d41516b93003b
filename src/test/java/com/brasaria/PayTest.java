package com.brasaria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.telephony.TelephonyManager;

import cn.cmgame.billing.api.GameInterface;
import cn.egame.terminal.paysdk.EgamePay;

import com.unicom.dcLoader.Utils;

import java.util.HashMap;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import brasaria.android.pay.Brasaria_OfflineManager;
import brasaria.android.pay.Brasaria_Statics;

public class PayTest extends AppTest {

	/** Pays row 0 (its price has one "gamepropId" entry) paid, then row 4 (one of three props) unpaid. */
	private void payPaidThenUnpaid(String tag, String paidCall, String unpaidCall) {
		SDKEvent.pay("0", 21);
		awaitLog(tag, paidCall);
		// The Lua value is the row, then a paid flag: row 0 paid gives "0|1", and row 4 unpaid
		// below gives "4|0".
		awaitLua("callLuaFunctionWithString 21 0|1");
		String sync = awaitRequest("/ssid");
		// The "&" after propId=1 keeps a longer id such as propId=10 from matching.
		assertTrue(sync, sync.contains("propId=1&") && sync.contains("chargeunitId=1001&success=true"));
		assertTrue(awaitRequest("/orderlog").contains("propId=1&"));

		SDKEvent.pay("4", 22);
		awaitLog(tag, unpaidCall);
		awaitLua("callLuaFunctionWithString 22 4|0");
	}

	@Test
	public void unicomPaysWithTheCustomCodesLastThreeCharacters() {
		start(CUM);
		Utils.setNextResult(1);
		payPaidThenUnpaid("Unipay", "pay 001 flag 1", "pay 005 flag 2");
	}

	@Test
	public void egamePaysWithThePropAlias() {
		start(CTM);
		EgamePay.setNextResult(1);
		payPaidThenUnpaid("EgamePay", "pay TOOL1 result 1", "pay TOOL5 result 2");
	}

	@Test
	public void cmccPaysThroughTheGameBaseWithTheConsumeCode() {
		start(CMCC);
		GameInterface.setNextResult(1);
		payPaidThenUnpaid("GameInterface", "doBilling 001 result 1", "doBilling 005 result 2");
	}

	@Test
	public void cmccWithTheGameBaseSwitchOffTakesMmWhichStartsNoPayment() {
		Application app = RuntimeEnvironment.getApplication();
		// The switch is written into the app's metadata before start(CMCC), so it is already off
		// when start and pay run.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
				.applicationInfo.metaData.putBoolean("BRASARIA_JSCMCC_PAY", false);
		start(CMCC);
		SDKEvent.pay("0", 23);
		assertTrue(logged("info", "4C, mPayType == 1"));
		assertFalse(logged("GameInterface", "doBilling"));
	}

	@Test
	public void noSimMissingPriceOrShortUnicomCodeEndInPaymentFail() {
		start("");
		SDKEvent.pay("0", 31);
		awaitLua("callLuaFunctionWithString 31 0|0");

		start(CUM);
		HashMap<String, Object> map = Brasaria_OfflineManager.getInstance().mMap;
		// With key "200" gone from the shared map, row 11 has no price, and its pay ends unpaid
		// with code 101.
		map.remove("200");
		SDKEvent.pay("11", 32);
		awaitLua("callLuaFunctionWithString 32 11|0");
		assertTrue(logged("info", "PaymentFail, code == 101"));

		@SuppressWarnings("unchecked")
		HashMap<String, Object> unipay = (HashMap<String, Object>) ((HashMap<String, Object>) map.get("600")).get("UNIPAYSDK");
		((Brasaria_OfflineManager.chargeUnit) unipay.get("gamepropId")).mMap_params.put("customCode", "12");
		SDKEvent.pay("0", 33);
		awaitLua("callLuaFunctionWithString 33 0|0");
		assertTrue(logged("info", "PaymentFail, code == 102"));
		assertFalse(logged("Unipay", "pay 12"));
	}

	@Test
	public void simOperatorsMapToCarriers() {
		TelephonyManager telephony = RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class);
		String[][] cases = { { "46000", "CMCC" }, { "46002", "CMCC" }, { "46007", "CMCC" }, { "46001", "CUM" },
				{ "46006", "CUM" }, { "46003", "CTM" }, { "46005", "CTM" }, { "46011", "CTM" }, { "46020", "" },
				{ "", "" } };
		for (String[] c : cases) {
			shadowOf(telephony).setSimOperator(c[0]);
			// The operator string is the failure message, so a failing case names its code. Here,
			// 46020 and the empty string both map to "".
			assertEquals(c[0], c[1], Brasaria_Statics.getSimType(RuntimeEnvironment.getApplication()));
		}
	}
}
