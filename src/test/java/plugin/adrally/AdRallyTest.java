/*
 * Each test gets a fresh activity and runtime, requires the plug-in and defines a global Lua
 * listener that appends each event it gets to the events table. The lua helper runs a chunk and
 * then idles the main looper, so events the plug-in posts through the task dispatcher have arrived
 * before events() drains them. Calls into the ad service are checked through the lines the FuseAPI
 * stub logs, read back by log(). Static sets on the stubs choose how a zone or a purchase behaves.
 * tearDown exits the runtime, which also empties CoronaEnvironment's static listener list.
 */
package plugin.adrally;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.ansca.corona.CoronaEnvironment;
import com.ansca.corona.CoronaRuntime;
import com.fusepowered.fuseapi.FuseAPI;
import com.naef.jnlua.LuaState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import plugin.google.iap.v3.PurchaseFinishedListener;
import plugin.google.iap.v3.util.IabResult;
import plugin.google.iap.v3.util.Purchase;
import plugin.google.iap.v3.util.SkuDetails;

/**
 * Runs the plug-in as the host joins it: require in the stand-in runtime, Lua calls, the main
 * looper idled. Events are kept by the Lua listener as "phase|isError|response|type|zone".
 */
@RunWith(RobolectricTestRunner.class)
public class AdRallyTest
{
	private CoronaRuntime runtime;

	@Before
	public void setUp()
	{
		// Set before the runtime and the require, as getCoronaActivity() gives null until it is
		// set.
		CoronaEnvironment.setCoronaActivity(Robolectric.buildActivity(Activity.class).setup().get());
		runtime = new CoronaRuntime();
		lua("events = {} adrally = require 'plugin.adrally' "
			+ "function listener(e) events[#events + 1] = table.concat({e.phase, tostring(e.isError), e.response, e.type, e.zone}, '|') end");
	}

	@After
	public void tearDown()
	{
		// exit() reports onExiting and then clears the shared static listener list, so this test's
		// listeners never hear of the next test's runtime; the idle runs whatever the exit posted.
		runtime.exit();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the chunk and then what it queued; returns its first result as a string. */
	private String lua(String chunk)
	{
		LuaState L = runtime.getLuaState();
		L.load(chunk, "=test");
		// One result is always pushed, even when the chunk returns none: it is then nil, and
		// toString gives null for it, which initErrors expects of an init with a wrong provider.
		L.call(0, 1);
		String result = L.toString(-1);
		L.pop(1);
		// Idle only after the result is read, so tasks the chunk posted to the main looper, such
		// as dispatched events, have run before the caller checks events() or the log.
		shadowOf(Looper.getMainLooper()).idle();
		return result;
	}

	private String events()
	{
		// Joins the events with ; and resets the table, so each check sees only what came since
		// the last drain; with none it returns the empty string.
		return lua("local e = table.concat(events, ';') events = {} return e");
	}

	private String log(String tag)
	{
		// Every message logged under the tag so far, each followed by ;, which is why tests
		// compare with endsWith or count differences rather than the whole log.
		StringBuilder log = new StringBuilder();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			log.append(item.msg).append(';');
		}
		return log.toString();
	}

	private void start()
	{
		// A non-empty key, so the FuseAPI stub answers with sessionStartReceived; draining the
		// init event leaves the next check clean.
		lua("adrally.init('adrally', 'key', listener)");
		assertEquals("init|false||interstitial|", events());
	}

	@Test
	public void requireGivesTheModule()
	{
		// Sorted names of the module's function fields, then how many values hide() and isLoaded()
		// return (none) and what height() returns (0), all before init.
		assertEquals("checkLoaded height hide init isLoaded load register show 0 0 0", lua(
			"local names = {} for name, f in pairs(adrally) do if type(f) == 'function' then names[#names + 1] = name end end "
			+ "table.sort(names) return table.concat(names, ' ') .. ' ' .. select('#', adrally.hide()) .. ' ' .. select('#', adrally.isLoaded()) .. ' ' .. adrally.height()"));
	}

