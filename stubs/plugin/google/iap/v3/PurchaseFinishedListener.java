// Stand-in for the store plug-in's PurchaseFinishedListener. The store makes no purchase by itself:
// only a call to an instance's onIabPurchaseFinished hands a finished purchase on to the listeners.
package plugin.google.iap.v3;

import java.util.ArrayList;
import java.util.List;

import plugin.google.iap.v3.util.IabHelper;
import plugin.google.iap.v3.util.IabResult;
import plugin.google.iap.v3.util.Purchase;

public class PurchaseFinishedListener implements IabHelper.OnIabPurchaseFinishedListener
{
	private static final List<IabHelper.OnIabPurchaseFinishedListener> fListeners = new ArrayList<IabHelper.OnIabPurchaseFinishedListener>();

	public static void addListener(IabHelper.OnIabPurchaseFinishedListener listener)
	{
		fListeners.add(listener);
	}

	@Override
	public void onIabPurchaseFinished(IabResult result, Purchase purchase)
	{
		for (IabHelper.OnIabPurchaseFinishedListener listener : fListeners) {
			listener.onIabPurchaseFinished(result, purchase);
		}
	}
}
