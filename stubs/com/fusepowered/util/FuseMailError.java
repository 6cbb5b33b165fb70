// Stand-in for the ad service's FuseMailError: only named by FuseAdCallback's unused callbacks.
package com.fusepowered.util;

public class FuseMailError
{
}
