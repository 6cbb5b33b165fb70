// Stand-in for JNLua's LuaState, handing the Lua work on to LuaJ. It keeps JNLua's stack rules:
// index 1.. counts from the bottom of the current call's frame, -1.. from the top. Besides the
// members the plug-in calls, it has only what the host stand-in needs: refs, a call, loading a script.
package com.naef.jnlua;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.luaj.vm2.Globals;
import org.luaj.vm2.LuaTable;
import org.luaj.vm2.LuaValue;
import org.luaj.vm2.Varargs;
import org.luaj.vm2.lib.OneArgFunction;
import org.luaj.vm2.lib.VarArgFunction;
import org.luaj.vm2.lib.jse.JsePlatform;

public class LuaState
{
	private final Globals fGlobals = JsePlatform.standardGlobals();
	private final List<LuaValue> fStack = new ArrayList<LuaValue>();
	private final Map<Integer, LuaValue> fRefs = new HashMap<Integer, LuaValue>();
	private int fBase;
	private int fNextRef = 1;

	public LuaState()
	{
		// As the app host does, require "name" also finds the Java class name.LuaLoader.
		LuaTable searchers = (LuaTable) fGlobals.get("package").get("searchers");
		searchers.insert(searchers.length() + 1, new OneArgFunction() {
			public LuaValue call(LuaValue name) {
				try {
					Class<?> loader = Class.forName(name.tojstring() + ".LuaLoader");
					return wrap((JavaFunction) loader.getDeclaredConstructor().newInstance());
				}
				catch (ClassNotFoundException e) {
					return valueOf("\n\tno class '" + name + ".LuaLoader'");
				}
				catch (ReflectiveOperationException e) {
					throw new RuntimeException(e);
				}
			}
		});
	}

	// Runs the function in a frame of its own arguments and returns its top n values.
	private LuaValue wrap(final JavaFunction function)
	{
		return new VarArgFunction() {
			public Varargs invoke(Varargs args) {
				int oldBase = fBase;
				int oldTop = fStack.size();
				fBase = oldTop;
				try {
					for (int i = 1; i <= args.narg(); i++) {
						fStack.add(args.arg(i));
					}
					int n = function.invoke(LuaState.this);
					List<LuaValue> results = fStack.subList(fStack.size() - n, fStack.size());
					return varargsOf(results.toArray(new LuaValue[n]));
				}
				finally {
					fStack.subList(oldTop, fStack.size()).clear();
					fBase = oldBase;
				}
			}
		};
	}

	private int absolute(int index)
	{
		return index > 0 ? fBase + index - 1 : fStack.size() + index;
	}

	private LuaValue value(int index)
	{
		return fStack.get(absolute(index));
	}

	private void push(LuaValue value)
	{
		fStack.add(value);
	}

	/** The type of the value at index, or null where the index is past the top. */
	public LuaType type(int index)
	{
		int i = absolute(index);
		return i < fBase || i >= fStack.size() ? null : LuaType.values()[fStack.get(i).type()];
	}

	public String toString(int index)
	{
		LuaValue value = value(index);
		return value.isstring() ? value.tojstring() : null;
	}

	public double toNumber(int index)
	{
		return value(index).todouble();
	}

	public void pop(int count)
	{
		fStack.subList(fStack.size() - count, fStack.size()).clear();
	}

	/** Moves the top value to index, shifting the values above it up. */
	public void insert(int index)
	{
		fStack.add(absolute(index), fStack.remove(fStack.size() - 1));
	}

	public void pushBoolean(boolean value)
	{
		push(LuaValue.valueOf(value));
	}

	public void pushNumber(double value)
	{
		push(LuaValue.valueOf(value));
	}

	public void pushString(String value)
	{
		push(LuaValue.valueOf(value));
	}

	public void newTable()
	{
		push(new LuaTable());
	}

	public void getField(int index, String key)
	{
		push(value(index).get(key));
	}

	/** Sets table[key] to the top value of the stack and pops it. */
	public void setField(int index, String key)
	{
		LuaValue table = value(index);
		table.set(key, value(-1));
		pop(1);
	}

	/** Makes a module table of the functions, records it in package.loaded and leaves it on the stack. */
	public void register(String moduleName, NamedJavaFunction[] functions)
	{
		LuaTable module = new LuaTable();
		for (NamedJavaFunction function : functions) {
			module.set(function.getName(), wrap(function));
		}
		fGlobals.get("package").get("loaded").set(moduleName, module);
		push(module);
	}

	/** Keeps the value at index and returns the ref under which pushRef() finds it. */
	public int ref(int index)
	{
		// Unlike JNLua, whose ref(index) pops the top value into the table at index and returns
		// its key there, this keeps the value at index itself in a Java map and pops nothing.
		fRefs.put(fNextRef, value(index));
		return fNextRef++;
	}

	public void unref(int ref)
	{
		fRefs.remove(ref);
	}

	/** Pushes the value kept under ref, or nil where there is none. */
	public void pushRef(int ref)
	{
		LuaValue value = fRefs.get(ref);
		push(value == null ? LuaValue.NIL : value);
	}

	/** Compiles the chunk and pushes it as a function. */
	public void load(String chunk, String chunkName)
	{
		// A syntax error throws LuaJ's LuaError here rather than JNLua's LuaSyntaxException.
		push(fGlobals.load(chunk, chunkName));
	}

	/** Calls the function below the top nargs values with them, and pushes nresults of its results. */
	public void call(int nargs, int nresults)
	{
		// A negative nresults pushes nothing here, whereas JNLua's MULTRET (-1) keeps every
		// result; errors surface as LuaJ's LuaError, not JNLua's LuaRuntimeException.
		LuaValue[] args = fStack.subList(fStack.size() - nargs, fStack.size()).toArray(new LuaValue[nargs]);
		pop(nargs);
		LuaValue function = value(-1);
		pop(1);
		Varargs results = function.invoke(args);
		for (int i = 1; i <= nresults; i++) {
			push(results.arg(i));
		}
	}
}