	@Test
	public void initStartsTheSession()
	{
		// A table listener also works: its function must sit under the event's name, adsRequest,
		// and is called with the table as self, which here passes the event on to listener.
		assertEquals("true", lua("return tostring(adrally.init('adrally', 'key', {adsRequest = function(self, e) listener(e) end}))"));
		assertEquals("init|false||interstitial|", events());
		assertEquals("setPlatform corona-android;startSession key;resumeSession;", log("FuseAPI"));
	}

	@Test
	public void loadCheckAndShowAnAd()
	{
		start();
		lua("adrally.load('interstitial', {zone = 'main'})");
		assertEquals("loaded|false||interstitial|", events());
		lua("adrally.checkLoaded('interstitial', {zone = 'main'})");
		assertEquals("loaded|false||interstitial|", events());
		lua("adrally.show('interstitial', {zone = 'main'})");
		assertEquals("shown|false||interstitial|", events());
		assertTrue(log("FuseAPI").endsWith("preloadAdForZone main;checkAdAvailable main;displayAd main;"));
	}

	@Test
	public void rewardedVideoCompletes()
	{
		// In a rewarded zone the FuseAPI stub's displayAd calls rewardedVideoCompleted between
		// adDisplayed and adWillClose; the completed event, with the zone as both type and zone,
		// is expected ahead of shown.
		FuseAPI.rewardedZones.add("video");
		start();
		lua("adrally.load('interstitial', {zone = 'video'})");
		lua("events = {} adrally.show('interstitial', {zone = 'video'})");
		assertEquals("completed|false||video|video;shown|false||interstitial|", events());
	}

	@Test
	public void registerCurrencyAndLevel()
	{
		start();
		lua("adrally.register('currency', {currency = 2, balance = 100}) adrally.register('level', {level = 5})");
		assertTrue(log("FuseAPI").endsWith("registerCurrency 2 100;registerLevel 5;"));
		assertEquals("", events());
	}

	@Test
	public void purchasesAreReported()
	{
		// With the SKU in the store stub's catalog the report carries a price and currency,
		// expected as 1.99 EUR; coin has no entry, so its report has neither.
		plugin.google.iap.v3.LuaLoader.catalog.put("gem", new SkuDetails("gem", "1990000", "EUR"));
		Purchase gem = new Purchase(0, "token", "gem", "order1", 42L, "payload");
		// A login error, then init again: the purchase is still reported as often as before.
		lua("adrally.init('adrally', '', listener)");
		events();
		// The FuseAPI log lines one purchase makes after a failed init must equal the count after
		// a successful init, so initializing twice does not double the report.
		int before = ShadowLog.getLogsForTag("FuseAPI").size();
		new PurchaseFinishedListener().onIabPurchaseFinished(new IabResult(), gem);
		int reports = ShadowLog.getLogsForTag("FuseAPI").size() - before;
		start();
		before = ShadowLog.getLogsForTag("FuseAPI").size();
		new PurchaseFinishedListener().onIabPurchaseFinished(new IabResult(), gem);
		assertEquals(reports, ShadowLog.getLogsForTag("FuseAPI").size() - before);
		assertTrue(log("FuseAPI").endsWith("registerInAppPurchase gem order1 0 42 token payload 1.99 EUR;"));
		new PurchaseFinishedListener().onIabPurchaseFinished(new IabResult(), new Purchase(0, "token", "coin", "order2", 43L, "payload"));
		assertTrue(log("FuseAPI").endsWith("registerInAppPurchase coin order2 0 43 token payload;"));
	}

	@Test
	public void lifecycleFollowsTheRuntime()
	{
		start();
		runtime.suspend();
		runtime.resume();
		runtime.exit();
		shadowOf(Looper.getMainLooper()).idle();
		// suspend, resume and exit each map to one FuseAPI call after start()'s resumeSession;
		// exit ends the session.
		assertTrue(log("FuseAPI").endsWith("resumeSession;suspendSession;resumeSession;endSession;"));
		// After exit, even a register call that gives an error event in registerErrors produces no
		// event.
		lua("adrally.register('gems', {})");
		assertEquals("", events());
	}

