/*
 * Plays one live stream in the YouTube Android Player and shows that stream's list of doubts below
 * it. onCreate reads the stream from the launching intent, binds the views and builds a
 * LivePlayerService. That service owns the doubt list, the RecyclerView and the orientation
 * layout. The player is then set up asynchronously, and onInitializationSuccess stores the player
 * and starts the custom progress controls. Between onStart and onStop the activity is joined to
 * the stream and listens for local "DoubtObject" broadcasts, which add matching doubts to the
 * list.
 */
package net.selsavan.eisdigital.livestream;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selsavan.livestream.dto.LiveStreamingDoubtDto;
import com.selsavan.livestream.dto.LiveStreamingDto;
import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;

import java.util.ArrayList;
import java.util.List;

import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.base.dao.InstFormConfigDao;
import net.selsavan.eisdigital.base.service.PrefHelper;
import net.selsavan.eisdigital.util.StringUtility;
import net.selsavan.eisdigital.util.UtilityService;
import net.selsavan.eisdigital.util.YoutubeCustomMediaControls;

public class YoutubeLivePlayActivity extends YouTubeBaseActivity implements
        YouTubePlayer.OnInitializedListener, ActivityCompat.OnRequestPermissionsResultCallback {

    private final String LOG_TAG = "Youtube_live_stream";
    Context context;

    YouTubePlayerView youtubePlayerView;
    String embedPath;
    InstFormConfigDao instFormConfigDao;
    RelativeLayout playerView;

    ProgressBar progressDoubts;
    TextView tvTitle, tvDescription;
    ImageView ivTitleArrow;
    LinearLayout layoutDescContainer;
    Button btnAddDoubt, btnRefreshDoubts;

    RecyclerView recyclerViewDoubts;

    /**
     * Stays null until onInitializationSuccess runs, so the add-doubt click can pass null to the
     * service if pressed before the player is ready.
     */
    private YouTubePlayer mYouTubePlayer;

    private LivePlayerService livePlayerService;
    /**
     * Starts empty and is handed to LivePlayerService, which fills it and backs the RecyclerView
     * with it.
     */
    List<LiveStreamingDoubtDto> doubtDtos = new ArrayList<>(0);

    public LiveStreamingDto dto;
    YoutubeCustomMediaControls youtubeCustomMediaControls;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_youtube_live_stream);
        context = this;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        UtilityService.secureToRecordAndScreenshot(context, getWindow());

        // The intent must carry a LiveStreamingDto under "dto", since initComponent,
        // playerInitialization and the add-doubt check all dereference it.
        this.dto = (LiveStreamingDto) getIntent().getSerializableExtra("dto");

        // Must run before the service is built, because it binds recyclerViewDoubts and creates
        // instFormConfigDao, which playerInitialization reads next.
        initComponent();
        livePlayerService = new LivePlayerService(context, doubtDtos, recyclerViewDoubts, this.dto);
        playerInitialization();
        livePlayerService.setOrientationView(layoutDescContainer, playerView);

        // The add-doubt button is hidden once the stream has an actual end time, or for any role
        // other than "student" (compared case-insensitively).
        if(StringUtility.isNotEmpty(this.dto.getActualEndTimeStr()) || !PrefHelper.get(context).getRole().equalsIgnoreCase("student")) {
            btnAddDoubt.setVisibility(View.GONE);
        }

        livePlayerService.fetchDoubts(progressDoubts);

        btnRefreshDoubts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                livePlayerService.fetchDoubts(progressDoubts);
            }
        });

        btnAddDoubt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current player is passed along so the service can consult it when deciding
                // whether to show the doubt popup.
                livePlayerService.checkEndTimeAndShowDoubtPopup(btnAddDoubt, mYouTubePlayer);

            }
        });
    }


    @Override
    protected void onStart() {
        super.onStart();
        // Joining here is paired with leaving in onStop, and the receiver is registered only while
        // the activity is started.
        livePlayerService.joinLiveStream();
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver,
                new IntentFilter("DoubtObject"));
    }

    @Override
    protected void onStop() {
        livePlayerService.leftLiveStream();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        // In landscape, Back first returns the layout to portrait; only a Back press in portrait
        // closes the activity.
        if(livePlayerService.isLandScape()) {
            livePlayerService.doMinimizePortrait(layoutDescContainer, playerView);
        } else {
            // The controls exist only after the player initialized; their handler is stopped so
            // the once-per-second progress updates end with the screen.
            if(youtubeCustomMediaControls!=null)youtubeCustomMediaControls.stopHandler();
            super.onBackPressed();
            finish();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        livePlayerService.setOrientationView(layoutDescContainer, playerView);
    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider,
                                        YouTubePlayer youTubePlayer, boolean wasRestored) {
        // cueVideo prepares the video without starting playback.
        youTubePlayer.cueVideo(embedPath);
        // A per-institution setting chooses between the full DEFAULT control style and the reduced
        // MINIMAL one.
        boolean showAllYouTubeOption =
                instFormConfigDao.getConfigBoolean("showAllYouTubeOption", "lms_module_setting", PrefHelper.get(context).getInstId());

        if(showAllYouTubeOption) {
            youTubePlayer.setPlayerStyle(YouTubePlayer.PlayerStyle.DEFAULT);
        } else {
            youTubePlayer.setPlayerStyle(YouTubePlayer.PlayerStyle.MINIMAL);
        }


        mYouTubePlayer = youTubePlayer;
        youtubeCustomMediaControls = new YoutubeCustomMediaControls(context, youTubePlayer);
        youtubeCustomMediaControls.setProgressOnEverySecond();

        // Screen protection is applied again once the player view is live, on top of the call in
        // onCreate.
        UtilityService.secureToRecordAndScreenshot(context, getWindow());
    }


    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider,
                                        YouTubeInitializationResult error) {
        Toast.makeText(context, "Failed to initialize player", Toast.LENGTH_SHORT).show();
        // With no working player there is nothing to show, so the activity closes after the toast.
        finish();
    }

    private void playerInitialization() {
        String url = this.dto.getUrl();
        // the video id is the last path segment of the URL
        embedPath = url.substring(url.lastIndexOf('/') + 1);

        String youtubeApiKey = instFormConfigDao.getConfigString("youtube_api_key", "api_key_setting", PrefHelper.get(context).getInstId());
        // With no key configured, initialize is never called, so neither callback fires and
        // mYouTubePlayer and the custom controls stay null.
        if (StringUtility.isNotEmpty(youtubeApiKey)) {
            // The view's context is this activity, which implements OnInitializedListener, so the
            // callbacks come back to the methods above.
            youtubePlayerView.initialize(youtubeApiKey, (YouTubePlayer.OnInitializedListener) youtubePlayerView.getContext());
        }
    }

    private void initComponent() {
        this.playerView=findViewById(R.id.playerView);
        youtubePlayerView = findViewById(R.id.youtubePlayerView);
        progressDoubts = findViewById(R.id.progressDoubts);

        instFormConfigDao = new InstFormConfigDao(context);
        tvTitle = findViewById(R.id.tvTitle);
        tvTitle.setText(dto.getTopicName());
        tvDescription = findViewById(R.id.tvDescription);
        tvDescription.setText(dto.getDesc());
        ivTitleArrow = findViewById(R.id.ivTitleArrow);
        btnAddDoubt = findViewById(R.id.btnAddDoubt);
        btnRefreshDoubts = findViewById(R.id.btnRefreshDoubts);

        layoutDescContainer = findViewById(R.id.layoutDescContainer);

        recyclerViewDoubts = findViewById(R.id.recyclerViewDoubts);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        // A LinearLayoutManager lays the doubts out as a single vertical list.
        recyclerViewDoubts.setLayoutManager(linearLayoutManager);
    }

    /**
     * The service updates the title, description and arrow views passed to it.
     */
    public void showDescription(View view) {
        livePlayerService.showDescription(tvTitle, tvDescription, ivTitleArrow);
    }

    /**
     * The broadcast receiver calls this after it has confirmed the doubt belongs to this stream.
     */
    public void doubtItemInsert(LiveStreamingDoubtDto doubtDto) {
        livePlayerService.doubtItemInsert(doubtDto);
    }

    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // A broadcast with no extras throws here, and the catch below only logs it.
                LiveStreamingDoubtDto doubtDto = (LiveStreamingDoubtDto) intent.getExtras().get("liveStreamingDoubtDto");
                // A doubt is inserted only when it and the current stream both carry a live
                // streaming id and the two are equal, so doubts for other streams are dropped.
                if(doubtDto !=null && doubtDto.getLiveStreamingId()!=null && dto !=null && dto.getLiveStreamingId()!=null && doubtDto.getLiveStreamingId().equals(dto.getLiveStreamingId())) {
                    doubtItemInsert(doubtDto);
                }
            } catch (Exception e) {
                Log.e(LOG_TAG, "==BroadcastReceiver{}=="+e.getMessage());
            }
        }
    };

}
