/*
 * Plays one lecture video in full-screen, then lists the other items of the same lecture below it.
 * onCreate reads the lecture and video ids and paths from the intent, builds the helpers in
 * initComponent, and starts VideoDataAdapter. That task fetches the video record and hands it to
 * playVideoAndSetOtherData. The record's upload type picks the YouTube player view, a Vimeo config
 * lookup that yields a direct MP4 address, or the plain VideoView. The fields videoPath, position,
 * mediaController and fullScreen are shared between these paths and the full-screen toggling,
 * which switches orientation and the player's layout weight.
 */
package net.selsavan.eisdigital.lms.act;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.core.app.ActivityCompat;

import com.selsavan.lms.dto.LmsDataCommonDto;
import com.selsavan.videolib.videoliblogindetail.video.domain.Tag;
import com.selsavan.videolib.videoliblogindetail.videodto.VideoDTO;
import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.base.dao.InstFormConfigDao;
import net.selsavan.eisdigital.base.service.CommonService;
import net.selsavan.eisdigital.base.service.DownloadDataService;
import net.selsavan.eisdigital.base.service.PrefHelper;
import net.selsavan.eisdigital.base.service.UrlHelper;
import net.selsavan.eisdigital.lms.service.LmsService;
import net.selsavan.eisdigital.util.CustomDialogWithMsg;
import net.selsavan.eisdigital.util.HttpUtil;
import net.selsavan.eisdigital.util.JsonUtil;
import net.selsavan.eisdigital.util.PermissionUtility;
import net.selsavan.eisdigital.util.StringUtility;
import net.selsavan.eisdigital.util.UtilityService;
import net.selsavan.eisdigital.util.YoutubeCustomMediaControls;

import org.json.JSONArray;
import org.json.JSONObject;

public class PlayLmsVideoActivity extends YouTubeBaseActivity implements YouTubePlayer.OnInitializedListener, ActivityCompat.OnRequestPermissionsResultCallback {
    private final String LOG_TAG = "EISDIG_PlayVideo";
    Context context;
    VideoView videoView;
    ImageButton fullScreen;
    private MediaController mediaController;
    private UtilityService utilityService;
    InstFormConfigDao instFormConfigDao;
    /**
     * Read from the intent extras in onCreate. lmsLectureId selects the related-items list, and
     * videoId selects the video to play and the row to mark in that list.
     */
    Integer lmsLectureId, videoId;
    /**
     * videoPath is either an absolute address or a path relative to the video library upload
     * folder. GetVimeoMp4Url overwrites it with the resolved MP4 address. videoLibPath is the
     * video library server root used for REST calls.
     */
    String videoPath, videoLibPath;
    LinearLayout layoutParent, layoutDescContainer;
    RelativeLayout layoutPlayer;
    /**
     * Starts true, so the first showDescription tap expands the description and tags.
     */
    boolean descriptionCollapsed = true;
    /**
     * Built when the activity instance is created, on the main thread, so the runnables posted by
     * getMoreDataFromSameLecture run on the UI thread.
     */
    Handler handler = new Handler();

    YoutubeCustomMediaControls youtubeCustomMediaControls;

    PermissionUtility permissionUtility;
    DownloadDataService downloadDataService;

    /**
     * Passed unchanged to LmsService, which builds the related-items list.
     */
    boolean lectureSubscribedAndFree = false;

    /*For Next*/
    LmsService lmsService;
    LinearLayout layoutBatchList;
    /**
     * Filled by FindVideoRelatedData.doInBackground on a worker thread and read in its
     * onPostExecute on the UI thread after the task completes.
     */
    List<LmsDataCommonDto> lectureDataList;

    /**
     * Playback offset in milliseconds. It stays 0 unless onRestoreInstanceState sets it, and
     * onPrepared uses it to decide whether to auto-start.
     */
    private int position = 0;
    ProgressBar progressbarMoreBelow, progressbarVideo;
    CustomDialogWithMsg customDialogWithMsg;

    private YouTubePlayerView youTubePlayerView;

