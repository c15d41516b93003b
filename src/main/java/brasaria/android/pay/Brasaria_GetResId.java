package brasaria.android.pay;

import android.content.Context;

/** The SDK finds the app's resources by name, as it is built apart from the app's R class. */
public class Brasaria_GetResId {

	/**
	 * A name missing from the app's strings gives id 0, and getString then throws
	 * Resources.NotFoundException.
	 */
	public static String GetString(Context context, String name) {
		return context.getString(context.getResources().getIdentifier(name, "string", context.getPackageName()));
	}
}
