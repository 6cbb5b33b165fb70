// Stand-in for the ad service's Player: only named by FuseAdCallback's unused callbacks.
package com.fusepowered.util;

public class Player
{
}
