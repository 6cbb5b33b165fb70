/*
 * Receives FuseAPI callbacks and turns the ad and session ones into Lua events through
 * EventManager, keeping two flags of ad state. A session start or login error also sets the
 * loader's init flag, which show, load, checkLoaded and register check before doing anything.
 * Availability follows the load, load-failure and availability-check callbacks. Display success is
 * noted when an ad appears and consumed when it closes. Every other callback has an empty body.
 */
package plugin.adrally;

import com.fusepowered.util.ChatMessage;
import com.fusepowered.util.FuseAcceptFriendError;
import com.fusepowered.util.FuseAdCallback;
import com.fusepowered.util.FuseAddFriendError;
import com.fusepowered.util.FuseChatError;
import com.fusepowered.util.FuseFriendsListError;
import com.fusepowered.util.FuseLoginError;
import com.fusepowered.util.FuseMailError;
import com.fusepowered.util.FuseMigrateFriendsError;
import com.fusepowered.util.FuseRejectFriendError;
import com.fusepowered.util.FuseRemoveFriendError;
import com.fusepowered.util.Mail;
import com.fusepowered.util.Player;

import java.util.ArrayList;

class FuseAdEventHandler extends FuseAdCallback
{
	/**
	 * Used only to report session state back through setInit.
	 */
	private LuaLoader fLoader;
	private EventManager fEventManager;
	/**
	 * True after a load or a positive availability check, false after a load failure or a negative
	 * check.
	 */
	private boolean fAdAvailable;
	/**
	 * Set by adDisplayed and read, then reset, by adWillClose; it starts false as the field
	 * default.
	 */
	private boolean fShowSuccess;
	   
	public FuseAdEventHandler(LuaLoader loader, EventManager eventManager)
	{
		fLoader = loader;
		fEventManager = eventManager;
		fAdAvailable = false;
	}
	        
	@Override
    public void adDidLoad() {
		fAdAvailable = true;
		if (null != fEventManager){
			fEventManager.dispatchAdLoadedEvent();
		}
	}
	
	@Override
	public void adAvailabilityResponse(int isAvailable, int isZoneSpecific) {
		// Only 1 counts as available; 0 or any other value dispatches a failed "loaded" event with
		// an empty message.
		fAdAvailable = isAvailable == 1;
		if (null != fEventManager){
			if (fAdAvailable){
				fEventManager.dispatchAdLoadedEvent();
			}
			else	{
				fEventManager.dispatchAdFailedToLoadEvent("");
			}
		}
	}
	
	protected boolean isAdAvailable(){
		return fAdAvailable;
	}
	
	@Override
    public void adFailedToLoad() {
		fAdAvailable = false;
		if (null != fEventManager)
			fEventManager.dispatchAdFailedToLoadEvent("");
	}
            
	@Override
    public void adClicked() {
		
	}
     
	@Override
    public void adWillLeaveApp() {
		
	}
       
	@Override
    public void adDisplayed() {
		fShowSuccess = true;
	}
	
	@Override
    public void adWillClose() {
		// A close that was not preceded by adDisplayed is reported as phase "shown" with isError
		// true.
		if (null != fEventManager){
			if (fShowSuccess)
				fEventManager.dispatchAdClosedEvent();
			else
				fEventManager.dispatchFailedToDisplayErrorEvent();
		}
		// Reset so the next display cycle needs its own adDisplayed before it counts as a success.
		fShowSuccess = false;
	}
	
	@Override
    public void callback() {
		
	}
	
	@Override
    public void gameConfigurationReceived() {
		
	}
	
	@Override
    public void sessionStartReceived() {
		// The flag is set before the event is queued, so a Lua listener reacting to the init event
		// can already call show, load or register.
		fLoader.setInit(true);
		if (null != fEventManager)
			fEventManager.dispatchInitEvent();
	}
	
	@Override
    public void sessionLoginError(FuseLoginError error) {
		// Clearing the flag lets adrally.init() run again, since init refuses while the flag is
		// set.
		fLoader.setInit(false);
		if (null != fEventManager)	{
			String errorMessage = null;
			// A null error leaves the message null, which EventManager sends as an empty response.
			if (error != null) {
				int errorCode = error.getErrorCode();
				errorMessage = FuseLoginError.getFuseLoginErrorByCode(errorCode).toString();
			}
			
			fEventManager.dispatchInitErrorEvent(errorMessage);
		}
	}

	@Override
	public void timeUpdated(int newCreditTime){
		
	}
    
	@Override
	public void accountLoginComplete(int accountId, String nickname){
		
	}

	@Override
	public void notificationAction(String jsonDataFromInAppNotification){
		
	}

	@Override
	public void incentiveActionCompletedStatus(String jsonData) {
		
	}
	
	@Override
	public void rewardRedeemed(int type, int amount, String itemName,
            String iconUrl) {
		
	}
	
	@Override
	public void friendAdded(String errorMessage, FuseAddFriendError error) {
		
	}
	        
	@Override
	public void friendRemoved(String errorMessage, FuseRemoveFriendError error) {

	}
	
	@Override
    public void friendAccepted(String errorMessage, FuseAcceptFriendError error) {
         
	}
	
	@Override
	public void friendRejected(String errorMessage, FuseRejectFriendError error) {
		
	}
	
	@Override
	public void friendsMigrated(String errorMessage, FuseMigrateFriendsError error) {
		
	}
	
	@Override
	public void friendsListUpdated(ArrayList<Player> players) {
		
	}
	
	@Override
	public void friendsListError(FuseFriendsListError error) {
		
	}
	
	@Override
	public void chatListReceived(ArrayList<ChatMessage> chats, String errorMessage) {
		
	}
	
	@Override
	public void chatListError(FuseChatError error) {
		
	}
	
	@Override
    public void mailListReceived(ArrayList<Mail> mails, String errorMessage) {
                
    }
	
	@Override
	public void mailListError(FuseMailError error) {
		
	}
	
	@Override
	public void mailAcknowledged(int id, String errorMessage, int creditSuccessful) {
		
	}
	
	@Override
	public void mailError(FuseMailError error, int id) {
		
	}
	
	@Override
	public void rewardedVideoCompleted(String zoneName) {
	    if (fEventManager != null){
	        // Reported with type "video" and phase "completed", and the zone name goes into the
	        // zone field.
	        fEventManager.dispatchVideoCompletedEvent(zoneName);
	    }
	}
	
	@Override
    public void purchaseVerification(int verified, String errorMessage, String errorType) {
		
	}
}
