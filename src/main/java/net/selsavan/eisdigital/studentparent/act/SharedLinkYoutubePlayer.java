/*
 * Plays the YouTube video from a shared blog link, which arrives in the intent as a
 * RecommendBlogsDTO. onCreate binds the views and fills the title and description. It then starts
 * player initialization with an API key read from the institution's config, and lays the screen
 * out for the current rotation. On success the video is cued, its player style is taken from
 * config and the custom controls start; on failure a toast is shown and the activity closes.
 * Landscape hides the description and lets the player fill the screen in fullscreen mode, while
 * portrait restores the split; a 500 ms flag blocks further switches while a requested orientation
 * change settles.
 */
package net.selsavan.eisdigital.studentparent.act;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.selsavan.stud.dto.RecommendBlogsDTO;
import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;

import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.base.dao.InstFormConfigDao;
import net.selsavan.eisdigital.base.service.PrefHelper;
import net.selsavan.eisdigital.util.StringUtility;
import net.selsavan.eisdigital.util.UtilityService;
import net.selsavan.eisdigital.util.YoutubeCustomMediaControls;

public class SharedLinkYoutubePlayer extends YouTubeBaseActivity
        implements YouTubePlayer.OnInitializedListener, ActivityCompat.OnRequestPermissionsResultCallback {

    @BindView(R.id.layoutDescContainer)
    LinearLayout layoutDescContainer;
    @BindView(R.id.youtubePlayerView)
    YouTubePlayerView youtubePlayerView;
    @BindView(R.id.playerView)
    RelativeLayout playerView;

    @BindView(R.id.tvDescription)
    TextView tvDescription;
    @BindView(R.id.tvTitle)
    TextView tvTitle;

    Context context;
    RecommendBlogsDTO dto;
    boolean orientationChanging = false;
    String embedPath;
    YoutubeCustomMediaControls youtubeCustomMediaControls;
    InstFormConfigDao instFormConfigDao;
    Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shared_link_youtube_player);
        context = this;
        ButterKnife.bind(this);
        handler = new Handler();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Every later step dereferences dto, so the caller must always put the "dto" extra.
        dto = (RecommendBlogsDTO) getIntent().getSerializableExtra("dto");
        instFormConfigDao = new InstFormConfigDao(context);

        // When whyblog is set it becomes the title, and the description is date, " \n", then topic
        // (whyblog "W", date "D", topic "T" gives "D \nT"). Otherwise the topic is the title, and
        // the description is the date or empty.
        if (StringUtility.isNotEmpty(dto.getWhyblog())) {
            tvTitle.setText(dto.getWhyblog());
            String str = (!StringUtility.isEmpty(dto.getDate())) ? dto.getDate() + " \n" : "";
            tvDescription.setText(str + dto.getTopic());
        } else {
            tvTitle.setText(dto.getTopic());
            String str = (!StringUtility.isEmpty(dto.getDate())) ? dto.getDate() : "";
            tvDescription.setText(str);
        }


        // This must run before any player callback, because it sets embedPath, which
        // onInitializationSuccess cues.
        playerInitialization();
        setOrientationView(layoutDescContainer, playerView);
        UtilityService.secureToRecordAndScreenshot(context,getWindow());
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // This stops the controls' per-second updates. The field stays null if the player never
        // initialized.
        if (youtubeCustomMediaControls != null)
            youtubeCustomMediaControls.stopHandler();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // In landscape, back returns to the portrait layout instead of leaving, and a later back
        // press closes the activity. While the orientation guard is set, a back press in landscape
        // does nothing.
        if (isLandScape())
            doMinimizePortrait(layoutDescContainer, playerView);
        else {
            if (youtubeCustomMediaControls != null)
                youtubeCustomMediaControls.stopHandler();
            super.onBackPressed();
            finish();
        }
    }

    private void playerInitialization() {

        // the video id is the last path segment of the shared link
        String link = dto.getBloglink();
        // The segment after the last slash is used: "a/b/XYZ" gives "XYZ". A link with no slash
        // gives index -1 + 1 = 0, so the whole link is used.
        embedPath = link.substring(link.lastIndexOf('/') + 1);
        // Without a key, initialize never runs, neither callback fires and the player stays empty.
        // The listener passed is the view's context, which is this activity.
        String apiKey = instFormConfigDao.getConfigString("youtube_api_key", "api_key_setting", PrefHelper.get(context).getInstId());

        if (StringUtility.isNotEmpty(apiKey))
            youtubePlayerView.initialize(apiKey, (YouTubePlayer.OnInitializedListener) youtubePlayerView.getContext());
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Rotation is read from the display rather than from newConfig. The orientation guard
        // stops the orientation request made here from triggering a loop of layout switches.
        setOrientationView(layoutDescContainer, playerView);
    }

    private void setOrientationView(LinearLayout layoutDescContainer, RelativeLayout playerView) {
        if (isLandScape())
            doMaximizeLandscape(layoutDescContainer, playerView);
        else
            doMinimizePortrait(layoutDescContainer, playerView);
    }

    private boolean isLandScape() {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int rotation = windowManager.getDefaultDisplay().getRotation();
        // 90 and 270 degrees count as landscape; 0 and 180 count as portrait.
        if (rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270)
            return true;
        else
            return false;
    }

    private void doMinimizePortrait(LinearLayout layoutDescContainer, RelativeLayout playerView) {
        if (orientationChanging) {
            return;
        }
        layoutDescContainer.setVisibility(View.VISIBLE);
        // Height 0 with weight 40 gives the player its weighted share of the parent LinearLayout,
        // and the visible description container takes the rest.
        playerView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 40));
        // If the device is still landscape (after a back press), this forces portrait. Otherwise
        // it hands control back to the sensor so that rotating can switch the layout again.
        if (isLandScape())
            ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        else
            ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        ((Activity) context).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setOrientationChanging();
    }

    private void doMaximizeLandscape(LinearLayout layoutDescContainer, RelativeLayout playerView) {
        if (orientationChanging) {
            return;
        }
        layoutDescContainer.setVisibility(View.GONE);
        // With the description GONE, the player's weight of 100 fills the whole parent.
        playerView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 100));
        // Mirrors doMinimizePortrait: an actual landscape rotation is handed to the sensor, and a
        // portrait device is forced to landscape.
        if (isLandScape())
            ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        else
            ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        ((Activity) context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setOrientationChanging();
    }

    // ignores further orientation requests for a short time while the change settles
    private void setOrientationChanging() {
        orientationChanging = true;
        // The handler was created on the main thread in onCreate, so the reset runs there 500 ms
        // after each switch.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                orientationChanging = false;
            }
        }, 500);
    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, final YouTubePlayer player, boolean wasRestored) {
        player.cueVideo(embedPath);
        // A true config flag gives the full default controls, and false gives the minimal style.
        if (instFormConfigDao.getConfigBoolean("showAllYouTubeOption", "lms_module_setting", PrefHelper.get(context).getInstId()))
            player.setPlayerStyle(YouTubePlayer.PlayerStyle.DEFAULT);
        else
            player.setPlayerStyle(YouTubePlayer.PlayerStyle.MINIMAL);
        mYouTubePlayer = player;
        youtubeCustomMediaControls = new YoutubeCustomMediaControls(context, player);
        // These controls update progress every second until stopHandler is called in onDestroy or
        // on back.
        youtubeCustomMediaControls.setProgressOnEverySecond();

        // Applied again after the player is ready, on the same window as in onCreate.
        UtilityService.secureToRecordAndScreenshot(context,getWindow());
    }

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult youTubeInitializationResult) {
        Toast.makeText(context, "Failed to initialize player", Toast.LENGTH_SHORT).show();
        finish();
    }

    private YouTubePlayer mYouTubePlayer;
}
