/*
 * Routes the game's calls into the SDK. Brasaria_Init must run first. It stores the listener, SIM
 * type and server URL in Brasaria_Statics, loads the offline charge units and makes the channel's
 * charging object by reflection. Every pay, resume and pause then goes to that object.
 * Brasaria_Pay_Console puts the order into Brasaria_Entry_Model before the channel reads it, and
 * results come back through Brasaria_Statics to the game's callbacks. Gift exchange and game logs
 * post to the platform server on new threads.
 */
package brasaria.android.pay;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import cn.cmgame.billing.api.GameInterface;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import brasaria.android.callback.Brasaria_CallBackListener;
import brasaria.android.callback.Brasaria_GiftExchangeCallBack;
import brasaria.android.callback.Brasaria_PaymentCallBack;
import brasaria.android.channels.Brasaria_Base_Charging;
import brasaria.android.channels.Info.Brasaria_Channels_Info;
import brasaria.tools.android.logs.Logs;

/** The SDK's entry: the game calls it, and it hands on to the channel's charging class. */
public class Brasaria_Entry {

	private static Brasaria_Entry instance;

	private Brasaria_Base_Charging mCharging;

	/**
	 * Makes the single instance on the first call. Every call also replaces the shared activity,
	 * so the SDK uses the last caller's activity.
	 */
	public static Brasaria_Entry getInstance(Activity activity) {
		if (instance == null) {
			instance = new Brasaria_Entry();
		}
		Brasaria_Entry_Model.mActivity = activity;
		return instance;
	}

	/** gameMode is the game's own flag, logged with the versions. */
	public void Brasaria_Init(String gameMode, String gameVersion, String channelVersion,
			Brasaria_CallBackListener listener) {
		Activity activity = Brasaria_Entry_Model.mActivity;
		Logs.i("info", "Brasaria_Init, gameMode == " + gameMode + ", gameVersion == " + gameVersion
				+ ", channelVersion == " + channelVersion);
		Brasaria_Statics.mCallBackListener = listener;
		Brasaria_Statics.mSimType = Brasaria_Statics.getSimType(activity);
		// A key missing from the manifest meta-data gives null here.
		Brasaria_Statics.mServerUrl = Brasaria_Statics.GetMetaData(activity).getString("BRASARIA_SERVER_URL");
		Brasaria_OfflineManager.getInstance().Load(activity);
		Brasaria_Channels_Info info = new Brasaria_Channels_Info();
		try {
			// Brasaria_Channels_Info supplies the class name, and that class needs an accessible
			// no-argument constructor. Any failure ends init with Brasaria_InitFail(101), and Init
			// is never called.
			mCharging = (Brasaria_Base_Charging) Class.forName(info.getPackageName() + "." + info.getClassName())
					.getDeclaredConstructor().newInstance();
		} catch (Exception e) {
			Logs.e("info", "the charging class can't be made, e == " + e);
			listener.Brasaria_InitFail(101);
			return;
		}
		Logs.i("info", "Brasaria_Init, simType == " + Brasaria_Statics.mSimType + ", charging == " + info.getClassName());
		mCharging.Init();
	}

	/** The row of the game's price table; the pay gets a new order id. */
	public void Brasaria_Pay_Console(String propId, String currencyPrice, String currencyType, String propName,
			String virtualCoin, String propDescription, String virtualCoinUnit, Brasaria_PaymentCallBack callBack) {
		// 14 time digits plus six random [0-9a-z] characters make a 20-character order id.
		String orderId = Brasaria_Statics.getTimeDate().replaceAll("[-: ]", "") + Brasaria_Statics.CreateRandomString(6);
		Logs.i("info", "Brasaria_Pay_Console, orderId == " + orderId + ", propId == " + propId + ", " + propDescription);
		// Stored before Analysis_ChargrInfo, which reads the order from the model; propDescription
		// is only logged.
		Brasaria_Entry_Model.getInstance().mChargeInfo = new Brasaria_Entry_Model.ChargeInfo(propId, currencyPrice,
				currencyType, propName, virtualCoin, virtualCoinUnit, orderId);
		// Set before any result can be reported, because PaymentFail and PaymentSuccess both call
		// this callback.
		Brasaria_Statics.mPaymentCallBack = callBack;
		if (!mCharging.Analysis_ChargrInfo(null)) {
			Brasaria_Statics.PaymentFail(101);
			return;
		}
		// The game gets Brasaria_OrderSuccess with code 0 before the channel starts paying. A 101
		// failure above means it never gets this call.
		callBack.Brasaria_OrderSuccess(0, orderId, propId);
		mCharging.Pay();
	}

