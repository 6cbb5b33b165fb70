// Stand-in for the app host's CoronaRuntime: holds the LuaState and reports suspend, resume and exit
// to the listeners that CoronaEnvironment keeps. The exited runtime's listeners are dropped with it.
package com.ansca.corona;

import com.naef.jnlua.LuaState;

import java.util.ArrayList;
import java.util.Map;
import java.util.WeakHashMap;

public class CoronaRuntime
{
	static final Map<LuaState, CoronaRuntime> fRuntimes = new WeakHashMap<LuaState, CoronaRuntime>();
	private final LuaState fLuaState = new LuaState();

	public CoronaRuntime()
	{
		fRuntimes.put(fLuaState, this);
	}

	public LuaState getLuaState()
	{
		return fLuaState;
	}

	public void suspend()
	{
		for (CoronaRuntimeListener listener : new ArrayList<CoronaRuntimeListener>(CoronaEnvironment.fListeners)) {
			listener.onSuspended(this);
		}
	}

	public void resume()
	{
		for (CoronaRuntimeListener listener : new ArrayList<CoronaRuntimeListener>(CoronaEnvironment.fListeners)) {
			listener.onResumed(this);
		}
	}

	public void exit()
	{
		for (CoronaRuntimeListener listener : new ArrayList<CoronaRuntimeListener>(CoronaEnvironment.fListeners)) {
			listener.onExiting(this);
		}
		CoronaEnvironment.fListeners.clear();
	}
}
