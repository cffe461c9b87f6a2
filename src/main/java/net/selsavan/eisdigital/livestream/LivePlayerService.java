/*
 * Backs a live-stream player screen. It expands or collapses the description, and it switches the
 * player between a weight-40 portrait layout and a weight-100 fullscreen landscape layout. It also
 * keeps a RecyclerView of viewer doubts up to date. Each network call runs in an AsyncTask that
 * POSTs the stream's liveStreamingId and the stored access token to a role-based REST endpoint,
 * then handles the reply on the UI thread. Adding a doubt first asks the server whether the stream
 * has ended; only then does the form open, and a saved doubt is merged into the list by
 * doubtItemInsert. The orientationChanging flag, cleared 500 ms after each switch, drops layout
 * switches requested in between.
 */
package net.selsavan.eisdigital.livestream;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.selsavan.livestream.dto.LiveStreamingDoubtDto;
import com.selsavan.livestream.dto.LiveStreamingDto;
import com.google.android.youtube.player.YouTubePlayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.adapter.MyRecyclerPositionHandler;
import net.selsavan.eisdigital.base.service.CommonService;
import net.selsavan.eisdigital.base.service.PrefHelper;
import net.selsavan.eisdigital.base.service.UrlHelper;
import net.selsavan.eisdigital.recycler.adapter.LiveStreamDoubtListAdapter;
import net.selsavan.eisdigital.util.CustomDialogWithMsg;
import net.selsavan.eisdigital.util.HttpUtil;
import net.selsavan.eisdigital.util.JsonUtil;
import net.selsavan.eisdigital.util.StringUtility;
import net.selsavan.eisdigital.util.ValidationUtil;

public class LivePlayerService {

    /**
     * The doubt form currently open; SaveDoubtAsyncTask dismisses it again when the save
     * completes.
     */
    AlertDialog doubtDialog;
    final String LOG_TAG = "LivePlayerService";
    Context context;
    LiveStreamDoubtListAdapter adapter;
    /**
     * Backs the doubt adapter; fetchDoubtsSuccessHandler replaces it, and doubtItemInsert replaces
     * or changes it in place.
     */
    List<LiveStreamingDoubtDto> doubtDtos;
    RecyclerView recyclerViewDoubts;
    /**
     * The stream being watched; a non-empty actualEndTimeStr is how this class knows the stream
     * has ended.
     */
    LiveStreamingDto dto;

    CustomDialogWithMsg customDialogWithMsg;

    /**
     * True while the description is expanded; showDescription flips it on each call.
     */
    boolean flagShowDesc = false;
    Handler handler;
    /**
     * While true, doMinimizePortrait and doMaximizeLandscape return without doing anything.
     */
    boolean orientationChanging = false;

    /**
     * The context is cast to Activity by the orientation and dialog methods, so it must be an
     * Activity. The no-argument Handler binds to the calling thread's Looper, so the constructor
     * must run on the UI thread.
     */
    public LivePlayerService(Context context, List<LiveStreamingDoubtDto> doubtDtos, RecyclerView recyclerViewDoubts, LiveStreamingDto dto) {
        this.context = context;
        this.doubtDtos = doubtDtos;
        this.recyclerViewDoubts = recyclerViewDoubts;
        this.dto = dto;
        customDialogWithMsg = new CustomDialogWithMsg(context, false);
        handler = new Handler();
    }

