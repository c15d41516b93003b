package brasaria.android.pay;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Scanner;

import brasaria.android.callback.Brasaria_CallBackListener;
import brasaria.android.callback.Brasaria_PaymentCallBack;
import brasaria.android.view.Brasaria_Toast;
import brasaria.tools.android.logs.Logs;

/**
 * The SDK's shared state and helpers. Result codes given to the callbacks: 101 no charge unit for
 * the order (or the channel can't be made), 102 payment failed, 103 payment cancelled.
 */
public class Brasaria_Statics {

	/** "CMCC", "CUM", "CTM", or "" without a SIM of these carriers; set by Brasaria_Init. */
	public static String mSimType = "";

	public static Brasaria_CallBackListener mCallBackListener;

	/** The callback of the pay in progress. */
	public static Brasaria_PaymentCallBack mPaymentCallBack;

	/** The platform server, from the manifest's BRASARIA_SERVER_URL; set by Brasaria_Init. */
	public static String mServerUrl = "";

	public static String getSimType(Context context) {
		String operator = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSimOperator();
		// String.valueOf turns a null operator into "null". That reaches default instead of making
		// the String switch throw.
		switch (String.valueOf(operator)) {
		case "46000":
		case "46002":
		case "46007":
			return "CMCC";
		case "46001":
		case "46006":
			return "CUM";
		case "46003":
		case "46005":
		case "46011":
			return "CTM";
		default:
			return "";
		}
	}

	/** The time as "yyyy-MM-dd HH:mm:ss". */
	public static String getTimeDate() {
		// Locale.US keeps the digits ASCII whatever the device locale, because order ids are cut
		// from this text.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
	}

	public static String CreateRandomString(int length) {
		String chars = "0123456789abcdefghijklmnopqrstuvwxyz";
		// Two characters give 36 x 36 = 1296 values, and six give 36^6 = 2,176,782,336.
		Random random = new Random();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < length; i++) {
			sb.append(chars.charAt(random.nextInt(chars.length())));
		}
		return sb.toString();
	}

	public static void PaymentSuccess() {
		// The default: a toast, callback code 1, state 1.
		PaymentSuccess(true, 1, 1);
	}

	/** code goes to the callback; state is the SDK's second result flag, logged. */
	public static void PaymentSuccess(boolean showToast, int code, int state) {
		Logs.i("info", "PaymentSuccess, code == " + code + ", state == " + state);
		if (showToast) {
			Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity,
					Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_pay_success"), Toast.LENGTH_SHORT);
		}
		// Needs a pay in progress, because both mChargeInfo and mPaymentCallBack are read.
		Brasaria_Entry_Model.ChargeInfo order = Brasaria_Entry_Model.getInstance().mChargeInfo;
		mPaymentCallBack.Brasaria_PaymentSuccess(code, order.getOrderId(), order.getPropId());
	}

	public static void PaymentFail(int code) {
		Logs.i("info", "PaymentFail, code == " + code);
		Brasaria_Entry_Model.ChargeInfo order = Brasaria_Entry_Model.getInstance().mChargeInfo;
		mPaymentCallBack.Brasaria_PaymentFail(code, order.getOrderId(), order.getPropId());
	}

	/** The manifest's BRASARIA_JSCMCC_PAY: a CMCC SIM pays through the game base rather than MM. */
	public static boolean IsJscmccPay(Context context) {
		// An absent key reads as false.
		return GetMetaData(context).getBoolean("BRASARIA_JSCMCC_PAY");
	}

	public static String GetEnableInterface(boolean login, boolean switchAccount, boolean userCenter) {
		// For example: {"login":true,"switchAccount":false,"userCenter":false}.
		return "{\"login\":" + login + ",\"switchAccount\":" + switchAccount + ",\"userCenter\":" + userCenter + "}";
	}

	/** The application's meta-data from the manifest. */
	public static Bundle GetMetaData(Context context) {
		try {
			return context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA).metaData;
		} catch (PackageManager.NameNotFoundException e) {
			// An empty bundle, so getString gives null and getBoolean gives false.
			return new Bundle();
		}
	}

	static String ReadAll(InputStream in) {
		// "\\A" matches only at the start, so next() returns the whole stream. An empty stream
		// gives "".
		Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A");
		String text = scanner.hasNext() ? scanner.next() : "";
		scanner.close();
		return text;
	}

	/** Posts the params as a form to the platform server; the body of a 200 answer, else null. */
	static String PostToServer(String path, Map<String, ?> params) {
		try {
			StringBuilder form = new StringBuilder();
			for (Map.Entry<String, ?> param : params.entrySet()) {
				// Key and value are URL-encoded in UTF-8, so "a b" becomes "a+b". A null value
				// posts as "null".
				form.append(form.length() == 0 ? "" : "&").append(URLEncoder.encode(param.getKey(), "UTF-8"))
						.append('=').append(URLEncoder.encode(String.valueOf(param.getValue()), "UTF-8"));
			}
			HttpURLConnection con = (HttpURLConnection) new URL(mServerUrl + path).openConnection();
			con.setDoOutput(true);
			con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = con.getOutputStream();
			out.write(form.toString().getBytes("UTF-8"));
			out.close();
			// Any status but 200 counts as failure, the same as no connection.
			if (con.getResponseCode() != 200) {
				Logs.e("info", "server " + path + " answered " + con.getResponseCode());
				return null;
			}
			return ReadAll(con.getInputStream());
		} catch (IOException e) {
			Logs.e("info", "server " + path + " is not reached, e == " + e);
			return null;
		}
	}
}
