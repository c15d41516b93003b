/*
 * Background service that shows one local notification at a stored time. On each start it loads
 * the target time, in epoch seconds, from the private file "calabashPushTime" into the static
 * lastTime. It then resolves the title, text and icon by resource name and starts the polling
 * thread if none is alive. The thread wakes at least every six seconds. When lastTime has passed,
 * it resets lastTime to -1, posts a notification that opens AppActivity, and writes the reset
 * value back to the file. Because lastTime is public, static and volatile, other code in the
 * process can change the target while the thread runs.
 */
package com.brasaria.androidnotification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.IBinder;
import android.util.Log;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.http.util.EncodingUtils;
import org.cocos2dx.lua.AppActivity;

public class PushService extends Service {

	/**
	 * A value of zero or below means nothing is scheduled. A positive value is compared with the
	 * current time in seconds.
	 */
	public static volatile long lastTime = -1;
	CharSequence title, content;
	int icon;
	private Thread poller;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

	@Override
    public void onCreate() {
        super.onCreate();
		
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        // START_STICKY asks the system to recreate the service after its process is killed.
        return START_STICKY;
    }
    
    
    public void savePushTime() throws IOException
	{
	    try{
	    	FileOutputStream fout = openFileOutput("calabashPushTime", Context.MODE_PRIVATE);
		    // The value is written as decimal text after narrowing to int, which is the format
		    // getTime parses back.
		    int time = (int) lastTime; 
		    String writestr = String.valueOf(time);
	        byte [] bytes = writestr.getBytes(); 
			fout.write(bytes); 
			fout.close();   
	    }
	    catch(Exception e){
	    	e.printStackTrace();
	    	
	    }
	}
	
	public void getTime() throws IOException {
		try {
			FileInputStream fin = openFileInput("calabashPushTime");
			// available() sizes the buffer for the whole small file. A missing file or non-numeric
			// text throws and is caught here, leaving lastTime unchanged.
			int length = fin.available();
			byte[] buffer = new byte[length];
			fin.read(buffer);
			String res = EncodingUtils.getString(buffer, "UTF-8");
			lastTime = Integer.parseInt(res);
			fin.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        
        try {
        	getTime();
        } catch (Exception e1) {
        	lastTime = -1;
            e1.printStackTrace();
        }
        
        
        // These lookups are by name, so "app_name", "pushContent" and the "icon" drawable must
        // exist in this package. An unknown string name gives id 0, and getString then throws.
        title = getResources().getString(getResourceId(this, "string", "app_name"));
        content = getResources().getString(getResourceId(this, "string", "pushContent"));
        icon = getResourceId(this, "drawable","icon");
        
        // One polling thread per service: a later start only re-reads the push time.
        if (poller != null && poller.isAlive()) {
            return;
        }
        poller = new Thread(new Runnable() {

            public void _notify()
            {
                NotificationManager mNotificationManager = (NotificationManager) PushService.this.getSystemService(Context.NOTIFICATION_SERVICE);
                // Uses the default sound, light and vibration, and the notification is removed
                // when tapped.
                Notification notification = new Notification(icon, title, System.currentTimeMillis());
                notification.defaults = Notification.DEFAULT_ALL;
                notification.flags |= Notification.FLAG_AUTO_CANCEL;

                Intent i = new Intent(PushService.this, AppActivity.class);
                PendingIntent pIntent = PendingIntent.getActivity(PushService.this.getApplicationContext(), 0, i, 0);

                notification.setLatestEventInfo(PushService.this.getApplicationContext(),title, content, pIntent);

                if (notification != null) {
                    // The id is fixed at 1, so a new notification replaces an earlier one that is
                    // still shown.
                    mNotificationManager.notify(1, notification);
                    try {
						// lastTime is already -1 here, so saving clears the schedule on disk and a
						// restart of the service will not fire it again.
						savePushTime();
					} catch (Exception e) {
						e.printStackTrace();
					}
                }
            }
            public void run() {
                try {
                    while(true) {
                    	long cur = System.currentTimeMillis()/1000;
                    	Log.e("---------------------------------HLW", "lastTime "+lastTime+"   need "+(lastTime-cur));
                    	// Fires only when a time is set and reached. The time is cleared before
                    	// notifying so the next pass cannot fire it twice.
                    	if (lastTime>0 && lastTime<=cur) {
                    		lastTime = -1;
							_notify();
						}

                        // The distance to the target time in seconds sets the sleep, capped at 6.
                        // With the target 100 s ahead it sleeps 6 s, and 3 s ahead it sleeps 3 s.
                        // With lastTime at -1 the distance is huge, so it sleeps 6 s.
                        long leftTime = Math.abs(lastTime-cur); /* seconds */
                        /* 最多每6秒检查一次 */
                        long sleepTime = Math.min(leftTime, 6)*1000;

                        Thread.sleep(sleepTime);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

            }
        });
        poller.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (poller != null) {
            poller.interrupt();
        }
    }

	/* 获取资源id */
    private static int getResourceId(Context context, String type,String name) 
	{
		return Get_Id(context,name,type);
	}

	public static int Get_Id(Context context, String name, String deftype) 
	{ 
		String packagename = context.getPackageName();   
		return context.getResources().getIdentifier(name, deftype, packagename);
	}
	public static String Get_String(Context context, String name)
	{
		return context.getResources().getString(Get_Id(context, name, "string"));
	}
	public static Drawable Get_Drawable(Context context, String name)
	{
		return context.getResources().getDrawable(Get_Id(context, name, "drawable"));
	}
}
