/*
 * Turns plugin events into Lua "adsRequest" event tables and delivers them to the one Lua listener
 * given at init. Each helper picks an isError flag and a phase (and, for video completion, a type
 * and zone), then funnels into one private method. That method queues a task on the Corona
 * runtime, and the task builds the table and calls the listener there. The listener reference and
 * dispatcher are fixed at construction. end() frees the reference and makes every later dispatch a
 * no-op.
 */
package plugin.adrally;

import com.ansca.corona.CoronaLua;
import com.ansca.corona.CoronaRuntime;
import com.ansca.corona.CoronaRuntimeTask;
import com.ansca.corona.CoronaRuntimeTaskDispatcher;
import com.naef.jnlua.LuaState;

public class EventManager
{
	private static final String PROVIDER_NAME = "adrally";
	private static final String INTERSTITIAL = "interstitial";
	private static final String INIT = "init";
	private static final String LOADED = "loaded";
	private static final String SHOWN = "shown";
	private static final String REFRESHED = "refreshed";

	/**
	 * Null when init got no listener; in that case fListener is also -1 and every dispatch returns
	 * without queuing.
	 */
	private CoronaRuntimeTaskDispatcher fDispatcher;
	/**
	 * Lua registry reference to the listener, or -1 when none was given or once end() has run.
	 */
	private int fListener;
			
	public EventManager(CoronaRuntimeTaskDispatcher dispatcher, int listener)
	{
		fDispatcher = dispatcher;
		fListener = listener;
	}
	
	protected void dispatchInitEvent()
	{
		dispatchEvent(false, "", INIT);
	}
	
	protected void dispatchInitErrorEvent(String error)
	{
		dispatchEvent(true, error, INIT);
	}
	
	protected void dispatchAdLoadedEvent()
	{
		dispatchEvent(false, "", LOADED);
	}
	
	protected void dispatchAdFailedToLoadEvent(String error)
	{
		dispatchEvent(true, error, LOADED);
	}
	
	protected void dispatchAdClosedEvent()
	{
		dispatchEvent(false, "", SHOWN);
	}
	
	protected void dispatchFailedToDisplayErrorEvent()
	{
		// Carries no message: the response is empty, and only isError tells this apart from a
		// normal close.
		dispatchEvent(true, "", SHOWN);
	}
	
	protected void dispatchVideoCompletedEvent(String adZone)
	{
		dispatchEvent(false, "", "completed", "video", adZone);
	}

	protected void dispatchErrorEvent(String error)
	{
		// The phase is empty, so Lua sees these argument and state errors with type "interstitial"
		// and no phase.
		dispatchEvent(true, error, "");
	}
	
	protected void end(CoronaRuntime runtime)
	{
		// Uses the runtime's LuaState; the shown callers run it inside a queued runtime task or
		// from a runtime callback.
		CoronaLua.deleteRef(runtime.getLuaState(), fListener);
		// With -1 stored, later dispatchEvent calls return before queuing, so no new task is built
		// around the freed reference.
		fListener = -1;
	}
	
	private void dispatchEvent(boolean isError, String response, String phase)
	{
		dispatchEvent(isError, response, phase, INTERSTITIAL, "");
	}
	
	private void dispatchEvent(final boolean isError, 
		final String finalResponse,
		final String finalPhase,
		final String finalType,
		final String finalZone)
	{	
		// The reference is read now, on the calling thread. A task already queued keeps this value
		// even if end() runs later, which is why LuaLoader queues end() behind any pending tasks.
		final int listener = fListener;
		if (null == fDispatcher || -1 == listener)
		{
			return;
		}
		
		CoronaRuntimeTask task = new CoronaRuntimeTask() {
			public void executeUsing(CoronaRuntime runtime) {
				try 
				{
		        	LuaState L = runtime.getLuaState();
	                // Each push is followed by setField(-2, ...), which stores the pushed value
	                // into the table just below it and pops it, leaving the table on top for the
	                // next field.
	                CoronaLua.newEvent(L, "adsRequest");
	
		        	L.pushString(PROVIDER_NAME);
		        	L.setField(-2, "provider");
		        	
		        	L.pushBoolean(isError);
		        	L.setField(-2, "isError");
		        	
		        	String response;
		        	
		        	// Null strings become "" so Lua always gets a string field; a login error with
		        	// no error object, for example, arrives as response "".
		        	if (null == finalResponse)
		        	{
		        		response = "";
		        	}
		        	else
		        	{
		        		response = finalResponse;
		        	}
		        	
		        	L.pushString(response);
		        	L.setField(-2, "response");
		        	
		        	String type;
		        	
		        	// The type is the one field that falls back to "interstitial" rather than to
		        	// "".
		        	if (null == finalType)
		        	{
		        		type = INTERSTITIAL;
		        	}
		        	else
		        	{
		        		type = finalType;
		        	}
		        	
		        	L.pushString(type);
		        	L.setField(-2, "type");
		        	
		        	String phase;
		        	
		        	if (null == finalPhase)
		        	{
		        		phase = "";
		        	}
		        	else
		        	{
		        		phase = finalPhase;
		        	}
		        	
		        	L.pushString(phase);
		        	L.setField(-2, "phase");
		        	
		        	String zone;
		        	
		        	if (null == finalZone)
		        	{
		        		zone = "";
		        	}
		        	else
		        	{
		        		zone = finalZone;
		        	}
		        	
		        	L.pushString(zone);
		        	L.setField(-2, "zone");
		        	
		        	// Hands the finished table, now on top of the stack, to the referenced
		        	// listener, expecting no results.
		        	CoronaLua.dispatchEvent(L, listener, 0);
                }
				catch (Exception ex)
				{
	                // Failures inside the task are only printed; the code that called send() has
	                // already moved on and never sees them.
	                ex.printStackTrace();
	            }
			}
		};
		
		fDispatcher.send(task);
	}
}
