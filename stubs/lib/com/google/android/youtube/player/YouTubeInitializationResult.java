/*
 * Stand-in for the YouTube Android Player API (no registry serves it): the calls that the app makes.
 */
package com.google.android.youtube.player;

public enum YouTubeInitializationResult {
    SUCCESS, INTERNAL_ERROR
}
