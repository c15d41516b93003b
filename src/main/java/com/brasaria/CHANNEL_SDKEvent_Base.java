/*
 * Binds the channel payment SDK to the game's lifecycle and to Lua. _init registers the SDK with a
 * listener that only logs the init result and ends the process when the SDK asks to quit;
 * _onResume and _onPause forward the lifecycle events. _pay picks a row of the inherited ItmeCode
 * table by index and starts the SDK payment on the UI thread. The payment result goes back to a
 * Lua function on the GL thread as "index|1" or "index|0". _CustomMethod answers a music-state
 * query, opens the channel's more-games page, or redeems a gift code whose result reaches Lua
 * through the global ToLuaFuncbyCode.
 */
package com.brasaria;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import java.util.Iterator;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.callback.Brasaria_CallBackListener;
import brasaria.android.callback.Brasaria_GiftExchangeCallBack;
import brasaria.android.callback.Brasaria_PaymentCallBack;
import brasaria.android.pay.Brasaria_Entry;

public class CHANNEL_SDKEvent_Base extends SDKEvent{

	
	/**
	 * Lua function handle stored by _pay and read later by the payment callbacks; each new _pay
	 * call overwrites it.
	 */
	int LuaFunc = 0;
	@Override
	protected void _init(Context context, Cocos2dxActivity _act) {
		
		// Uses the inherited static act rather than the _act parameter; SDKEvent.init assigns act
		// before calling _init, so both refer to the same activity.
		Brasaria_Entry.getInstance(act).Brasaria_Init("2", act.getVersion(), ChannelVersion, new Brasaria_CallBackListener() {
			
			@Override
			public void Brasaria_SwitchingAccount(boolean success, String userId, String token) {
			}
			@Override
			public void Brasaria_LogoutSuccess() {
			}
			@Override
			public void Brasaria_LogoutFail(int code) {
			}
			@Override
			public void Brasaria_LoginSuccess(String userId, String token) {
			}
			@Override
			public void Brasaria_LoginFail(int code) {
			}
			@Override
			public void Brasaria_InitSuccess() {
				Log.e("HLW","-----------------init success-----------------------------");
			}
			@Override
			public void Brasaria_InitFail(int code) {
				Log.e("HLW","-----------------init fail-----------------------------");
			}
			@Override
			public void Brasaria_ExitGame() {
				// Finishing the activity and then exiting the VM ends the whole app when the SDK
				// reports that the player chose to quit.
				SDKEvent.act.finish();
				System.exit(0);
			}
		});
		
	}

	
	@Override
	protected void _onCreate(Bundle savedInstanceState) {
		
	}

	@Override
	protected void _onResume() {
		Brasaria_Entry.getInstance(act).Brasaria_onResume();
	}

	@Override
	protected void _onPause() {
		Brasaria_Entry.getInstance(act).Brasaria_onPause();
	}

	
	
