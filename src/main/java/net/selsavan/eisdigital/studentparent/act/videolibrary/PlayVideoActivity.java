/*
 * Plays one video-library item and lists other videos from the same batches below it. onCreate
 * reads the intent extras in initComponent, then VideoDataAdapter posts to the playVideo endpoint;
 * the parsed VideoDTO goes through playVideoAndSetOtherData, which picks a player, fills title,
 * tags and description, and after a 400 ms delay starts FindRestVideos to load the list. YouTube
 * items go to the YouTubePlayerView, whose initialization calls back into this activity; Vimeo
 * page links are resolved to a file URL by PlayVimeoVideos; other items play in the VideoView.
 * Tapping a list row repeats the same three steps for the picked video, and orientation changes
 * switch the player between a 40-weight and a 100-weight layout.
 */
package net.selsavan.eisdigital.studentparent.act.videolibrary;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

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
import net.selsavan.eisdigital.base.service.PrefHelper;
import net.selsavan.eisdigital.base.service.UrlHelper;
import net.selsavan.eisdigital.util.CustomDialogWithMsg;
import net.selsavan.eisdigital.util.HttpUtil;
import net.selsavan.eisdigital.util.JsonUtil;
import net.selsavan.eisdigital.util.StringUtility;
import net.selsavan.eisdigital.util.UtilityService;
import net.selsavan.eisdigital.util.YoutubeCustomMediaControls;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Extends YouTubeBaseActivity so a YouTubePlayerView can live in this layout, and implements the
 * initialization listener so that view's success and failure callbacks arrive in this class.
 */
public class PlayVideoActivity extends YouTubeBaseActivity implements YouTubePlayer.OnInitializedListener {

  private final String LOG_TAG = "EISDIG_PlayVideo";

  LinearLayout layoutDescContainer,layoutBatchList,layoutParent;
  VideoView videoView;
  ImageButton fullScreen;

  YoutubeCustomMediaControls youtubeCustomMediaControls;
  CustomDialogWithMsg customDialogWithMsg;
  Context context;
  /**
   * True while the description and tags panels are hidden; showDescription flips it and
   * playVideoFromBelowList forces it to true.
   */
  boolean descriptionCollapsed = false;
  /**
   * Shared between FindRestVideos' background step, which fills it, and its onPostExecute, which
   * renders it.
   */
  List<VideoDTO> restVideosList;
  /**
   * Both come from the intent extras and are sent with each list request.
   */
  String batchIds,role;
  Integer studentId,videoId;
  RelativeLayout layoutPlayer;
  ProgressBar progressbarMoreBelow, progressbarVideo;
  /**
   * Created with the activity on the main thread, so runnables posted through it run on the UI
   * thread.
   */
  Handler handler = new Handler();
  /**
   * Last path segment of the current YouTube URL; set before initialize and read in
   * onInitializationSuccess to cue the video.
   */
  private String embedPath;
  private YouTubePlayerView youTubePlayerView;
  /**
   * Kept so the previous player can be released before a new YouTube video is initialized.
   */
  private YouTubePlayer mYouTubePlayer;
  /**
   * Created by showHideYoutubeAndVideoView the first time a player is shown, replaced in
   * onSaveInstanceState, and re-anchored whenever the video size changes.
   */
  private MediaController mediaController;
  private UtilityService utilityService;

  private LinearLayout layoutYoutubePlayer;
  /**
   * videoLibPath is the base for REST calls; its parent directory is also the base for relative
   * video and thumbnail paths.
   */
  String videoLibPath, videoPath;
  InstFormConfigDao instFormConfigDao;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    context = PlayVideoActivity.this;
    // The fullscreen window flag is set before setContentView, so the layout is measured without
    // the status bar.
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    UtilityService.secureToRecordAndScreenshot(context, getWindow());

