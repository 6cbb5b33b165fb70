// Stand-in for the ad service's FuseAdCallback: how FuseAPI answers a session, an ad or a social call.
package com.fusepowered.util;

import java.util.ArrayList;

public abstract class FuseAdCallback
{
	public abstract void adDidLoad();

	public abstract void adAvailabilityResponse(int isAvailable, int isZoneSpecific);

	public abstract void adFailedToLoad();

	public abstract void adClicked();

	public abstract void adWillLeaveApp();

	public abstract void adDisplayed();

	public abstract void adWillClose();

	public abstract void callback();

	public abstract void gameConfigurationReceived();

	public abstract void sessionStartReceived();

	public abstract void sessionLoginError(FuseLoginError error);

	public abstract void timeUpdated(int newCreditTime);

	public abstract void accountLoginComplete(int accountId, String nickname);

	public abstract void notificationAction(String jsonDataFromInAppNotification);

	public abstract void incentiveActionCompletedStatus(String jsonData);

	public abstract void rewardRedeemed(int type, int amount, String itemName, String iconUrl);

	public abstract void friendAdded(String errorMessage, FuseAddFriendError error);

	public abstract void friendRemoved(String errorMessage, FuseRemoveFriendError error);

	public abstract void friendAccepted(String errorMessage, FuseAcceptFriendError error);

	public abstract void friendRejected(String errorMessage, FuseRejectFriendError error);

	public abstract void friendsMigrated(String errorMessage, FuseMigrateFriendsError error);

	public abstract void friendsListUpdated(ArrayList<Player> players);

	public abstract void friendsListError(FuseFriendsListError error);

	public abstract void chatListReceived(ArrayList<ChatMessage> chats, String errorMessage);

	public abstract void chatListError(FuseChatError error);

	public abstract void mailListReceived(ArrayList<Mail> mails, String errorMessage);

	public abstract void mailListError(FuseMailError error);

	public abstract void mailAcknowledged(int id, String errorMessage, int creditSuccessful);

	public abstract void mailError(FuseMailError error, int id);

	public abstract void rewardedVideoCompleted(String zoneName);

	public abstract void purchaseVerification(int verified, String errorMessage, String errorType);
}
