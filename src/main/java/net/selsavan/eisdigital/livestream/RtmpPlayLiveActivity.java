/*
 * Plays one live or recorded stream, described by the LiveStreamingDto passed in the launching
 * intent, while showing and collecting doubts through LivePlayerService. onCreate binds views,
 * builds the helper service and controls, then picks a source. It either fetches a Vimeo config
 * asynchronously or calls playByDtoDetails, which prefers MP4, then HLS, DASH, RTMP, and finally
 * an external browser. Each source builder funnels into initExoPlayer, which replaces the single
 * shared exoPlayer and starts playback. A Handler loop then refreshes the seek bar once a second
 * while bIsPlaying is true. Lifecycle callbacks pause and resume the player, join and leave the
 * stream and register the doubt receiver, and the refresh button reloads the dto from the server
 * and replays it.
 */
package net.selsavan.eisdigital.livestream;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.selsavan.livestream.dto.LiveStreamingDoubtDto;
import com.selsavan.livestream.dto.LiveStreamingDto;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ext.rtmp.RtmpDataSourceFactory;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.google.android.exoplayer2.video.VideoListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Formatter;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.base.service.PrefHelper;
import net.selsavan.eisdigital.base.service.UrlHelper;
import net.selsavan.eisdigital.livestream.relay.RelayService;
import net.selsavan.eisdigital.util.CustomDialogWithMsg;
import net.selsavan.eisdigital.util.HttpUtil;
import net.selsavan.eisdigital.util.JsonUtil;
import net.selsavan.eisdigital.util.StringUtility;
import net.selsavan.eisdigital.util.UtilityService;

import org.json.JSONArray;
import org.json.JSONObject;

public class RtmpPlayLiveActivity extends AppCompatActivity implements View.OnClickListener {
    RelayService relayService;
    /**
     * Tag shared by every Log.e call in this activity.
     */
    private final String LOG_TAG = "RMTP_live_stream";

    Context context;
    private SimpleExoPlayer exoPlayer;

    LiveStreamingDto dto;

    /**
     * The same list instance is handed to LivePlayerService, which presents the doubts in
     * recyclerViewDoubts.
     */
    List<LiveStreamingDoubtDto> doubtDtos = new ArrayList<>(0);

    CustomDialogWithMsg customDialogWithMsg;

    @BindView(R.id.progressBarVideo)
    ProgressBar progressBarVideo;


    @BindView(R.id.tvLiveIndicator)
    TextView tvLiveIndicator;
    @BindView(R.id.ibRefreshAct)
    ImageButton ibRefreshAct;

    @BindView(R.id.btnDash)
    TextView btnDash;
    @BindView(R.id.btnHls)
    TextView btnHls;
    @BindView(R.id.btnRtmp)
    TextView btnRtmp;
    @BindView(R.id.btnWeb)
    TextView btnWeb;

    //Player Control start
    @BindView(R.id.sv_player)
    SurfaceView svPlayer;
    @BindView(R.id.mediacontroller_progress)
    SeekBar mediacontrollerProgress;
    @BindView(R.id.fullscreen)
    ImageButton fullscreen;
    @BindView(R.id.time_current)
    TextView timeCurrent;
    @BindView(R.id.player_end_time)
    TextView playerEndTime;
    @BindView(R.id.lin_media_controller) LinearLayout linMediaController;
    @BindView(R.id.btnPlay)
    ImageButton btnPlay;
    @BindView(R.id.btnPause) ImageButton btnPause;
    @BindView(R.id.ffwd)
    ImageButton ffwd;
    @BindView(R.id.rew) ImageButton rew;
    /**
     * Set only by playExoPlayer and pauseExoPlayer; the progress loop reads it to decide whether
     * to touch the seek bar.
     */
    private boolean bIsPlaying = false;
    /**
     * Holds the progress loop's Handler, so the next setProgress call and onDestroy can cancel its
     * pending runnable.
     */
    private Handler handler;

    /**
     * Tracks whether linMediaController is currently shown; toggleMediaControls flips it together
     * with the view's visibility.
     */
    private boolean bControlsActive = true;

    /**
     * Reassigned on every stringForTime call, so these fields keep only the most recent formatter.
     */
    private StringBuilder mFormatBuilder;
    private Formatter mFormatter;


