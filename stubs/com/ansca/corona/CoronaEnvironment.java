// Stand-in for the app host's CoronaEnvironment: keeps the runtime listeners and the activity.
package com.ansca.corona;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class CoronaEnvironment
{
	static final List<CoronaRuntimeListener> fListeners = new ArrayList<CoronaRuntimeListener>();
	private static Activity fActivity;

	public static void addRuntimeListener(CoronaRuntimeListener listener)
	{
		fListeners.add(listener);
	}

	public static Activity getCoronaActivity()
	{
		return fActivity;
	}

	/** Set by the host once its activity is up. */
	public static void setCoronaActivity(Activity activity)
	{
		fActivity = activity;
	}
}
