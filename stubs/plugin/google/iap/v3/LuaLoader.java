// Stand-in for the store plug-in's LuaLoader: answers inventory queries from its catalog, which is
// empty unless a test fills it.
package plugin.google.iap.v3;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import plugin.google.iap.v3.util.IabHelper;
import plugin.google.iap.v3.util.IabResult;
import plugin.google.iap.v3.util.Inventory;
import plugin.google.iap.v3.util.SkuDetails;

public class LuaLoader
{
	/** The store's products by SKU. */
	public static final Map<String, SkuDetails> catalog = new HashMap<String, SkuDetails>();

	/** Where none of the SKUs is in the catalog, the query fails and the listener gets no inventory. */
	public static void queryInventoryAsync(Set<String> skus, IabHelper.QueryInventoryFinishedListener listener)
	{
		List<SkuDetails> details = new ArrayList<SkuDetails>();
		for (String sku : skus) {
			if (catalog.containsKey(sku)) {
				details.add(catalog.get(sku));
			}
		}
		listener.onQueryInventoryFinished(new IabResult(), details.isEmpty() ? null : new Inventory(details));
	}
}