    /**
     * All four values stay 0 until the player's video listener reports sizes; setResolution does
     * nothing while any of them is 0.
     */
    int videoHeight = 0, videoWidth = 0, surfaceHeight = 0, surfaceWidth = 0;

    /**
     * Created in initComponent and used by onCreate, the lifecycle callbacks and onClick. Nothing
     * may call it before initComponent has run.
     */
    private LivePlayerService livePlayerService;

    @BindView(R.id.playerView) RelativeLayout playerView;
    @BindView(R.id.progressDoubts)
    ProgressBar progressDoubts;

    @BindView(R.id.tvTitle)
    TextView tvTitle;

    @BindView(R.id.tvDescription)
    TextView tvDescription;

    @BindView(R.id.ivTitleArrow)
    ImageView ivTitleArrow;

    @BindView(R.id.btnAddDoubt)
    Button btnAddDoubt;

    @BindView(R.id.btnRefreshDoubts)
    Button btnRefreshDoubts;

    @BindView(R.id.layoutDescContainer)
    LinearLayout layoutDescContainer;

    @BindView(R.id.recyclerViewDoubts)
    RecyclerView recyclerViewDoubts;

    @BindView(R.id.tvErrorCode)
    TextView tvErrorCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rtmp_play_live);
        context = this;
        ButterKnife.bind(this);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        dto = (LiveStreamingDto)getIntent().getSerializableExtra("dto");
        String errorCode = getIntent().getStringExtra("errorCode");
        // The optional errorCode extra is shown only when non-empty; otherwise tvErrorCode keeps
        // its layout visibility.
        if(StringUtility.isNotEmpty(errorCode)){
            tvErrorCode.setText(errorCode);
            tvErrorCode.setVisibility(View.VISIBLE);
        }

        // Must run before playback starts, because it creates livePlayerService and wires the
        // controls that playExoPlayer and the source builders toggle.
        initComponent();

        // A Vimeo link has no direct stream URL, so an async config lookup fills in an MP4 URL and
        // then calls playByDtoDetails itself.
        if (dto.getLinkType().equalsIgnoreCase("Vimeo")) {
            new GetVimeoMp4Url().execute();
        } else {
            playByDtoDetails();
        }

        // Runs after playback setup so the description container and player area match the current
        // orientation from the start.
        livePlayerService.setOrientationView(layoutDescContainer,playerView);

    }

    private void initComponent() {
        relayService = new RelayService(context);
        customDialogWithMsg = new CustomDialogWithMsg(context,false);
        progressBarVideo.setVisibility(View.GONE);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        recyclerViewDoubts.setLayoutManager(linearLayoutManager);

        livePlayerService = new LivePlayerService(context,doubtDtos,recyclerViewDoubts, dto);

        tvTitle.setText(dto.getTopicName());
        tvDescription.setText(dto.getDesc());

        tvLiveIndicator.setVisibility(View.VISIBLE);
        timeCurrent.setVisibility(View.GONE);
        playerEndTime.setVisibility(View.GONE);

        initMediaControls();

        //Doubts
        livePlayerService.fetchDoubts(progressDoubts);
        btnRefreshDoubts.setOnClickListener(this);
        btnAddDoubt.setOnClickListener(this);
        // The add-doubt button is hidden once the stream has an actual end time, or for any role
        // other than student (compared case-insensitively).
        if(StringUtility.isNotEmpty(dto.getActualEndTimeStr()) || !PrefHelper.get(context).getRole().equalsIgnoreCase("student")){//if live stream already closed
            btnAddDoubt.setVisibility(View.GONE);
        }
    }

    /**
     * Chooses the first available source and shows one switch button for each link present. If an
     * MP4 URL exists, it alone is played and all four switch buttons are hidden. Otherwise the
     * order is HLS, then DASH, then RTMP, with the web URL used only when none of the three built
     * a player. Example: a dto with DASH and RTMP links but no HLS plays DASH, shows the DASH and
     * RTMP buttons, and hides HLS.
     */
    private void playByDtoDetails() {
        boolean bPlayerInit = false;
        if (StringUtility.isNotEmpty(dto.getMp4Url())) {
            initMp4Player(dto.getMp4Url());
            btnRtmp.setVisibility(View.GONE);
            btnDash.setVisibility(View.GONE);
            btnHls.setVisibility(View.GONE);
            btnWeb.setVisibility(View.GONE);
        } else {
            // bPlayerInit records that a player has already been built, so later links only add
            // their buttons instead of replacing the chosen source.
            if (StringUtility.isNotEmpty(dto.getHslLink())) {
                bPlayerInit = true;
                btnHls.setVisibility(View.VISIBLE);
                btnHls.setOnClickListener(this);
                initHLSPlayer(dto.getHslLink());
            } else {
                btnHls.setVisibility(View.GONE);
            }

            if (StringUtility.isNotEmpty(dto.getDashLink())) {
                btnDash.setVisibility(View.VISIBLE);
                btnDash.setOnClickListener(this);
                if (!bPlayerInit) {
                    bPlayerInit = true;
                    initDashPlayer(dto.getDashLink());
                }
            } else {
                btnDash.setVisibility(View.GONE);
            }

            if (StringUtility.isNotEmpty(dto.getRtmpLink())) {
                btnRtmp.setVisibility(View.VISIBLE);
                btnRtmp.setOnClickListener(this);
                if (!bPlayerInit) {
                    bPlayerInit = true;
                    initRtmpPlayer(dto.getRtmpLink());
                }
            } else {
                btnRtmp.setVisibility(View.GONE);
            }

            // The web button is offered whenever a URL exists; the browser opens automatically
            // only as the last fallback.
            if (StringUtility.isNotEmpty(dto.getUrl())) {
                btnWeb.setVisibility(View.VISIBLE);
                btnWeb.setOnClickListener(this);
                if (!bPlayerInit) {
                    playInBrowser(dto.getUrl());
                    Toast.makeText(context, "Browser", Toast.LENGTH_SHORT).show();
                }
            } else {
                btnWeb.setVisibility(View.GONE);
            }
        }


        // If only the browser path ran, exoPlayer may still be null; playExoPlayer then just shows
        // the Play button.
        playExoPlayer();

        //make secure video record and screenshot
        UtilityService.secureToRecordAndScreenshot(context,getWindow());
    }

    /**
     * Fits the video's aspect ratio to the player's height by setting only the surface width.
     * Example: a 1280x720 video in a player 360 px tall gives 1280*360/720 = 640 px.
     */
    private void setResolution() {
        try {

            // Runs only after both the video size and the surface size have arrived from the
            // listener. The integer division below uses videoHeight, which this check keeps
            // non-zero.
            if (surfaceHeight == 0 || surfaceWidth == 0 || videoHeight == 0 || videoWidth == 0)
                return;

            int playerHeight = playerView.getHeight();

            int finalWidth = (videoWidth*playerHeight)/videoHeight;
            svPlayer.getLayoutParams().width= finalWidth ;

        } catch (Exception e) {
            Log.e(LOG_TAG, "===setResolution()===" + e.getMessage());
            Toast.makeText(context, "" + e.getMessage(), Toast.LENGTH_SHORT).show();
            //handle situation when player has not been initialized yet or some other error
        }
    }


    //doubts start

    public void showDescription(View view) {
        // Toggling the description is delegated wholly to the service, which receives the title,
        // text and arrow views.
        livePlayerService.showDescription(tvTitle, tvDescription, ivTitleArrow);
    }

    @Override
    public void onBackPressed() {
        // In landscape, Back first returns to portrait; only a Back press in portrait stops the
        // player and closes the screen.
        if(livePlayerService.isLandScape()){
            livePlayerService.doMinimizePortrait(layoutDescContainer,playerView);
        }else {
            if (exoPlayer != null)
                exoPlayer.stop();

            super.onBackPressed();
            finish();
        }
    }


    @Override
    protected void onStart() {
        super.onStart();

        // Joining happens on every start and leaving on every stop, so each visible period is
        // reported as one join/leave pair.
        livePlayerService.joinLiveStream();

        // The receiver is registered only while the activity is started, so doubt broadcasts
        // arriving while it is stopped are not handled here.
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver, new IntentFilter("DoubtObject"));
    }

    @Override
    protected void onStop() {
        // Mirrors onStart: leave the stream and unregister the same receiver instance before
        // calling super.onStop.
        livePlayerService.leftLiveStream();

        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
        super.onStop();
    }

    @Override
    protected void onPause() {
        // Pausing sets playWhenReady to false rather than releasing, so the player keeps its state
        // when the activity comes back.
        pauseExoPlayer();
        super.onPause();
    }

    @Override
    protected void onResume() {
        // Resuming also restarts the progress loop through setProgress, which cancels any previous
        // loop first.
        playExoPlayer();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // The progress loop and the last player end with the screen.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (exoPlayer != null) {
            exoPlayer.release();
        }
        super.onDestroy();
    }

    // Our handler for received Intents. This will be called whenever an Intent
    // with an action named "DoubtObject" is broadcasted.
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Get extra data included in the Intent
            try{
                // The doubt arrives as a serializable or parcelable extra under
                // "liveStreamingDoubtDto". Any failure, such as missing extras or a wrong type, is
                // caught below and only logged.
                LiveStreamingDoubtDto doubtDto = (LiveStreamingDoubtDto) intent.getExtras().get("liveStreamingDoubtDto");

                // A doubt is added only when both ids are present and equal, so broadcasts for
                // other live streams are ignored.
                if(doubtDto != null && doubtDto.getLiveStreamingId() != null && dto != null && dto.getLiveStreamingId() != null){
                    if(doubtDto.getLiveStreamingId().equals(dto.getLiveStreamingId())){
                        livePlayerService.doubtItemInsert(doubtDto);
                    }
                }
            }catch (Exception e){
                Log.e(LOG_TAG, "==BroadcastReceiver{}==" + e.getMessage());
            }
        }
    };


    /////////for portrain and layscape buttons

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
            // Called on rotation; it re-lays out the views for the new orientation and then
            // matches the fullscreen icon to it: exit icon in landscape, enter icon in portrait.
            livePlayerService.setOrientationView(layoutDescContainer,playerView);
            if (fullscreen != null) {
                if (livePlayerService.isLandScape()) {
                    fullscreen.setImageDrawable(getResources().getDrawable(R.drawable.exo_controls_fullscreen_exit));
                } else {
                    fullscreen.setImageDrawable(getResources().getDrawable(R.drawable.exo_controls_fullscreen_enter));
                }
            }
    }


    private void initMediaControls() {
        ibRefreshAct.setOnClickListener(this);
        ibRefreshAct.setVisibility(View.VISIBLE);
        svPlayer.setOnClickListener(this);
        initPlayPauseButton();
        initSeekBar();
        ffwd.setOnClickListener(this);
        rew.setOnClickListener(this);
        fullscreen.setOnClickListener(this);

    }

    private String stringForTime(int timeMs) {
        // A fresh builder and formatter are made on each call, so no output from an earlier call
        // can leak into this one.
        mFormatBuilder = new StringBuilder();
        mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());

        // Milliseconds are truncated to whole seconds and then split into h/m/s. Example: 3725000
        // ms gives 3725 s, so hours 1, minutes 2, seconds 5, formatted as "1:02:05". 65000 ms has
        // no hours and gives "01:05".
        int totalSeconds = timeMs / 1000;

        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;

        mFormatBuilder.setLength(0);

        if (hours > 0) {
            return mFormatter.format("%d:%02d:%02d", hours, minutes, seconds).toString();
        } else {
            return mFormatter.format("%02d:%02d", minutes, seconds).toString();
        }
    }

    /**
     * Updates once immediately, then posts a runnable that reposts itself every 1000 ms and
     * refreshes the seek bar only while playing. The runnable of an earlier call is removed first,
     * so one loop runs at a time.
     */
    private void setProgress() {
        setSeekbarPosition();

        // Update the progress bar
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (exoPlayer != null && bIsPlaying) {
                    setSeekbarPosition();
                }
                handler.postDelayed(this, 1000);
            }
        });
    }

    /**
     * Syncs the seek bar and both time labels with the player. The bar works in whole seconds,
     * while the labels receive milliseconds for stringForTime.
     */
    private void setSeekbarPosition() {
        // Progress
        if (exoPlayer != null && mediacontrollerProgress != null) {
            // The cast to int applies to the millisecond value before the division, so the maximum
            // is seconds. Example: 754000 ms gives a maximum of 754.
            int duration = (int) exoPlayer.getDuration() / 1000; // Get exoPlayer duration
            mediacontrollerProgress.setMax(duration);
            int mCurrentPosition = (int) exoPlayer.getCurrentPosition() / 1000;
            // When exoPlayer playing, update the progress of the SeekBar
            mediacontrollerProgress.setProgress(mCurrentPosition);

            // Update the exoPlayer time text
            timeCurrent.setText(stringForTime((int) exoPlayer.getCurrentPosition())); // 00:00
            playerEndTime.setText(stringForTime((int) exoPlayer.getDuration())); // End
        }
    }

    // Listen to SeekBar scrolling events
    private void initSeekBar() {
        mediacontrollerProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Programmatic updates from setSeekbarPosition also fire this callback; ignoring
                // them keeps the player from seeking to where it already is.
                if (!fromUser) {
                    return;
                }
                // When the user drags the progress bar, exoPlayer switch to that point in time
                if (exoPlayer != null) {
                    // Progress is in seconds and seekTo takes milliseconds. Example: dragging to
                    // 90 seeks to 90000 ms.
                    exoPlayer.seekTo(progress * 1000);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // After the drag ends, the labels and bar are refreshed once, even if the playing
                // loop is not updating them.
                setSeekbarPosition();
            }
        });
        // Gives the bar its initial values. It has no effect while exoPlayer is still null, which
        // is the case when initComponent calls it.
        setSeekbarPosition();
    }

    private void toggleMediaControls() {
        // Hiding only changes visibility. Showing also restarts the progress loop, so the bar is
        // current the moment it appears.
        if (bControlsActive) {
            linMediaController.setVisibility(View.GONE);
            bControlsActive = false;
        } else {
            linMediaController.setVisibility(View.VISIBLE);
            bControlsActive = true;
            setProgress();
        }

        // The window fullscreen flag follows the service's orientation state, not the controls'
        // visibility.
        if(livePlayerService.isLandScape()){
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }else{
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    private void initPlayPauseButton() {
        // Initialize button click event
        btnPlay.setOnClickListener(this);
        btnPause.setOnClickListener(this);
    }

    private void pauseExoPlayer() {
        // With no player, only the buttons are reset: Play is shown and Pause hidden.
        if (exoPlayer != null) {
            exoPlayer.setPlayWhenReady(false);
            bIsPlaying = false;
            btnPlay.setVisibility(View.VISIBLE);
            btnPause.setVisibility(View.GONE);
        } else {
            btnPlay.setVisibility(View.VISIBLE);
            btnPause.setVisibility(View.GONE);
        }
    }

    private void playExoPlayer() {
        // Starting playback also starts the one-second progress loop and swaps the buttons so
        // Pause is the visible one.
        if (exoPlayer != null) {
            exoPlayer.setPlayWhenReady(true);
            bIsPlaying = true;
            setProgress();
            btnPlay.setVisibility(View.GONE);
            btnPause.setVisibility(View.VISIBLE);
        } else {
            btnPlay.setVisibility(View.VISIBLE);
            btnPause.setVisibility(View.GONE);
        }
    }

    private void initExoPlayer(MediaSource mediaSource) {
        // The previous player is stopped and released before the new one is built, so two streams
        // never play together and its codecs, threads and connections are freed.
        if (exoPlayer != null) {
            exoPlayer.stop();
            exoPlayer.release();
        }
        // Builds a new player for the given source. The order is: adaptive track selection, a load
        // control with a byte target, prepare, attach the surface, add the listeners, then start.
        AdaptiveTrackSelection.Factory adaptiveTrackSelectionFactory = new AdaptiveTrackSelection.Factory();
        DefaultTrackSelector trackSelector = new DefaultTrackSelector(context, adaptiveTrackSelectionFactory);
        // Sets a target buffer size in bytes. Time-based thresholds are not given priority over
        // this size limit.
        DefaultLoadControl loadControl = new DefaultLoadControl.Builder().setTargetBufferBytes(13107200).setPrioritizeTimeOverSizeThresholds(false).createDefaultLoadControl();
        exoPlayer = new SimpleExoPlayer.Builder(context).setTrackSelector(trackSelector).setLoadControl(loadControl).build();
        exoPlayer.prepare(mediaSource);
        // Video is rendered into the bound SurfaceView, so svPlayer must be bound before any
        // source is played.
        exoPlayer.setVideoSurfaceView(svPlayer);
        exoPlayer.addListener(new Player.EventListener() {
            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                // The spinner is shown only while buffering with playWhenReady true. Every other
                // state, including paused, hides it.
                if (playWhenReady) {
                    if (playbackState == Player.STATE_BUFFERING) {
                        // Player is buffering
                        progressBarVideo.setVisibility(View.VISIBLE);
                    } else if (playbackState == Player.STATE_IDLE) {
                        // Player idle
                        progressBarVideo.setVisibility(View.GONE);
                    } else if (playbackState == Player.STATE_READY) {
                        // Player ready
                        progressBarVideo.setVisibility(View.GONE);
                    } else if (playbackState == Player.STATE_ENDED) {
                        // Player has finished playing
                        progressBarVideo.setVisibility(View.GONE);
                    }
                } else {
                    // Player paused
                    progressBarVideo.setVisibility(View.GONE);
                }
            }
        });
        // Both callbacks store their sizes and then call setResolution, which waits until all four
        // values are non-zero.
        exoPlayer.addVideoListener(new VideoListener() {
            @Override
            public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
                videoWidth = width;
                videoHeight = height;
                setResolution();
            }

            @Override
            public void onSurfaceSizeChanged(int width, int height) {
                surfaceWidth = width;
                surfaceHeight =height;
                setResolution();
            }
        });

        // Each newly built player starts at once, and the screen-capture protection is applied
        // again for the new player.
        playExoPlayer();

        //make secure video record and screenshot
        UtilityService.secureToRecordAndScreenshot(context,getWindow());
    }

    private void initMp4Player(String url) {
        // The user agent is derived from the app name string and used for the HTTP requests.
        String userAgent = Util.getUserAgent(context, getResources().getString(R.string._eis_app_name));
        DataSource.Factory dataSourceFactory = new DefaultHttpDataSourceFactory(userAgent);
        // Extracts the file over HTTP. Load errors are reported with a toast through the listener,
        // which is tied to a Handler on this thread.
        MediaSource videoSource = new ExtractorMediaSource(Uri.parse(url), dataSourceFactory, new DefaultExtractorsFactory(), new Handler(), new ExtractorMediaSource.EventListener() {
            @Override
            public void onLoadError(IOException error) {
                Toast.makeText(context,"" + error.getMessage(),Toast.LENGTH_SHORT).show();
            }

        });

        initExoPlayer(videoSource);
    }

    private void initRtmpPlayer(String url) {
        RtmpDataSourceFactory rtmpDataSourceFactory = new RtmpDataSourceFactory();

        // Appends live and buffer options to the RTMP URL string before parsing it. The stream is
        // read as a progressive source through the RTMP data source.
        MediaSource actualVideoSource = new ProgressiveMediaSource.Factory(rtmpDataSourceFactory).createMediaSource(Uri.parse(url + " live=1 buffer=1000"));
        initExoPlayer(actualVideoSource);

        // The button for the source now playing is disabled, and the other three stay enabled, so
        // a tap always switches to a different source.
        btnDash.setEnabled(true);
        btnHls.setEnabled(true);
        btnRtmp.setEnabled(false);
        btnWeb.setEnabled(true);
    }

    private void initDashPlayer(String url) {
        String userAgent = Util.getUserAgent(context, getResources().getString(R.string._eis_app_name));
        // Unlike the HLS and MP4 paths, this factory is built with the context as well as the user
        // agent.
        DataSource.Factory dataSourceFactory = new DefaultDataSourceFactory(context, userAgent);
        DashMediaSource videoSource = new DashMediaSource.Factory(dataSourceFactory).createMediaSource(Uri.parse(url));
        initExoPlayer(videoSource);

        btnDash.setEnabled(false);
        btnHls.setEnabled(true);
        btnRtmp.setEnabled(true);
        btnWeb.setEnabled(true);
    }

    private void initHLSPlayer(String url) {
        String userAgent = Util.getUserAgent(context, getResources().getString(R.string._eis_app_name));
        DataSource.Factory dataSourceFactory = new DefaultHttpDataSourceFactory(userAgent);
        // Chunkless preparation lets the player prepare from the playlist without first
        // downloading media segments where possible.
        HlsMediaSource.Factory mediaSourceFactory = new HlsMediaSource.Factory(dataSourceFactory).setAllowChunklessPreparation(true);
        HlsMediaSource videoSource = mediaSourceFactory.createMediaSource(Uri.parse(url));
        initExoPlayer(videoSource);

        btnHls.setEnabled(false);
        btnDash.setEnabled(true);
        btnRtmp.setEnabled(true);
        btnWeb.setEnabled(true);
    }

    private void playInBrowser(String url) {
        try {
            // Hands the URL to whatever app handles ACTION_VIEW, so playback then leaves this
            // activity.
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(url));
            startActivity(i);
        } catch (Exception e) {
            // Any failure to start the viewer, such as no app accepting the URL, ends up as this
            // toast and a log line.
            Toast.makeText(context, "Invalid URL", Toast.LENGTH_SHORT).show();
            Log.e(LOG_TAG, "=playInBrowser=" + e.getMessage());
        }
    }

    @Override
    public void onClick(View v) {
        // Every clickable view in this screen routes here, dispatched by its view id.
        switch (v.getId()) {
            //forworad rewind
            case R.id.ffwd:
                // Jumps 10000 ms (10 s) ahead of the current position; rew below jumps the same
                // amount back.
                if (exoPlayer != null) {
                    exoPlayer.seekTo(exoPlayer.getCurrentPosition() + 10000);
                }
                break;
            case R.id.rew:
                if (exoPlayer != null) {
                    exoPlayer.seekTo(exoPlayer.getCurrentPosition() - 10000);
                }
                break;

            //Play - Pause
            case R.id.btnPlay:
                playExoPlayer();
                break;
            case R.id.btnPause:
                pauseExoPlayer();
                break;

            //Full screen
            case R.id.fullscreen: {
                // Switches to the other orientation and matching icon. In both branches it then
                // toggles the media controls, which also updates the window fullscreen flag.
                if(livePlayerService.isLandScape()){
                    livePlayerService.doMinimizePortrait(layoutDescContainer,playerView);
                    fullscreen.setImageDrawable(getResources().getDrawable(R.drawable.exo_controls_fullscreen_enter));
                    toggleMediaControls();
                }else{
                    livePlayerService.doMaximizeLandscape(layoutDescContainer,playerView);
                    fullscreen.setImageDrawable(getResources().getDrawable(R.drawable.exo_controls_fullscreen_exit));
                    toggleMediaControls();
                }
                break;
            }

            //for close/transparent
            case R.id.sv_player: {
                // Tapping the video surface shows or hides the controls.
                toggleMediaControls();
                break;
            }
            case R.id.ibRefreshAct: {
                // Reloads the stream record from the server; the task replaces dto and replays
                // only when the response carries a stream id.
                new FindVideoListAsyncTask().execute();
                break;
            }

            case R.id.btnRtmp: {
                // Each switch button rebuilds the player from its own link; initExoPlayer releases
                // the previous player first.
                initRtmpPlayer(dto.getRtmpLink());
                break;
            }
            case R.id.btnDash: {
                initDashPlayer(dto.getDashLink());
                break;
            }
            case R.id.btnHls: {
                initHLSPlayer(dto.getHslLink());
                break;
            }
            case R.id.btnWeb: {
                playInBrowser(dto.getUrl());
                break;
            }

            //doubts
            case  R.id.btnAddDoubt:{
                // The service decides whether a doubt can still be posted before it shows the
                // popup.
                livePlayerService.checkEndTimeAndShowDoubtPopup(btnAddDoubt, null);
                break;
            }
            case R.id.btnRefreshDoubts: {
                // The same fetch that initComponent starts, re-run on demand with the doubts
                // spinner.
                livePlayerService.fetchDoubts(progressDoubts);
                break;
            }
        }
    }


    // ----------- Find video list Asynk calss start --------------
    class FindVideoListAsyncTask extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            // The loading dialog stays open until onPostExecute either dismisses it on success or
            // replaces it with a failure message.
            customDialogWithMsg.showLoading("Reloading...");
        }

        @Override
        protected String doInBackground(Void... voids) {

            //fetch live stream
            Map<String, Object> jsonMap = new HashMap<>();
            // The request body always carries the stream id and institute id; the part number is
            // included only when the dto has one.
            jsonMap.put("liveStreamingId",dto.getLiveStreamingId());
            jsonMap.put("instituteId",dto.getInstituteId());
            if(dto.getPlayingPartNo() != null){
                jsonMap.put("playingPartNo",dto.getPlayingPartNo());
            }

            // The endpoint is built from the role-specific REST base URL and authorised with the
            // stored access token.
            String getLiveStreamingSinglePartDtoUrl = UrlHelper.getEisRestUrlWithRole(context) + "/getLiveStreamingSinglePartDto";
            return HttpUtil.send(context, getLiveStreamingSinglePartDtoUrl, "POST", jsonMap, PrefHelper.get(context).getAccessToken());
        }

        @Override
        protected void onPostExecute(String jsonItem) {
            try {
                // The outcome is checked in order: no body, an error body shown as-is, then
                // parsing. A parsed object without a stream id counts as a failure.
                if (StringUtility.isEmpty(jsonItem)) {
                    customDialogWithMsg.showFailMessage("Failed to reload",false);
                } else if (HttpUtil.hasError(jsonItem)){
                    customDialogWithMsg.showFailMessage(jsonItem,false);
                } else {
                    LiveStreamingDto res = JsonUtil.jsonToObject(jsonItem, LiveStreamingDto.class);

                    if (res != null && res.getLiveStreamingId() != null) {
                        customDialogWithMsg.dismiss();
                        // The whole dto is replaced, so the Vimeo check and source selection run
                        // against the freshly fetched links.
                        dto = res;
                        if (dto.getLinkType().equalsIgnoreCase("Vimeo")) {
                            new GetVimeoMp4Url().execute();
                        } else {
                            playByDtoDetails();
                        }

                    } else {
                        customDialogWithMsg.showFailMessage("Failed to get data",false);
                    }
                }
            } catch (Exception e) {
                Log.e(LOG_TAG, "==FindVideoListAsyncTask()===" + e.getMessage());
                customDialogWithMsg.showFailMessage("ERROR: " + e.getMessage(),false);
            }

        }
    }


    /**
     * Turns a Vimeo page URL into a direct MP4 URL, then plays it. It swaps the page host for the
     * player host, appends "/config", and fetches that JSON with a GET that sends no access token.
     * The URL of the last entry in request.files.progressive is stored as dto's MP4 URL, and
     * playByDtoDetails is then called. An empty response only hides the spinner, and parse errors
     * show a toast.
     */
    class GetVimeoMp4Url extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            progressBarVideo.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(Void... voids) {

            String playerUrl = dto.getUrl().replace("https://vimeo.com/","https://player.vimeo.com/");
            String url = playerUrl + "/config";
            return HttpUtil.send(context, url, "get", null, null);
        }

        @Override
        protected void onPostExecute(String jsonResponse) {

            progressBarVideo.setVisibility(View.GONE);
            if (StringUtility.isNotEmpty(jsonResponse)) {
                try {
                    JSONObject mainJsonObj = new JSONObject(jsonResponse);
                    JSONObject requestObj = mainJsonObj.getJSONObject("request");
                    JSONObject fileObj = requestObj.getJSONObject("files");
                    JSONArray jsonArray = fileObj.getJSONArray("progressive");

                    String urlStr = null;
                    // Each pass overwrites urlStr, so the last progressive entry wins; an empty
                    // array leaves it null.
                    for (int i=0; i < jsonArray.length(); ++i ) {
                        JSONObject jsonItem = jsonArray.getJSONObject(i);
                        urlStr =  jsonItem.getString("url");
                    }

                    // The chosen URL is written into dto, so playByDtoDetails takes the MP4 branch
                    // whenever the URL is not empty.
                    dto.setMp4Url(urlStr);
                    playByDtoDetails();

                } catch (Exception e) {
                    Toast.makeText(context, "Failed to fetch Vimeo details", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Public entry point that lets code holding this activity add a doubt; it delegates to the
     * service exactly as the broadcast receiver does.
     */
    public void doubtItemInsert(LiveStreamingDoubtDto doubtDto){

        livePlayerService.doubtItemInsert(doubtDto);
    }
}
