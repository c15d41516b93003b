package brasaria.android.channels;

import android.content.res.Configuration;

import org.json.JSONObject;

/** A channel's charging plug-in, made by Brasaria_Entry from the class that Brasaria_Channels_Info names. */
public abstract class Brasaria_Base_Charging {

	/**
	 * Called by Brasaria_Init right after the class is made, before any pay or lifecycle call.
	 */
	public abstract void Init();

	/** Reads the order from Brasaria_Entry_Model; null data means the offline config. */
	public abstract boolean Analysis_ChargrInfo(JSONObject data);

	/**
	 * Called only after Analysis_ChargrInfo returned true for the order in progress.
	 */
	public abstract boolean Pay();

	public abstract boolean Login();

	public abstract void logout();

	public abstract void SwitchAccount();

	public abstract void Goto_UserCenter();

	public abstract String GetEnableInterface();

	public abstract void ShowFloatFrame();

	public abstract void CloseFloatFrame();

	public abstract void Destroyed();

	public abstract void onStart();

	public abstract void onResume();

	public abstract void onPause();

	public abstract void onStop();

	public abstract void onRestart();

	public abstract void onConfigurationChanged(Configuration newConfig);
}
