// Stand-in for the store plug-in's Purchase: a finished purchase as the store reports it.
package plugin.google.iap.v3.util;

public class Purchase
{
	private final Integer fPurchaseState;
	private final String fToken;
	private final String fSku;
	private final String fOrderId;
	private final long fPurchaseTime;
	private final String fDeveloperPayload;

	public Purchase(Integer purchaseState, String token, String sku, String orderId, long purchaseTime,
		String developerPayload)
	{
		fPurchaseState = purchaseState;
		fToken = token;
		fSku = sku;
		fOrderId = orderId;
		fPurchaseTime = purchaseTime;
		fDeveloperPayload = developerPayload;
	}

	public Integer getPurchaseState()
	{
		return fPurchaseState;
	}

	public String getToken()
	{
		return fToken;
	}

	public String getSku()
	{
		return fSku;
	}

	public String getOrderId()
	{
		return fOrderId;
	}

	public long getPurchaseTime()
	{
		return fPurchaseTime;
	}

	public String getDeveloperPayload()
	{
		return fDeveloperPayload;
	}
}
