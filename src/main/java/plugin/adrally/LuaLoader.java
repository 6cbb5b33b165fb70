/*
 * Corona plugin entry point for the "adrally" Lua library. invoke registers the Lua functions.
 * init checks its arguments, builds the EventManager and FuseAdEventHandler, and posts the session
 * start to the main thread. The handler's callbacks later set fInited, which show, checkLoaded,
 * load and register check first. Every FuseAPI call is posted to a Handler on the main looper,
 * while Lua stack reads stay on the calling thread. Runtime suspend, resume and exit map to
 * FuseAPI session calls, and argument errors go both to the Lua listener and to the log.
 */
package plugin.adrally;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.ansca.corona.CoronaEnvironment;
import com.ansca.corona.CoronaLua;
import com.ansca.corona.CoronaRuntime;
import com.ansca.corona.CoronaRuntimeListener;
import com.ansca.corona.CoronaRuntimeTask;
import com.ansca.corona.CoronaRuntimeTaskDispatcher;
import com.fusepowered.fuseapi.FuseAPI;
import com.naef.jnlua.JavaFunction;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.LuaType;
import com.naef.jnlua.NamedJavaFunction;

public class LuaLoader implements JavaFunction, CoronaRuntimeListener
{	
  /**
   * Replaced by each init call that gets past the provider check; null until then, so error() can
   * only log.
   */
  private EventManager fEventManager;
  private FuseAdEventHandler fFuseEventHandler;
  /**
   * Set to false by invoke and afterwards only by the handler: true on session start, false on
   * login error. init returning true does not set it.
   */
  private boolean fInited;
  /**
   * Bound to the main looper; every FuseAPI call is posted through it.
   */
  private Handler fHandler;
  /**
   * Keeps init from adding a second IapListener when it runs again.
   */
  private boolean fIapListenerRegistered;
  
  private static final String EVENT_NAME = "adsRequest";
  private static final String INTERSTITIAL = "interstitial";
  private static final String REGISTER_CURRENCY = "currency";
  private static final String REGISTER_LEVEL = "level";

  public LuaLoader()
  {
    // Registers for the runtime lifecycle callbacks before any Lua call arrives.
    CoronaEnvironment.addRuntimeListener(this);
    fHandler = new Handler(Looper.getMainLooper());
  }

  @Override
  public int invoke(LuaState L)
  {
    NamedJavaFunction[] luaFunctions = new NamedJavaFunction[] {
        new InitWrapper(),
        new ShowWrapper(),
        new HideWrapper(),
        new IsLoadedWrapper(),
        new CheckLoadedWrapper(),
        new LoadWrapper(),
        new HeightWrapper(),
        new RegisterWrapper()
    };
    // require passes the library name as the first argument, so the functions are registered under
    // that name.
    String libName = L.toString(1);
    L.register(libName, luaFunctions);
    
    // Each load of the library starts out uninitialized, even if an earlier session had started.
    fInited = false;

    // Returning 1 hands back the library table that register leaves on top of the stack.
    return 1;
  }
  
  void setInit(boolean inited) {
  	fInited = inited;
  }
  
