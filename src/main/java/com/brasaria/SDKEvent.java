/*
 * Holds the static state and static entry points that Lua reaches through the bridge, forwarding
 * each call to the subclass object stored in instance by the constructor. The activity must call
 * init first, which fills context and act before the subclass's _init runs; most static methods
 * depend on act, context and instance being set. Lifecycle hooks also feed UMGameAgent analytics
 * and optional Lua callbacks, and level and log calls fan out to analytics, the SDK and
 * _CustomMethod. The network helpers run their work on a new thread and return results to Lua on
 * the GL thread. Resource updates download an archive into the writable path, unzip it there, and
 * report progress, completion or error to Lua.
 */
package com.brasaria;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.util.Log;

import com.brasaria.androidnotification.PushService;
import com.umeng.analytics.game.UMGameAgent;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.lua.AppActivity;
import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.pay.Brasaria_Entry;

public abstract class SDKEvent {

	/**
	 * Added to every gameLog as resource_version; Lua replaces it through getGamerResourceVersion.
	 */
	public  static String GameResourceVersion = "1.0.0"; // 游戏资源版本号
	/**
	 * Set by the constructor, so the most recently created SDKEvent wins. Every static entry point
	 * dereferences it, so one must exist before Lua calls in.
	 */
	static  SDKEvent instance = null;
	abstract protected void _onCreate(Bundle savedInstanceState);
	abstract protected void _onResume();
	abstract protected void _onPause();
	abstract protected void _pay(String _msg,int _func);
	abstract protected boolean _exitGame();
	abstract protected void _loginSdk(int callback);
	abstract protected void _init(Context context ,Cocos2dxActivity act);//在这个方法中写SDK初始化
	abstract protected String _CustomMethod(JSONObject jsons);

	
	
	public static String ChannelName = "";
	/**
	 * Passed to the SDK as the channel version in CHANNEL_SDKEvent_Base._init.
	 */
	public static String ChannelVersion = ""; //渠道版本号
	public static Context context = null;
	public static AppActivity act = null;
	public static boolean SDKInitSuccess = false; //SDK是否初始化成功
	static int LUA_NOTIFY = 0;
	
	/**
	 * Rows are chosen by the number Lua passes to pay, and each row's seven strings go to the SDK
	 * in order. Column 1 is in fen, so "600" is 6 yuan.
	 */
	final String[][]ItmeCode = {
			// 第二列为金额(人民币,分)
			{"1" ,"600"  ,"1" ,"钻石基础礼包"      , "1", "获得60个钻石，赠送6个钻石","" },
			{"2" ,"1000" ,"1" ,"钻石经典礼包"      , "1", "获得100个钻石，赠送15个钻石","" },
			{"3" ,"2000" ,"1" ,"钻石超值礼包"      , "1", "获得200个钻石，赠送50个钻石","" },
			{"4" ,"3000" ,"1" ,"限时大礼包"      , "1", "获得300钻石，体力上限永久提升到100,并回复满体力","" },
			{"5" ,"1500" ,"1" ,"体力恢复"      , "1", "体力恢复满","" },
			{"6" ,"1500" ,"1" ,"解锁葫芦娃"      , "1", "激活当前选择的葫芦娃","" },
			{"7" ,"800"  ,"1" ,"超值优惠包"      , "1", "获得80个钻石，赠送10个钻石","" },
			{"8" ,"1500" ,"1" ,"终极优惠包"      , "1", "获得150个钻石，赠送30个钻石","" },
			{"9" ,"3000" ,"1" ,"梦幻大礼包"      , "1", "获得300钻石，赠送100钻石，2个神拳，2个丹炉，2个霹雳","" },
			{"10","800"  ,"1" ,"灵气超值礼包"      , "1", "获得3000灵气","" },
			{"11","2000"  ,"1" ,"一键满级"      , "1", "当前葫芦娃直接永久满级","" },
			{"12","200"  ,"1" ,"每日特惠大力神锤包"      , "1", "每日特惠大力神锤包","" },
			{"13","200"  ,"1" ,"每日特惠霹雳闪电包"      , "1", "每日特惠霹雳闪电包","" },
			{"14","200"  ,"1" ,"每日特惠洗牌魔藤包"      , "1", "每日特惠洗牌魔藤包","" },
			{"15","200"  ,"1" ,"每日特惠神器丹炉包"      , "1", "每日特惠神器丹炉包","" },
			{"16","1000" ,"1" ,"超值特惠包"      , "1", "超值特惠包","" }
	};
	
	
	
