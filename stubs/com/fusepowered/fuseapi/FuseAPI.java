// Stand-in for the ad service's FuseAPI. It keeps the session's callback and the zones that hold a
// loaded ad, answers on the calling thread, and logs each call with its values under the tag "FuseAPI".
package com.fusepowered.fuseapi;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.fusepowered.util.FuseAdCallback;
import com.fusepowered.util.FuseLoginError;
import com.fusepowered.util.VerifiedPurchase;

import java.util.HashSet;
import java.util.Set;

public class FuseAPI
{
	private static final String TAG = "FuseAPI";

	/** Zones that have no ad to fill a preload. */
	public static final Set<String> zonesWithoutFill = new HashSet<String>();
	/** Zones whose ads are rewarded videos. */
	public static final Set<String> rewardedZones = new HashSet<String>();

	private static final Set<String> fLoadedZones = new HashSet<String>();
	private static FuseAdCallback fCallback;

	public static void setPlatform(String platform)
	{
		Log.i(TAG, "setPlatform " + platform);
	}

	/** An empty app key is refused at login. */
	public static void startSession(String appKey, Activity activity, Context context, FuseAdCallback callback)
	{
		Log.i(TAG, "startSession " + appKey);
		fCallback = callback;
		if (appKey.isEmpty()) {
			callback.sessionLoginError(FuseLoginError.INVALID_APP_KEY);
		}
		else {
			callback.sessionStartReceived();
		}
	}

	public static void resumeSession(Activity activity, FuseAdCallback callback)
	{
		Log.i(TAG, "resumeSession");
	}

	public static void suspendSession()
	{
		Log.i(TAG, "suspendSession");
	}

	public static void endSession()
	{
		Log.i(TAG, "endSession");
		fCallback = null;
		fLoadedZones.clear();
	}

	public static void preloadAdForZone(String zone)
	{
		Log.i(TAG, "preloadAdForZone " + zone);
		if (null == fCallback) {
			return;
		}
		if (zonesWithoutFill.contains(zone)) {
			fCallback.adFailedToLoad();
		}
		else {
			fLoadedZones.add(zone);
			fCallback.adDidLoad();
		}
	}

	public static void checkAdAvailable(String zone, FuseAdCallback callback)
	{
		Log.i(TAG, "checkAdAvailable " + zone);
		callback.adAvailabilityResponse(fLoadedZones.contains(zone) ? 1 : 0, 1);
	}

	/** Shows the zone's loaded ad and uses it up; without one, the ad only closes. */
	public static void displayAd(String zone, FuseAdCallback callback)
	{
		Log.i(TAG, "displayAd " + zone);
		if (fLoadedZones.remove(zone)) {
			callback.adDisplayed();
			if (rewardedZones.contains(zone)) {
				callback.rewardedVideoCompleted(zone);
			}
		}
		callback.adWillClose();
	}

	public static void registerCurrency(int currency, int balance)
	{
		Log.i(TAG, "registerCurrency " + currency + " " + balance);
	}

	public static void registerLevel(int level)
	{
		Log.i(TAG, "registerLevel " + level);
	}

	public static void registerInAppPurchase(VerifiedPurchase purchase, FuseAdCallback callback)
	{
		Log.i(TAG, "registerInAppPurchase " + purchase);
	}

	public static void registerInAppPurchase(VerifiedPurchase purchase, double price, String currency, FuseAdCallback callback)
	{
		Log.i(TAG, "registerInAppPurchase " + purchase + " " + price + " " + currency);
	}
}
