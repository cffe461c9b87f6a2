/*
 * Shows one lecture passed in the intent as a serialized LmsLectureDtoRest: its photo, payment or
 * subscription state, and counts per content kind. It links to the videos, notes, tests and
 * data-list screens. onCreate finishes at once without a DTO; otherwise it finds the views, binds
 * them with setDataToView and reveals the page. setDataToView also derives
 * lectureSubscribedAndFree, which every navigation method passes on together with isOpenLms.
 * Pull-to-refresh and a returned payment run GetLectureDtoAsyncTask, which fetches a fresh DTO,
 * replaces lectureDto and binds again.
 */
package net.selsavan.eisdigital.lms.act;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.selsavan.lms.dto.LmsLectureDtoRest;

import java.util.HashMap;
import java.util.Map;

import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.base.service.AppNavigatorLib;
import net.selsavan.eisdigital.base.service.PrefHelper;
import net.selsavan.eisdigital.base.service.UrlHelper;
import net.selsavan.eisdigital.lms.service.LmsService;
import net.selsavan.eisdigital.util.AmountFormatter;
import net.selsavan.eisdigital.util.CustomDialogWithMsg;
import net.selsavan.eisdigital.util.HttpUtil;
import net.selsavan.eisdigital.util.JsonUtil;
import net.selsavan.eisdigital.util.StringUtility;
import net.selsavan.eisdigital.util.UtilityService;

public class LmsLectureDetailsActivity extends AppCompatActivity {
    final String LOG_TAG = "LectureDetails";
    Context context;
    /**
     * Non-cancelable dialog used by GetLectureDtoAsyncTask to report fetch and parse failures.
     */
    CustomDialogWithMsg customDialogWithMsg;

    /**
     * Replaced by a successful refresh, so the binding and navigation methods always read the
     * latest DTO.
     */
    LmsLectureDtoRest lectureDto;
    /**
     * Copied from the DTO only at creation. When it is null, refresh is skipped.
     */
    Integer lmsLectureId;

    // Controls
    LinearLayout layoutLectureSubscribed;
    TextView tvSubscribedAmt, tvSubscribedCoins;

    LinearLayout layoutLectureNotSubscribed;
    TextView tvSubscriptionAmt, tvSubscriptionCoins;

    TextView tvTitle, tvDescription;

    ImageView ivLecturePhoto;

    // Videos
    LinearLayout layoutVideosCount;
    TextView tvVideosCount;

    // Notes
    LinearLayout layoutNotesCount;
    TextView tvNotesCount;

    // Images
    LinearLayout layoutImagesCount;
    TextView tvImagesCount;

    // Tests
    LinearLayout layoutTestsCount;
    TextView tvTestsCount;

    LinearLayout layoutPage;
    Button btnSubscribe;
    LmsService lmsService;
    SwipeRefreshLayout swipeRefreshLayout;

    TextView tv_locked_images_count;
    TextView tv_unlocked_images_count;
    TextView tv_locked_notes_count;
    TextView tv_unlocked_notes_count;
    TextView tv_locked_test_count;
    TextView tv_unlocked_test_count;
    TextView tv_locked_video_count;
    TextView tv_unlocked_video_count;

