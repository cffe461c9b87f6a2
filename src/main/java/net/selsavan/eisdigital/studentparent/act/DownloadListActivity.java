/*
 * Lists a student's study material downloads, either as one flat list of batch uploads or as a
 * browsable tree of labels mixed with uploads. onCreate reads an optional label extra,
 * initComponents binds the views and reads the topic-based config flag, and loadDownloadItems
 * builds the request and starts one of two AsyncTasks depending on that flag. Each task posts to a
 * REST endpoint off the UI thread, then fills listView with a CustomAdapter that draws uploads
 * through getDownloadDataView and labels through getLabelView. Download requests go through
 * handleDownloadCall, which keeps the item in a field so onRequestPermissionsResult can finish the
 * download after the storage permission prompt.
 */
package net.selsavan.eisdigital.studentparent.act;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.selsavan.lms.dto.LmsLabelDtoRest;
import com.selsavan.lms.dto.LmsSearchResponse;
import com.selsavan.stud.dto.UploadBatchDataDTO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.base.AppNavigator;
import net.selsavan.eisdigital.base.dao.InstFormConfigDao;
import net.selsavan.eisdigital.base.service.CommonService;
import net.selsavan.eisdigital.base.service.DownloadDataService;
import net.selsavan.eisdigital.base.service.PrefHelper;
import net.selsavan.eisdigital.base.service.UrlHelper;
import net.selsavan.eisdigital.util.HttpUtil;
import net.selsavan.eisdigital.util.JsonUtil;
import net.selsavan.eisdigital.util.PermissionUtility;
import net.selsavan.eisdigital.util.PhotoFullPopupWindow;
import net.selsavan.eisdigital.util.StringUtility;
import net.selsavan.eisdigital.util.UtilityService;

public class DownloadListActivity extends AppCompatActivity implements ActivityCompat.OnRequestPermissionsResultCallback {
    Context context;
    private final String LOG_TAG = "EISDIG_DwnldListAct";
    SwipeRefreshLayout swipeRefreshLayout;
    ListView listView;
    /**
     * Label this screen was opened for; null when no label extra was passed, in which case the
     * header is hidden and the request carries no parent label.
     */
    LmsLabelDtoRest selectedLmsDto;
    UtilityService utilityService;

    LinearLayout layoutSelectedLabels,layoutSearchLabel;
    ImageView ivSelectedLabelImage;

