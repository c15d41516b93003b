/*
 * Runs carrier SDK setup when the application process starts. onCreate calls Init, which does work
 * only in the app's main process: it reads the SIM type, loads the "megjb" native library for
 * "CMCC", and then initialises the Utils SDK with a result listener that does nothing.
 */
package brasaria.android.channels.Info;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.unicom.dcLoader.Utils;

import brasaria.android.pay.Brasaria_Statics;

public class Brasaria_Channels_Application extends Application 
{
	@SuppressLint("HandlerLeak")
	@Override
	public void onCreate() {
		super.onCreate();
		Log.i("msg", "Brasaria_Channels_Application start");
		Init(this);
		Log.i("msg", "Brasaria_Channels_Application end");
	}

	public static void Init(Context context)
	{
		// Only the process whose name equals the package name is set up. Secondary processes skip
		// setup, and so does a null name when no pid matches, because equals(null) is false.
		// Without this check each extra process would repeat the native load and the SDK init.
		if(context.getPackageName().equals(getCurProcessName(context)))
		{
			Log.i("msg", "Init");
			String mSimType = Brasaria_Statics.getSimType(context);
			if("CMCC".equals(mSimType)){
				System.loadLibrary("megjb");
			}
			// This listener ignores results; the outcome of each payment goes to the listener
			// passed to each Utils pay call instead.
			Utils.getInstances().initSDK(context, new Utils.UnipayPayResultListener()
			{
				
				@Override
				public void PayResult(String paycode, int flag1, int flag2, String desc) {
					
				}
			});
			
		}
	}
	
	private static String getCurProcessName(Context context) 
    {  
        // Matches this process's pid against the running-process list to get its name, and returns
        // null when no entry matches.
        int pid = android.os.Process.myPid();  
        ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);  
        for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager.getRunningAppProcesses())
        {  
            if (appProcess.pid == pid) 
            {
            	Log.i("msg", appProcess.processName);
                return appProcess.processName;  
            }  
        }  
        return null;  
    }  
	
}