    /*For Youtube video playing*/
    private String embedPath;
    /**
     * Kept so that a later YouTube load can release the old player and so pauseVideo can reach it.
     * It stays null until onInitializationSuccess runs.
     */
    private YouTubePlayer mYouTubePlayer;
    private LinearLayout layoutYoutubePlayer;
    boolean isOpenLms = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // context must be set before initComponent, because every helper is built from it.
        context = this;
        UtilityService.secureToRecordAndScreenshot(this, getWindow());

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_play_video);

        // The extras are read before initComponent because LmsService receives them in its
        // constructor.
        isOpenLms = getIntent().getBooleanExtra("isOpenLms", false);
        lmsLectureId = (Integer) getIntent().getSerializableExtra("lmsLectureId");
        videoId = (Integer) getIntent().getSerializableExtra("videoId");
        videoPath = (String) getIntent().getSerializableExtra("videoPath");
        videoLibPath = (String) getIntent().getSerializableExtra("videoLibPath");
        lectureSubscribedAndFree = getIntent().getBooleanExtra("lectureSubscribedAndFree", false);

        initComponent();
        renderResult();
    }

    private void showProgressBelowList(boolean doShow) {
        if (doShow) {
            progressbarMoreBelow.setVisibility(View.VISIBLE);
        } else {
            progressbarMoreBelow.setVisibility(View.GONE);
        }
    }

    private void showProgressVideo(boolean doShow) {
        if (doShow) {
            progressbarVideo.setVisibility(View.VISIBLE);
        } else {
            progressbarVideo.setVisibility(View.GONE);
        }
    }

    /**
     * Remembered so that onRequestPermissionsResult can start the same download once the user
     * grants storage access.
     */
    LmsDataCommonDto toDownloadSelectedDto;

    public void downloadNoteAction(LmsDataCommonDto _toDownloadSelectedDto) {
        toDownloadSelectedDto = _toDownloadSelectedDto;
        // The download starts immediately only when write permission is already granted. Otherwise
        // the only path to the download is the WRITE_STORAGE_REQUEST_CODE branch of
        // onRequestPermissionsResult, which reuses the saved DTO.
        if (permissionUtility.isWriteStoragePermissionGranted()) {
            downloadDataService.download(toDownloadSelectedDto.getUploadPath(), toDownloadSelectedDto.getDataName(), toDownloadSelectedDto.getRemark());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // storage permission request
            case PermissionUtility.WRITE_STORAGE_REQUEST_CODE: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    downloadDataService.download(toDownloadSelectedDto.getUploadPath(), toDownloadSelectedDto.getDataName(), toDownloadSelectedDto.getRemark());
                } else {
                    Toast.makeText(context, "ERROR: Permission Denied", Toast.LENGTH_LONG).show();
                }
                return;
            }
        }
    }

    /**
     * Must run after setContentView, since it looks up views in that layout. It also wires
     * VideoView buffering events to the video spinner.
     */
    private void initComponent() {
        utilityService = new UtilityService(context);
        instFormConfigDao = new InstFormConfigDao(context);
        permissionUtility = new PermissionUtility(context);
        lmsService = new LmsService(context, videoLibPath, lmsLectureId, lectureSubscribedAndFree, isOpenLms);
        downloadDataService = new DownloadDataService(context);
        customDialogWithMsg = new CustomDialogWithMsg(context, false);

        progressbarMoreBelow = (ProgressBar) findViewById(R.id.progressbarMoreBelow);
        progressbarVideo = (ProgressBar) findViewById(R.id.progressbarVideo);

        videoView = findViewById(R.id.videoview);
        // Hides the spinner on rendering start or buffering end and shows it on buffering start.
        // It returns true only for those three events and leaves all other info codes unhandled.
        videoView.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                switch (what) {
                    case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                    case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                        showProgressVideo(false);
                        return true;
                    case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                        showProgressVideo(true);
                        return true;
                }
                return false;
            }
        });
        // SurfaceView.setSecure exists only from API 17. On older devices the call is skipped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            videoView.setSecure(true);
        }
        UtilityService.secureToRecordAndScreenshot(context, getWindow());

        layoutPlayer = findViewById(R.id.layoutPlayer);
        layoutParent = findViewById(R.id.layoutParent);
        layoutDescContainer = findViewById(R.id.layoutDescContainer);
        layoutBatchList = findViewById(R.id.layoutBatchList);

        /*For YouTube Video*/
        youTubePlayerView = findViewById(R.id.youtubeview);
        layoutYoutubePlayer = findViewById(R.id.layoutYoutubePlayer);

    }

    private void renderResult() {
        new VideoDataAdapter().execute();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onBackPressed() {
        // In landscape, Back first returns the player to portrait. Only a Back press in portrait
        // stops the YouTube progress updates and leaves the activity.
        if (isLandScape()) {
            doMinimizeScreen();
        } else {
            stopHandler();
            super.onBackPressed();
            finish();
        }
    }

    /**
     * Safe to call before any YouTube video has loaded, because the controls object is created
     * only in onInitializationSuccess.
     */
    public void stopHandler(){
        if(youtubeCustomMediaControls != null){
            youtubeCustomMediaControls.stopHandler();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Pauses playback and saves the current offset in milliseconds under "CurrentPosition". It
        // also swaps in a new MyMedialController anchored to the VideoView.
        super.onSaveInstanceState(outState);
        videoView.pause();
        outState.putInt("CurrentPosition", videoView.getCurrentPosition());
        mediaController = new MyMedialController(context, videoView);
        videoView.setMediaController(mediaController);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // getInt returns 0 when the key is missing. The seek lands 300 ms before the saved offset,
        // so a saved 10000 ms resumes at 9700 ms.
        position = savedInstanceState.getInt("CurrentPosition");
        videoView.seekTo(position - 300);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // fullScreen is null until a MyMedialController has been anchored. In that case the
        // activity is forced back to portrait with the normal layout.
        if (fullScreen != null) {
            if (isLandScape()) {
                fullScreen.setImageResource(R.drawable.ic_fullscreen_exit_white_24dp);
                fullView();
            } else {
                fullScreen.setImageResource(R.drawable.ic_fullscreen_white_24dp);
                normalView();
            }
        } else {
            doMinimizeScreen();
        }
    }

    /**
     * Order matters: playback starts first, then the title, tags and description are filled, and
     * the related-items request is scheduled last, 400 ms later.
     */
    public void playVideoAndSetOtherData(VideoDTO video) {
        setupMediaControllerAndPlayVideo(video);
        setVideoData(video);
        getMoreDataFromSameLecture();
    }

    private void setupMediaControllerAndPlayVideo(VideoDTO video) {
        String videoUploader = video.getUploadType();
        String videoUrl = video.getVideoPath();

        // The upload type is matched case-insensitively by substring, so "YouTube" or
        // "youtube_link" both select the YouTube path. A null or empty type goes straight to
        // direct playback.
        if (StringUtility.isNotEmpty(videoUploader) && videoUploader.toLowerCase().contains("youtube")) {
            showHideYoutubeAndVideoView(true);

            embedPath = videoUrl.substring(videoUrl.lastIndexOf('/') + 1);
            // Releases the previous player before initializing again, so only one player is bound
            // to the view.
            if(mYouTubePlayer != null){
                mYouTubePlayer.release();
            }

            String youtube_api_key = instFormConfigDao.getConfigString("youtube_api_key", "api_key_setting", PrefHelper.get(context).getInstId());
            // Without a configured key the YouTube area is shown but stays empty. The cast works
            // because the view's context is this activity, which implements OnInitializedListener.
            if (StringUtility.isNotEmpty(youtube_api_key)) {
                youTubePlayerView.initialize(youtube_api_key, (YouTubePlayer.OnInitializedListener) youTubePlayerView.getContext());
            }
        } else if (StringUtility.isNotEmpty(videoUploader) && videoUploader.toLowerCase().contains("vimeo")) {
            new GetVimeoMp4Url().execute();
        } else {
            playNonYoutubeVideo();
        }
    }

    /**
     * Uses videoPath as-is when it contains "http". Otherwise it joins the part of videoLibPath
     * before its last slash, the upload context from UrlHelper, "/" and videoPath, then turns
     * backslashes into slashes. For example, videoLibPath ".../vl" and videoPath "a\b.mp4" give
     * ".../<ctx>/a/b.mp4".
     */
    private void playNonYoutubeVideo() {
        showHideYoutubeAndVideoView(false);
        String url = videoPath.contains("http") ? videoPath : (videoLibPath.substring(0, videoLibPath.lastIndexOf("/")) + UrlHelper.getVidLibUploadContext(context) + "/" + videoPath);
        url = url.replace("\\", "/");
        try {
            Uri video = Uri.parse(url);
            videoView.setVideoURI(video);
            videoView.requestFocus();
            videoView.start();
        } catch (Exception e) {
            Log.e("Error", e.getMessage());
            e.printStackTrace();
        }

        // VideoView prepares asynchronously, so right after start() it usually reports not
        // playing. The spinner then stays visible until onPrepared or a rendering-start event
        // hides it.
        if (!videoView.isPlaying()) {
            showProgressVideo(true);
        }
        videoView.requestFocus();
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                // After a restore, position is non-zero, so the video is sought to that offset but
                // left paused. Only a fresh start begins playing automatically.
                videoView.seekTo(position);
                showProgressVideo(false);
                if (position == 0) {
                    videoView.start();
                }
                // Each size change re-anchors the controller. That runs
                // MyMedialController.setAnchorView again, which builds a new fullScreen button and
                // reapplies the layout for the current orientation.
                mediaPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
                    @Override
                    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                        mediaController.setAnchorView(videoView);
                    }
                });
            }
        });
    }

    /**
     * The controller is created once, anchored to whichever view is shown first, and then kept for
     * later videos. The YouTube branch hides the spinner, while the VideoView branch shows it
     * until preparation ends.
     */
    private void showHideYoutubeAndVideoView(boolean showYoutubeView) {
        if (showYoutubeView) {
            if (mediaController == null) {
                mediaController = new MyMedialController(context, youTubePlayerView);
                mediaController.setAnchorView(youTubePlayerView);
                videoView.setMediaController(mediaController);
            }
            youTubePlayerView.destroyDrawingCache();

            layoutYoutubePlayer.setVisibility(View.VISIBLE);
            videoView.setVisibility(View.GONE);
            showProgressVideo(false);
        } else {
            if (mediaController == null) {
                mediaController = new MyMedialController(context, videoView);
                mediaController.setAnchorView(videoView);
                videoView.setMediaController(mediaController);
            }

            layoutYoutubePlayer.setVisibility(View.GONE);
            videoView.setVisibility(View.VISIBLE);
            showProgressVideo(true);
        }
    }

    /**
     * The title and description have their <br> tags turned into newlines before HTML-to-text
     * conversion. An empty or null title is set unchanged. An empty description blanks the text
     * and hides its section.
     */
    private void setVideoData(VideoDTO video) {
        TextView tvTitle = findViewById(R.id.tvTitle);
        String title = video.getVideoTitle();
        title = StringUtility.isNotEmpty(title) ? UtilityService.htmlToText(title.replace("<br>", "\n").replace("<br/>", "\n"), context).toString() : title;
        tvTitle.setText(title);
        setTagName(video.getTags());

        TextView tvDesc = findViewById(R.id.tvDesc);
        if (StringUtility.isEmpty(video.getAboutVideo())) {
            tvDesc.setText("");
            findViewById(R.id.layoutDesc).setVisibility(View.GONE);
        } else {
            String description = UtilityService.htmlToText(video.getAboutVideo().replace("<br>", "\n").replace("<br/>", "\n"), context).toString();
            tvDesc.setText(description);
        }

        TextView tvVideoCount = findViewById(R.id.tvVideoCount);
        // toString() needs a non-null video count from the server response.
        tvVideoCount.setText(video.getVideoCount().toString());

        LinearLayout tags = findViewById(R.id.layoutTags);
    }

    /**
     * An empty list clears the container and hides the tags section. A non-empty list appends one
     * yellow, ellipsized TextView per tag without removing views added earlier. tagList must not
     * be null.
     */
    private void setTagName(List<Tag> tagList) {
        LinearLayout tagsParentLayout = (LinearLayout) findViewById(R.id.tags);
        if (tagList.size() < 1) {
            tagsParentLayout.removeAllViews();
            findViewById(R.id.layoutTags).setVisibility(View.GONE);
        }
        for (Tag tag : tagList) {
            TextView tv = new TextView(context);
            tv.setBackgroundDrawable(getResources().getDrawable(R.drawable.background_solid_yellow));
            tv.setGravity(Gravity.CENTER_VERTICAL);
            LinearLayout.LayoutParams linparam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            linparam.setMargins(1, 1, 1, 1);
            tv.setLayoutParams(linparam);
            tv.setPadding(3, 0, 3, 0);
            tv.setEllipsize(TextUtils.TruncateAt.START);
            tv.setText(tag.getTagName());
            tagsParentLayout.addView(tv);
        }
    }

    private void getMoreDataFromSameLecture() {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                new FindVideoRelatedData().execute();
            }
        };
        // The 400 ms delay defers the related-items request until after playback setup. The task
        // then runs from the UI thread, which AsyncTask requires.
        handler.postDelayed(runnable, 400);
    }

    /**
     * Treats rotation 90 or 270 degrees from the display's natural orientation as landscape, and
     * rotation 0 or 180 as portrait.
     */
    private boolean isLandScape() {
        Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        int screenOrientation = display.getRotation();
        if (screenOrientation == Surface.ROTATION_90 || screenOrientation == Surface.ROTATION_270) {
            return true;
        }
        return false;
    }

    /**
     * Requests landscape and applies the full-height layout at once, rather than waiting for the
     * orientation change to finish.
     */
    private void doMaximizeScreen() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        fullView();
        layoutDescContainer.setVisibility(View.GONE);
    }

    /**
     * The fullScreen icon is reset only when a controller has already created the button.
     */
    private void doMinimizeScreen() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        if (fullScreen != null) {
            fullScreen.setImageResource(R.drawable.ic_fullscreen_white_24dp);
        }
        normalView();
        layoutDescContainer.setVisibility(View.VISIBLE);
    }

    /**
     * With zero height and weight 40, the parent LinearLayout sizes the player by weight against
     * its siblings. fullView uses weight 100 and hides the description container.
     */
    private void normalView() {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                0,
                40f);
        layoutPlayer.setLayoutParams(lp);
        layoutDescContainer.setVisibility(View.VISIBLE);
    }

    private void fullView() {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                0,
                100f);
        layoutPlayer.setLayoutParams(lp);
        layoutDescContainer.setVisibility(View.GONE);
    }

    /**
     * The constructor calls super.setAnchorView, so no button is added when the controller is
     * built. The full-screen button appears only when the overridden setAnchorView runs later,
     * from showHideYoutubeAndVideoView or on a video size change.
     */
    class MyMedialController extends MediaController {

        public MyMedialController(Context context, View view) {
            super(context);
            super.setAnchorView(view);
        }

        @Override
        public void setAnchorView(View view) {
            super.setAnchorView(view);
            // Overwrites the activity's fullScreen field, so onConfigurationChanged and
            // doMinimizeScreen always update the most recently added button.
            fullScreen = new ImageButton(super.getContext());
            fullScreen.setBackgroundColor(getResources().getColor(R.color.transparent));
            FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            frameParams.gravity = Gravity.RIGHT;
            frameParams.rightMargin = 10;
            frameParams.topMargin = 10;
            addView(fullScreen, frameParams);
            if (isLandScape()) {
                fullScreen.setImageResource(R.drawable.ic_fullscreen_exit_white_24dp);
                fullView();
            } else {
                fullScreen.setImageResource(R.drawable.ic_fullscreen_white_24dp);
                normalView();
            }

            // Tapping the button toggles the orientation based on the current display rotation,
            // not on the icon shown.
            fullScreen.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isLandScape()) {
                        doMinimizeScreen();
                    } else {
                        doMaximizeScreen();
                    }

                }
            });
        }
    }

    /**
     * Public with a View parameter so it can be bound as a layout click handler. Both branches
     * give the container the same MATCH_PARENT by WRAP_CONTENT size; only the visibility and the
     * arrow drawable differ.
     */
    public void showDescription(View view) {
        // Each tap swaps the visibility of the description and tags and the arrow icon.
        if (descriptionCollapsed) {
            LinearLayout.LayoutParams linparam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutDescContainer.setLayoutParams(linparam);
            findViewById(R.id.layoutDesc).setVisibility(View.VISIBLE);
            findViewById(R.id.layoutTags).setVisibility(View.VISIBLE);
            findViewById(R.id.tvExpand).setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_up_filled1));
            descriptionCollapsed = false;
        } else {
            LinearLayout.LayoutParams linparamsDefault = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutDescContainer.setLayoutParams(linparamsDefault);
            findViewById(R.id.layoutDesc).setVisibility(View.GONE);
            findViewById(R.id.layoutTags).setVisibility(View.GONE);
            findViewById(R.id.tvExpand).setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_down_filled1));
            descriptionCollapsed = true;
        }
    }

    /**
     * Loads all items added to the lecture and reports the outcome as a code. 0 means items were
     * found, 2 means an HTTP error, 3 means an empty or null list, and 4 means a parse exception.
     * onPostExecute maps 1 and 2 to the same "not found" view.
     */
    class FindVideoRelatedData extends AsyncTask<Void, Void, Integer> {
        @Override
        protected void onPreExecute() {
            showProgressBelowList(true);
        }

        @Override
        protected Integer doInBackground(Void... params) {
            Map<String, Object> linkParam = new HashMap<String, Object>();
            linkParam.put("lmsLectureId", lmsLectureId);
            String url = UrlHelper.getEisUrl(context) + "/rest/student/getAddedLectureData";
            // Open-LMS lectures are read from a separate server and path. Both requests send the
            // stored access token.
            if (isOpenLms) {
                url = UrlHelper.getOpenLmsUrl(context) + "/open_lms/getAddedLectureData";
            }
            String resp = HttpUtil.send(context, url, "post",
                    linkParam,
                    PrefHelper.get(context).getAccessToken());

            // Reset before the request, so every failure code leaves an empty list rather than the
            // previous lecture's items.
            lectureDataList = new ArrayList<>();
            try {
                if (HttpUtil.hasError(resp)) {
                    return 2;
                } else {
                    lectureDataList = JsonUtil.jsonToList(resp, LmsDataCommonDto.class);
                    if (lectureDataList != null && !lectureDataList.isEmpty()) {
                        return 0;
                    } else {
                        return 3;
                    }
                }
            } catch (Exception e) {
                Log.e(LOG_TAG, "" + e);
                return 4;
            }
        }

        @Override
        protected void onPostExecute(Integer resp) {
            showProgressBelowList(false);
            switch (resp) {
                case 0:
                    lmsService.addLectureDataToView(lectureDataList, layoutBatchList, videoId);
                    break;
                case 1:
                case 2:
                    CommonService.addRecordNotFoundView(context, layoutBatchList, "Unable to find videos", "Videos not available");
                    break;
                case 3:
                    CommonService.addRecordNotFoundView(context, layoutBatchList, "There are no records found in this lecture", "Records not available");
                    break;
                case 4:
                    CommonService.addRecordNotFoundView(context, layoutBatchList, "Videos not found", "Issue in loading data");
                    break;
            }
        }
    }

    /**
     * Resolves a Vimeo page address to a direct MP4 address, stores it in videoPath, and plays it
     * through VideoView.
     */
    class GetVimeoMp4Url extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            showProgressVideo(true);
        }

        @Override
        protected String doInBackground(Void... params) {
            String configUrl = videoPath.replace("https://vimeo.com/", "https://player.vimeo.com/") + "/config";
            // Sent without a token: the app's own access token is not for the Vimeo server.
            return HttpUtil.send(configUrl, "get", null, null);
        }

        @Override
        protected void onPostExecute(String result) {
            showProgressVideo(false);
            // An empty reply just hides the spinner and plays nothing. A missing request, files or
            // progressive key throws and shows the toast.
            if (StringUtility.isNotEmpty(result)) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONArray progressiveJson = jsonObject.getJSONObject("request").getJSONObject("files").getJSONArray("progressive");
                    String nonYtDirectVideoUrl = null;
                    // Each pass overwrites the address, so the url of the last entry in
                    // "progressive" is the one played.
                    for (int i = 0; i < progressiveJson.length(); i++) {
                        nonYtDirectVideoUrl = progressiveJson.getJSONObject(i).getString("url");
                    }
                    videoPath = nonYtDirectVideoUrl;
                    playNonYoutubeVideo();
                } catch (Exception e) {
                    Toast.makeText(context, "Failed to fetch Vimeo details", Toast.LENGTH_SHORT).show();
                }

            }

        }
    }

    /**
     * Fetches the video record to play. Any error reply is shown as a toast and closes the
     * activity, while a null record or a parse failure only shows a retry toast.
     */
    class VideoDataAdapter extends AsyncTask<Void, Void, String> {

        String token;

        @Override
        protected void onPreExecute() {
            customDialogWithMsg.showLoading("Please wait...");
            // The token is generated on the UI thread from the current time and the stored user
            // id, institute id and role, then sent with the request from the worker thread.
            token = utilityService.generateVideoLibAccessToken(System.currentTimeMillis(), PrefHelper.get(context).getUserId(),
                    PrefHelper.get(context).getInstId(), PrefHelper.get(context).getRole());
        }

        @Override
        protected String doInBackground(Void... voids) {

            String url = videoLibPath + "/rest/student/playVideo";

            Map<String, Object> reqParam = new HashMap<String, Object>();
            reqParam.put("videoId", videoId);
            reqParam.put("role", PrefHelper.get(context).getRole());
            reqParam.put("studentId", PrefHelper.get(context).getUserId());

            return HttpUtil.send(url, "post", reqParam, token);
        }

        @Override
        protected void onPostExecute(String resp) {
            VideoDTO video;
            try{
                customDialogWithMsg.dismiss();

                if (HttpUtil.hasError(resp)) {
                    Toast.makeText(context, resp, Toast.LENGTH_LONG).show();
                    finish();
                } else {
                    video = JsonUtil.jsonToObject(resp, VideoDTO.class);
                    if (video != null) {
                        playVideoAndSetOtherData(video);
                    } else {
                        Toast.makeText(getApplicationContext(), "Unable to load data, try again.", Toast.LENGTH_SHORT).show();
                    }
                }
            }catch (Exception e){
                Log.e(LOG_TAG, "" + e);
                Toast.makeText(getApplicationContext(), "Unable to load data, try again.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    //For Youtube video
    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer youTubePlayer, boolean wasRestored) {
        // cueVideo loads the video and its thumbnail without starting playback. The config setting
        // chooses between the full YouTube controls and the minimal style.
        youTubePlayer.cueVideo(embedPath);
        boolean showAllYouTubeOption = instFormConfigDao.getConfigBoolean("showAllYouTubeOption", "lms_module_setting", PrefHelper.get(context).getInstId());
        if (showAllYouTubeOption) {
            youTubePlayer.setPlayerStyle((YouTubePlayer.PlayerStyle.DEFAULT));
        } else {
            youTubePlayer.setPlayerStyle((YouTubePlayer.PlayerStyle.MINIMAL));
        }
        mYouTubePlayer = youTubePlayer;

        // Replaced on each successful initialization. stopHandler stops its per-second progress
        // updates when the user leaves.
        youtubeCustomMediaControls = new YoutubeCustomMediaControls(context, mYouTubePlayer);
        youtubeCustomMediaControls.setProgressOnEverySecond();

        UtilityService.secureToRecordAndScreenshot(context, getWindow());
    }

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult youTubeInitializationResult) {
        Toast.makeText(context, "Failed to play youtube video.", Toast.LENGTH_SHORT).show();
    }

    /**
     * Pauses both players when present. The VideoView exists from initComponent onward, but the
     * YouTube player only after it initializes.
     */
    public void pauseVideo() {
        if(mYouTubePlayer != null){
            mYouTubePlayer.pause();
        }
        if(videoView != null){
            videoView.pause();
        }
    }
}
