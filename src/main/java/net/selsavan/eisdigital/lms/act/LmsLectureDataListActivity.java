package net.selsavan.eisdigital.lms.act;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.selsavan.lms.dto.LmsDataCommonDto;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.base.service.CommonService;
import net.selsavan.eisdigital.base.service.DownloadDataService;
import net.selsavan.eisdigital.base.service.PrefHelper;
import net.selsavan.eisdigital.base.service.UrlHelper;
import net.selsavan.eisdigital.lms.service.LmsService;
import net.selsavan.eisdigital.util.HttpUtil;
import net.selsavan.eisdigital.util.JsonUtil;
import net.selsavan.eisdigital.util.PermissionUtility;
import net.selsavan.eisdigital.util.UtilityService;

public class LmsLectureDataListActivity extends AppCompatActivity implements ActivityCompat.OnRequestPermissionsResultCallback{
    final String LOG_TAG = "LectureDataList";
    Context context;
    Integer lmsLectureId;
    String lectureTitle;

    /**
     * Replaced on every task run by doInBackground on a worker thread, then read by onPostExecute
     * on the UI thread.
     */
    List<LmsDataCommonDto> lectureDataList;


    // View Containers
    LinearLayout layoutDataList;
    TextView tvLectureTitle;
    String videoLibPath;
    LmsService lmsService;
    PermissionUtility permissionUtility;
    DownloadDataService downloadDataService;
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Chooses the open LMS endpoint over the student EIS endpoint, and is also handed to
     * LmsService.
     */
    boolean isOpenLms=false;
    boolean lectureSubscribedAndFree=false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lms_lecture_data_list);
        context=this;

        UtilityService.secureToRecordAndScreenshot(this, getWindow());

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        isOpenLms=getIntent().getBooleanExtra("isOpenLms", false);
        // Falls back to 0 when the extra is absent, and 0 is then sent to the server as the
        // lecture id.
        lmsLectureId=getIntent().getIntExtra("lmsLectureId", 0);
        lectureTitle=getIntent().getStringExtra("lectureTitle");
        lectureSubscribedAndFree=getIntent().getBooleanExtra("lectureSubscribedAndFree", false);

        // Read before initComponent, because the LmsService constructor takes this path.
        videoLibPath = PrefHelper.get(context).getVidLibUrl();

        // Must run before the first task, since onPreExecute uses swipeRefreshLayout and
        // onPostExecute uses lmsService and layoutDataList.
        initComponent();

        new FindLectureDataAsyncTask().execute();

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Each pull starts a new task instance, because an AsyncTask can be executed only
                // once.
                new FindLectureDataAsyncTask().execute();
            }
        });
    }

    private void initComponent(){
        swipeRefreshLayout=(SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        UtilityService.setSwipeRefreshColors(context, swipeRefreshLayout);

        // View Container
        layoutDataList=(LinearLayout) findViewById(R.id.layoutDataList);

        // Built after the extras are read, so the service gets the lecture id and both flags from
        // the intent.
        lmsService=new LmsService(context, videoLibPath, lmsLectureId, lectureSubscribedAndFree, isOpenLms);
        permissionUtility=new PermissionUtility(context);
        downloadDataService=new DownloadDataService(context);

        //TextView
        tvLectureTitle=(TextView) findViewById(R.id.tvLectureTitle);
        tvLectureTitle.setText(lectureTitle);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads only when the result code equals PAYMENT_REQ_CODE and the returned intent
        // carries paymentDone set to true.
        if (resultCode == LmsService.PAYMENT_REQ_CODE && data.getBooleanExtra("paymentDone", false)){
            new FindLectureDataAsyncTask().execute();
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
     * Status codes returned: 0 means rows to show, 2 means HttpUtil reported an error, 3 means a
     * null or empty list, and 4 means an exception while parsing.
     */
    class FindLectureDataAsyncTask extends AsyncTask<Void, Void, Integer>{

        @Override
        protected void onPreExecute() {
            swipeRefreshLayout.setRefreshing(true);
        }

        @Override
        protected Integer doInBackground(Void... params) {
            Map<String, Object> map=new HashMap<>();
            map.put("lmsLectureId", lmsLectureId);
            String uriStringEis=UrlHelper.getEisUrl(context)+"/rest/student/getAddedLectureData";
            // For example, with isOpenLms true the request goes to the open LMS base URL plus
            // /open_lms/getAddedLectureData. Otherwise it goes to the EIS student path.
            String uriString = isOpenLms ? UrlHelper.getOpenLmsUrl(context)+"/open_lms/getAddedLectureData" : uriStringEis;
            String result= HttpUtil.send(context, uriString, "post", map, PrefHelper.get(context).getAccessToken());
            // Reset before the checks, so that on the error and exception paths the list is empty
            // rather than left over from an earlier load.
            lectureDataList=new ArrayList<>();
            try{
                if (HttpUtil.hasError(result)){
                    // Some Error Occurred
                    return 2;
                }else {
                    lectureDataList = JsonUtil.jsonToList(result, LmsDataCommonDto.class);
                    // jsonToList may yield null, and that case is treated the same as an empty
                    // result.
                    if (lectureDataList == null || lectureDataList.isEmpty()) {
                        // No Records Found
                        return 3;
                    } else {
                        // Adds Images/Videos/Notes to View Layout
                        return 0;
                    }
                }
            }catch (Exception e){
                Log.e(LOG_TAG, ""+e);
                // Issue while finding records
                return 4;
            }
        }

        @Override
        protected void onPostExecute(Integer result) {

            // Stopped before the switch, so every outcome ends the refresh spinner.
            swipeRefreshLayout.setRefreshing(false);

            switch (result){
                case 0:
                    // Passes the fetched list and the container to LmsService, which builds the
                    // item views.
                    lmsService.addLectureDataToView(lectureDataList, layoutDataList, null);
                    break;

                case 1:
                    // Some Error Occurred
                    CommonService.addRecordNotFoundView(context, layoutDataList, "Unable to find data", "Issue in loading data");
                    break;

                case 2:
                    // Some Error Occurred
                    CommonService.addRecordNotFoundView(context, layoutDataList, "Unable to find data", "Issue in loading data");
                    break;

                case 3:
                    // No Records Found
                    CommonService.addRecordNotFoundView(context, layoutDataList, "There are no records found in this lecture", "Records not available");
                    break;

                case 4:
                    // Issue while finding records
                    CommonService.addRecordNotFoundView(context, layoutDataList, "Issue while finding records", "Issue in loading data");
                    break;
            }
        }
    }

    /**
     * Keeps the chosen item across the permission request, because onRequestPermissionsResult gets
     * no item of its own.
     */
    public LmsDataCommonDto toDownloadSelectedDto;

    public void downloadNoteAction(LmsDataCommonDto dataToDownload){
        toDownloadSelectedDto = dataToDownload;
        // When this check returns false nothing is downloaded here. The download then happens only
        // if a WRITE_STORAGE_REQUEST_CODE result comes back granted.
        if(permissionUtility.isWriteStoragePermissionGranted()){
                downloadDataService.download(
                        toDownloadSelectedDto.getUploadPath(),
                        toDownloadSelectedDto.getDataName(),
                        toDownloadSelectedDto.getRemark()
                );
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case PermissionUtility.WRITE_STORAGE_REQUEST_CODE:
                // An empty grantResults array, as returned when the request is interrupted, counts
                // as a denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Uses the item saved by downloadNoteAction, so that method must have run
                    // before this callback.
                    downloadDataService.download(
                            toDownloadSelectedDto.getUploadPath(),
                            toDownloadSelectedDto.getDataName(),
                            toDownloadSelectedDto.getRemark()
                    );
                } else {
                    Toast.makeText(context, "ERROR: Permission Denied", Toast.LENGTH_LONG).show();
                }
                break;
            // Results for other request codes are ignored.
            default:
                break;
        }
    }
}