    EditText etSearch;
    PhotoFullPopupWindow photoFullPopupWindow;
    /**
     * Last item a download was asked for; handleDownloadCall overwrites it on every call and
     * onRequestPermissionsResult reads it to resume the download once permission is granted.
     */
    UploadBatchDataDTO uploadBatchDataDTO;
    PermissionUtility permissionUtility;
    DownloadDataService downloadDataService;
    /**
     * Stays null until the search action is first tapped, so showHideSearchView checks it before
     * toggling its visibility.
     */
    MenuItem searchMenuItem;
    InstFormConfigDao instFormConfigDao;
    /**
     * Read once in initComponents; it fixes which endpoint every later load and refresh uses for
     * this activity instance.
     */
    boolean allowStudyMaterialTopicBased = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_list);
        context = this;
        UtilityService.secureToRecordAndScreenshot(this,getWindow());
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        // getSerializableExtra returns null when the extra is absent, which initComponents and
        // loadDownloadItems both treat as the top level.
        selectedLmsDto = (LmsLabelDtoRest)getIntent().getSerializableExtra("selectedLmsDto");
        initComponents();
        // loadDownloadItems never reads its View argument, so passing null is fine; initComponents
        // must run first because the load reads etSearch and the config flag.
        loadDownloadItems(null);
        // A pull-to-refresh reloads with whatever text is currently in the search field, since
        // loadDownloadItems reads etSearch each time.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadDownloadItems(null);
            }
        });
    }

    private void initComponents() {
        swipeRefreshLayout =  (SwipeRefreshLayout)findViewById(R.id.swipeRefreshLayout);
        UtilityService.setSwipeRefreshColors(context,swipeRefreshLayout);
        listView = (ListView)findViewById(R.id.listViewDownloadItems);
        layoutSelectedLabels = (LinearLayout)findViewById(R.id.layoutSelectedLabels);
        ivSelectedLabelImage = (ImageView)findViewById(R.id.ivSelectedLabelImage);
        etSearch = (EditText)findViewById(R.id.etSearch);
        layoutSearchLabel = (LinearLayout)findViewById(R.id.layoutSearchLabel);
        permissionUtility = new PermissionUtility(context);
        downloadDataService = new DownloadDataService(context);
        instFormConfigDao = new InstFormConfigDao(context);
        utilityService = new UtilityService(context);
        // The flag is looked up per institute, using the institute id stored in preferences, under
        // the LMS module settings group.
        allowStudyMaterialTopicBased = instFormConfigDao.getConfigBoolean("allow_study_material_topic_based", "lms_module_setting", PrefHelper.get(context).getInstId());

        if(selectedLmsDto != null){
            ivSelectedLabelImage = (ImageView)findViewById(R.id.ivSelectedLabelImage);
            if(selectedLmsDto.getThumbnailPath() != null){
                // Thumbnail URL is the upload base URL, a slash, then the stored path, e.g. base
                // ".../uploads" and path "img/t.png" give ".../uploads/img/t.png".
                String imgUrl = UrlHelper.getUploadAccessUrlWithIcode(context)+"/"+selectedLmsDto.getThumbnailPath();
                UtilityService.setPictureToImageViewByURL(context,ivSelectedLabelImage,imgUrl);
            }else {
                ivSelectedLabelImage.setVisibility(View.GONE);
            }
            TextView tvSelectedLabel = (TextView) findViewById(R.id.selectedLabelName);
            tvSelectedLabel.setText(selectedLmsDto.getLabelName());
            TextView tvSelectedLabelParent = (TextView) findViewById(R.id.selectedLabelParentName);
            // The parent-names line is hidden rather than left blank when the label has no parent
            // names.
            if(StringUtility.isNotEmpty(selectedLmsDto.getSuperLabelNames())){
                tvSelectedLabelParent.setText(selectedLmsDto.getSuperLabelNames());
            }else {
                tvSelectedLabelParent.setVisibility(View.GONE);
            }
            layoutSelectedLabels.setVisibility(View.VISIBLE);
        }else {
            layoutSelectedLabels.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the request map and starts a fetch; free text is sent only when the search field is
     * non-empty, and start 0 with 50 rows means only the first 50 results are requested.
     */
    public void loadDownloadItems(View view){
        Map<String, Object> reqParam = new HashMap<>();
        if(StringUtility.isNotEmpty(etSearch.getText().toString())){
            reqParam.put("freeText",etSearch.getText().toString());
        }
        reqParam.put("start",0);
        reqParam.put("noOfRows",50);
        reqParam.put("limit",50);

        // Topic based institutes browse labels, others list the batch uploads directly
        if (allowStudyMaterialTopicBased) {
            // Only a selected label with an id narrows the search to its children; otherwise the
            // request has no superLabelId.
            if(selectedLmsDto != null && selectedLmsDto.getLmsLabelId() != null){
                reqParam.put("superLabelId",selectedLmsDto.getLmsLabelId());
            }
            // A new AsyncTask is created per load, because an AsyncTask instance can be executed
            // only once.
            new FetchDownloadItemsByLmsLabel(reqParam).execute();
        } else {
            new FetchDownloadItemsByBatch(reqParam).execute();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            // Only the write-storage request is handled; other request codes fall through to the
            // default and do nothing.
            case PermissionUtility.WRITE_STORAGE_REQUEST_CODE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Relies on handleDownloadCall having stored uploadBatchDataDTO before the
                    // prompt; only the first grant result is checked.
                    downloadDataService.download(uploadBatchDataDTO.getUploadPath(),uploadBatchDataDTO.getFileName(),uploadBatchDataDTO.getDescription());
                } else {
                    Toast.makeText(context, "ERROR: Permission Denied",Toast.LENGTH_LONG).show();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu){
        getMenuInflater().inflate(R.menu.menu_student_download, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            case R.id.action_search_download_items:
                // The item is kept so showHideSearchView can hide it while the search bar is open
                // and show it again afterwards.
                searchMenuItem = item;
                showHideSearchView(true);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }


    /**
     * Loads the flat list of batch uploads; its results contain only UploadBatchDataDTO rows,
     * never labels.
     */
    public class FetchDownloadItemsByBatch extends AsyncTask<Void, Void, String> {
        Map<String,Object> reqParam = null;
        public FetchDownloadItemsByBatch(Map<String, Object> reqParam) {
            this.reqParam = reqParam;
        }

        @Override
        protected void onPreExecute() {
            // Shows the refresh spinner for both first load and pull-to-refresh; onPostExecute
            // turns it off again.
            swipeRefreshLayout.setRefreshing(true);
        }

        @Override
        protected String doInBackground(Void... params) {
            String schoolURL = UrlHelper.getEisUrl(context) + "/rest/student/listUploadBatchData";
            // Runs on a background thread, sending the request map as a POST with the saved access
            // token and returning the raw response text.
            String result = HttpUtil.send(schoolURL, "post", reqParam, PrefHelper.get(context).getAccessToken());
            return result;
        }

        @Override
        protected void onPostExecute(String strJson) {
            try {
                swipeRefreshLayout.setRefreshing(false);
                // On an error response, the response text itself is shown as the message in the
                // empty-list view.
                if(HttpUtil.hasError(strJson)){
                    CommonService.addRecordNotFoundView(context,listView,strJson,"Sorry! Having trouble finding records");
                }else {
                    List<UploadBatchDataDTO> downloadItems = JsonUtil.jsonToList(strJson,UploadBatchDataDTO.class);
                    // A null or empty parse result is shown as a "no records" view instead of an
                    // empty list.
                    if(downloadItems != null &&  downloadItems.size()>0){
                        CustomAdapter customAdapter = new CustomAdapter(downloadItems);
                        listView.setAdapter(customAdapter);
                    }else{
                        CommonService.addRecordNotFoundView(context,listView,"There are no records available for your batch.","Record not available");
                    }
                }
            }catch (Throwable th){
                Log.e(LOG_TAG, "" + th);
                CommonService.addRecordNotFoundView(context,listView,"Unable to load data, please try again.\n ERROR: "+th.getMessage(),"Sorry! Having trouble finding records");
            }
        }
    }

    /**
     * Loads one level of the label tree: child labels and uploads under superLabelId, or the top
     * level when it is absent.
     */
    public class FetchDownloadItemsByLmsLabel extends AsyncTask<Void, Void, String> {
        Map<String,Object> reqParam = null;
        public FetchDownloadItemsByLmsLabel(Map<String, Object> reqParam) {
            this.reqParam = reqParam;
        }

        @Override
        protected void onPreExecute() {
            swipeRefreshLayout.setRefreshing(true);
        }

        @Override
        protected String doInBackground(Void... params) {
            String schoolURL = UrlHelper.getEisUrl(context) + "/rest/student/searchShareDataLabels";
            String result = HttpUtil.send(schoolURL, "post", reqParam, PrefHelper.get(context).getAccessToken());
            return result;
        }

        @Override
        protected void onPostExecute(String strJson) {
            try {
                swipeRefreshLayout.setRefreshing(false);
                if(HttpUtil.hasError(strJson)){
                    CommonService.addRecordNotFoundView(context,listView,strJson,"Failed to load records");
                    // The search bar is opened after a failure so the user can change the query
                    // and retry.
                    showHideSearchView(true);
                }else {
                    LmsSearchResponse lmsSearchResponse = JsonUtil.jsonToObject(strJson,LmsSearchResponse.class);
                    // Results are shown when at least one of the two lists has entries; a response
                    // with both lists null or empty counts as no records.
                    if(lmsSearchResponse != null &&
                            ((lmsSearchResponse.getLmsLabelDtoRestList() != null && !lmsSearchResponse.getLmsLabelDtoRestList().isEmpty()) ||
                                    (lmsSearchResponse.getUploadBatchDataDtoList() != null && !lmsSearchResponse.getUploadBatchDataDtoList().isEmpty()))){
                        // Labels are added before uploads, so child labels always appear above
                        // files in the list.
                        List<Object> dataObjects = new ArrayList<>();
                        if(lmsSearchResponse.getLmsLabelDtoRestList() != null && !lmsSearchResponse.getLmsLabelDtoRestList().isEmpty()){
                            dataObjects.addAll(lmsSearchResponse.getLmsLabelDtoRestList());
                        }
                        if(lmsSearchResponse.getUploadBatchDataDtoList() != null && !lmsSearchResponse.getUploadBatchDataDtoList().isEmpty()){
                            dataObjects.addAll(lmsSearchResponse.getUploadBatchDataDtoList());
                        }
                       CustomAdapter customAdapter = new CustomAdapter(dataObjects);
                        listView.setAdapter(customAdapter);
                        // On success the search bar is closed and the keyboard hidden, leaving the
                        // search action in the menu to reopen it.
                        showHideSearchView(false);
                    }else {
                        CommonService.addRecordNotFoundView(context,listView,"Records not found, related to search criteria","Records not available");
                        showHideSearchView(true);
                    }
                }
            }catch (Exception ex){
                Log.e(LOG_TAG, "" + ex);
                CommonService.addRecordNotFoundView(context,listView,ex.getMessage(),"Failed to load records");
                showHideSearchView(true);
            }
        }
    }



    /**
     * Adapter over a mixed list of labels and uploads; the -1 resource id is never used because
     * getView builds each row itself.
     */
    class CustomAdapter extends ArrayAdapter<Object> {
        LayoutInflater inflater ;
        private final List items;
        public CustomAdapter(List items) {
            super(context, -1,items);
            this.items = items;
            inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            // A fresh row is inflated for every position; the recycled view argument is ignored.
            Object object = items.get(position);
            if(object instanceof UploadBatchDataDTO){
                UploadBatchDataDTO uploadBatchDataDTO = (UploadBatchDataDTO) object;
                return getDownloadDataView(uploadBatchDataDTO,inflater);
            }else if(object instanceof LmsLabelDtoRest){
                LmsLabelDtoRest lmsLabelDtoRest = (LmsLabelDtoRest) object;
                return getLabelView(lmsLabelDtoRest,inflater);
            }
            // Any object that is neither an upload nor a label gets an empty View.
            return new View(context);
        }
    }

    /**
     * Builds one upload row: icon by file extension, topic, batch and date, optional description,
     * and click handling that depends on the file name and the not-downloadable flag.
     */
    private View getDownloadDataView(UploadBatchDataDTO uploadBatchDataDTO,LayoutInflater inflater) {
        View downloadItemLayoutView = inflater.inflate(R.layout.download_list_item_layout, null, false);
        ImageView ivDataThumbnail = (ImageView) downloadItemLayoutView.findViewById(R.id.ivDataThumbnail);
        TextView tvFirstLine = (TextView) downloadItemLayoutView.findViewById(R.id.firstLine);
        TextView tvSecondLine = (TextView) downloadItemLayoutView.findViewById(R.id.secondLine);
        TextView tvDescription = (TextView) downloadItemLayoutView.findViewById(R.id.tvDesc);
        ImageView imageButtonDownload = (ImageView) downloadItemLayoutView.findViewById(R.id.imageButtonDownload);
        View imgBtnMultiChoice = downloadItemLayoutView.findViewById(R.id.imgBtnMultiChoice);
        // Multi-select is not offered in this list, so its button is always hidden.
        imgBtnMultiChoice.setVisibility(View.GONE);
        ivDataThumbnail.setImageDrawable(utilityService.getImageDrawableByExtention(uploadBatchDataDTO.getUploadPath()));
        tvFirstLine.setText(uploadBatchDataDTO.getTopic());
        if(StringUtility.isNotEmpty(uploadBatchDataDTO.getBatch())){
            // With a batch the line reads batch, comma, date, e.g. "Batch A" and "12-05" give
            // "Batch A, 12-05"; without a batch only the date is shown.
            tvSecondLine.setText(uploadBatchDataDTO.getBatch()+", "+uploadBatchDataDTO.getDate());
        }else {
            tvSecondLine.setText(uploadBatchDataDTO.getDate());
        }
        if (StringUtility.isEmpty(uploadBatchDataDTO.getDescription())) {
            tvDescription.setVisibility(View.GONE);
        } else {
            tvDescription.setText(uploadBatchDataDTO.getDescription());
            tvDescription.setVisibility(View.VISIBLE);
        }
        // With no file name, neither the button nor the row gets a click listener, so the row
        // cannot be opened or downloaded.
        if (StringUtility.isEmpty(uploadBatchDataDTO.getFileName())) {
            imageButtonDownload.setVisibility(View.GONE);
        } else {
            boolean isImageOrPDF = UtilityService.isImageOrPDF(uploadBatchDataDTO.getUploadPath());
            // View-only mode needs notDownloadable to be true and the file to be an image or PDF;
            // a null flag counts as downloadable.
            if(uploadBatchDataDTO.getNotDownloadable()!= null && uploadBatchDataDTO.getNotDownloadable() && isImageOrPDF) {
                imageButtonDownload.setImageResource(R.drawable.ic_view_small1);
                imageButtonDownload.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String fileUrl = UrlHelper.getUploadAccessUrlWithIcode(context) + "/" + uploadBatchDataDTO.getUploadPath();
                        // The check is on the lower-cased URL, so "notes.PDF" opens in the PDF
                        // viewer and anything else opens in the photo popup.
                        if (fileUrl.toLowerCase().endsWith("pdf")) {
                            AppNavigator.stud.showPdf(context, fileUrl);
                        } else {
                            photoFullPopupWindow = new PhotoFullPopupWindow(context, view,fileUrl, null);
                        }
                    }
                });
                // The row repeats the button's view action so tapping anywhere on it opens the
                // file.
                downloadItemLayoutView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String fileUrl = UrlHelper.getUploadAccessUrlWithIcode(context) + "/" + uploadBatchDataDTO.getUploadPath();
                        if (fileUrl.toLowerCase().endsWith("pdf")) {
                            AppNavigator.stud.showPdf(context, fileUrl);
                        }  else {
                            photoFullPopupWindow = new PhotoFullPopupWindow(context, view,fileUrl, null);
                        }
                    }
                });
            } else {
                // Both views share one listener class, which tells the row from the button by the
                // clicked view's id.
                imageButtonDownload.setOnClickListener(new CustomOnClickListener(uploadBatchDataDTO));
                downloadItemLayoutView.setOnClickListener(new CustomOnClickListener(uploadBatchDataDTO));
            }
        }
        return downloadItemLayoutView;
    }

    /**
     * Builds one label row with optional thumbnail and parent names; tapping it hands the label to
     * AppNavigator.stud.openDownloads.
     */
    private View getLabelView(LmsLabelDtoRest lmsLabelDtoRest, LayoutInflater inflater) {
        View labelLayoutView = inflater.inflate(R.layout.layout_lms_label, null, false);
        ImageView ivLabelThumbnail = (ImageView) labelLayoutView.findViewById(R.id.ivLabelThumbnail);
        if(StringUtility.isNotEmpty(lmsLabelDtoRest.getThumbnailPath())){
            String imgUrl = UrlHelper.getUploadAccessUrlWithIcode(context)+"/"+lmsLabelDtoRest.getThumbnailPath();
            UtilityService.setPictureToImageViewByURL(context,ivLabelThumbnail,imgUrl);
        }else {
            ivLabelThumbnail.setVisibility(View.GONE);
        }
        TextView tvLabelName = (TextView) labelLayoutView.findViewById(R.id.tvLabelName);
        tvLabelName.setText(lmsLabelDtoRest.getLabelName());
        TextView tvLabelParent = (TextView) labelLayoutView.findViewById(R.id.tvLabelParent);
        if (StringUtility.isNotEmpty(lmsLabelDtoRest.getSuperLabelNames())) {
            tvLabelParent.setText(lmsLabelDtoRest.getSuperLabelNames());
        } else {
            // The parent line is hidden when the label has no parent names, as in the
            // selected-label header.
            tvLabelParent.setVisibility(View.GONE);
        }
        labelLayoutView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppNavigator.stud.openDownloads(context,lmsLabelDtoRest);
            }
        });
        return labelLayoutView;
    }


    /**
     * The item is stored before the permission check so onRequestPermissionsResult can still
     * download it if the check leads to a prompt.
     */
    void handleDownloadCall(UploadBatchDataDTO uploadBatchDataDTO) {
        this.uploadBatchDataDTO = uploadBatchDataDTO;
        // When the check reports no permission, nothing is downloaded here.
        if(permissionUtility.isWriteStoragePermissionGranted()){
            downloadDataService.download(uploadBatchDataDTO.getUploadPath(), uploadBatchDataDTO.getFileName(),uploadBatchDataDTO.getDescription());
        }
    }

    /**
     * Click handler for upload rows and their download buttons; ids other than the two handled
     * cases do nothing.
     */
    class CustomOnClickListener implements View.OnClickListener{
        UploadBatchDataDTO dto;

        public CustomOnClickListener(UploadBatchDataDTO dto) {
            this.dto = dto;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.downloadItemLayout:
                    // A row with no description (null or only whitespace) and a file name
                    // downloads directly; otherwise it opens the description dialog.
                    if ((dto.getDescription() == null || StringUtility.isEmpty(dto.getDescription().trim())) && StringUtility.isNotEmpty(dto.getFileName())) {
                        handleDownloadCall(dto);
                    } else {
                        fullViewDialog(dto);
                    }
                    break;
                case R.id.imageButtonDownload:
                    // The download button always downloads, without showing the description.
                    handleDownloadCall(dto);
                    break;
            }
        }
    }

    /**
     * Shows an upload's full description in a dialog, with a download icon when there is a file to
     * fetch.
     */
    private void fullViewDialog(final UploadBatchDataDTO dto){
        // No dialog is shown without a description; a description of only spaces passes this check
        // and is shown.
        if(StringUtility.isEmpty(dto.getDescription())){
            return;
        }
        View messageView = LayoutInflater.from(context).inflate(R.layout.layout_upload_data_fullview, null, false);
        ImageView imgDownload = (ImageView) messageView.findViewById(R.id.imgDownload);
        // The download icon is hidden when there is no file name, but its click listener is still
        // set below.
        if(StringUtility.isEmpty(dto.getFileName())){
            imgDownload.setVisibility(View.GONE);
        }
        TextView txtMsg = (TextView) messageView.findViewById(R.id.textView);
        txtMsg.setText(dto.getDescription());

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setView(messageView)
                .setPositiveButton("Close", null);
        imgDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleDownloadCall(dto);
            }
        });
        final AlertDialog dialog = alertDialogBuilder.create();
        // Taps outside the dialog do not close it, so it closes only through the Close button or
        // back.
        dialog.setCanceledOnTouchOutside(false);
        // The positive button exists only once the dialog is shown, so it is tinted in the show
        // listener rather than before show().
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                Button b = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                b.setTextColor(context.getResources().getColor(R.color.colorPrimary));
            }
        });
        dialog.show();
    }

    /**
     * Toggles the search bar: showing it hides the menu search action, focuses the field and opens
     * the keyboard; hiding it does the reverse.
     */
    private void showHideSearchView(boolean show) {
        if (show) {
            layoutSearchLabel.setVisibility(View.VISIBLE);
            if(searchMenuItem != null){
                searchMenuItem.setVisible(false);
            }
            etSearch.requestFocus();
            UtilityService.showKeyboard(context,true);
        } else {
            etSearch.requestFocus();
            if(searchMenuItem != null){
                searchMenuItem.setVisible(true);
            }
            UtilityService.showKeyboard(context,false);
            layoutSearchLabel.setVisibility(View.GONE);
        }
    }


}
