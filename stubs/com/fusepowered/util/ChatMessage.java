// Stand-in for the ad service's ChatMessage: only named by FuseAdCallback's unused callbacks.
package com.fusepowered.util;

public class ChatMessage
{
}
