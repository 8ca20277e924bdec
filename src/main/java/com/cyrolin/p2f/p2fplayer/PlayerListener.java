package com.cyrolin.p2f.p2fplayer;

/**
 * The player listener as a host screen declares it: a PlayerCallback.
 */
public interface PlayerListener extends PlayerCallback
{
}