  private int init(LuaState L)	{
  	// Once the session-start callback has set the flag, further calls only report an error and
  	// return no values.
  	if (fInited) {
  			error("adrally.init() has already been called. It should only be called once.");
  			return 0;
  	}
  	// Arguments are read in the order provider, app id, listener; init("adrally", "key", fn), for
  	// example, reads them at positions 1, 2 and 3.
  	int index = 1;
    LuaType type = L.type(index);
    
    if (LuaType.STRING == type) {
      String provider = L.toString(index);
      
      //check to make sure provider is good
      
      if (!provider.equals("adrally")) {
        // A wrong provider is only logged and is not sent to any listener.
        Log.w("Corona", "adrally.init(): The ad provider you were trying to initialize was (" + provider + ") but the plugin only accepts \"adrally\".");
        return 0;
      }
      index++;
      
      String appId = null;
      type = L.type(index);
      
      if (LuaType.STRING == type) {
        appId = L.toString(index);
      }
      // The index advances even when the app id is missing, so the listener is always looked for
      // at position 3.
      index++;
      
      int listener = -1;
      CoronaRuntimeTaskDispatcher dispatcher = null;
      // A third argument that is not a listener leaves listener at -1 and dispatcher null, so
      // every event of this init is dropped.
      if (CoronaLua.isListener(L, index, EVENT_NAME)) {
        listener = CoronaLua.newRef(L, index);
        dispatcher = new CoronaRuntimeTaskDispatcher(L);
      }
      index++;
      
      // An earlier init's listener ref is freed once the events it queued have been dispatched.
      if (null != fEventManager) {
        // Captured in a final local so the queued task frees this manager's reference, not the one
        // created just below.
        final EventManager earlierEventManager = fEventManager;
        new CoronaRuntimeTaskDispatcher(L).send(new CoronaRuntimeTask() {
          @Override
          public void executeUsing(CoronaRuntime runtime) {
            earlierEventManager.end(runtime);
          }
        });
      }
      // Replaced before the app id check, so the missing-key error below reaches the listener
      // given in this call.
      fEventManager = new EventManager(dispatcher, listener);
      if (null == appId) {
        error("adrally.init(): No app key provided for the second parameter.");
        return 0;
      }
      
      final Activity activity = CoronaEnvironment.getCoronaActivity();
      if (null == activity) {
        error("No corona activity");
        return 0;
      }
      
      final String finalAppId = appId;
      fFuseEventHandler = new FuseAdEventHandler(this, fEventManager);
      // The session starts on the main thread after init has already returned true; readiness
      // arrives later through sessionStartReceived or sessionLoginError.
      fHandler.post(new Runnable() {
      @Override
      		public void run() {
      			FuseAPI.setPlatform("corona-android");
		        FuseAPI.startSession(finalAppId, activity, activity.getApplicationContext(), fFuseEventHandler);
		        // resumeSession follows startSession with the same handler, and the IAP hook is
		        // tried only after both.
		        FuseAPI.resumeSession(activity, fFuseEventHandler);
		        registerIapListener();
      		}
		});
      // indicate success
      L.pushBoolean(true);

      // report number of return values to Lua
      return 1;
    } 
    else
    {
	    Log.w("Corona", "adrally.init():" +
	        " The first parameter provided to ads.init() should be the name" +
	        " of the provider you're trying to use.");
	    return 0;
    }
  }
  
  // If we can find the google iap v3 plugin, then register a listener for it (so we can verify purchases)
  private void registerIapListener()
  {
      // Once per loader: init may run again after a login error, and each listener reports every
      // purchase.
      if (fIapListenerRegistered)
      {
          return;
      }
      try
      {
          // Probing by name first keeps IapListener, whose code depends on that plugin, from being
          // loaded when the plugin is absent.
          Class.forName("plugin.google.iap.v3.PurchaseFinishedListener");
      }
      catch(ClassNotFoundException e)
      {
          // The flag stays false, so a later init probes again.
          return;
      }
      
      IapListener.register();
      fIapListenerRegistered = true;
  }
  
  private int show(LuaState L) {
  	if (!fInited) {
  		error("adrally.show(): init must be called before trying to call this function.");
  		return 0;
  	}
      int index = 1;
      LuaType type = L.type(index);
      
      if (LuaType.STRING == type) {
        String adType = L.toString(index);
        index++;
        if (adType.equals(INTERSTITIAL)) {
        	
        	// Falls back to the empty zone when the second argument is not a table or its zone
        	// field is not a string.
        	String zone = "";
        	type = L.type(index);
        	
        	if (LuaType.TABLE == type) {
      	    	L.getField(index, "zone");
      	    	if (LuaType.STRING == L.type(-1)) {
      	    		zone = L.toString(-1);
      	    	}
      	    	// Pops the value getField pushed, leaving the Lua stack as the caller had it.
      	    	L.pop(1);
      	    }
        	
        	final String finalZone = zone;
        	fHandler.post(new Runnable() {
                @Override
                public void run() {
                	// The outcome reaches Lua later as a "shown" event from adDisplayed and
                	// adWillClose.
                	FuseAPI.displayAd(finalZone, fFuseEventHandler);
                }
            });
        	
        }
        else {
        	error("adrally.show(): The adrally plugin only supports interstitial ads, not " + adType + ".");
        }
      }
      else {
    	  error("adrally.show(): The first parameter passed to ads.show should be \"interstitial\".");
      }
      // show returns no values in every case.
      return 0;
  }
  
  /**
   * Parses its arguments like show; the answer comes back later as a "loaded" event from
   * adAvailabilityResponse.
   */
  private void checkLoaded(final LuaState L) {
	if (!fInited) {
  		error("adrally.checkLoaded(): init must be called before trying to call this function.");
  		return;
  	}
	int index = 1;
  	LuaType type = L.type(index);
  	String zone = "";
  	
  	if (LuaType.STRING == type) {
  		String adType = L.toString(index);
  		index++;
  		
  		if (adType.equals(INTERSTITIAL)) {
	    	
	    	type = L.type(index);
	    	if (LuaType.TABLE == type) {
		    	L.getField(index, "zone");
		    	if (LuaType.STRING == L.type(-1)) {
		    		zone = L.toString(-1);
		    	}
		    	L.pop(1);
		    }
    	}
		else {
			error("adrally.isLoaded(): The adrally plugin only supports interstitial ads, not " + adType + ".");
			return;
		}
  	}
  	else {
  		error("adrally.checkLoaded(): The first parameter passed to ads.checkLoaded should be \"interstitial\".");
  		return;
  	}
  	
  	final String finalZone = zone;
  	fHandler.post(new Runnable() {
        @Override
        public void run() {
        	FuseAPI.checkAdAvailable(finalZone, fFuseEventHandler);
        }
    });
  }
  
