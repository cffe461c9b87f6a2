/*
 * Polls a YouTube player every 1000 ms on a Handler and keeps its last position in progressMillis,
 * which is updated only while the player is playing. The runnable posts itself again after each
 * poll. An IllegalStateException from the player ends the chain without a repost.
 */
package net.selsavan.eisdigital.util;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.google.android.youtube.player.YouTubePlayer;

/**
 * Follows a YouTube player's position once a second, from setProgressOnEverySecond() until
 * stopHandler() or until the player is released.
 */
public class YoutubeCustomMediaControls {

    private static final String LOG_TAG = "EISDIG_YtMediaControls";
    private static final long PROGRESS_INTERVAL_MILLIS = 1000;

    YouTubePlayer player;
    /**
     * Handler() binds to the Looper of the thread that builds this object, so that thread needs a
     * Looper.
     */
    Handler handler = new Handler();
    int progressMillis = 0;

    private final Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                if (player.isPlaying()) {
                    progressMillis = player.getCurrentTimeMillis();
                }
            } catch (IllegalStateException e) {
                Log.i(LOG_TAG, "Player released at " + progressMillis + " ms");
                // Returning here skips the repost below, which ends the polling.
                return;
            }
            handler.postDelayed(this, PROGRESS_INTERVAL_MILLIS);
        }
    };

    public YoutubeCustomMediaControls(Context context, YouTubePlayer player) {
        this.player = player;
    }

    public void setProgressOnEverySecond() {
        // Removing first keeps a single pending poll, so repeated calls never stack up faster
        // polling.
        handler.removeCallbacks(progressRunnable);
        handler.postDelayed(progressRunnable, PROGRESS_INTERVAL_MILLIS);
    }

    public void stopHandler() {
        handler.removeCallbacks(progressRunnable);
    }
}
