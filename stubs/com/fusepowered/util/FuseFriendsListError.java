// Stand-in for the ad service's FuseFriendsListError: only named by FuseAdCallback's unused callbacks.
package com.fusepowered.util;

public class FuseFriendsListError
{
}
