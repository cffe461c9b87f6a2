/*
 * Lists the videos of one lecture and opens either the player or the lecture payment when a row is
 * tapped. initComponent reads the video library URL from preferences. If that URL is empty, the
 * screen finishes and AppNavigator.vidLibNotConf is called instead of loading. Otherwise
 * GetVideosAsyncTask fetches the list, clears layoutVideosList and calls addVideoRow for each
 * entry. addVideoRow fills the row, chooses the lock icon and wires the click through
 * regVideoRowClickHandler. The click listener and a Handler share rowClickedStatus, which drops
 * further taps for one second after each accepted tap.
 */
package net.selsavan.eisdigital.lms.act;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.selsavan.lms.dto.LmsLectureVideoDto;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.base.AppNavigator;
import net.selsavan.eisdigital.base.service.AppNavigatorLib;
import net.selsavan.eisdigital.base.service.CommonService;
import net.selsavan.eisdigital.base.service.PrefHelper;
import net.selsavan.eisdigital.base.service.UrlHelper;
import net.selsavan.eisdigital.lms.service.LmsService;
import net.selsavan.eisdigital.util.HttpUtil;
import net.selsavan.eisdigital.util.JsonUtil;
import net.selsavan.eisdigital.util.StringUtility;
import net.selsavan.eisdigital.util.UtilityService;

public class LmsLectureVideosActivity extends AppCompatActivity {
    final String LOG_TAG = "LectureVideos";
    Context context;
    SwipeRefreshLayout swipeRefreshLayout;
    LinearLayout layoutVideosList;

