// Stand-in for the ad service's Mail: only named by FuseAdCallback's unused callbacks.
package com.fusepowered.util;

public class Mail
{
}
