/*
 * Declares only native methods, so every call goes through JNI into a native library; the Java
 * side holds no fields and runs no logic of its own. All are instance methods except two static
 * ones, so an instance must be created for every call except those two.
 */
package brasaria.android.sdkjni;

import android.content.Context;

/**
 * Under JNI naming, each underscore in this class name is written as _1 in the native symbol
 * names, so renaming the class or package breaks the binding.
 */
public class brasaria_android_SdkJni {
	// 用OurpalmAndroidSdk保护app
	public native String RunSign(Context cx);

	/**
	 * Static, so it needs no instance.
	 */
	public static native String EncryptGameData(float money);

	/**
	 * Also static, and its float result is the inverse direction of EncryptGameData.
	 */
	public static native float DecryptGameData(String info);

	// 只针对3C获得MD5
	public native String CreateToMD5To3C(String md5, String key,
			String serverId, String money, String corderId, String packageName);

	// 只针对ScoreActivity获得MD5
	public native String CreateToMD5ToScore(String md5, String key, String orderId,
						String payResult, String orderAmount, String orderTime,
						String tranNumber, String appId, String statusTime,String signInfo);
	
	//使用KEY加密原文（DES加密）
	public native String EncryptToDESFromKey(String srcInfo,String key);
	
	//使用KEY解密原文（DES解密）
	public native String DecryptByDESFromKey(String srcInfo);
	
	//CP公钥MD5
	public native String CreateToMD5(String userid,String serverid, String orderno, String chargetype, String money, String servertime,
			String companyname, String gamename, String serverip,String random, String key);
	
	//CP公钥，平台用
	public native String getPublicKey();
	
	/**
	 * Takes no arguments, and any value it returns comes entirely from the native side.
	 */
	public native String getPublicKey_local();
	
	//申请短信
	public native String sendSms(int paycode);
	//短信数据解析
	public native String SmsDataParse(String response,String accessCode);
	//成功后调用的接口
	public native String SmsSendSuccess(int errorCode);
	//失败后调用的接口
	public native String SmsSendFail(int errorCode);
	
}