	/**
	 * Lua function handles called with an empty string on each resume or pause; 0 means none is
	 * registered. This class never releases them, so one registration serves every later call.
	 */
	protected int onResumeCallBack = 0;
	protected int onPauseCallBack = 0;
	
	public SDKEvent(){
		instance = this;
	} 
	
	/**
	 * Must run before the other entry points: it fills the statics that onResume, pay and the
	 * network helpers read, and only then lets the subclass start its SDK.
	 */
	public void init(Context context ,AppActivity act){
		SDKEvent.context = context;
		SDKEvent.act = act;
		_init(context,act);                      //SDK初始化
	}
	
	public void onCreate(Bundle savedInstanceState) {
		_onCreate(savedInstanceState);
	}

	/**
	 * Order is analytics, then the subclass SDK hook, then the Lua callback. The callback is read
	 * through instance, so the handle set by setOnResume is the one used.
	 */
	public void onResume() {
		UMGameAgent.onResume(context);
		Log.e("HLW","---------------------onResume-------------------------");
		_onResume();
		if(instance.onResumeCallBack != 0){
			Cocos2dxLuaJavaBridge.callLuaFunctionWithString(instance.onResumeCallBack,"");
		}
	
	}
	
	public void onPause() {
		UMGameAgent.onPause(context);
		Log.e("HLW","---------------------onPause-------------------------");
		_onPause();
		if(instance.onPauseCallBack != 0){
			Cocos2dxLuaJavaBridge.callLuaFunctionWithString(instance.onPauseCallBack,"");
		}
	}
	
	/**
	 * Reports a payment to UMGameAgent.pay with money in yuan, so a fen price must be divided by
	 * 100 first: "1000" becomes 10.0. The trailing arguments are the same constants for every
	 * payment.
	 */
	protected void PayOver(double money,String name){
		// 上报友盟付费统计
		UMGameAgent.pay(money,name,1,1,5);

	}
	
	public static void setOnResume(int callback){
		instance.onResumeCallBack = callback;
	}
	public static void setOnPause(int callback){
		instance.onPauseCallBack = callback;
	}
	
	public void exitGame() {
		// The SDK's exit flow runs only when the subclass returns false from _exitGame.
		if(!_exitGame()){
			Brasaria_Entry.getInstance(act).Brasaria_ExitGame(true);
		}
	}
	
	public static void loginSdk(int callback){
		instance._loginSdk(callback);
	}
	
	
	//================================Log===================================
	
