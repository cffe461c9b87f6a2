/*
 * Shows the signed-in student's lecture subscriptions as a vertical list of rows. On creation and
 * on each swipe-to-refresh, an AsyncTask sends a GET to the open LMS server with the stored access
 * token. Back on the UI thread it either builds one row per subscription or puts a not-found view
 * with a message into the same container. The swipe layout's spinner is switched on before each
 * request and off as soon as the response arrives.
 */
package net.selsavan.eisdigital.lms.openlms;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.selsavan.lms.dto.LectureSubscriptionDto;

import java.util.List;

import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.base.service.CommonService;
import net.selsavan.eisdigital.base.service.PrefHelper;
import net.selsavan.eisdigital.base.service.UrlHelper;
import net.selsavan.eisdigital.util.AmountFormatter;
import net.selsavan.eisdigital.util.HttpUtil;
import net.selsavan.eisdigital.util.JsonUtil;
import net.selsavan.eisdigital.util.StringUtility;
import net.selsavan.eisdigital.util.UtilityService;

public class MySubscriptionsActivity extends AppCompatActivity {

    Context context;
    SwipeRefreshLayout swipeRefreshLayout;
    LayoutInflater inflater;
    LinearLayout linLayoutLmsSubscription;

    final String LOG_TAG = "LmsMySubscriptions";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_subscriptions);
        context = this;

        if(getSupportActionBar()!=null){
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        initComponents();

        // Cleared before the first fetch; later refreshes rely on loadLmsSubscriptions clearing
        // the container itself.
        linLayoutLmsSubscription.removeAllViews();
        // The first load starts immediately instead of waiting for a swipe.
        new GetLmsSubscriptionsAsyncTask().execute();

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                new GetLmsSubscriptionsAsyncTask().execute();
            }
        });
    }

    private void initComponents() {

        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        UtilityService.setSwipeRefreshColors(context,swipeRefreshLayout);
        inflater = LayoutInflater.from(context);
        linLayoutLmsSubscription = findViewById(R.id.linLayoutLmsSubscription);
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

    /**
     * Rebuilds the list from scratch by removing existing rows and inflating one row per DTO, in
     * list order. The photo is loaded only when a path is present, so rows without one keep the
     * layout's default image.
     */
    private void loadLmsSubscriptions(List<LectureSubscriptionDto> lectureSubscriptionDtoList) {

        linLayoutLmsSubscription.removeAllViews();
        int i=0;
        for(LectureSubscriptionDto row: lectureSubscriptionDtoList){

            // Inflated with no parent and not attached, so the row is added explicitly at the end
            // of each iteration.
            LinearLayout linearLayout = (LinearLayout) inflater.inflate(R.layout.lms_subscription_row, null, false);

            if(StringUtility.isNotEmpty(row.getPhotoPath())){
                ImageView ivLecturePhoto = linearLayout.findViewById(R.id.ivLecturePhoto);
                String imageUrl = UrlHelper.getUploadAccessUrlWithIcode(context)+"/"+row.getPhotoPath();
                UtilityService.setPictureToImageViewByURL(context,ivLecturePhoto, imageUrl);
            }

            TextView tvTitle = linearLayout.findViewById(R.id.tvTitle);
            tvTitle.setText(row.getLectureName());

            TextView tvCharge = linearLayout.findViewById(R.id.tvCharge);
            ImageView ivChargeTypeLogo = linearLayout.findViewById(R.id.ivChargeTypeLogo);
            // Rupee charges win when positive; coins are used only otherwise. When neither is
            // positive (null or zero), the text and logo keep their layout defaults. Example:
            // paidCharges 0 and paidCoins 50 shows "50" in golden with the coin icon.
            if(row.getPaidCharges()!=null && row.getPaidCharges()>0){
                tvCharge.setText(AmountFormatter.roundOff(row.getPaidCharges()));
                tvCharge.setTextColor(getResources().getColor(R.color.green));
                ivChargeTypeLogo.setImageDrawable(getResources().getDrawable(R.drawable.ic_rupee_green_24dp));
            }else if(row.getPaidCoins()!=null && row.getPaidCoins()>0){
                tvCharge.setText(""+row.getPaidCoins());
                tvCharge.setTextColor(getResources().getColor(R.color.golden));
                ivChargeTypeLogo.setImageDrawable(getResources().getDrawable(R.drawable.ic_coin_golden));
            }

            // i counts rows built so far; with 3 subscriptions it equals the list size only on the
            // third row.
            i++;
            // hide the separator below the last row
            if(i==lectureSubscriptionDtoList.size()){
                linearLayout.findViewById(R.id.mySeparator).setVisibility(View.GONE);
            }

            linLayoutLmsSubscription.addView(linearLayout);
        }
    }

    /**
     * The request runs off the UI thread in doInBackground, and the raw response string is handed
     * to onPostExecute on the UI thread.
     */
    public class GetLmsSubscriptionsAsyncTask extends AsyncTask<Void,Void,String>{

        @Override
        protected void onPreExecute() {
            swipeRefreshLayout.setRefreshing(true);
        }

        @Override
        protected String doInBackground(Void... params) {
            // A GET with a null body, authorised by the access token kept in preferences.
            return HttpUtil.send(context, UrlHelper.getOpenLmsUrl(context)+"/open_lms/getStudentSubscribedLecture","GET",null, PrefHelper.get(context).getAccessToken());
        }
        @Override
        protected void onPostExecute(String response) {
            try{
                // The spinner is stopped before any parsing, so it stops even when parsing throws.
                swipeRefreshLayout.setRefreshing(false);
                // Checks run in order: an error response, then an empty body, then parsing. An
                // empty JSON list gets the same "not subscribed" message as an empty body.
                if (HttpUtil.hasError(response)) {
                    CommonService.addRecordNotFoundView(context,linLayoutLmsSubscription,response,"Unable to find subscriptions");
                } else {
                    if (StringUtility.isEmpty(response)) {
                        CommonService.addRecordNotFoundView(context,linLayoutLmsSubscription,"It looks like you are not subscribed any Lecture yet.","Subscriptions not available");
                    } else {
                        List<LectureSubscriptionDto> lectureSubscriptionDtoList = JsonUtil.jsonToList(response,LectureSubscriptionDto.class);
                        if(lectureSubscriptionDtoList == null || lectureSubscriptionDtoList.isEmpty()){
                            CommonService.addRecordNotFoundView(context,linLayoutLmsSubscription,"It looks like you are not subscribed any Lecture yet.","Subscriptions not available");
                        }else {
                            loadLmsSubscriptions(lectureSubscriptionDtoList);
                        }
                    }
                }
            }catch (Exception e){
                // Parse or rendering failures are logged and shown in the list area, including the
                // exception message.
                Log.e(LOG_TAG,""+e);
                CommonService.addRecordNotFoundView(context,linLayoutLmsSubscription,"Issue while loading subscriptions, Error:" + e.getMessage() ,"Unable to load subscriptions");
            }
        }
    }
}
