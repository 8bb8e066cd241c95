package com.obnorex.merge;

/**
 * Handed in by the game with a message ad.
 */
public interface MessageCallback {
}