	/** With showDialog the player confirms first; the init listener's Brasaria_ExitGame ends the game. */
	public void Brasaria_ExitGame(boolean showDialog) {
		if (!showDialog) {
			Brasaria_Statics.mCallBackListener.Brasaria_ExitGame();
			return;
		}
		Activity activity = Brasaria_Entry_Model.mActivity;
		// Cancel has no listener, so it only closes the dialog and the game keeps running.
		new AlertDialog.Builder(activity)
				.setTitle(Brasaria_GetResId.GetString(activity, "brasaria_exit_title"))
				.setMessage(Brasaria_GetResId.GetString(activity, "brasaria_exit_msg"))
				.setPositiveButton(Brasaria_GetResId.GetString(activity, "brasaria_dialog_confirm"),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								Brasaria_Statics.mCallBackListener.Brasaria_ExitGame();
							}
						})
				.setNegativeButton(Brasaria_GetResId.GetString(activity, "brasaria_dialog_cancel"), null)
				.show();
	}

	/** The game base keeps its own music switch; every other way of paying leaves the music on. */
	public boolean Brasaria_EnableMusic() {
		if ("CMCC".equals(Brasaria_Statics.mSimType) && Brasaria_Statics.IsJscmccPay(Brasaria_Entry_Model.mActivity)) {
			return GameInterface.isMusicEnabled();
		}
		return true;
	}

	/** "moregame" opens the platform's more-games page. */
	public void Brasaria_Channel_Spreads(String type) {
		// The page opened is mServerUrl plus /moregame; any other type is ignored.
		if ("moregame".equals(type)) {
			Brasaria_Entry_Model.mActivity.startActivity(
					new Intent(Intent.ACTION_VIEW, Uri.parse(Brasaria_Statics.mServerUrl + "/moregame")));
		}
	}

	/** Asks the platform server for the gift of a code, off the calling thread. */
	public void Brasaria_GiftExchange(final String code, String roleId, String serverId,
			final Brasaria_GiftExchangeCallBack callBack) {
		final Map<String, Object> params = new LinkedHashMap<String, Object>();
		params.put("code", code);
		params.put("roleId", roleId);
		params.put("serverId", serverId);
		new Thread(new Runnable() {
			@Override
			public void run() {
				// An empty code is refused without a request. A null from PostToServer (non-200 or
				// unreachable) or an empty body gives Brasaria_Fail(102).
				String gift = code.length() == 0 ? null : Brasaria_Statics.PostToServer("/gift", params);
				if (gift == null || gift.length() == 0) {
					callBack.Brasaria_Fail(102);
				} else {
					callBack.Brasaria_Success(gift, code);
				}
			}
		}).start();
	}

	/** Posts a game log to the platform server, off the calling thread. */
	public void Brasaria_SendGameInfoLog(String logId, String logKey, HashMap<String, Object> map) {
		// Copied so the caller's map stays unchanged. logId and logKey are put afterwards and
		// replace any same keys the map already had.
		final Map<String, Object> params = new LinkedHashMap<String, Object>(map);
		params.put("logId", logId);
		params.put("logKey", logKey);
		new Thread(new Runnable() {
			@Override
			public void run() {
				Brasaria_Statics.PostToServer("/gamelog", params);
			}
		}).start();
	}

	public void Brasaria_onResume() {
		mCharging.onResume();
	}

	public void Brasaria_onPause() {
		mCharging.onPause();
	}
}