	public static void startLevel(String level){
		// Analytics gets the level id prefixed with "level-", e.g. "level-12". The bare id then
		// goes to _CustomMethod under the key startLevel, and its return value is ignored.
		UMGameAgent.startLevel("level-"+level);
		try {
			JSONObject jsons = new JSONObject();
			jsons.put("startLevel",level);
			instance._CustomMethod(jsons);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	public static void failLevel(String level){
		UMGameAgent.failLevel("level-"+level);
		try {
			JSONObject jsons = new JSONObject();
			jsons.put("failLevel",level);
			instance._CustomMethod(jsons);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	public static void finishLevel(String level){
		UMGameAgent.finishLevel("level-"+level);
		try {
			JSONObject jsons = new JSONObject();
			jsons.put("finishLevel",level);
			instance._CustomMethod(jsons);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public static void successEvent(int level,int steps){
		HashMap<String,String> hm = new HashMap<String,String>();
		// Packs level and steps into one number: level 5 with 37 steps gives 5037. The packing
		// stays unambiguous only while steps is below 1000.
		hm.put("__ct__",String.valueOf(level*1000+steps));
		UMGameAgent.onEvent(context,"Event_Level_Success",hm);
	
	}
	
	public static void LogError(String msg){
		Log.e("hlw",msg);
		UMGameAgent.reportError(context,msg);
	}

	public static void pay(String msg,int func){
		instance._pay(msg, func);
	}
	
	public static void gameLog(String logID,String logKey,String logTable){
		// Element 0 is skipped and the rest are read as key, value pairs; the -1 limit keeps
		// trailing empty values. For "x!&a!&1!&b!&2" the maps get a=1 and b=2, while a key left
		// without a value is dropped.
		String[] table = logTable.split("!&", -1);
		Log.e("HLW",logTable + "--------------------"+table.length);
		// The same pairs go into three maps because the SDK, the analytics call and the JSON log
		// each take a different map type.
		HashMap<String,Object> map = new HashMap<String,Object>();
		HashMap<String,String> umap = new HashMap<String,String>();
		Map<String,String> cmap = new HashMap<String,String>();
		
		for(int i = 1;i + 1 < table.length ; i += 2){
			map.put(table[i], table[i+1]);
			umap.put(table[i],table[i+1]);
			cmap.put(table[i],table[i+1]);
			Log.e("HLW",table[i] + "----------------------------------------------" + table[i+1]);
		}
		// resource_version is written after the pairs, so it overrides a pair of the same name
		// from logTable.
		map.put("resource_version", GameResourceVersion);
		umap.put("resource_version", GameResourceVersion);
		cmap.put("resource_version", GameResourceVersion);
		Brasaria_Entry.getInstance(act).Brasaria_SendGameInfoLog(logID,logKey,map);
		UMGameAgent.onEvent(context,logKey,umap);
		try {
			JSONObject jsons = new JSONObject();
			JSONObject logs = new JSONObject();
			logs.put("map",cmap);
			logs.put("key",logKey);
			// The subclass receives a gameLog object holding the log key and the map of pairs.
			jsons.put("gameLog",logs);
			instance._CustomMethod(jsons);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public static void getGamerResourceVersion(String ver){
		GameResourceVersion = ver;
	}
	
	public static void registeLuaNofity(int lua){
		LUA_NOTIFY = lua;
	}
	
	/**
	 * Lua passes a JSON object as a string. Malformed JSON is logged and yields "" instead of
	 * throwing.
	 */
	public static String CustomMethod(String argTable){
		Log.e("HLW","argTable =============== " + argTable);
		JSONObject jsons;
		String result = "";
		try {
			jsons = new JSONObject(argTable);
			result = instance._CustomMethod(jsons);
			Log.e("HLW","result =============== " + result);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	
	public static void setPushTime(int _time){
		// Updates the value in memory, then writes it to private storage through savePushTime.
		PushService.lastTime = _time;
		try {
			instance.savePushTime(_time);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static String getLocalMacAddress() {
		WifiManager wifi = (WifiManager) act.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi.getConnectionInfo();
		return info.getMacAddress();
	}

	public static String getChannelName(){
		return ChannelName;
	}
	
	public static String getChannelVersion(){
		return ChannelVersion;
	}
	
	//=======================================================推送文件相关=============================================
    public void savePushTime(int _time) throws IOException {
    	try
    	{
            // MODE_PRIVATE replaces the file's contents, so it holds only the latest value as
            // decimal text, e.g. "3600".
            FileOutputStream fout = context.openFileOutput("calabashPushTime", Context.MODE_PRIVATE);
			String writestr = String.valueOf(_time);
			byte[] bytes = writestr.getBytes();
			fout.write(bytes);
			fout.close();
    	}catch(Exception e){
			e.printStackTrace();
    	}
    	 
    }
    
    //================================================Lua回调连接接口==================================
    
    public static void sendGetReqeuest(final String url,final int luaFunc){
    	// The request runs on a fresh thread started from the UI thread, so the caller returns at
    	// once. The Lua handle is called once, with the body or with "failed", and then released
    	// on the GL thread.
    	act.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Thread thread = new Thread(new Runnable() {
					@Override
					public void run() {
						HttpGet httpRequest=new HttpGet(url);
						httpRequest.addHeader("Accept","text/html,application/xhtml+xml,application/xml;q=0.9,*/*;q=0.8");
						httpRequest.addHeader("Connection","Keep-Alive");
						httpRequest.addHeader("User-Agent","Mozilla/5.0 (Windows NT 6.1; WOW64; rv:29.0) Gecko/20100101 Firefox/29.0");
						httpRequest.addHeader("Cookie","");
						DefaultHttpClient client = new DefaultHttpClient();
						try {
							HttpResponse httpresponse=client.execute(httpRequest);
							// Any status other than 200, including other 2xx codes, is reported as
							// "failed".
							if(httpresponse.getStatusLine().getStatusCode()==200){
								final String result=EntityUtils.toString(httpresponse.getEntity());
								act.runOnGLThread(new Runnable() {
									@Override
									public void run() {
										Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaFunc, result);
										Cocos2dxLuaJavaBridge.releaseLuaFunction(luaFunc);
									}
								});
							}else{
								act.runOnGLThread(new Runnable() {
									@Override
									public void run() {
										Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaFunc, "failed");
										Cocos2dxLuaJavaBridge.releaseLuaFunction(luaFunc);
									}
								});
							}
						} catch (ClientProtocolException e) {
							act.runOnGLThread(new Runnable() {
								@Override
								public void run() {
									Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaFunc, "failed");
									Cocos2dxLuaJavaBridge.releaseLuaFunction(luaFunc);
								}
							});
							e.printStackTrace();
						} catch (IOException e) {
							act.runOnGLThread(new Runnable() {
								@Override
								public void run() {
									Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaFunc, "failed");
									Cocos2dxLuaJavaBridge.releaseLuaFunction(luaFunc);
								}
							});
							e.printStackTrace();
						} finally {
							// Shutting down the connection manager in finally frees the
							// per-request client on every path.
							client.getConnectionManager().shutdown();
						}
		
					}
				});
				thread.start();

			}
		});
    }
    
    
   //==========================资源更新===================
    
 
    
  static void updateFile(final String url, final String dirc,final int error,final int downprogress, final int over) {
    	act.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Thread thread = new Thread(new Runnable() {
		            @Override
		            public void run() {
		            	// dirc is relative to the Cocos2dx writable path: a dirc of "patch" gives
		            	// <writable>/patch, which is also the value passed to over.
		            	final String DirName = Cocos2dxHelper.getCocos2dxWritablePath() + "/" + dirc;
		        		try {
		        			String file = downloadFile(url, DirName,downprogress);
		        		    if (file != null) {
		        		    	UnZipFolder(file,DirName);
		        		    }
		        		    act.runOnGLThread(new Runnable() {
								@Override
								public void run() {
									// On success downprogress is released and over gets the
									// directory. An exception from either the download or the
									// unzip instead calls error with "".
									Cocos2dxLuaJavaBridge.releaseLuaFunction(downprogress);
									Cocos2dxLuaJavaBridge.callLuaFunctionWithString(over, DirName);
									Cocos2dxLuaJavaBridge.releaseLuaFunction(over);
								}
							});
		        		} catch (Exception e) {
		        			e.printStackTrace();
		        			act.runOnGLThread(new Runnable() {
								@Override
								public void run() {
									Cocos2dxLuaJavaBridge.callLuaFunctionWithString(error, "");
									Cocos2dxLuaJavaBridge.releaseLuaFunction(error);
								}
							});
		        		}
		            }
		        });
		    	thread.start();
			}
		});
    }
    
	
	public static String downloadFile(String url,final String DirName,final int Progress) throws IOException {
		URL _url = new URL(url);
		URLConnection con = _url.openConnection();
		InputStream in = con.getInputStream();
		OutputStream os = null;
		try {
			final int len = con.getContentLength();
			// The local name keeps the URL's last segment with its slash, so ".../v2/res.zip"
			// becomes DirName + "/res.zip".
			final String FileName = DirName + url.substring(url.lastIndexOf("/"));
			Log.e("HLW","====filename===="+FileName);
			int i = -1;
			File f = new File(DirName);
			if(!f.exists()){
				// mkdir creates only the final level, so the parent of DirName must already exist.
				f.mkdir();
			}else if(f.isFile()){
				f.delete();
			}
			byte[] bs = new byte[1024];
			os = new FileOutputStream(FileName);
			int down = 0;
			// Each read of up to 1024 bytes posts "downloaded_total" to the progress handle, e.g.
			// "2048_10240"; total is -1 when the server sends no content length.
			while ((i = in.read(bs)) != -1) {
				os.write(bs, 0, i);
				down += i;
				final int cur = down;
	            act.runOnGLThread(new Runnable() {
					@Override
					public void run() {
						Cocos2dxLuaJavaBridge.callLuaFunctionWithString(Progress, cur+"_"+len);
					}
				});
			}
			return FileName;
		} finally {
			// Both streams are closed on success and on exception.
			if (os != null) {
				os.close();
			}
			in.close();
		}
	}
	
  
    /**
     * 压缩包解压操作
     * @param zipFileString 需要被解压的ZIP压缩包
     * @param outPathString 解压后文件路径
     * @throws Exception
     */
	public static void UnZipFolder(String zipFileString, String outPathString) throws Exception 
    {
        ZipInputStream inZip = new ZipInputStream(new FileInputStream(zipFileString));
        try
        {
            ZipEntry zipEntry;
            String szName = "";
            while ((zipEntry = inZip.getNextEntry()) != null) 
            {
                szName = zipEntry.getName();
                Log.e("HLW", "===================================szName="+szName);
                if (zipEntry.isDirectory()) 
                {

                    // Directory entry names end in a slash, which is stripped before the folder is
                    // made: "img/" becomes "img".
                    szName = szName.substring(0, szName.length() - 1);
                    File folder = entryFile(outPathString, szName);
                    folder.mkdirs();

                } else 
                {

                    // An existing file is replaced. createNewFile needs the parent folder to
                    // exist, so it must come from an earlier directory entry or already be on
                    // disk.
                    File file = entryFile(outPathString, szName);
                    if(file.exists()){
                    	file.delete();
                    }
                    file.createNewFile();
                    // 获取文件的输出流
                    FileOutputStream out = new FileOutputStream(file);
                    try
                    {
                        int len;
                        byte[] buffer = new byte[1024];
                        // 读取（字节）字节到缓冲区
                        while ((len = inZip.read(buffer)) != -1) 
                        {
                            // 从缓冲区（0）位置写入（字节）字节
                            out.write(buffer, 0, len);
                            out.flush();
                        }
                    } finally
                    {
                        out.close();
                    }
                }
            }
        } finally
        {
            inZip.close();
        }
    }

    /**
     * Resolves the entry name against the output directory. It throws IOException unless the
     * canonical result is that directory or lies under it, so a name such as "../x" aborts the
     * whole unzip and updateFile reports error.
     */
    private static File entryFile(String outPathString, String szName) throws IOException
    {
        File file = new File(outPathString + File.separator + szName);
        String base = new File(outPathString).getCanonicalPath();
        String target = file.getCanonicalPath();
        if (!target.equals(base) && !target.startsWith(base + File.separator))
        {
            throw new IOException("Zip entry is outside the target directory: " + szName);
        }
        return file;
    }
}
