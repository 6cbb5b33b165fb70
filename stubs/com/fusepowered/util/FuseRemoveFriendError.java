// Stand-in for the ad service's FuseRemoveFriendError: only named by FuseAdCallback's unused callbacks.
package com.fusepowered.util;

public class FuseRemoveFriendError
{
}