    /**
     * Each call flips the expanded state, so the arrow icon and the visibility of
     * tvDescription always follow flagShowDesc.
     */
    public void showDescription(TextView tvTitle, TextView tvDescription, ImageView ivArrowShowDescription) {
        if (flagShowDesc) {
            flagShowDesc = false;
            tvTitle.setSingleLine(true);
            tvDescription.setVisibility(View.GONE);
            ivArrowShowDescription.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_down_filled1));
        } else {
            flagShowDesc = true;
            tvTitle.setSingleLine(false);
            tvDescription.setVisibility(View.VISIBLE);
            ivArrowShowDescription.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_up_filled1));
        }
    }

    // Blocks further orientation switches until the current one has settled
    private void setOrientationChanging() {
        orientationChanging = true;
        // If a second switch is requested, for example 200 ms after this one, it is ignored
        // because the flag is still set; only after 500 ms can another switch run.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                orientationChanging = false;
            }
        }, 500);
    }

    /**
     * Called from FindDoubtListAsyncTask before and after loading the list.
     */
    public void showProgressBelowList(boolean show, ProgressBar progress) {
        if (show) {
            progress.setVisibility(View.VISIBLE);
        } else
            progress.setVisibility(View.GONE);
    }

    /**
     * Picks the layout from the current display rotation: 90 or 270 degrees gives the fullscreen
     * layout, and 0 or 180 gives the portrait layout.
     */
    public void setOrientationView(LinearLayout linearLayout, RelativeLayout youtubePlayerContainer) {
        if (isLandScape()) {
            doMaximizeLandscape(linearLayout, youtubePlayerContainer);
        } else {
            doMinimizePortrait(linearLayout, youtubePlayerContainer);
        }
    }

    /**
     * Rotation is measured from the device's natural orientation, so on a device whose natural
     * orientation is landscape, ROTATION_0 reports false here.
     */
    public boolean isLandScape() {
        int rotation = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay()
                .getRotation();
        return rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270;
    }

    public void doMinimizePortrait(LinearLayout linearLayout, RelativeLayout youtubePlayerContainer) {
        // Ignored while a previous switch is still settling, so repeated rotation callbacks cannot
        // undo each other.
        if (orientationChanging) return;

        linearLayout.setVisibility(View.VISIBLE);
        // A height of 0 with weight 40 lets the parent LinearLayout size the player by weight and
        // not by its content.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                0, 40.0f);
        youtubePlayerContainer.setLayoutParams(layoutParams);

        // If the screen is still landscape, portrait is forced. Otherwise control goes back to the
        // sensor, so the user can rotate into landscape again.
        if (isLandScape()) {
            ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }
        ((Activity) context).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Starts the 500 ms window during which further switches are dropped.
        setOrientationChanging();
    }

    public void doMaximizeLandscape(LinearLayout linearLayout, RelativeLayout youtubePlayerContainer) {
        if (orientationChanging) return;

        // Hiding the sibling layout together with weight 100 lets the player fill the space it
        // shared with that layout.
        linearLayout.setVisibility(View.GONE);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                0, 100.0f);
        youtubePlayerContainer.setLayoutParams(layoutParams);

        // If the screen is already landscape, the sensor takes over, so tilting back to portrait
        // can trigger the opposite switch. Otherwise landscape is forced.
        if (isLandScape()) {
            ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        } else {
            ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        ((Activity) context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setOrientationChanging();
    }

    /**
     * Replaces the whole list with a new adapter. Its row-added handler is empty, so fetched rows
     * do not auto-scroll the way rows added through doubtItemInsert's first branch do.
     */
    public void fetchDoubtsSuccessHandler(List<LiveStreamingDoubtDto> doubtDtos) {
        this.doubtDtos = doubtDtos;
        adapter = new LiveStreamDoubtListAdapter(doubtDtos, context);
        recyclerViewDoubts.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        adapter.setMyRecyclerPositionHandler(new MyRecyclerPositionHandler() {
            @Override
            public void newRowAdded(int positionStart, int itemCount) {
            }
        });
    }

    /**
     * Merges one doubt into the list. Matching uses indexOf, so whether an item counts as already
     * present depends on LiveStreamingDoubtDto's equals.
     */
    public void doubtItemInsert(LiveStreamingDoubtDto doubtDto) {
        // With no list yet, a fresh one-item list and a new adapter are attached. Its handler
        // scrolls to any row range the adapter later reports as added.
        if (doubtDtos == null || doubtDtos.isEmpty()) {
            doubtDtos = new ArrayList<>(0);
            doubtDtos.add(doubtDto);
            adapter = new LiveStreamDoubtListAdapter(doubtDtos, context);
            recyclerViewDoubts.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            adapter.setMyRecyclerPositionHandler(new MyRecyclerPositionHandler() {
                @Override
                public void newRowAdded(int positionStart, int itemCount) {
                    recyclerViewDoubts.smoothScrollToPosition(positionStart);
                }
            });
            recyclerViewDoubts.smoothScrollToPosition(0);
        } else {
            // Example: the list is [A, B] and an updated B arrives. indexOf gives 1, B is replaced
            // at index 1, and the view scrolls to 1. A new C gives -1 and takes the else branch.
            int indexOf = doubtDtos.indexOf(doubtDto);
            if (indexOf >= 0) {
                // Remove-then-add at the same index keeps the item's position while swapping in
                // the newer object.
                doubtDtos.remove(indexOf);
                doubtDtos.add(indexOf, doubtDto);
                if (adapter == null) {
                    adapter = new LiveStreamDoubtListAdapter(doubtDtos, context);
                }
                adapter.notifyDataSetChanged();
                adapter.notifyItemChanged(indexOf);
                recyclerViewDoubts.smoothScrollToPosition(indexOf);
            } else {
                // New doubts go to the top. For example, [A, B] plus C becomes [C, A, B], and the
                // view scrolls to position 0.
                doubtDtos.add(0, doubtDto);
                if (adapter == null) {
                    adapter = new LiveStreamDoubtListAdapter(doubtDtos, context);
                }
                adapter.notifyDataSetChanged();
                adapter.notifyItemChanged(0);
                recyclerViewDoubts.smoothScrollToPosition(0);
            }
        }

    }

    /**
     * Builds the question form. The positive button gets a null listener here and its real
     * listener in onShow, so a failed validation leaves the dialog open instead of the default
     * dismiss on click.
     */
    private void showDoubtDialog(final YouTubePlayer mYouTubePlayer) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.CustomAlertDialog);
        LayoutInflater layoutInflater = ((Activity) context).getLayoutInflater();
        View alertView = layoutInflater.inflate(R.layout.layout_video_doubt_form, null);

        final EditText etDoubtText = alertView.findViewById(R.id.etDoubtText);

        builder.setView(alertView).setPositiveButton("Done", null).setNegativeButton("Cancel", null);
        doubtDialog = builder.create();
        doubtDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                Button b = doubtDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                b.setTextColor(context.getResources().getColor(R.color.colorPrimary));
                b.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The text must be non-empty and free of the symbols ValidationUtil
                        // rejects. Each failure marks the field with an error and keeps the dialog
                        // open.
                        String doubtText = etDoubtText.getText().toString();
                        if (StringUtility.isEmpty(doubtText)) {
                            etDoubtText.setError("Required");
                            return;
                        }

                        if (ValidationUtil.isSpecialSymbolIn(doubtText)) {
                            etDoubtText.setError("Special Symbols not allowed");
                            return;
                        }
                        // The dialog closes and playback resumes before the save finishes;
                        // onPostExecute dismisses and plays again once the server replies.
                        doubtDialog.dismiss();
                        etDoubtText.setError(null);
                        new SaveDoubtAsyncTask(etDoubtText.getText().toString(), mYouTubePlayer).execute();
                        // The player may be null, in which case only the save runs.
                        if (mYouTubePlayer != null) {
                            mYouTubePlayer.play();
                        }
                    }
                });
                doubtDialog.getButton(AlertDialog.BUTTON_NEGATIVE)
                        .setTextColor(context.getResources().getColor(R.color.btnCancelText));
            }
        });
        // Only the buttons can close the form.
        doubtDialog.setCanceledOnTouchOutside(false);
        doubtDialog.show();
    }

    /**
     * Entry point for the add-doubt button. A known end time answers locally; otherwise the server
     * is asked first, and its reply decides whether the form opens.
     */
    public void checkEndTimeAndShowDoubtPopup(Button btnAddDoubt, YouTubePlayer mYouTubePlayer) {
        if (StringUtility.isNotEmpty(dto.getActualEndTimeStr())) {
            Toast.makeText(context, "Live Streaming Ended", Toast.LENGTH_SHORT).show();
            btnAddDoubt.setVisibility(View.GONE);
        } else {
            new CheckStreamingActualEndTime(btnAddDoubt, mYouTubePlayer).execute();
        }
    }

    public void fetchDoubts(ProgressBar progressDoubts) {
        new FindDoubtListAsyncTask(progressDoubts).execute();
    }

    /**
     * Sends one question and, on success, merges the server's saved copy into the list.
     */
    class SaveDoubtAsyncTask extends AsyncTask<Void, Void, String> {

        String doubtTxt;
        YouTubePlayer mYouTubePlayer;

        public SaveDoubtAsyncTask(String doubtTxt, YouTubePlayer mYouTubePlayer) {
            this.doubtTxt = doubtTxt;
            this.mYouTubePlayer = mYouTubePlayer;
        }

        @Override
        protected String doInBackground(Void... voids) {
            Map<String, Object> paramsMap = new HashMap<>(0);
            paramsMap.put("liveStreamingId", dto.getLiveStreamingId());
            paramsMap.put("doubtTxt", doubtTxt);

            String url = UrlHelper.getEisRestUrlWithRole(context);
            url += "/saveLiveStreamDoubtNew";

            String accessToken = PrefHelper.get(context).getAccessToken();
            return HttpUtil.send(context, url, "POST", paramsMap, accessToken);
        }

        @Override
        protected void onPostExecute(String json) {
            try {
                // An empty reply, an error reply (shown as its raw text), and an unparsable body
                // each end with a toast, and the list is left unchanged.
                if (StringUtility.isEmpty(json)) {
                    Toast.makeText(context, "Failed to save Question", Toast.LENGTH_LONG).show();
                } else {
                    if (HttpUtil.hasError(json)) {
                        Toast.makeText(context, json, Toast.LENGTH_LONG).show();
                    } else {
                        LiveStreamingDoubtDto toDto = JsonUtil.jsonToObject(json, LiveStreamingDoubtDto.class);
                        if (toDto == null) {
                            Toast.makeText(context, "Failed to Save", Toast.LENGTH_LONG).show();
                        } else {
                            // The saved item is merged into the list, which moves new questions to
                            // the top.
                            doubtItemInsert(toDto);
                        }
                    }
                }
                // Runs after every non-throwing outcome, success or failure, so the player is
                // resumed either way.
                if (doubtDialog != null)
                    doubtDialog.dismiss();
                if (mYouTubePlayer != null) {
                    mYouTubePlayer.play();
                }
            } catch (Exception e) {
                Log.e(LOG_TAG, "==SaveDoubtAsyncTask()===" + e.getMessage());
                Toast.makeText(context, "" + e.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Loads the doubts for this stream and either fills the list or shows a not-found view in its
     * place.
     */
    class FindDoubtListAsyncTask extends AsyncTask<Void, Void, String> {
        ProgressBar progressDoubts;

        public FindDoubtListAsyncTask(ProgressBar progressDoubts) {
            this.progressDoubts = progressDoubts;
        }

        @Override
        protected void onPreExecute() {
            showProgressBelowList(true, progressDoubts);
        }

        @Override
        protected String doInBackground(Void... voids) {
            Map<String, Object> paramsMap = new HashMap<>(0);
            paramsMap.put("liveStreamingId", dto.getLiveStreamingId());

            String url = UrlHelper.getEisRestUrlWithRole(context);
            url += "/getLiveStreamDoubtsNew";

            String accessToken = PrefHelper.get(context).getAccessToken();
            return HttpUtil.send(context, url, "POST", paramsMap, accessToken);
        }

        @Override
        protected void onPostExecute(String json) {
            try {
                // Hidden first, so the progress bar also disappears when the reply is empty and
                // the method returns early.
                showProgressBelowList(false, progressDoubts);
                if (StringUtility.isEmpty(json)) {
                    // An empty reply leaves the list as it was, with no message.
                    return;
                }
                if (HttpUtil.hasError(json)) {
                    // The server's error text is shown inside the not-found view.
                    CommonService.addRecordNotFoundView(context, recyclerViewDoubts, json, "Records not found");
                } else {
                    List<LiveStreamingDoubtDto> doubtDtos = JsonUtil.jsonToList(json, LiveStreamingDoubtDto.class);
                    // A null or empty parsed list both count as no doubts, and the not-available
                    // message is shown.
                    if (doubtDtos != null && !doubtDtos.isEmpty()) {
                        fetchDoubtsSuccessHandler(doubtDtos);
                    } else {
                        CommonService.addRecordNotFoundView(context, recyclerViewDoubts, "No one raise any doubts on this Live video", "Records not available");
                    }
                }
            } catch (Exception e) {
                Log.e(LOG_TAG, "==FindDoubtListAsyncTask()===" + e.getMessage());
                CommonService.addRecordNotFoundView(context, recyclerViewDoubts, "" + e.getMessage(), "Issue in loading doubts");
            }
        }
    }

    /**
     * Asks the server whether the stream has an actual end time before a doubt can be added; a
     * loading dialog covers the request.
     */
    class CheckStreamingActualEndTime extends AsyncTask<Void, Void, String> {

        Button btnAddDoubt;
        YouTubePlayer mYouTubePlayer;

        public CheckStreamingActualEndTime(Button btnAddDoubt, YouTubePlayer mYouTubePlayer) {
            this.btnAddDoubt = btnAddDoubt;
            this.mYouTubePlayer = mYouTubePlayer;
        }

        @Override
        protected void onPreExecute() {
            customDialogWithMsg.showLoading("Please wait...");
        }

        @Override
        protected String doInBackground(Void... voids) {
            Map<String, Object> paramsMap = new HashMap<>(0);
            paramsMap.put("liveStreamingId", dto.getLiveStreamingId());

            String url = UrlHelper.getEisRestUrlWithRole(context);
            url += "/checkStreamingActualEndTime";

            String accessToken = PrefHelper.get(context).getAccessToken();
            return HttpUtil.send(context, url, "POST", paramsMap, accessToken);
        }

        @Override
        protected void onPostExecute(String endTimeStr) {
            try {
                // Dismissed before the reply is examined, so the loading dialog closes on every
                // path that does not throw first.
                customDialogWithMsg.dismiss();
                if (HttpUtil.hasError(endTimeStr)) {
                    Toast.makeText(context, endTimeStr, Toast.LENGTH_LONG).show();
                } else {
                    // An empty end time means the stream is still live, so the question form
                    // opens.
                    if (StringUtility.isEmpty(endTimeStr)) {
                        showDoubtDialog(mYouTubePlayer);
                    } else {
                        // A non-empty reply is stored on dto. The call below then takes its first
                        // branch, showing the "ended" toast and hiding the button, without another
                        // request.
                        dto.setActualEndTimeStr(endTimeStr);
                        checkEndTimeAndShowDoubtPopup(btnAddDoubt, mYouTubePlayer);
                    }
                }
            } catch (Exception e) {
                // Exceptions are logged and shown as a toast; the button and dto are left
                // unchanged.
                Log.e(LOG_TAG, "==CheckVideoEndTime{}===" + e.getMessage());
                Toast.makeText(context, "" + e.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Fire-and-forget: the reply is only logged, and nothing on screen changes.
     */
    public void joinLiveStream() {
        new JoinLiveStreamAsyncTask().execute();
    }

    public void leftLiveStream() {
        new LeftLiveStreamAsyncTask().execute();
    }


    /**
     * Reports that the user joined. There is no onPostExecute, so the returned string is never
     * used beyond logging.
     */
    class JoinLiveStreamAsyncTask extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... voids) {
            try {
                Map<String, Object> paramsMap = new HashMap<>(0);
                paramsMap.put("liveStreamingId", dto.getLiveStreamingId());

                String url = UrlHelper.getEisRestUrlWithRole(context);
                url += "/userJoinLiveStreaming";

                String accessToken = PrefHelper.get(context).getAccessToken();
                String json = HttpUtil.send(context, url, "POST", paramsMap, accessToken);
                // An error reply is logged as an error and then logged again below as info.
                if (HttpUtil.hasError(json)) {
                    Log.e(LOG_TAG, "==JoinLiveStreamAsyncTask()==" + json);
                }
                Log.i(LOG_TAG, "==Join Stream==" + json);
                return json;
            } catch (Exception e) {
                Log.e(LOG_TAG, "==JoinLiveStreamAsyncTask()==" + e.getMessage());
            }
            return null;
        }
    }

    /**
     * Reports that the user left, in the same way as JoinLiveStreamAsyncTask but against the leave
     * endpoint.
     */
    class LeftLiveStreamAsyncTask extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... voids) {
            try {
                Map<String, Object> paramsMap = new HashMap<>(0);
                paramsMap.put("liveStreamingId", dto.getLiveStreamingId());

                String url = UrlHelper.getEisRestUrlWithRole(context);
                url += "/userLeftLiveStreaming";

                String accessToken = PrefHelper.get(context).getAccessToken();
                String json = HttpUtil.send(context, url, "POST", paramsMap, accessToken);
                if (HttpUtil.hasError(json)) {
                    Log.e(LOG_TAG, "==LeftLiveStreamAsyncTask()==" + json);
                }
                Log.i(LOG_TAG, "==Left Stream==" + json);
                return json;
            } catch (Exception e) {
                // Failures are only logged, so a failed leave report is never shown to the user.
                Log.e(LOG_TAG, "==LeftLiveStreamAsyncTask()==" + e.getMessage());
            }
            return null;
        }
    }

}
