// Stand-in for the ad service's FuseAcceptFriendError: only named by FuseAdCallback's unused callbacks.
package com.fusepowered.util;

public class FuseAcceptFriendError
{
}
