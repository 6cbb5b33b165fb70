// Stand-in for the ad service's FuseAddFriendError: only named by FuseAdCallback's unused callbacks.
package com.fusepowered.util;

public class FuseAddFriendError
{
}
