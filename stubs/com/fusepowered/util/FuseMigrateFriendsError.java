// Stand-in for the ad service's FuseMigrateFriendsError: only named by FuseAdCallback's unused callbacks.
package com.fusepowered.util;

public class FuseMigrateFriendsError
{
}