  /**
   * For example register("level", {level = 3}) or register("currency", {currency = 2, balance =
   * 100}); the helpers read the table at index 2.
   */
  private int register(LuaState L) {
	  if (!fInited) {
		  error("adrally.register(): init must be called before trying to call this function.");
		  return 0;
	  }
	  int index = 1;
	  LuaType type = L.type(index);
	  if (type != LuaType.STRING) {
		  error("adrally.register(): The first parameter provided to adrally.register() should be the name of the property you're trying to register.");
		  return 0;
	  }
	  String property = L.toString(index);
	  index++;
	  
	  int result = 0;
	  if (property.equals(REGISTER_CURRENCY)) {
		  result = registerCurrency(L, index);
	  }
	  else if (property.equals(REGISTER_LEVEL)) {
		  result = registerLevel(L, index);
	  }
	  else {
		  result = 0;
		  error("adrally.register(): The first parameter provided to adrally.register() only supports currency and level.");
	  }
	  
	  // Each helper returns 0, so register never returns values to Lua.
	  return result;
  }
  
  private int registerCurrency(LuaState L, int index) {
	  LuaType type = L.type(index);
	  if (type != LuaType.TABLE) {
		  error("adrally.register(\"currency\"): This function takes in a table as the second parameter. The keys in the table should be \"currency\" and \"balance\".");
		  return 0;
	  }
	  
	  int currency = -1;
	  L.getField(index, "currency");
	  type = L.type(-1);
	  if (type == LuaType.NUMBER) {
		  // Lua numbers are doubles, and the int cast truncates: 2.9 becomes 2, so 4.9 passes as 4.
		  currency = (int) L.toNumber(-1);
	  }
	  L.pop(1);
	  
	  // A missing or non-number currency stays -1 and is rejected here, as is 0.5, which truncates
	  // to 0.
	  if (currency > 4 || currency < 1) {
		  error("adrally.register(): The \"currency\" value is a number from 1-4 inclusive, integers only.  Your input was: " + currency);
		  return 0;
	  }
	  
	  int balance = 0;
	  L.getField(index, "balance");
	  type = L.type(-1);
	  // Both branches pop the field before going on, so the stack is balanced whether or not the
	  // balance is valid.
	  if (type == LuaType.NUMBER)
	  {
		  // Truncated like currency: a balance of 99.7 is registered as 99.
		  balance = (int) L.toNumber(-1);
		  L.pop(1);
	  }
	  else
	  {
		  L.pop(1);
		  error("adrally.register(): The \"balance\" value for has to be a number.");
		  return 0;
	  }
	  final int finalCurrency = currency;
	  final int finalBalance = balance;
	  fHandler.post(new Runnable() {
        @Override
        public void run() {
      	  FuseAPI.registerCurrency(finalCurrency, finalBalance);
        }
      });
	  return 0;
  }
  
  private int registerLevel(LuaState L, int index) {
	  LuaType type = L.type(index);
	  if (type != LuaType.TABLE) {
		  error("adrally.register(\"level\":): This function takes in a table as the second parameter. The key in the table should be \"level\".");
		  return 0;
	  }
	  
	  int level = 0;
	  L.getField(index, "level");
	  type = L.type(-1);
	  // A level of 2.5 is registered as 2; a missing or non-number level sends an error event.
	  if (type == LuaType.NUMBER) {
		  level = (int) L.toNumber(-1);
		  L.pop(1);
	  }
	  else {
		  L.pop(1);
		  error("adrally.register(): The \"level\" value has to be a number.");
		  return 0;
	  }
	  
	  final int finalLevel = level;
      fHandler.post(new Runnable() {
          @Override
          public void run() {
              FuseAPI.registerLevel(finalLevel);
          }
          });
	  return 0;
  }
  
