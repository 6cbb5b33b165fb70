// Stand-in for the ad service's FuseRejectFriendError: only named by FuseAdCallback's unused callbacks.
package com.fusepowered.util;

public class FuseRejectFriendError
{
}
