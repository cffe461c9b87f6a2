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

public class LmsLectureNotesActivity extends AppCompatActivity implements ActivityCompat.OnRequestPermissionsResultCallback {
    final String LOG_TAG = "LectureNotes";
    Context context;
    SwipeRefreshLayout swipeRefreshLayout;
    LinearLayout layoutNotesList;

    Integer lmsLectureId;
    String lectureTitle;
    TextView tvLectureTitle;
    LmsService lmsService;
    /**
     * Both flags come from the Intent and are false when the extra is absent; they pick the
     * endpoint and are passed unchanged to LmsService.
     */
    boolean lectureSubscribedAndFree = false;
    boolean isOpenLms = false;
    PermissionUtility permissionUtility ;
    /**
     * Note waiting to be downloaded. downloadNoteAction sets it before the permission check, so
     * onRequestPermissionsResult can download the same note later.
     */
    LmsDataCommonDto toDownloadSelectedDto;
    DownloadDataService downloadDataService ;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lms_lecture_notes);
        context = this;
        UtilityService.secureToRecordAndScreenshot(this,getWindow());
        if(getSupportActionBar()!=null){
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        isOpenLms =  getIntent().getBooleanExtra("isOpenLms",false);
        // A missing lmsLectureId extra yields 0, and 0 is then sent to the server as the lecture
        // id.
        lmsLectureId = getIntent().getIntExtra("lmsLectureId",0);
        lectureTitle = getIntent().getStringExtra("lectureTitle");
        lectureSubscribedAndFree = getIntent().getBooleanExtra("lectureSubscribedAndFree",false);
        // initComponent has to run before the task starts, because onPreExecute uses
        // swipeRefreshLayout and onPostExecute uses layoutNotesList and lmsService.
        initComponent();
        new GetNotesAsyncTask().execute();
        // Each pull creates a new task, because an AsyncTask instance can be executed only once.
        swipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        new GetNotesAsyncTask().execute();
                    }
                }
        );
    }


    private void initComponent(){
        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        UtilityService.setSwipeRefreshColors(context,swipeRefreshLayout);
        layoutNotesList = findViewById(R.id.layoutNotesList);
        // The second argument is null here, while the videos screen passes its video library path
        // in that position.
        lmsService = new  LmsService(context,null,lmsLectureId,lectureSubscribedAndFree,isOpenLms);
        tvLectureTitle = findViewById(R.id.tvLectureTitle);
        tvLectureTitle.setText(lectureTitle);
        permissionUtility = new PermissionUtility(context);
        downloadDataService = new DownloadDataService(context);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This branch compares resultCode, not requestCode, with LmsService.PAYMENT_REQ_CODE. The
        // list reloads only when the returned Intent carries paymentDone=true.
        if(resultCode == LmsService.PAYMENT_REQ_CODE ){
            boolean paymentDone = data.getBooleanExtra("paymentDone",false);
            if(paymentDone){
                new GetNotesAsyncTask().execute();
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

    public void downloadNoteAction(LmsDataCommonDto dataDto){
        toDownloadSelectedDto = dataDto;
        if(!permissionUtility.isWriteStoragePermissionGranted()) {
            return;
        }else{
            downloadDataService.download(toDownloadSelectedDto.getUploadPath(),toDownloadSelectedDto.getDataName(),toDownloadSelectedDto.getRemark());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case PermissionUtility.WRITE_STORAGE_REQUEST_CODE:
                // An empty grantResults array, as when the request is interrupted, counts as
                // denied and shows the error toast.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    downloadDataService.download(toDownloadSelectedDto.getUploadPath(),toDownloadSelectedDto.getDataName(),toDownloadSelectedDto.getRemark());
                } else {
                    Toast.makeText(context,"ERROR: Permission Denied",Toast.LENGTH_LONG).show();
                }
                break;
        }
    }

    public class GetNotesAsyncTask extends AsyncTask<Void,Void,String> {

        @Override
        protected void onPreExecute() {
            swipeRefreshLayout.setRefreshing(true);
        }
        @Override
        protected String doInBackground(Void... voids) {
            Map<String,Object> params = new HashMap<>();
            params.put("lmsLectureId",lmsLectureId);
            // When isOpenLms is set, the open-LMS base URL and path replace the student endpoint.
            // The lecture id and the stored access token are sent in both cases.
            String url  = UrlHelper.getEisUrl(context) + "/rest/student/getLectureNotes";
            if(isOpenLms){
                url = UrlHelper.getOpenLmsUrl(context) + "/open_lms/getLectureNotes";
            }

            return HttpUtil.send(context,url,"get", params, PrefHelper.get(context).getAccessToken());
        }

        @Override
        protected void onPostExecute(String response) {
            try {
                swipeRefreshLayout.setRefreshing(false);
                // The error response text becomes the message of the record-not-found view, under
                // the "Failed to load Notes" heading.
                if(HttpUtil.hasError(response)){
                    CommonService.addRecordNotFoundView(context,layoutNotesList,response,"Failed to load Notes");
                }else{
                    List<LmsDataCommonDto> dataDtoList =   JsonUtil.jsonToList( response,LmsDataCommonDto.class) ;
                    // A null parse result and an empty list are handled the same way, as a lecture
                    // without notes.
                    if(dataDtoList != null && dataDtoList.size() > 0){
                        lmsService.addLectureDataToView(dataDtoList,layoutNotesList,null);
                    }else{
                        CommonService.addRecordNotFoundView(context,layoutNotesList,"Notes not available in this lecture","Records not available");
                    }
                }
            }catch (Exception e){
                // Any failure while parsing or drawing is logged, and its message is shown in the
                // list area.
                Log.e(LOG_TAG,""+e);
                CommonService.addRecordNotFoundView(context,layoutNotesList,e.getMessage(),"Failed to load notes");
            }
        }
    }
}