    Integer lmsLectureId;
    String lectureTitle;
    TextView tvLectureTitle;
    LmsService lmsService;
    /**
     * Video library base URL read from preferences. It is used to build thumbnail URLs and is
     * passed to the player and to LmsService.
     */
    String videoLibPath;
    boolean isOpenLms = false;
    boolean lectureSubscribedAndFree = false;
    /**
     * True for one second after an accepted row tap. While it is true, other row taps are ignored.
     */
    boolean rowClickedStatus = false;
    Handler handler = new Handler();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lms_lecture_videos);
        context = this;
        UtilityService.secureToRecordAndScreenshot(this,getWindow());
        isOpenLms =  getIntent().getBooleanExtra("isOpenLms",false);
        lmsLectureId = getIntent().getIntExtra("lmsLectureId",0);
        lectureTitle = getIntent().getStringExtra("lectureTitle");
        lectureSubscribedAndFree = getIntent().getBooleanExtra("lectureSubscribedAndFree",false);
        if(getSupportActionBar()!=null){
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        initComponent();
        // initComponent must run first, because it loads videoLibPath. With no path, neither the
        // task nor the refresh listener is set up.
        if(StringUtility.isEmpty(videoLibPath)){
            finish();
            AppNavigator.vidLibNotConf(context);
        }else{
            new GetVideosAsyncTask().execute();
            swipeRefreshLayout.setOnRefreshListener(
                    new SwipeRefreshLayout.OnRefreshListener() {
                        @Override
                        public void onRefresh() {
                            new GetVideosAsyncTask().execute();
                        }
                    }
            );
        }
    }

    private void initComponent(){
        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        UtilityService.setSwipeRefreshColors(context,swipeRefreshLayout);
        layoutVideosList = findViewById(R.id.layoutVideosList);
        tvLectureTitle = findViewById(R.id.tvLectureTitle);
        tvLectureTitle.setText(lectureTitle);
        videoLibPath  = PrefHelper.get(context).getVidLibUrl();
        lmsService = new  LmsService(context,videoLibPath,lmsLectureId,lectureSubscribedAndFree,isOpenLms);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only resultCode is checked against PAYMENT_REQ_CODE. The list reloads when the returned
        // Intent has paymentDone=true.
        if(resultCode == LmsService.PAYMENT_REQ_CODE ){
            boolean paymentDone = data.getBooleanExtra("paymentDone",false);
            if(paymentDone){
                new GetVideosAsyncTask().execute();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void addVideoRow(LmsLectureVideoDto videoDto){
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout  videoRowView = ((LinearLayout) layoutInflater.inflate(R.layout.layout_video_row_lms,null, false));
        try{
            TextView tvVideoTitle = videoRowView.findViewById(R.id.tvVideoTitle);
            TextView tvDesc = videoRowView.findViewById(R.id.tvDesc);
            TextView tvDate = videoRowView.findViewById(R.id.tvDate);
            String title = videoDto.getVideoTitle();
            // Titles of 40 or more characters are cut to their first 40 plus " ...". A
            // 45-character title shows 40 characters and the ellipsis, and a title of exactly 40
            // also gets the ellipsis.
            title = title.length()>=40 ? title.substring(0,40) + " ..." : title;
            tvVideoTitle.setText( title.replace("<br>","\n"));
            if(StringUtility.isEmpty(videoDto.getAboutVideo())) {
                tvDesc.setVisibility(View.GONE);
            }else{
                // Both <br> forms become line breaks before the HTML is converted to text. Text of
                // 50 or more characters is then cut to 50 plus " ...".
                String text = UtilityService.htmlToText(videoDto.getAboutVideo().replace("<br>","\n").replace("<br/>","\n"),context).toString();
                text = text.length() >= 50 ? text.substring(0,50) + " ..." : text;
                tvDesc.setText(text);
            }
            tvDate.setText(null);
            ImageView ivLock = videoRowView.findViewById(R.id.iv_lock);
            // A subscribed-and-free lecture hides the icon and makes every row playable. Otherwise
            // a free video gets the green unlock icon and plays, and any other video gets the red
            // lock icon and opens payment.
            if(lectureSubscribedAndFree) {
                ivLock.setVisibility(View.GONE);
                regVideoRowClickHandler(videoDto,videoRowView,true);
            }else{
                ivLock.setVisibility(View.VISIBLE);
                if(videoDto.getIsFree()){
                    ivLock.setImageDrawable(getResources().getDrawable(R.drawable.ic_unlock_green));
                    regVideoRowClickHandler(videoDto,videoRowView,true);
                }else{
                    ivLock.setImageDrawable(getResources().getDrawable(R.drawable.ic_lock_red));
                    regVideoRowClickHandler(videoDto,videoRowView,false);
                }
            }
        }catch (Exception e){
            // If filling the row fails, its children are removed, a toast is shown and the
            // activity finishes. The emptied row is still added, and the thumbnail step is
            // skipped.
            Log.e(LOG_TAG,"addVideoRow - "+e);
            if(videoRowView.getChildCount() > 0){
                videoRowView.removeAllViews();
            }
            Toast.makeText(context,"Error : Failed to load videos",Toast.LENGTH_LONG).show();
            finish();
            layoutVideosList.addView(videoRowView);
            return;
        }

        try{
            // The thumbnail URL drops the last path segment of videoLibPath, then appends the
            // upload context, "/" and the thumbnail path; "a/b/lib" becomes "a/b" plus those
            // parts. Any exception here is swallowed, such as a path with no "/" making substring
            // fail, so the row is still added without a thumbnail.
            String filePath = videoLibPath.substring(0,videoLibPath.lastIndexOf("/"))+ UrlHelper.getVidLibUploadContext(context)+"/" + videoDto.getThumbnailPath();
            ImageView imVideoImage = videoRowView.findViewById(R.id.imVideoImage);
            UtilityService.setPictureToImageViewByURL(context,imVideoImage,filePath);
        }catch (Exception e){
        }
        layoutVideosList.addView(videoRowView);
    }
    private void regVideoRowClickHandler(LmsLectureVideoDto dto, View layout,boolean isFree) {
        // The id and path are read once here, so the listener keeps the values the row was built
        // with.
        Integer videoId = dto.getVideoId();
        String videoPath = dto.getVideoPath();
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ignore repeated taps until the one-second reset below
                if(!rowClickedStatus){
                    rowClickedStatus = true;
                    // The isFree value passed in decides the action. Free rows open the player
                    // with the video, library and lecture context, and locked rows start the
                    // lecture payment.
                    if(isFree){
                        AppNavigatorLib.playLmsVideoActivity(context,videoId,videoPath,videoLibPath,lmsLectureId,lectureSubscribedAndFree,isOpenLms);
                    }else{
                        lmsService.openLecturePayment();
                    }
                    // The reset is posted after either action and re-enables taps 1000 ms later.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            rowClickedStatus = false;
                        }
                    },1000);

                }
            }
        });
    }
    public class GetVideosAsyncTask extends AsyncTask<Void,Void,String> {

        @Override
        protected void onPreExecute() {
            swipeRefreshLayout.setRefreshing(true);
        }
        @Override
        protected String doInBackground(Void... voids) {
            Map<String,Object> params = new HashMap<>();
            params.put("lmsLectureId",lmsLectureId);
            // When isOpenLms is set, the open-LMS endpoint replaces the student one. The lecture
            // id and access token are sent in both cases.
            String url  = UrlHelper.getEisUrl(context) + "/rest/student/getLectureVideo";
            if(isOpenLms){
                url = UrlHelper.getOpenLmsUrl(context) + "/open_lms/getLectureVideo";
            }
            return HttpUtil.send(context,url,"get", params, PrefHelper.get(context).getAccessToken());
        }

        @Override
        protected void onPostExecute(String response) {
            try {
                swipeRefreshLayout.setRefreshing(false);
                if(HttpUtil.hasError(response)){
                    CommonService.addRecordNotFoundView(context,layoutVideosList,response,"Failed to load records");
                }else{
                    List<LmsLectureVideoDto> dataDtoList =   JsonUtil.jsonToList( response,LmsLectureVideoDto.class) ;
                    if(dataDtoList != null && dataDtoList.size() > 0){
                        // Old rows are cleared only when a non-empty list arrives, so a refresh
                        // replaces the rows instead of appending to them.
                        layoutVideosList.removeAllViews();
                        for(LmsLectureVideoDto videoDto : dataDtoList){
                            addVideoRow(videoDto);
                        }
                    }else{
                        // Both a null result and an empty list show the "Videos not available"
                        // view.
                        CommonService.addRecordNotFoundView(context,layoutVideosList,"Videos not available in this lecture","Records not available");
                    }
                }
            }catch (Exception e){
                // Parsing or row-building failures that reach this point are logged, and their
                // message is shown in the list area.
                Log.e(LOG_TAG,""+e);
                CommonService.addRecordNotFoundView(context,layoutVideosList,e.getMessage(),"Failed to load videos");
            }
        }
    }
}
