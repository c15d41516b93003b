/*
 * Holds fixed channel identifiers: the package and class name of the charging implementation and
 * two version strings, which are read through instance getters.
 */
package brasaria.android.channels.Info;

public class Brasaria_Channels_Info {

	private static final String PackageName = "brasaria.android.channels.m4c";
	private static final String ClassName = "Brasaria_4C_Charging";
	
	public static final String CHANNELS_VER = "10151.017" ;// （渠道SDK版本号）
	public static final String Other_VER = "V20150V3.2.0L2111B0205V4.1.6_20151216_released";// （其他版本信息，各家  SDK  之间的不同信息）
	public String getPackageName(){
		return PackageName;
	}
	
	public String getClassName(){
		return ClassName;
	}
	
	public String getChannelsVer(){
		return CHANNELS_VER;
	}
}
