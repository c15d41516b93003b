/*
 * Carrier-billing channel that picks a payment SDK by the SIM type in Brasaria_Statics.mSimType.
 * Analysis_ChargrInfo must run before Pay. It looks up the current price and prop in the offline
 * charge table, stores the SDK-specific code and chargeunitId in fields, and sets mPayType. Pay
 * reads those fields, builds an order id and charge time, starts the matching SDK payment and
 * reports the outcome through Brasaria_Statics; on success a background thread syncs the order
 * through Brasaria_SSID_Info. Init, onResume and onPause forward lifecycle calls to the SDK of the
 * current SIM type.
 */
package brasaria.android.channels.m4c;

import android.content.res.Configuration;
import android.widget.Toast;

import cn.egame.terminal.paysdk.EgamePay;
import cn.egame.terminal.paysdk.EgamePayListener;

import com.unicom.dcLoader.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import brasaria.android.channels.Brasaria_Base_Charging;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_OfflineManager;
import brasaria.android.pay.Brasaria_SSID_Info;
import brasaria.android.pay.Brasaria_SendOrderLog;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.view.Brasaria_Toast;
import brasaria.tools.android.logs.Logs;

public class Brasaria_4C_Charging extends Brasaria_Base_Charging
{
	private String mm_Pay_Code = "";//计费代码

	/**
	 * Filled from the unit's "consumecode" param and passed to Brasaria_4C_Jscmcc.pay together
	 * with chargeunitId.
	 */
	private String mBillingIndex = "";// 计费代码
	/**
	 * Full code from the unit's "customCode" param; Pay sends only its last three characters to
	 * the Utils SDK.
	 */
	private String mVacCustomCode = "";//计费代码

	/* 电信爱游戏的道具ID */
	private String mEgame_Prop_Alias = "";

	/**
	 * Rebuilt on every Pay call, and read later by the success thread when it calls SynSSID.
	 */
	private String sdkOrderId;

	private String chargeTime;

	/*4c_sdk_For_OutputChannel pay_type */
	private static final int PayType_cmcc = 1;// 中国移动MM计费方式
	private static final int PayType_cum = 2;// 联通计费方式
	private static final int PayType_ctm = 3;// 电信爱游戏计费方式
	private static final int PayType_jscmcc = 4;// 中国移动游戏基地计费方式
	/**
	 * Stays 0 until Analysis_ChargrInfo picks a unit. With 0, Pay's switch matches no case and
	 * starts no payment.
	 */
	private int mPayType = 0;
	
	
	/**
	 * Reset to null at the start of each analysis and set from the chosen charge unit. It is
	 * forwarded to the SDK call and to SynSSID.
	 */
	private String chargeunitId;

	@Override
	public void Init() {
		try {
			// Only CMCC and CTM need explicit SDK init here; the CUM SDK is initialised in
			// Brasaria_Channels_Application.
			if ("CMCC".equals(Brasaria_Statics.mSimType)) {
				Brasaria_4C_Jscmcc.getInstance().init(Brasaria_Entry_Model.mActivity);
			} else if ("CTM".equals(Brasaria_Statics.mSimType)) {
				EgamePay.init(Brasaria_Entry_Model.mActivity);
			}
			
			// Init success is reported even when neither branch ran, as for "CUM" or an unknown
			// SIM type. An exception skips this callback and is only logged.
			Brasaria_Statics.mCallBackListener.Brasaria_InitSuccess();
		} catch (Exception e) {
			e.printStackTrace();
			Logs.e("info", "4c sdk init fail, e == " + e);
		}
	}