	@Override
	protected void _pay(String _msg, int _func) {
		LuaFunc = _func;
		// _msg must be a decimal row index into ItmeCode. A non-number throws
		// NumberFormatException here, and an out-of-range index throws once the UI runnable reads
		// the table.
		final int index = Integer.valueOf(_msg);
		act.runOnUiThread(new Runnable() {
			public void run() {
				// Passes the seven columns of the chosen row in order; column 1 is the price in
				// fen, so row 0 sends "600".
				Brasaria_Entry.getInstance(act).Brasaria_Pay_Console(
						ItmeCode[index][0],
						ItmeCode[index][1],
						ItmeCode[index][2],
						ItmeCode[index][3],
						ItmeCode[index][4],
						ItmeCode[index][5],
						ItmeCode[index][6],
				new Brasaria_PaymentCallBack() {
					@Override
					public void Brasaria_PaymentSuccess(int code, String orderId,
							String propId) {// 支付成功
						Toast.makeText(act,"支付成功",Toast.LENGTH_SHORT).show();
						// Lua calls are posted to the GL thread, and the handle is released right
						// after it is used.
						act.runOnGLThread(new Runnable() {
							@Override
							public void run() {
								// For index 3 the message is "3|1"; the failure path sends "3|0".
								String mMsg = String.valueOf(index)+"|1";
								Cocos2dxLuaJavaBridge.callLuaFunctionWithString(LuaFunc, mMsg);
								Cocos2dxLuaJavaBridge.releaseLuaFunction(LuaFunc);
							}
						});
					}

					@Override
					public void Brasaria_PaymentFail(int code, String orderId,
							String propId) {// 支付失败或取消
						Toast.makeText(act,"支付失败",Toast.LENGTH_SHORT).show();
						
						PayOver(Double.valueOf(ItmeCode[index][1])/100,ItmeCode[index][3]);
						
						act.runOnGLThread(new Runnable() {
							@Override
							public void run() {
								String mMsg = String.valueOf(index)+"|0";
								Cocos2dxLuaJavaBridge.callLuaFunctionWithString(LuaFunc, mMsg);
								Cocos2dxLuaJavaBridge.releaseLuaFunction(LuaFunc);
							}
						});
					}

					@Override
					public void Brasaria_OrderSuccess(int code, String orderId,
							String propId) {// 下单成功
						Toast.makeText(act,"下单成功了",Toast.LENGTH_SHORT).show();
					}
				});
			}
		});
	}
	
	@Override
	protected boolean _exitGame() {
		// Returning false makes SDKEvent.exitGame hand the exit flow to the SDK's
		// Brasaria_ExitGame.
		return false;
	}
	
	@Override
	protected void _loginSdk(int callback) {
		
	}
	
	@Override
	protected String _CustomMethod(JSONObject jsons){
		// The getMusicState and moregame branches return at once. Keys such as startLevel,
		// failLevel, finishLevel and gameLog, sent by SDKEvent, match no branch, and the method
		// ends with an empty string.
		Iterator<String> it = jsons.keys();
		while(it.hasNext()){
			String Key = it.next();
			if (Key.equals("getMusicState")) {//判断是否需要播放音乐
				JSONObject newJson = new JSONObject();
				try {
					// The reply is a JSON string with the single key getMusicState, holding
					// whatever Brasaria_EnableMusic returns.
					newJson.put("getMusicState",Brasaria_Entry.getInstance(act).Brasaria_EnableMusic());
					return newJson.toString();
				} catch (JSONException e) {
					e.printStackTrace();
					return "";
				}
			}else if (Key.equals("moregame")) {//更多游戏
				Brasaria_Entry.getInstance(act).Brasaria_Channel_Spreads("moregame");
				return "";
			}
			else if(Key.equals("code")){//礼包码
				String Code = "";
				try {
					// If reading the value throws, the empty Code is returned and no exchange is
					// started.
					Code = jsons.getString("code");
				}catch (Exception e) {
						return Code;
				}
				//============礼包码接口
				final String code = Code;
				act.runOnUiThread(new Runnable() {
					public void run() {
						// Redemption completes asynchronously. _CustomMethod still returns "", so
						// Lua must wait for ToLuaFuncbyCode, which gets the gift string on success
						// and "" on failure.
						Brasaria_Entry.getInstance(act).Brasaria_GiftExchange(code, "", "", new Brasaria_GiftExchangeCallBack() {
							@Override
							public void Brasaria_Success(final String gift, String giftCode) {
								act.runOnGLThread(new Runnable() {
									@Override
									public void run() {
										Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("ToLuaFuncbyCode", gift);
									}
								});
							}
							
							@Override
							public void Brasaria_Fail(int errorCode) {
								act.runOnGLThread(new Runnable() {
									@Override
									public void run() {
										Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("ToLuaFuncbyCode", "");
									}
								});
							}
						});
					}
				});
				
			}
		}
		return "";
		
	}
}