  private int load(LuaState L) {
	  if (!fInited) {
		  error("adrally.load(): init must be called before trying to call this function.");
		  return 0;
	  }
	  int index = 1;
	  LuaType type = L.type(index);
	  String zone = "";
	  
	  if (LuaType.STRING == type) {
		  String adType = L.toString(index);
		  index++;
		  
		  if (adType.equals(INTERSTITIAL)) {
	    	type = L.type(index);
	    	if (LuaType.TABLE == type) {
		    	L.getField(index, "zone");
		    	if (LuaType.STRING == L.type(-1)) {
		    		zone = L.toString(-1);
		    	}
		    	L.pop(1);
		    }
    	  }
    	  else {
    		  error("adrally.load(): The adrally plugin only supports interstitial ads, not " + adType + ".");
    		  return 0;
    	  }
	  }
	  else {
		  error("adrally.load(): The first parameter passed to ads.load should be \"interstitial\".");
		  return 0;
	  }
	  	
	  final String finalZone = zone;
	  fHandler.post(new Runnable() {
          @Override
          public void run() {
        	  // Unlike show and checkLoaded, no handler is passed with this call.
        	  FuseAPI.preloadAdForZone(finalZone);
          }
      });
	  	
	  return 0;
  }
  
  /**
   * Sends an error event with an empty phase to the current listener, if there is one, and always
   * logs. Before any init has passed the provider check, only the log sees the message.
   */
  private void error(String errorMessage) {
    if(null != fEventManager) {
      fEventManager.dispatchErrorEvent(errorMessage);
    }
    Log.w("Corona", errorMessage);
  }
  
  /**
   * Each wrapper binds one Lua name to its method; the int returned is the number of values left
   * on the stack for Lua.
   */
  private class InitWrapper implements NamedJavaFunction {
    @Override
    public String getName() {
      return "init";
    }

    @Override
    public int invoke(LuaState L) {
      return init(L);
    }
  }
  
  private class ShowWrapper implements NamedJavaFunction {
	  @Override
	  public String getName() {
		  return "show";
	  }
	  
	  @Override
	  public int invoke(LuaState L) {
		  return show(L);
	  }
  }
  
  private class HideWrapper implements NamedJavaFunction {
	  @Override
	  public String getName() {
		  return "hide";
	  }
	  
	  @Override
	  public int invoke(LuaState L) {
		  return 0;
	  }
  }
  
  private class IsLoadedWrapper implements NamedJavaFunction {
	  @Override
	  public String getName() {
		  return "isLoaded";
	  }
	  
	  @Override
	  public int invoke(LuaState L) {
		  // Returns no values, so a Lua caller gets nil.
		  return 0;
	  }
  }
  
  private class CheckLoadedWrapper implements NamedJavaFunction {
	  @Override
	  public String getName() {
		  return "checkLoaded";
	  }
	  
	  @Override
	  public int invoke(LuaState L) {
		  // checkLoaded pushes nothing, so no values are reported.
		  checkLoaded(L);
		  return 0;
	  }
  }
  
  private class LoadWrapper implements NamedJavaFunction {
	  @Override
	  public String getName() {
		  return "load";
	  }
	  
	  @Override
	  public int invoke(LuaState L) {
		  return load(L);
	  }
  }
  
  private class HeightWrapper implements NamedJavaFunction {
	  @Override
	  public String getName() {
		  return "height";
	  }
	  
	  @Override
	  public int invoke(LuaState L) {
		  // The height is always reported as 0.
		  L.pushNumber(0);
		  return 1;
	  }
  }
  
  private class RegisterWrapper implements NamedJavaFunction {
	  @Override
	  public String getName() {
		  return "register";
	  }
	  
	  @Override
	  public int invoke(LuaState L) {
		  return register(L);
	  }
  }

  @Override
  public void onLoaded(CoronaRuntime runtime) {
  }
  
  @Override
  public void onStarted(CoronaRuntime runtime) {
  }
  
  @Override
  public void onSuspended(CoronaRuntime runtime) {
	  // The suspend is posted only once the session has started.
	  if (fInited) {
		  fHandler.post(new Runnable() {
	          @Override
	          public void run() {
		        FuseAPI.suspendSession();
	          }
	      });
	  }
  }
  
  @Override
  public void onResumed(CoronaRuntime runtime) {
	  // Resuming needs both a live activity and a started session, and it reuses the handler
	  // created by init.
	  final Activity activity = CoronaEnvironment.getCoronaActivity();
	  if ((null != activity) && (fInited)) {
		  fHandler.post(new Runnable() {
			  @Override
			  public void run() {
				  FuseAPI.resumeSession(activity, fFuseEventHandler);
			  }
		  });
	  }
  }
  
  @Override
  public void onExiting(CoronaRuntime runtime) {
	  if (fEventManager != null) {
		  // Freed directly because this callback already runs with the runtime, unlike the queued
		  // end() in init.
		  fEventManager.end(runtime);
	  }
	  if (fInited) {
		  // The session end is posted, so it runs on the main thread after this callback returns.
		  fHandler.post(new Runnable() {
	          @Override
	          public void run() {
	        	  FuseAPI.endSession();
	          }
	      });
	  }
  }
}
