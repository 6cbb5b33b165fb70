// Stand-in for the ad service's FuseChatError: only named by FuseAdCallback's unused callbacks.
package com.fusepowered.util;

public class FuseChatError
{
}
