// Stand-in for the app host's CoronaLua: listener refs and "name"d events for a Lua listener.
package com.ansca.corona;

import com.naef.jnlua.LuaState;
import com.naef.jnlua.LuaType;

public class CoronaLua
{
	public static int newRef(LuaState L, int index)
	{
		return L.ref(index);
	}

	public static void deleteRef(LuaState L, int ref)
	{
		L.unref(ref);
	}

	/** A function, or a table with a function under the event's name. */
	public static boolean isListener(LuaState L, int index, String eventName)
	{
		LuaType type = L.type(index);
		if (LuaType.TABLE == type) {
			L.getField(index, eventName);
			type = L.type(-1);
			L.pop(1);
		}
		return LuaType.FUNCTION == type;
	}

	/** Pushes the table {name = eventName}. */
	public static void newEvent(LuaState L, String eventName)
	{
		L.newTable();
		L.pushString(eventName);
		L.setField(-2, "name");
	}

	/** Pops the event at the top and calls the listener under ref with it (a table's function with the table). */
	public static void dispatchEvent(LuaState L, int ref, int nresults)
	{
		L.pushRef(ref);
		if (LuaType.TABLE == L.type(-1)) {
			L.getField(-2, "name");
			L.getField(-2, L.toString(-1));
			L.insert(-4);
			L.pop(1);
			L.insert(-2);
			L.call(2, nresults);
		}
		else {
			L.insert(-2);
			L.call(1, nresults);
		}
	}
}
