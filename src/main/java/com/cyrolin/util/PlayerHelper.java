package com.cyrolin.util;

/** Help the P2F test screen may keep for its player; the screen holds none yet. */
public class PlayerHelper {
}