	@Test
	public void initErrors()
	{
		// A provider other than adrally: init returns nothing and only logs a warning under Corona
		// naming the given value.
		assertEquals(null, lua("return adrally.init('other', 'key', listener)"));
		assertTrue(log("Corona").contains("was (other)"));
		lua("adrally.init('adrally', nil, listener)");
		assertEquals("|true|adrally.init(): No app key provided for the second parameter.|interstitial|", events());
		// An empty key reaches the FuseAPI stub, which answers INVALID_APP_KEY; unlike the nil
		// key, this error carries the init phase, and a later init is still allowed.
		lua("adrally.init('adrally', '', listener)");
		assertEquals("init|true|INVALID_APP_KEY|interstitial|", events());
		start();
		lua("adrally.init('adrally', 'key', listener)");
		assertEquals("|true|adrally.init() has already been called. It should only be called once.|interstitial|", events());
	}

	@Test
	public void callsBeforeInitOnlyWarn()
	{
		lua("adrally.show('interstitial') adrally.load('interstitial') adrally.checkLoaded('interstitial') adrally.register('level', {level = 1})");
		assertEquals("adrally.show(): init must be called before trying to call this function.;"
			+ "adrally.load(): init must be called before trying to call this function.;"
			+ "adrally.checkLoaded(): init must be called before trying to call this function.;"
			+ "adrally.register(): init must be called before trying to call this function.;", log("Corona"));
		assertEquals("", log("FuseAPI"));
	}

	@Test
	public void adErrors()
	{
		// Without fill the stub's preload calls adFailedToLoad and leaves the zone unloaded, so
		// the availability check answers 0 and display only closes; every phase then reports
		// isError true.
		FuseAPI.zonesWithoutFill.add("empty");
		start();
		lua("adrally.show('banner')");
		assertEquals("|true|adrally.show(): The adrally plugin only supports interstitial ads, not banner.|interstitial|", events());
		// load(1) and checkLoaded() without a type give the wrong-first-parameter message;
		// checkLoaded('banner') names itself isLoaded().
		lua("adrally.load('banner') adrally.load(1) adrally.checkLoaded('banner') adrally.checkLoaded()");
		assertEquals("|true|adrally.load(): The adrally plugin only supports interstitial ads, not banner.|interstitial|;"
			+ "|true|adrally.load(): The first parameter passed to ads.load should be \"interstitial\".|interstitial|;"
			+ "|true|adrally.isLoaded(): The adrally plugin only supports interstitial ads, not banner.|interstitial|;"
			+ "|true|adrally.checkLoaded(): The first parameter passed to ads.checkLoaded should be \"interstitial\".|interstitial|", events());
		lua("adrally.load('interstitial', {zone = 'empty'})");
		assertEquals("loaded|true||interstitial|", events());
		lua("adrally.checkLoaded('interstitial', {zone = 'empty'})");
		assertEquals("loaded|true||interstitial|", events());
		lua("adrally.show('interstitial', {zone = 'empty'})");
		assertEquals("shown|true||interstitial|", events());
	}

	@Test
	public void registerErrors()
	{
		start();
		lua("adrally.register('currency', {currency = 5, balance = 1})");
		assertEquals("|true|adrally.register(): The \"currency\" value is a number from 1-4 inclusive, integers only.  Your input was: 5|interstitial|", events());
		lua("adrally.register('currency', {currency = 1, balance = 'x'})");
		assertEquals("|true|adrally.register(): The \"balance\" value for has to be a number.|interstitial|", events());
		lua("adrally.register('level', {level = 'x'})");
		assertEquals("|true|adrally.register(): The \"level\" value has to be a number.|interstitial|", events());
		lua("adrally.register('gems', {})");
		assertEquals("|true|adrally.register(): The first parameter provided to adrally.register() only supports currency and level.|interstitial|", events());
		// None of the rejected calls reached FuseAPI: the log still ends with start()'s
		// resumeSession.
		assertTrue(log("FuseAPI").endsWith("resumeSession;"));
	}
}
