/*
 * Reports Google in-app purchases to FuseAPI together with their local price. register() adds one
 * instance to the IAP plugin's purchase listeners. For each finished purchase the listener queries
 * inventory for that one SKU. In the query callback it registers the purchase with a price and
 * currency code, or without them when no details came back.
 */
package plugin.adrally;

import com.fusepowered.fuseapi.FuseAPI;
import com.fusepowered.util.VerifiedPurchase;

import java.util.HashSet;
import java.util.Iterator;

import plugin.google.iap.v3.PurchaseFinishedListener;
import plugin.google.iap.v3.util.IabHelper;
import plugin.google.iap.v3.util.IabResult;
import plugin.google.iap.v3.util.Inventory;
import plugin.google.iap.v3.util.Purchase;
import plugin.google.iap.v3.util.SkuDetails;

public class IapListener implements IabHelper.OnIabPurchaseFinishedListener 
{
    public static void register()
    {
        // Each call adds another instance, and each instance would report every purchase again;
        // LuaLoader guards the call with a flag.
        PurchaseFinishedListener.addListener(new IapListener());
    }

    @Override
    public void onIabPurchaseFinished(IabResult result, final Purchase info)
    {
        // A null purchase leaves nothing to report, so nothing is sent to FuseAPI.
        if (null == info)
        {
            return;
        }
        
        // Only the purchased SKU is put in the query set.
        HashSet<String> products = new HashSet<String>();            
        products.add(info.getSku());
        
        plugin.google.iap.v3.LuaLoader.queryInventoryAsync(products, new IabHelper.QueryInventoryFinishedListener()
        {           
            public void onQueryInventoryFinished(IabResult result, Inventory inv)
            {
                // Built before the branch so both registration paths send the same record; the
                // purchase state is passed as its toString() form.
                VerifiedPurchase verifiedPurchase = new VerifiedPurchase(
                    info.getPurchaseState().toString(),
                    info.getToken(),
                    info.getSku(),
                    info.getOrderId(),
                    info.getPurchaseTime(),
                    info.getDeveloperPayload());
                
                // With no inventory or no details, the purchase is still registered, only without
                // a price or currency.
                if (inv == null || inv.getAllSkuDetails() == null)
                {
                    FuseAPI.registerInAppPurchase(verifiedPurchase, null);
                } 
                else
                {
                    Iterator<SkuDetails> iter = inv.getAllSkuDetails().iterator();
                    while (iter.hasNext())
                    {
                        SkuDetails details = iter.next();
                        // Only a details entry whose SKU equals the purchased one supplies the
                        // price and currency.
                        if (details.getSku().equals(info.getSku()))
                        {
                            // The value is in micros: "1990000" gives 1.99.
                            String priceAmountMicros = details.getPriceAmountMicros();
                            double price = Double.valueOf(priceAmountMicros);
                            price = price / 1000000;
                            
                            FuseAPI.registerInAppPurchase(verifiedPurchase, price, details.getPriceCurrencyCode(), null);
                        }
                    }
                }
            }
        });
     }   
}
