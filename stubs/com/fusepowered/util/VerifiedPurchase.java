// Stand-in for the ad service's VerifiedPurchase: the store purchase that FuseAPI is told of.
package com.fusepowered.util;

public class VerifiedPurchase
{
	private final String fPurchaseState;
	private final String fToken;
	private final String fProductId;
	private final String fOrderId;
	private final long fPurchaseTime;
	private final String fDeveloperPayload;

	public VerifiedPurchase(String purchaseState, String token, String productId, String orderId,
		long purchaseTime, String developerPayload)
	{
		fPurchaseState = purchaseState;
		fToken = token;
		fProductId = productId;
		fOrderId = orderId;
		fPurchaseTime = purchaseTime;
		fDeveloperPayload = developerPayload;
	}

	@Override
	public String toString()
	{
		return fProductId + " " + fOrderId + " " + fPurchaseState + " " + fPurchaseTime + " " + fToken + " " + fDeveloperPayload;
	}
}