    setContentView(R.layout.activity_play_video);
    // initComponent must run first, because the task started by renderResult reads videoLibPath,
    // utilityService and customDialogWithMsg.
    initComponent();
    renderResult();
  }

  /**
   * GONE rather than INVISIBLE, so the spinner takes no space under the list when hidden.
   */
  private void showProgressBelowList(boolean show) {
    if(show) {
      progressbarMoreBelow.setVisibility(ProgressBar.VISIBLE);
    }else {
      progressbarMoreBelow.setVisibility(ProgressBar.GONE);
    }
  }

  /**
   * Shown while the video buffers or loads, hidden once rendering starts or the player is
   * prepared.
   */
  private void showProgressVideo(boolean show) {
    if(show) {
      progressbarVideo.setVisibility(ProgressBar.VISIBLE);
    }else {
      progressbarVideo.setVisibility(ProgressBar.GONE);
    }
  }


  @SuppressWarnings("ResourceAsColor")
  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // The toolbar's up arrow behaves like back, so in landscape it leaves fullscreen instead of
    // closing the screen.
    switch (item.getItemId()){
      case android.R.id.home:
        onBackPressed();
        return true;
      default:
        return super.onOptionsItemSelected(item);
    }
  }

  @Override
  public void onBackPressed() {
    // In landscape, back only returns to portrait; a second back then leaves, after stopping the
    // YouTube progress updates.
    if(isLandScape()) {
      doMinimizeScreen();
    }else{
      if(youtubeCustomMediaControls != null) {
        youtubeCustomMediaControls.stopHandler();
      }
      super.onBackPressed();
    }

  }

  @Override
  protected void onDestroy() {
    // Progress updates are stopped here too, so they don't keep running after the screen is gone.
    if(youtubeCustomMediaControls != null) {
      youtubeCustomMediaControls.stopHandler();
    }
    super.onDestroy();
  }

  /**
   * Playback offset in milliseconds; onPrepared seeks to it and only auto-starts playback when it
   * is 0.
   */
  private int position = 0;

  @Override
  public void onSaveInstanceState(Bundle savedInstanceState) {
    super.onSaveInstanceState(savedInstanceState);
    // Playback is paused before reading the position, so the saved value is where the video
    // actually stopped.
    videoView.pause();
    // The key "CurrentPosition" must match the one read in onRestoreInstanceState.
    savedInstanceState.putInt("CurrentPosition", videoView.getCurrentPosition());
    // The constructor anchors the new controller to videoView at once, which also creates a fresh
    // fullScreen button.
    mediaController = new MyMedialController(context,videoView);
    videoView.setMediaController(mediaController);
  }

  @Override
  public void onRestoreInstanceState(Bundle savedInstanceState) {
    super.onRestoreInstanceState(savedInstanceState);
    position = savedInstanceState.getInt("CurrentPosition");
    // Seeks slightly back from the saved point: a saved 5000 ms resumes at 4700 ms.
    videoView.seekTo(position - 300);
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);

    // Landscape shows the exit-fullscreen icon and the 100-weight player; portrait shows the enter
    // icon and the 40-weight player.
    if (isLandScape()) {
      if (fullScreen != null)
        fullScreen.setImageResource(R.drawable.ic_fullscreen_exit_white_24dp);
      fullView();

    } else {
      if (fullScreen != null)
        fullScreen.setImageResource(R.drawable.ic_fullscreen_white_24dp);
      normalView();
    }
  }

  /**
   * A MediaController that adds a fullscreen toggle each time it is anchored; the constructor
   * anchors it straight away, so the button exists as soon as the controller is built.
   */
  class MyMedialController extends MediaController {

    public MyMedialController(Context context,View anchorView) {
      super(context);
      super.setAnchorView(anchorView);
    }

    @Override
    @SuppressWarnings("deprecation")
    public void setAnchorView(View view) {
      super.setAnchorView(view);
      // Each call replaces the fullScreen field with a new button. fullScreen stays null until a
      // controller has been anchored, and onConfigurationChanged and doMinimizeScreen skip it
      // until then.
      fullScreen = new ImageButton(super.getContext());
      // The transparent background leaves only the icon visible over the video.
      fullScreen.setBackgroundColor(getResources().getColor(R.color.transparent));

      FrameLayout.LayoutParams params =
          new FrameLayout.LayoutParams(
              LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
      // MediaController is a FrameLayout, so these params put the button at its right edge with 10
      // px right and top margins.
      params.gravity = Gravity.RIGHT;
      params.rightMargin = 10;
      params.topMargin = 10;
      addView(fullScreen, params);

      // Brings the player's size in line with the current rotation whenever the controller is
      // anchored.
      if(isLandScape()) {
        fullScreen.setImageResource(R.drawable.ic_fullscreen_exit_white_24dp);
        fullView();
      }else {
        fullScreen.setImageResource(R.drawable.ic_fullscreen_white_24dp);
        normalView();
      }

      fullScreen.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // The toggle reads the current display rotation, so one button serves for both entering
          // and leaving fullscreen.
          if(isLandScape()) {
            doMinimizeScreen();
          }else {
            doMaximizeScreen();
          }
        }
      });
    }
  }

  @SuppressWarnings("ResourceAsColor")
  public void initComponent() {
    utilityService= new UtilityService(context);
    instFormConfigDao= new InstFormConfigDao(context);

    // Each extra is read as Serializable and cast; an extra that was not passed comes back as
    // null.
    videoId= (Integer)getIntent().getSerializableExtra("videoId");
    videoPath= (String)getIntent().getSerializableExtra("videoPath");
    role= (String)getIntent().getSerializableExtra("role");
    studentId= (Integer) getIntent().getSerializableExtra("studentId");
    batchIds= (String)getIntent().getSerializableExtra("batchIds");
    videoLibPath= (String )getIntent().getSerializableExtra("videoLibPath");

    videoView = (VideoView) findViewById(R.id.videoview);
    // Buffering start shows the video spinner, while buffering end and first rendered frame hide
    // it; returning true marks those three as handled, and other codes return false.
    videoView.setOnInfoListener(new MediaPlayer.OnInfoListener() {
      @Override
      public boolean onInfo(MediaPlayer mp, int what, int extra) {
        switch (what) {
          case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START: {
            showProgressVideo(false);
            return true;
          }
          case MediaPlayer.MEDIA_INFO_BUFFERING_START: {
            showProgressVideo(true);
            return true;
          }
          case MediaPlayer.MEDIA_INFO_BUFFERING_END: {
            showProgressVideo(false);
            return true;
          }
        }

        return false;
      }
    });

    customDialogWithMsg= new CustomDialogWithMsg(context, false);
    progressbarMoreBelow = (ProgressBar) findViewById(R.id.progressbarMoreBelow);
    progressbarVideo= (ProgressBar)findViewById(R.id.progressbarVideo);

    // setSecure exists from API 17, hence the guard; it marks the video surface as secure so its
    // frames stay out of screenshots and non-secure displays.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
      videoView.setSecure(true);
    UtilityService.secureToRecordAndScreenshot(context, getWindow());

    layoutPlayer = (RelativeLayout) findViewById(R.id.layoutPlayer);
    layoutParent= (LinearLayout) findViewById(R.id.layoutParent);

    layoutDescContainer = (LinearLayout) findViewById(R.id.layoutDescContainer);
    layoutBatchList = (LinearLayout) findViewById(R.id.layoutBatchList);

    youTubePlayerView = (YouTubePlayerView) findViewById(R.id.youtubeview);
    layoutYoutubePlayer= (LinearLayout)findViewById(R.id.layoutYoutubePlayer);

  }

  public void renderResult() {
    // Only the first video is fetched through this task; videos picked from the list reuse their
    // DTO from the list response.
    new VideoDataAdapter(videoId,studentId,role).execute();
  }

  /**
   * Order matters: the player is chosen first, then the text panels are filled, then the related
   * list is scheduled.
   */
  public void playVideoAndSetOtherData(VideoDTO videoDTO) {
    setupMediaControllerAndPlayVideo(videoDTO);
    setVideoData(videoDTO);
    getMoreVideoFromSameBatch(videoDTO.getVideoId());
  }

  public void setupMediaControllerAndPlayVideo( VideoDTO videoDTO){
    // Parent directory of videoLibPath, e.g. "a/b/c" gives "a/b".
    String dataPath= videoLibPath.substring(0,videoLibPath.lastIndexOf("/"));
    String uploadType= videoDTO.getUploadType();
    String videoUrlPath= videoDTO.getVideoPath();
    // Matches the upload type case-insensitively, so "YouTube" counts; an empty or null type takes
    // the non-YouTube branch.
    if(StringUtility.isNotEmpty(uploadType) && uploadType.toLowerCase().contains("youtube")) {
      showHideYoutubeAndVideoView(true);

      // Takes the text after the last '/', e.g. "x/y/abc" gives "abc"; with no '/' the whole
      // string is used, since -1 + 1 is 0.
      embedPath =videoUrlPath.substring(videoUrlPath.lastIndexOf('/')+1);

      // Releasing the old player before initializing again leaves only one player bound to the
      // view.
      if(mYouTubePlayer != null){
        mYouTubePlayer.release();
      }
      // The API key is read per institution; when it is empty, initialize is never called, so
      // neither YouTube callback runs and the YouTube area stays empty.
      String apiKey=instFormConfigDao.getConfigString("youtube_api_key", "api_key_setting",
          PrefHelper.get(context).getInstId());
      if(StringUtility.isNotEmpty(apiKey)) {
        // The view's context is passed as the listener, so the result arrives in this activity's
        // onInitializationSuccess or onInitializationFailure.
        youTubePlayerView.initialize(apiKey, (YouTubePlayer.OnInitializedListener) youTubePlayerView.getContext());
      }

    } else {
      showHideYoutubeAndVideoView(false);
      // Vimeo page links are first resolved to a file URL in the background; a Vimeo link already
      // ending in a ".mp4" file plays directly.
      if(videoUrlPath.contains("vimeo.com") && (!videoUrlPath.contains(".mp4"))) {
        new PlayVimeoVideos(videoUrlPath).execute();

      }else {
        // Paths without "http" are treated as relative uploads: "clip.mp4" becomes dataPath +
        // upload context + "/clip.mp4"; full URLs are played as given.
        String urlToPlay= (!videoUrlPath.contains("http")?(dataPath+ UrlHelper.getVidLibUploadContext(context)+"/"+videoUrlPath): videoUrlPath);
        playVideoInVideoView(urlToPlay);
      }
    }

  }

  private void playVideoInVideoView(String url) {
    // Backslashes become forward slashes, e.g. "dir\clip.mp4" becomes "dir/clip.mp4".
    url=url.replace("\\","/");
    // A failure while setting the URI is only logged; the method goes on to show the spinner and
    // register the prepared listener.
    try {
      Uri video = Uri.parse(url);
      videoView.setVideoURI(video);
      videoView.requestFocus();
      videoView.start();
    }catch (Exception e){
      Log.e("Error", e.getMessage());
      e.printStackTrace();
    }
    if(!videoView.isPlaying()){
      showProgressVideo(true);
    }
    videoView.requestFocus();
    videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
      public void onPrepared(MediaPlayer mediaPlayer) {
        // Seeks to the saved or reset position; a restored, non-zero position is only positioned
        // here and is not auto-started.
        videoView.seekTo(position);
        showProgressVideo(false);

        if (position == 0) {
          videoView.start();
        }

        // The controller is re-anchored on every size change, so it and its fullscreen button
        // follow the video's new bounds and the layout is re-synced with the rotation.
        mediaPlayer.setOnVideoSizeChangedListener(
            new MediaPlayer.OnVideoSizeChangedListener() {
              public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                mediaController.setAnchorView(videoView);
              }
            });
      }
    });
  }

  /**
   * Shows either the YouTube container or the VideoView. The first call builds the controller
   * anchored to whichever player is shown; later calls keep that controller.
   */
  public void showHideYoutubeAndVideoView(boolean isYoutube){
    if(isYoutube){
       if(mediaController == null) {
         mediaController = new MyMedialController(context,youTubePlayerView);
         mediaController.setAnchorView(youTubePlayerView);
         videoView.setMediaController(mediaController);
       }

      youTubePlayerView.destroyDrawingCache();
      layoutYoutubePlayer.setVisibility(LinearLayout.VISIBLE);
      videoView.setVisibility(VideoView.GONE);
      showProgressVideo(false);
    }else{
       if(mediaController == null) {
         mediaController = new MyMedialController(context,videoView);
         mediaController.setAnchorView(videoView);
         videoView.setMediaController(mediaController);
       }
      layoutYoutubePlayer.setVisibility(LinearLayout.GONE);
      videoView.setVisibility(VideoView.VISIBLE);
      showProgressVideo(false);
    }
  }

  /**
   * Fills the header for one video: title, tags, description and count.
   */
  public void setVideoData(VideoDTO videoDTO){
    TextView tvTitle = (TextView)findViewById(R.id.tvTitle);
    tvTitle.setText(videoDTO.getVideoTitle());

    List<Tag> tags= videoDTO.getTags();
    setTagName(tags);

    TextView tvDesc = (TextView)findViewById(R.id.tvDesc);
    // An empty description hides its panel; otherwise each "<br>" is shown as a line break.
    if(StringUtility.isEmpty(videoDTO.getAboutVideo())) {
      tvDesc.setText("");
      findViewById(R.id.layoutDesc).setVisibility(View.GONE);
    }else {
      tvDesc.setText(videoDTO.getAboutVideo().replace("<br>","\n"));
    }
    TextView tvVideoCount = (TextView)findViewById(R.id.tvVideoCount);
    tvVideoCount.setText(videoDTO.getVideoCount().toString());
    findViewById(R.id.layoutTags);
  }

  /**
   * Appends one styled TextView per tag to whatever is already in the tags row; an empty list
   * clears the row and hides its panel.
   */
  public void setTagName(List<Tag> tags ){
    LinearLayout layoutTags= (LinearLayout)findViewById(R.id.tags);

    if(tags.size()<1) {
      layoutTags.removeAllViews();
      findViewById(R.id.layoutTags).setVisibility(View.GONE);
    }

    for (Tag tag : tags) {
      TextView tvTagName = new TextView(context);
      tvTagName.setBackgroundDrawable(getResources().getDrawable(R.drawable.background_solid_yellow));
      tvTagName.setGravity(Gravity.CENTER_VERTICAL);

      LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
      params.setMargins(1, 1, 1, 1);
      tvTagName.setLayoutParams(params);
      tvTagName.setPadding(3, 0, 3, 0);
      // Long tag names are cut at the start, so their ends stay readable.
      tvTagName.setEllipsize(TextUtils.TruncateAt.START);

      tvTagName.setText(tag.getTagName());
      layoutTags.addView(tvTagName);
    }

  }

  /**
   * The request is deferred 400 ms through the UI handler and carries the id of the video now
   * playing.
   */
  public void getMoreVideoFromSameBatch(final Integer videoId){
      Runnable runnable= new Runnable() {
        @Override
        public void run() {
          new FindRestVideos(batchIds,role,videoId).execute();
        }
      };
      handler.postDelayed(runnable,400);
  }

  /**
   * Inflates one clickable row per DTO, each followed by a 1 px separator; a click plays that DTO
   * without a new fetch.
   */
  public void addMoreVideosFromOfBatch(List<VideoDTO> videoDTOs) {
    LayoutInflater inflater = getLayoutInflater();

    for (final VideoDTO dto : videoDTOs ) {
      LinearLayout video_row = (LinearLayout) inflater.inflate(R.layout.layout_video_row, null, false);
      boolean rowLoaded = true;

      try {
        video_row.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            playVideoFromBelowList(dto);
          }
        });

        TextView tvVideoTitle = (TextView) video_row.findViewById(R.id.tvVideoTitle);
        TextView tvDesc = (TextView) video_row.findViewById(R.id.tvDesc);
        TextView tvDate = (TextView) video_row.findViewById(R.id.tvDate);

        // Title HTML is turned into text and cut at 40 characters: a 45-character title shows as
        // its first 40 characters plus " ...", and a title of exactly 40 also gets " ...".
        String title= UtilityService.htmlToText(dto.getVideoTitle().replace("<br>","\n").replace("<br/>","\n"),context).toString();
        int maxLength=40;
        if(title.length()>=maxLength) {
          title = title.substring(0,maxLength)+" ...";
        }
        tvVideoTitle.setText(title);

        if(StringUtility.isEmpty(dto.getAboutVideo())) {
          tvDesc.setVisibility(View.GONE);
        }else {
          String desc= UtilityService.htmlToText(dto.getAboutVideo().replace("<br>","\n").replace("<br/>","\n"),context).toString();
          // Same cut for the description at 50 characters; an empty description hides the view
          // instead.
          int maxDescLength=50;
          if(desc.length()>=maxDescLength) {
            desc = desc.substring(0,maxDescLength)+" ...";
          }
          tvDesc.setText(desc);
        }
        tvDate.setText(dto.getUploadDate());

      } catch (Exception e) {
        // A failure while filling a row logs it, empties the row, shows a toast and finishes the
        // activity; the empty row is still added, but no thumbnail is loaded.
        Log.e(LOG_TAG, "FetchVideoLibraryData - " + e);

        if (video_row.getChildCount() > 0) {
          video_row.removeAllViews();
        }

        Toast.makeText(context, "Error : Failed to load videos", Toast.LENGTH_LONG).show();
        finish();
        rowLoaded = false;
      }

      // thumbnail is only loaded when the row's text was filled in
      if (rowLoaded) {
        try {
          // The thumbnail URL is built like a relative video path; any failure here is ignored, so
          // the row still shows its text.
          String dataPath = videoLibPath.substring(0, videoLibPath.lastIndexOf("/"));
          String path = dataPath+UrlHelper.getVidLibUploadContext(context)+"/"+dto.getThumbnailPath();

          ImageView imVideoImage= (ImageView)video_row.findViewById(R.id.imVideoImage);
          UtilityService.setPictureToImageViewByURL(context,imVideoImage,path);
        } catch (Exception e) {
        }
      }

      layoutBatchList.addView(video_row);
      TextView line = new TextView(this);
      // The separator is a 1 px high full-width view with 2 px top and bottom margins.
      LinearLayout.LayoutParams tvParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
      tvParams.setMargins(0, 2, 0, 2);
      line.setLayoutParams(tvParams);
      line.setBackgroundColor(getResources().getColor(R.color.list_separator));
      layoutBatchList.addView(line);

    }
  }

  /**
   * Stops the YouTube progress updates, resets the panels to collapsed and clears tags,
   * description and list, then runs the same three steps as playVideoAndSetOtherData.
   */
  private void playVideoFromBelowList(VideoDTO videoDTO){
    if(youtubeCustomMediaControls != null) {
      youtubeCustomMediaControls.stopHandler();
    }
    showProgressVideo(true);
    findViewById(R.id.layoutDesc).setVisibility(View.GONE);
    findViewById(R.id.layoutTags).setVisibility(View.GONE);
    findViewById(R.id.tvExpand).setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_down_filled1));
    descriptionCollapsed = true;
    // The picked video starts from its beginning, not from a position restored for the last one.
    position = 0;
    ((LinearLayout)findViewById(R.id.tags)).removeAllViews();
    ((TextView)findViewById(R.id.tvDesc)).setText("");

    // The list is emptied first so the reloaded rows don't stack under the old ones.
    layoutBatchList.removeAllViews();
    setupMediaControllerAndPlayVideo(videoDTO);
    setVideoData(videoDTO);
    getMoreVideoFromSameBatch(videoDTO.getVideoId());
  }

  /**
   * Uses the display rotation, not the configuration: 90 and 270 count as landscape, 0 and 180 as
   * portrait.
   */
  private boolean isLandScape() {
    WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
    int rotation = wm.getDefaultDisplay().getRotation();
    if (rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270) {
      return true;
    }
    return false;
  }


  public void doMaximizeScreen() {
    // Forcing landscape also locks the orientation until doMinimizeScreen requests portrait.
    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
      fullView();
    layoutDescContainer.setVisibility(LinearLayout.GONE);
  }

  public void doMinimizeScreen() {
    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    if (fullScreen != null)
      fullScreen.setImageResource(R.drawable.ic_fullscreen_white_24dp);
    normalView();
    layoutDescContainer.setVisibility(LinearLayout.VISIBLE);
  }

  public void normalView() {
    // Height 0 with weight 40 makes the player share the parent's height by weight; fullView uses
    // weight 100 and hides the description container.
    layoutPlayer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 40));
    layoutDescContainer.setVisibility(LinearLayout.VISIBLE);
  }

  public void fullView() {
    layoutPlayer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 100));
    layoutDescContainer.setVisibility(LinearLayout.GONE);
  }

  public void showDescription(View view) {
    // descriptionCollapsed starts false, so the first tap collapses the description.
    if (descriptionCollapsed) {
      // Both branches reset the container to wrap content, so the panels' visibility alone sets
      // its height.
      LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
      layoutDescContainer.setLayoutParams(params);
      findViewById(R.id.layoutDesc).setVisibility(View.VISIBLE);
      findViewById(R.id.layoutTags).setVisibility(View.VISIBLE);
      findViewById(R.id.tvExpand).setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_up_filled1));
      descriptionCollapsed = false;
    } else {
      LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
      layoutDescContainer.setLayoutParams(params);
      findViewById(R.id.layoutDesc).setVisibility(View.GONE);
      findViewById(R.id.layoutTags).setVisibility(View.GONE);
      findViewById(R.id.tvExpand).setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_down_filled1));
      descriptionCollapsed = true;
    }
  }

  @Override
  public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {
    // cueVideo loads the video without starting it, so playback waits for the user.
    player.pause();
    player.cueVideo(embedPath);

    // A per-institution flag picks the full YouTube controls or the minimal style.
    boolean show=instFormConfigDao.getConfigBoolean("showAllYouTubeOption", "lms_module_setting",
        PrefHelper.get(context).getInstId());
    if(show){
      player.setPlayerStyle(YouTubePlayer.PlayerStyle.DEFAULT);
    }else{
      player.setPlayerStyle(YouTubePlayer.PlayerStyle.MINIMAL);
    }

    mYouTubePlayer= player;
    // The custom controls work on this player instance; a new instance is made on each successful
    // initialization.
    youtubeCustomMediaControls= new YoutubeCustomMediaControls(context,player);
    // The progress updates started here are stopped through stopHandler on back, when another
    // video is picked, and when the screen is destroyed.
    youtubeCustomMediaControls.setProgressOnEverySecond();

    // The secure-window setting is applied again after the player view is attached.
    UtilityService.secureToRecordAndScreenshot(context, getWindow());

  }

  @Override
  public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult result) {
    // Only a toast is shown; the YouTube area stays visible and the related-video list still
    // loads.
    Toast.makeText(context, "Failed to play youtube video.", Toast.LENGTH_SHORT).show();
  }

  /**
   * Loads the related-video list; doInBackground returns a status code that onPostExecute turns
   * into either rows or a message view.
   */
  class FindRestVideos extends AsyncTask<Void,Void,Integer> {
    String batchIds,role,token;
    Integer videoId;

    public FindRestVideos(String batchIds,String role,Integer videoId) {
      this.batchIds=batchIds;
      this.role= role;
      this.videoId= videoId;
    }

    @Override
    protected void onPreExecute() {
      showProgressBelowList(true);
      // The access token is built on the UI thread from the current time, the student, the
      // institution and the role.
      token= utilityService.generateVideoLibAccessToken(System.currentTimeMillis(), studentId,
          PrefHelper.get(context).getInstId(), role);
    }

    @Override
    protected Integer doInBackground(Void... params) {
      String url= videoLibPath+"/rest/student/getRestVideos";
      Map<String, Object> data = new HashMap<>();
      data.put("batchIds", batchIds);
      data.put("role", role);
      data.put("videoId", videoId);
      data.put("studentId", studentId);

      String response= HttpUtil.send(url,"post", data,token);
      // The shared list is replaced before parsing, so a failed request never leaves the previous
      // list in place.
      restVideosList= new ArrayList<>();

      try {
        if (HttpUtil.hasError(response)) {
          return 1;
        } else {
          // A null or empty parse result gives status 3, "Videos not found related to batch".
          restVideosList = JsonUtil.jsonToList(response, VideoDTO.class);

          if (restVideosList != null && !restVideosList.isEmpty()) {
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
    protected void onPostExecute(Integer executeStatus) {
      showProgressBelowList(false);
      // 0 renders rows; 1 (error response), 3 (empty list) and 4 (exception) each add a not-found
      // view with their own text.
      switch (executeStatus){
        case 0:
          addMoreVideosFromOfBatch(restVideosList);
          break;

        case 1:
          CommonService.addRecordNotFoundView(context,layoutBatchList,"Unable to find videos","Videos not available");
          break;

        case 2:
          CommonService.addRecordNotFoundView(context,layoutBatchList,"Unable to find videos","Videos not available");
          break;

        case 3:
          CommonService.addRecordNotFoundView(context,layoutBatchList,"Videos not found related to batch","Videos not available");
          break;

        case 4:
          CommonService.addRecordNotFoundView(context,layoutBatchList,"Issue while loading videos","Unable to Load");
          break;

      }
    }
  }

  /**
   * Fetches the video opened from the intent and hands it to playVideoAndSetOtherData.
   */
  class VideoDataAdapter extends AsyncTask<Void,Void,String> {
    String token;
    Integer videoId,studentId;
    String role;

    public VideoDataAdapter(Integer videoId,Integer studentId,String role) {
      this.videoId= videoId;
      this.studentId= studentId;
      this.role= role;
    }

    @Override
    protected void onPreExecute() {
      // The loading dialog stays up until onPostExecute dismisses it, before the response is
      // checked.
      customDialogWithMsg.showLoading("Please wait..");
      token=utilityService.generateVideoLibAccessToken(System.currentTimeMillis(),studentId,
          PrefHelper.get(context).getInstId(),role);
    }

    @Override
    protected String doInBackground(Void... params) {
      String url= videoLibPath+"/rest/student/playVideo";
      Map<String, Object> data = new HashMap<>();
      data.put("videoId",videoId);
      data.put("role",role);
      data.put("studentId",studentId);

      return HttpUtil.send(url,"post",data,token);
    }

    @Override
    protected void onPostExecute(String responseJson) {

      try {
        customDialogWithMsg.dismiss();

        // An error response is shown as the toast text and closes the screen; a null parse result
        // only shows a retry toast and keeps it open.
        if (HttpUtil.hasError(responseJson)) {
          Toast.makeText(context, responseJson, Toast.LENGTH_LONG).show();
          finish();
        } else {
          VideoDTO videoDTO = JsonUtil.jsonToObject(responseJson, VideoDTO.class);
          if (videoDTO != null) {
            playVideoAndSetOtherData(videoDTO);

          } else {
            Toast.makeText(getApplicationContext(), "Unable to load data, try again.", Toast.LENGTH_SHORT).show();
          }
        }

      } catch (Exception e) {
        Log.e(LOG_TAG, "" + e);
        Toast.makeText(getApplicationContext(), "Unable to load data, try again.", Toast.LENGTH_SHORT).show();

      }
    }
  }

  /**
   * Turns a Vimeo page URL into a playable file URL, then plays it in the VideoView.
   */
  class PlayVimeoVideos extends AsyncTask<Void,Void,String> {
    String url;

    public PlayVimeoVideos(String url) {
      this.url= url;
    }


    @Override
    protected void onPreExecute() {
      showProgressVideo(true);
    }

    @Override
    protected String doInBackground(Void... params) {
      return HttpUtil.send(url.replace("https://vimeo.com/","https://player.vimeo.com/")+"/config","get",null,null);
    }

    @Override
    protected void onPostExecute(String responseJson) {
      showProgressVideo(false);
      // An empty response only hides the spinner; nothing plays and no message is shown.
      if (StringUtility.isNotEmpty(responseJson)) {
        String videoUrl=null;
        try {
          // Reads request.files.progressive from the config JSON; a missing key throws and shows
          // the failure toast.
          JSONArray array= new JSONObject(responseJson)
              .getJSONObject("request")
              .getJSONObject("files")
              .getJSONArray("progressive");
          // the last listed progressive file is played
          for (int i=0; i<array.length(); i++) {
            videoUrl=array.getJSONObject(i).getString("url");
          }
          playVideoInVideoView(videoUrl);
        } catch (Exception e) {
          Toast.makeText(context,"Failed to fetch Vimeo details",Toast.LENGTH_SHORT).show();
        }
      }
    }
  }

}
