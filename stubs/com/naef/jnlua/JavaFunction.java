// Stand-in for JNLua's JavaFunction: a Java function that Lua can call (see LuaState).
package com.naef.jnlua;

public interface JavaFunction
{
	/** Reads its arguments from the stack of L and returns how many values it left on top. */
	int invoke(LuaState L);
}
