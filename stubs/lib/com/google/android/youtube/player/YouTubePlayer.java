/*
 * Stand-in for the YouTube Android Player API (no registry serves it): the calls that the app makes.
 * Nothing is streamed; a player keeps the video it was given, its style and its play state.
 */
package com.google.android.youtube.player;

public interface YouTubePlayer {

    enum PlayerStyle { DEFAULT, MINIMAL, CHROMELESS }

    interface Provider {
        void initialize(String developerKey, OnInitializedListener listener);
    }

    interface OnInitializedListener {
        void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

        void onInitializationFailure(Provider provider, YouTubeInitializationResult result);
    }

    /** Loads the video without playing it. */
    void cueVideo(String videoId);

    void play();

    void pause();

    /** After release every call throws IllegalStateException. */
    void release();

    boolean isPlaying();

    int getCurrentTimeMillis();

    void setPlayerStyle(PlayerStyle style);
}
