// Stand-in for the app host's CoronaRuntimeTaskDispatcher: runs queued tasks on the main looper with
// the runtime of its LuaState.
package com.ansca.corona;

import android.os.Handler;
import android.os.Looper;

import com.naef.jnlua.LuaState;

public class CoronaRuntimeTaskDispatcher
{
	private final CoronaRuntime fRuntime;
	private final Handler fHandler = new Handler(Looper.getMainLooper());

	public CoronaRuntimeTaskDispatcher(LuaState L)
	{
		fRuntime = CoronaRuntime.fRuntimes.get(L);
	}

	public void send(final CoronaRuntimeTask task)
	{
		fHandler.post(new Runnable() {
			@Override
			public void run() {
				task.executeUsing(fRuntime);
			}
		});
	}
}