    boolean isOpenLms=false;
    /**
     * Set by setDataToView: true when the lecture is paid or the user is subscribed, false
     * otherwise. It is passed to each content screen.
     */
    boolean lectureSubscribedAndFree=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lms_lecture_details);
        context=this;

        UtilityService.secureToRecordAndScreenshot( this, getWindow());

        // The cast yields null when the extra is missing, and the check below handles that case.
        lectureDto=(LmsLectureDtoRest) getIntent().getSerializableExtra("lectureDto");
        isOpenLms=getIntent().getBooleanExtra("isOpenLms", false);
        if(lectureDto!=null){
            lmsLectureId=lectureDto.getLmsLectureId();
        }

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        if (lectureDto == null ) {
            Toast.makeText(context, "Details not found", Toast.LENGTH_LONG).show();
            finish();
            // The return is needed because finish() does not stop onCreate. Without it,
            // initComponents would dereference a null DTO.
            return;
        }

        initComponents();
        // Runs after initComponents, since binding writes into the views found there.
        setDataToView();

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (lmsLectureId != null) {
                    new GetLectureDtoAsyncTask().execute();
                }else{
                    // With no id there is nothing to fetch, so the spinner that the pull gesture
                    // started is stopped here.
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        });

        // The page is revealed only after the first bind, so unbound views are never shown.
        layoutPage.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == LmsService.PAYMENT_REQ_CODE && data.getBooleanExtra("paymentDone", false)){
            // Same rule as the list screen: refetch only on a PAYMENT_REQ_CODE result whose data
            // carries paymentDone set to true.
            new GetLectureDtoAsyncTask().execute();
        }
    }

    private void initComponents(){

        swipeRefreshLayout=(SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        UtilityService.setSwipeRefreshColors(context, swipeRefreshLayout);

        customDialogWithMsg= new CustomDialogWithMsg(context, false);

        String videoLibPath = PrefHelper.get(context).getVidLibUrl();
        lmsService = new LmsService(context, videoLibPath, lectureDto.getLmsLectureId(), lectureSubscribedAndFree, isOpenLms);

        layoutPage= (LinearLayout) findViewById(R.id.layoutPage);

        // subscribed
        layoutLectureSubscribed= (LinearLayout) findViewById(R.id.layoutLectureSubscribed);
        tvSubscribedAmt= (TextView) findViewById(R.id.tvSubscribedAmt);
        tvSubscribedCoins= (TextView) findViewById(R.id.tvSubscribedCoins);

        // not subscribed
        layoutLectureNotSubscribed= (LinearLayout) findViewById(R.id.layoutLectureNotSubscribed);
        tvSubscriptionAmt= (TextView) findViewById(R.id.tvSubscriptionAmt);
        tvSubscriptionCoins= (TextView) findViewById(R.id.tvSubscriptionCoins);
        btnSubscribe=(Button) findViewById(R.id.btnSubscribe);

        // Common controls
        ivLecturePhoto = (ImageView) findViewById(R.id.ivLecturePhoto);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvDescription = (TextView) findViewById(R.id.tvDescription);

        layoutVideosCount= (LinearLayout) findViewById(R.id.layoutVideosCount);
        tvVideosCount= (TextView) findViewById(R.id.tvVideosCount);
        tv_locked_video_count= (TextView) findViewById(R.id.tv_locked_video_count);
        tv_unlocked_video_count= (TextView) findViewById(R.id.tv_unlocked_video_count);


        layoutNotesCount= (LinearLayout) findViewById(R.id.layoutNotesCount);
        tvNotesCount= (TextView) findViewById(R.id.tvNotesCount);
        tv_locked_notes_count= (TextView) findViewById(R.id.tv_locked_notes_count);
        tv_unlocked_notes_count= (TextView) findViewById(R.id.tv_unlocked_notes_count);


        layoutImagesCount= (LinearLayout) findViewById(R.id.layoutImagesCount);
        tvImagesCount= (TextView) findViewById(R.id.tvImagesCount);
        tv_locked_images_count= (TextView) findViewById(R.id.tv_locked_images_count);
        tv_unlocked_images_count= (TextView) findViewById(R.id.tv_unlocked_images_count);


        layoutTestsCount= (LinearLayout) findViewById(R.id.layoutTestsCount);
        tvTestsCount= (TextView) findViewById(R.id.tvTestsCount);
        tv_locked_test_count= (TextView) findViewById(R.id.tv_locked_test_count);
        tv_unlocked_test_count= (TextView) findViewById(R.id.tv_unlocked_test_count);

    }

    private void setDataToView(){

        // The photo is loaded only for a non-empty path, built as the upload access URL plus "/"
        // plus the path. Otherwise the ImageView is left untouched.
        if (StringUtility.isNotEmpty(lectureDto.getPhotoPath())) {
            // Setting Image Icon
            String imgUrl = UrlHelper.getUploadAccessUrlWithIcode(context) + "/" + lectureDto.getPhotoPath();
            UtilityService.setPictureToImageViewByURL(context, ivLecturePhoto, imgUrl);
        }

        // Three-way branch in which a null Boolean counts as false. isPaid wins over isSubscribed,
        // and only when both are false is the price panel shown.
        if(lectureDto.getIsPaid()!=null && lectureDto.getIsPaid()){
            //Payment Already Done
            if(lectureDto.getPaidAmount()!=null && lectureDto.getPaidAmount()>0){
                tvSubscribedAmt.setText(AmountFormatter.roundOff( lectureDto.getPaidAmount()));
                tvSubscribedCoins.setVisibility(View.GONE);
            }else if(lectureDto.getPaidCoins()!=null && lectureDto.getPaidCoins()>0){
                tvSubscribedCoins.setText( lectureDto.getPaidCoins()+"");
                tvSubscribedAmt.setVisibility(View.GONE);
            }
            layoutLectureSubscribed.setVisibility(View.VISIBLE);
            lectureSubscribedAndFree=true;
            layoutLectureNotSubscribed.setVisibility(View.GONE);
        }else if(lectureDto.getIsSubscribed()!=null && lectureDto.getIsSubscribed()){
            //Free Lecture and Subscribed
            layoutLectureNotSubscribed.setVisibility(View.GONE);
            layoutLectureSubscribed.setVisibility(View.GONE);
            hideShowPaidFreeData(false);
            lectureSubscribedAndFree=true;
        }else{
            //Payment Not Done
            if(lectureDto.getCharges()!=null && lectureDto.getCharges()>0){
                tvSubscriptionAmt.setText(AmountFormatter.roundOff( lectureDto.getCharges()));
            }else{
                tvSubscriptionAmt.setVisibility(View.GONE);
            }
            if(lectureDto.getCoins()!=null && lectureDto.getCoins()>0){
                tvSubscriptionCoins.setText( lectureDto.getCoins()+"");
            }else{
                tvSubscriptionCoins.setVisibility(View.GONE);
            }
            layoutLectureNotSubscribed.setVisibility(View.VISIBLE);
            // The locked and unlocked breakdown is shown only to users who have not subscribed.
            hideShowPaidFreeData(true);
            layoutLectureSubscribed.setVisibility(View.GONE);
            lectureSubscribedAndFree=false;
        }

        // Common data
        tvTitle.setText(lectureDto.getLectureName());
        tvDescription.setText(lectureDto.getDescription());

        // Videos
        if(lectureDto.getVideoCount()!=null && lectureDto.getVideoCount()>0){
            // A whole section is hidden when its total count is null or 0, and shown again when a
            // later bind has a count. For example, a videoCount of 5 with 3 paid and 2 free shows
            // "5 Videos", "3" and "2".
            layoutVideosCount.setVisibility(View.VISIBLE);
            // The label is the total plus " Videos". The two views next to it take the paid and
            // free counts as plain numbers.
            tvVideosCount.setText(lectureDto.getVideoCount()+" Videos");
            tv_locked_video_count.setText(lectureDto.getVideoCountPaid()+"");
            tv_unlocked_video_count.setText(lectureDto.getVideoCountFree()+"");
        }else{
            layoutVideosCount.setVisibility(View.GONE);
        }
        // Notes
        if(lectureDto.getNotesCount()!=null && lectureDto.getNotesCount()>0){
            layoutNotesCount.setVisibility(View.VISIBLE);
            tvNotesCount.setText(lectureDto.getNotesCount()+" Notes");
            tv_locked_notes_count.setText(lectureDto.getNotesCountPaid()+"");
            tv_unlocked_notes_count.setText(lectureDto.getNotesCountFree()+"");
        }else{
            layoutNotesCount.setVisibility(View.GONE);
        }

        // Images

        layoutImagesCount.setVisibility(View.GONE);

        // Tests
        if(lectureDto.getTestCount()!=null && lectureDto.getTestCount()>0){
            layoutTestsCount.setVisibility(View.VISIBLE);
            tvTestsCount.setText("" +lectureDto.getTestCount()+" Tests");
            tv_locked_test_count.setText("" +lectureDto.getTestCountPaid());
            tv_unlocked_test_count.setText("" +lectureDto.getTestCountFree());
        }else{
            layoutTestsCount.setVisibility(View.GONE);
        }
    }

    /**
     * Switches all eight locked and unlocked count views together: true makes them VISIBLE, false
     * makes them GONE. This includes the image views even though their section is always hidden.
     */
    private void hideShowPaidFreeData(boolean status){
        if(status){
            tv_locked_images_count.setVisibility(View.VISIBLE);
            tv_locked_notes_count.setVisibility(View.VISIBLE);
            tv_locked_test_count.setVisibility(View.VISIBLE);
            tv_locked_video_count.setVisibility(View.VISIBLE);

            tv_unlocked_images_count.setVisibility(View.VISIBLE);
            tv_unlocked_notes_count.setVisibility(View.VISIBLE);
            tv_unlocked_test_count.setVisibility(View.VISIBLE);
            tv_unlocked_video_count.setVisibility(View.VISIBLE);
        }else{
            tv_locked_images_count.setVisibility(View.GONE);
            tv_locked_notes_count.setVisibility(View.GONE);
            tv_locked_test_count.setVisibility(View.GONE);
            tv_locked_video_count.setVisibility(View.GONE);

            tv_unlocked_images_count.setVisibility(View.GONE);
            tv_unlocked_notes_count.setVisibility(View.GONE);
            tv_unlocked_test_count.setVisibility(View.GONE);
            tv_unlocked_video_count.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }


    /**
     * The View parameter gives these methods the signature Android needs for a layout onClick
     * handler. Each passes the current lecture id, name and both flags to AppNavigatorLib.
     */
    public void openLectureVideos(View view){
        AppNavigatorLib.lmsLectureVideosActivity(context, lectureDto.getLmsLectureId(), lectureDto.getLectureName(), lectureSubscribedAndFree, isOpenLms);
    }

    public void openLectureNotes(View view){
        AppNavigatorLib.lmsLectureNotesActivity(context, lectureDto.getLmsLectureId(), lectureDto.getLectureName(), lectureSubscribedAndFree, isOpenLms);
    }

    public void openLectureTests(View view){
        AppNavigatorLib.lmsLectureTestsActivity(context, lectureDto.getLmsLectureId(), lectureDto.getLectureName(), lectureSubscribedAndFree, isOpenLms);
    }

    public void openLectureDataList(View view){
        AppNavigatorLib.lmsLectureDataListActivity(context, lectureDto.getLmsLectureId(), lectureDto.getLectureName(), lectureSubscribedAndFree, isOpenLms);
    }

    //Lecture Subscribe
    public void onSubscribeLecture(View view) {
        // After payment, onActivityResult refetches the lecture when the result carries
        // PAYMENT_REQ_CODE and paymentDone.
        lmsService.openLecturePayment();
    }


    /**
     * Fetches the full lecture view. doInBackground returns the raw response text, and parsing and
     * binding happen on the UI thread in onPostExecute.
     */
    public class GetLectureDtoAsyncTask extends AsyncTask<Void, Void, String>{
        protected void onPreExecute(){
            swipeRefreshLayout.setRefreshing(true);
        }

        @Override
        protected String doInBackground(Void... params) {

            Map<String, Object> map = new HashMap<>();
            map.put("lmsLectureId", lmsLectureId);
            String uriStringEis = UrlHelper.getEisUrl(context)+"/rest/student/getLectureFullview";
            // With isOpenLms set, the open LMS getLectureFullview path is used instead of the EIS
            // student path. The lecture id is sent as a "get" request with the access token.
            String uriString = isOpenLms ? UrlHelper.getOpenLmsUrl(context)+"/open_lms/getLectureFullview" : uriStringEis;
            return HttpUtil.send(uriString,"get", map, PrefHelper.get(context).getAccessToken());
        }

        protected void onPostExecute( String result ){
            try {
                // Stopped first inside the try, so the spinner also ends when parsing or binding
                // throws.
                swipeRefreshLayout.setRefreshing(false);

                if (HttpUtil.hasError(result)) {
                    // Error
                    customDialogWithMsg.showFailMessage(result, false);
                } else {

                    LmsLectureDtoRest lectureDtoTemp = JsonUtil.jsonToObject(result, LmsLectureDtoRest.class);

                    // A null parse result keeps the previous DTO and views and only reports the
                    // failure.
                    if(lectureDtoTemp!=null){
                        lectureDto = lectureDtoTemp;

                        setDataToView();
                    }else{
                        customDialogWithMsg.showFailMessage("Failed to fetch Lecture details", false);
                    }
                }
            } catch (Exception e) {
                Log.e(LOG_TAG, "" + e);
                customDialogWithMsg.showFailMessage("Failed to fetch Lecture details: "+e.getMessage(), false);
            }
        }
    }
}
