/*
 * Stand-in for the YouTube Android Player API (no registry serves it): the calls that the app makes.
 * initialize() reports success on the main thread with a new player; nothing is streamed or drawn.
 */
package com.google.android.youtube.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.ViewGroup;

public class YouTubePlayerView extends ViewGroup implements YouTubePlayer.Provider {

    private Player player;

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void initialize(String developerKey, final YouTubePlayer.OnInitializedListener listener) {
        if (!(getContext() instanceof YouTubeBaseActivity))
            throw new IllegalStateException("A YouTubePlayerView can only be created with an Activity which extends YouTubeBaseActivity as its context.");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (developerKey == null || developerKey.trim().isEmpty()) {
                    listener.onInitializationFailure(YouTubePlayerView.this, YouTubeInitializationResult.INTERNAL_ERROR);
                    return;
                }
                // Reports a new player with wasRestored always false, unlike the YouTube API,
                // which passes true when the player is restored from saved state.
                player = new Player();
                listener.onInitializationSuccess(YouTubePlayerView.this, player, false);
            }
        });
    }

    /** The player of the last successful initialize (for observing it; not in the real API). */
    public Player getPlayer() {
        return player;
    }

    /**
     * Empty body: this stub holds no child views to lay out, while the real view lays out its
     * player surface.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
    }

    public static class Player implements YouTubePlayer {
        private String videoId;
        private PlayerStyle style = PlayerStyle.DEFAULT;
        private boolean playing, released;
        private long playedMillis, playingSince;

        @Override
        public void cueVideo(String videoId) {
            check();
            this.videoId = videoId;
            playing = false;
            playedMillis = 0;
        }

        @Override
        public void play() {
            check();
            if (videoId != null && !playing) {
                playing = true;
                playingSince = SystemClock.elapsedRealtime();
            }
        }

        @Override
        public void pause() {
            check();
            if (playing) playedMillis += SystemClock.elapsedRealtime() - playingSince;
            playing = false;
        }

        @Override
        public void release() {
            check();
            playing = false;
            released = true;
        }

        @Override
        public boolean isPlaying() {
            check();
            return playing;
        }

        @Override
        public int getCurrentTimeMillis() {
            check();
            // The time counts elapsed play time and has no video length, so it keeps growing past
            // where a real video would end.
            return (int) (playedMillis + (playing ? SystemClock.elapsedRealtime() - playingSince : 0));
        }

        @Override
        public void setPlayerStyle(PlayerStyle style) {
            check();
            this.style = style;
        }

        public String getVideoId() {
            return videoId;
        }

        public PlayerStyle getPlayerStyle() {
            return style;
        }

        private void check() {
            if (released) throw new IllegalStateException("This YouTubePlayer has been released");
        }
    }
}
