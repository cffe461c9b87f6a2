/*
 * Shows the tests attached to one lecture. onCreate reads the lecture id, title and access flags
 * from the launching Intent. initComponent binds the views and builds an LmsService with no video
 * library path. GetTestsAsyncTask then fetches the list in the background and passes a non-empty
 * result to LmsService.addLectureDataToView, which fills layoutTestsList. A swipe refresh, or a
 * payment result carrying paymentDone=true, starts a new task.
 */
package net.selsavan.eisdigital.lms.act;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.selsavan.lms.dto.LmsDataCommonDto;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.base.service.CommonService;
import net.selsavan.eisdigital.base.service.PrefHelper;
import net.selsavan.eisdigital.base.service.UrlHelper;
import net.selsavan.eisdigital.lms.service.LmsService;
import net.selsavan.eisdigital.util.HttpUtil;
import net.selsavan.eisdigital.util.JsonUtil;
import net.selsavan.eisdigital.util.UtilityService;

public class LmsLectureTestsActivity extends AppCompatActivity {
    final String LOG_TAG = "LectureTests";
    Context context;
    SwipeRefreshLayout swipeRefreshLayout;
    LinearLayout layoutTestsList;
    Integer lmsLectureId;
    String lectureTitle;
    TextView tvLectureTitle;
    LmsService lmsService;
    /**
     * Both flags come from the Intent and are false when the extra is absent; they choose the
     * endpoint and are handed to LmsService.
     */
    boolean lectureSubscribedAndFree = false;
    boolean isOpenLms = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lms_lecture_tests);
        context = this;
        UtilityService.secureToRecordAndScreenshot(this,getWindow());
        if(getSupportActionBar()!=null){
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        isOpenLms =  getIntent().getBooleanExtra("isOpenLms",false);
        // A missing lmsLectureId extra gives 0, and 0 is still sent as the lecture id.
        lmsLectureId = getIntent().getIntExtra("lmsLectureId",0);
        lectureTitle = getIntent().getStringExtra("lectureTitle");
        lectureSubscribedAndFree = getIntent().getBooleanExtra("lectureSubscribedAndFree",false);
        // initComponent must come first, because the task's callbacks use swipeRefreshLayout,
        // layoutTestsList and lmsService.
        initComponent();
        new GetTestsAsyncTask().execute();
        // Every pull creates a new task, since an AsyncTask instance can run only once.
        swipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        new GetTestsAsyncTask().execute();
                    }
                }
        );
    }

    private void initComponent(){
        layoutTestsList = findViewById(R.id.layoutTestsList);
        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        UtilityService.setSwipeRefreshColors(context,swipeRefreshLayout);
        lmsService = new  LmsService(context,null,lmsLectureId,lectureSubscribedAndFree,isOpenLms);
        tvLectureTitle = findViewById(R.id.tvLectureTitle);
        tvLectureTitle.setText(lectureTitle);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only resultCode is compared with LmsService.PAYMENT_REQ_CODE. The list reloads when the
        // returned Intent has paymentDone=true.
        if(resultCode == LmsService.PAYMENT_REQ_CODE ){
            boolean paymentDone = data.getBooleanExtra("paymentDone",false);
            if(paymentDone){
                new GetTestsAsyncTask().execute();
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
    public class GetTestsAsyncTask extends AsyncTask<Void,Void,String> {

        @Override
        protected void onPreExecute() {
            swipeRefreshLayout.setRefreshing(true);
        }
        @Override
        protected String doInBackground(Void... voids) {
            Map<String,Object> params = new HashMap<>();
            params.put("lmsLectureId",lmsLectureId);
            // When isOpenLms is set, the open-LMS base URL and path are used instead of the
            // student endpoint. The lecture id and stored access token go with either request.
            String url  = UrlHelper.getEisUrl(context) + "/rest/student/getLectureTest";
            if(isOpenLms){
                url = UrlHelper.getOpenLmsUrl(context) + "/open_lms/getLectureTest";
            }
            return HttpUtil.send(context,url,"get", params, PrefHelper.get(context).getAccessToken());
        }

        @Override
        protected void onPostExecute(String response) {
            try {
                swipeRefreshLayout.setRefreshing(false);

                // The error response text is shown as the message of the record-not-found view.
                if(HttpUtil.hasError(response)){
                    CommonService.addRecordNotFoundView(context,layoutTestsList,response,"Failed to load Test");
                }else{
                    List<LmsDataCommonDto> dataDtoList =   JsonUtil.jsonToList( response,LmsDataCommonDto.class) ;
                    // Both a null result and an empty list lead to the "Test not available" view.
                    if(dataDtoList != null && dataDtoList.size() > 0){
                        lmsService.addLectureDataToView(dataDtoList,layoutTestsList,null);
                    }else{
                        CommonService.addRecordNotFoundView(context,layoutTestsList,"Test not available in this lecture","Records not available");
                    }
                }
            }catch (Exception e){
                // Parsing or drawing failures are logged and their message is shown in the list
                // area.
                Log.e(LOG_TAG,""+e);
                CommonService.addRecordNotFoundView(context,layoutTestsList,e.getMessage(),"Failed to load tests");
            }
        }
    }
}
