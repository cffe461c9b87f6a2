/*
 * Stand-in for the YouTube Android Player API (no registry serves it): the activity that must host
 * a YouTubePlayerView; here a plain Activity.
 */
package com.google.android.youtube.player;

import android.app.Activity;

public class YouTubeBaseActivity extends Activity {
}