	@Override
	public boolean Pay() {

		// The order id is the getTimeDate text with dashes, spaces and colons removed, followed by
		// two random characters, so it varies with both the clock and the random suffix.
		sdkOrderId = Brasaria_Statics.getTimeDate().replaceAll("-", "").replaceAll(" ", "").replaceAll(":", "")
				+ Brasaria_Statics.CreateRandomString(2);
		Logs.i("info", "sdkOrderId == " + sdkOrderId);
			
		chargeTime = Brasaria_Statics.getTimeDate();
		Logs.i("info", "chargeTime == " + chargeTime);
		
		try {
			switch (mPayType) {
			case PayType_cmcc:// cmcc
				break;
			case PayType_jscmcc:// 移动基地计费
				Brasaria_4C_Jscmcc.getInstance().pay(mBillingIndex,chargeunitId);
				break;
			case PayType_cum:// cum
				// Keeps the last three characters of the code. For example "001234" becomes "234".
				// A code shorter than three characters throws, and the outer catch turns that into
				// PaymentFail(102).
				String customcode = mVacCustomCode.substring(mVacCustomCode.length()-3);
				
				Logs.i("info", "Pay, PayType_cum, customcode == " + customcode);
				Utils.getInstances().pay(Brasaria_Entry_Model.mActivity, customcode, 
						new Utils.UnipayPayResultListener() 
						{
							@Override
							public void PayResult(String paycode, int flag1, int flag2, String desc) 
							{
								Logs.i("info", "paycode == " + paycode + ", flag1 == " + flag1 + ", flag2 == " + flag2 + ", desc == " + desc);
								
								// flag1 picks the outcome: 1 is success, 2 is failure with a toast
								// and code 102, 3 is cancel with code 103, and any other value is
								// handled like failure.
								switch (flag1) 
								{
								case 1:// 支付成功
									Brasaria_Statics.PaymentSuccess(true, flag1, 1);
									
									if(1 == flag1)
									{
										// The sync runs on its own thread after PaymentSuccess has
										// already been reported. It reads the shared charge and
										// user info when the thread runs, not when the payment
										// started.
										new Thread(new Runnable() 
										{
											@Override
											public void run() 
											{
												new Brasaria_SSID_Info().SynSSID(
														Brasaria_Entry_Model.getInstance().mChargeInfo.getCurrencyPrice(), 
														Brasaria_Entry_Model.getInstance().mChargeInfo.getCurrencyType(), 
														Brasaria_Entry_Model.getInstance().mChargeInfo.getPropId(), 
														Brasaria_Entry_Model.getInstance().mChargeInfo.getPropName(),
														Brasaria_Entry_Model.getInstance().userInfo.getUserID(), 
														Brasaria_Entry_Model.getInstance().mChargeInfo.getVirtualCoinUnit(), 
														Brasaria_Entry_Model.getInstance().mChargeInfo.getVirtualCoin(), 
														Brasaria_Entry_Model.getInstance().mChargeInfo.getOrderId(),
														sdkOrderId, chargeTime,chargeunitId,true);
											}
										}).start();
									}
									break;
								case 2:// 支付失败
									Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity, Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_pay_fail")+"["+desc+"]", Toast.LENGTH_SHORT);
									Brasaria_Statics.PaymentFail(102);
									break;
								case 3:// 支付取消
									Brasaria_Statics.PaymentFail(103);
									break;
								default:
									Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity, Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_pay_fail")+"["+desc+"]", Toast.LENGTH_SHORT);
									Brasaria_Statics.PaymentFail(102);
									break;
								}
							}
						});
				
				// The order log is sent as soon as the pay call returns, independent of the result
				// callback.
				new Brasaria_SendOrderLog().SendOrderLog();
				break;
				
			case PayType_ctm:// 电信代码方式
				Logs.i("info", "ctm pay, mEgame_Prop_Alias == " + mEgame_Prop_Alias);

				// The EgamePay request is keyed by the prop alias from the offline table and asks
				// for "sms" priority.
				HashMap<String, String> payParams = new HashMap<String, String>();
				payParams.put("toolsAlias", mEgame_Prop_Alias);
				payParams.put("priority", "sms");
				EgamePay.pay(Brasaria_Entry_Model.mActivity, payParams, new EgamePayListener() {
					@Override
					public void paySuccess(Map<String, String> params) {
						Brasaria_Statics.PaymentSuccess();
						
						new Thread(new Runnable() {
							public void run() 
							{
								new Brasaria_SSID_Info().SynSSID(
										Brasaria_Entry_Model.getInstance().mChargeInfo.getCurrencyPrice(), 
										Brasaria_Entry_Model.getInstance().mChargeInfo.getCurrencyType(), 
										Brasaria_Entry_Model.getInstance().mChargeInfo.getPropId(), 
										Brasaria_Entry_Model.getInstance().mChargeInfo.getPropName(),
										Brasaria_Entry_Model.getInstance().userInfo.getUserID(), 
										Brasaria_Entry_Model.getInstance().mChargeInfo.getVirtualCoinUnit(), 
										Brasaria_Entry_Model.getInstance().mChargeInfo.getVirtualCoin(), 
										Brasaria_Entry_Model.getInstance().mChargeInfo.getOrderId(),
										sdkOrderId, chargeTime,chargeunitId,true);
							}
						}).start();
					}

					@Override
					public void payFailed(Map<String, String> params, int errorInt) {
						// The SDK error number is shown in brackets in the toast. Failure and
						// cancel map to the same 102 and 103 codes as the Utils path.
						Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity,
								Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_pay_fail") + "["
										+ errorInt + "]", Toast.LENGTH_SHORT);
						Brasaria_Statics.PaymentFail(102);
					}

					@Override
					public void payCancel(Map<String, String> params) {
						Brasaria_Statics.PaymentFail(103);
					}
				});
				new Brasaria_SendOrderLog().SendOrderLog();
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
			Logs.e("info", "4C Pay is error, e == " + e);
			Brasaria_Statics.PaymentFail(102);
			Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity, Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_pay_fail"), Toast.LENGTH_SHORT);
		}
		return true;
	}

	@Override
	public boolean Login() {
		return false;
	}

	@Override
	public void Destroyed() {
	}

	@Override
	public void SwitchAccount() {
	}

	@Override
	public void Goto_UserCenter() {
	}

	@Override
	public void logout() {
	}

	@Override
	public boolean Analysis_ChargrInfo(JSONObject data) 
	{
		boolean isok = false;
		// Cleared first, so a failed lookup does not carry the unit id of an earlier purchase into
		// this one.
		chargeunitId = null;
		// Only offline analysis exists: a non-null data object skips all lookups and returns
		// false, and so does an empty offline map.
		if(data == null)
		{
			Logs.i("info", "offine analysis");
			if(Brasaria_OfflineManager.getInstance().mMap.size() > 0)
			{
				// The offline map is keyed by currency price. Each value maps an SDK name to that
				// SDK's charge units, and no entry for the price means false.
				HashMap<String, Object> map_payShortNames = (HashMap<String, Object>) Brasaria_OfflineManager.getInstance().mMap.get(Brasaria_Entry_Model.getInstance().mChargeInfo.getCurrencyPrice());
				if(null == map_payShortNames){
					Logs.i("info", "price is not found in offline_fee.cfg");
					return false;
				}

				if ("CMCC".equals(Brasaria_Statics.mSimType)) 
				{
					HashMap<String, Object> map_chargeUnits = (HashMap<String, Object>) map_payShortNames.get("YIDONGMMSDK");
					// For "CMCC", the "YIDONGMMSDK" units are used only when they exist and
					// IsJscmccPay is false. Otherwise the units under "YOUXIJIDIDANJISDK" are
					// tried.
					if (map_chargeUnits != null && !Brasaria_Statics.IsJscmccPay(Brasaria_Entry_Model.mActivity)) 
					{
						Brasaria_OfflineManager.chargeUnit mchargeUnit;

						// With exactly one unit the fixed key "gamepropId" is used, whatever prop
						// is being bought. With several units the current prop id picks one. Every
						// branch below follows the same rule.
						if(map_chargeUnits.size() == 1)
						{
							mchargeUnit = (Brasaria_OfflineManager.chargeUnit) map_chargeUnits.get("gamepropId");
						}else{
							mchargeUnit = (Brasaria_OfflineManager.chargeUnit) map_chargeUnits.get(Brasaria_Entry_Model.getInstance().mChargeInfo.getPropId());
						}

						if (mchargeUnit != null) 
						{
							try {
								// A missing param makes get return null and trim throw. The
								// exception is swallowed, and isok stays false because it is set
								// last.
								mm_Pay_Code = mchargeUnit.mMap_params.get("paycode").trim();
								mPayType = PayType_cmcc;
								chargeunitId = mchargeUnit.chargeunitId.trim();
								isok = true;
							} catch (Exception e) 
							{
								e.printStackTrace();
							}
						}

					} else {
						map_chargeUnits = (HashMap<String, Object>) map_payShortNames.get("YOUXIJIDIDANJISDK");
						if (map_chargeUnits != null) 
						{
							Brasaria_OfflineManager.chargeUnit mchargeUnit;
							if(map_chargeUnits.size() == 1)
							{
								mchargeUnit = (Brasaria_OfflineManager.chargeUnit) map_chargeUnits.get("gamepropId");
							}else{
								mchargeUnit = (Brasaria_OfflineManager.chargeUnit) map_chargeUnits.get(Brasaria_Entry_Model.getInstance().mChargeInfo.getPropId());
							}

							if (mchargeUnit != null) 
							{
								try {
									mBillingIndex = mchargeUnit.mMap_params.get("consumecode").trim();
									mPayType = PayType_jscmcc;
									chargeunitId = mchargeUnit.chargeunitId.trim();
									isok = true;
								} catch (Exception e) 
								{
									e.printStackTrace();
								}
							}
						}
					}
				}
				else if ("CUM".equals(Brasaria_Statics.mSimType)) 
				{
					HashMap<String, Object> map_chargeUnits = (HashMap<String, Object>) map_payShortNames.get("UNIPAYSDK");
					if (map_chargeUnits != null) 
					{
						if(map_chargeUnits.size() > 0)
						{
							Brasaria_OfflineManager.chargeUnit mchargeUnit;
							if(map_chargeUnits.size() == 1)
							{
								mchargeUnit = (Brasaria_OfflineManager.chargeUnit) map_chargeUnits.get("gamepropId");
							}else{
								mchargeUnit = (Brasaria_OfflineManager.chargeUnit) map_chargeUnits.get(Brasaria_Entry_Model.getInstance().mChargeInfo.getPropId());
							}

							if (mchargeUnit != null) 
							{
								try {
									// In this branch isok is set before mPayType, but both still
									// come after the two trims that can throw.
									mVacCustomCode = mchargeUnit.mMap_params.get("customCode").trim();
									chargeunitId = mchargeUnit.chargeunitId.trim();
									isok = true;
									mPayType = PayType_cum;
								} catch (Exception e) 
								{
									e.printStackTrace();
								}
							}
						}
					}
				} 
				else if ("CTM".equals(Brasaria_Statics.mSimType)) 
				{
					HashMap<String, Object> map_chargeUnits = (HashMap<String, Object>) map_payShortNames.get("DIANXINAIYOUXIDANJISDK");
					if (map_chargeUnits != null) 
					{
						Brasaria_OfflineManager.chargeUnit mchargeUnit;
						if(map_chargeUnits.size() == 1)
						{
							mchargeUnit = (Brasaria_OfflineManager.chargeUnit) map_chargeUnits.get("gamepropId");
						}else{
							mchargeUnit = (Brasaria_OfflineManager.chargeUnit) map_chargeUnits.get(Brasaria_Entry_Model.getInstance().mChargeInfo.getPropId());
						}

						if (mchargeUnit != null) 
						{
							try {
								mEgame_Prop_Alias = mchargeUnit.mMap_params.get("prop_alias").trim();
								mPayType = PayType_ctm;
								chargeunitId = mchargeUnit.chargeunitId.trim();
								isok = true;
							} catch (Exception e) 
							{
								e.printStackTrace();
							}
						}
					}
				}
			}
		}
		
		Logs.i("info", "4C, mPayType == " + mPayType);
		return isok;
	}

	@Override
	public String GetEnableInterface() {
		return Brasaria_Statics.GetEnableInterface(false, false, false);
	}

	@Override
	public void ShowFloatFrame() {
	}

	@Override
	public void CloseFloatFrame() {
	}

	@Override
	public void onStart() {
	}

	@Override
	public void onResume() {
		// Only the "CUM" SDK receives resume and pause; for other SIM types these hooks do
		// nothing.
		if ("CUM".equals(Brasaria_Statics.mSimType)) 
		{
			Utils.getInstances().onResume(Brasaria_Entry_Model.mActivity);
		}
	}

	@Override
	public void onPause() {
		if ("CUM".equals(Brasaria_Statics.mSimType)) 
		{
			Utils.getInstances().onPause(Brasaria_Entry_Model.mActivity);
		}
	}

	@Override
	public void onStop() {
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	}

	@Override
	public void onRestart() {
	}

}
