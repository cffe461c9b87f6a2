/*
 * Shows one dashboard content item, passed in the launching intent under the "item" extra, with a
 * single action button whose label and behaviour depend on which payload the item carries.
 * onCreate reads the item and the views, wires the button, then fills the screen. setDataToView
 * and the click listener test the payloads in the same order, so the first non-null payload
 * decides both the label and the action. News is rendered as HTML in the web view with the button
 * hidden; every other known payload shows the title as plain text, and an item with none of them
 * shows a toast and closes. For upload batch items the download starts on click when write storage
 * permission is already granted, and onRequestPermissionsResult starts the same download when that
 * permission request comes back granted.
 */
package com.selsavan.openlms.act;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.selsavan.livestream.dto.LiveStreamingDto;
import com.selsavan.openlms.R;
import com.selsavan.openlms.dto.OpenLmsDashContentItem;
import com.selsavan.stud.dto.UploadBatchDataDTO;

import net.selsavan.eisdigital.base.service.AppNavigatorLib;
import net.selsavan.eisdigital.base.service.DownloadDataService;
import net.selsavan.eisdigital.base.service.PrefHelper;
import net.selsavan.eisdigital.util.PermissionUtility;
import net.selsavan.eisdigital.util.UtilityService;

public class NoticeViewActivity extends AppCompatActivity {

    Context context;
    WebView webView;
    ScrollView scrollView;
    TextView textView;
    /**
     * Read from the intent in initComponents; the listener and setDataToView dereference it
     * without a null check, so the intent must carry it.
     */
    OpenLmsDashContentItem item;
    Button btnAction;
    /**
     * Null until a download click stores the item's upload payload here, so the permission
     * callback can download the same file later.
     */
    UploadBatchDataDTO uploadBatchDataDTO;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice_view);
        context = this;

        //Action Bar setup
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        // Order matters: initComponents fills item and btnAction, which registerAction and
        // setDataToView both dereference.
        initComponents();
        registerAction();
        setDataToView();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            // The action bar up arrow behaves exactly like the back button.
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void initComponents() {
        Intent intent = getIntent();
        // The extra must be an OpenLmsDashContentItem, otherwise this cast throws.
        item = (OpenLmsDashContentItem) intent.getSerializableExtra("item");
        btnAction = findViewById(R.id.btnAction);
        webView = findViewById(R.id.webView);
        scrollView = findViewById(R.id.scrollView);
        textView = findViewById(R.id.textView);
    }

    private void registerAction() {
        btnAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Branch order mirrors setDataToView; changing one chain without the other would
                // give the button a label that does not match what it does.
                if (item.getLmsLectureDtoRest() != null) {
                    AppNavigatorLib.lmsLectureDetailsActivity(context, item.getLmsLectureDtoRest(), true);
                } else if (item.getLmsLabelDtoRest() != null) {
                    AppNavigatorLib.lmsLabelSearchActivity(context, "", item.getLmsLabelDtoRest(), true);
                } else if (item.getLmsLectureVideoDto() != null) {
                    Integer lmsLectureId = item.getLmsLectureVideoDto().getLectureDataId();
                    Integer lmsLectureVideoId = item.getLmsLectureVideoDto().getVideoId();
                    String videoName = item.getLmsLectureVideoDto().getVideoPath();
                    // The video is opened from the library base URL stored in preferences plus the
                    // video path, which is passed as the video name.
                    String baseUrl = PrefHelper.get(context).getVidLibUrl();
                    AppNavigatorLib.playLmsVideoActivity(context, lmsLectureVideoId, videoName, baseUrl, lmsLectureId, false, true);
                } else if (item.getNewsNEventsDTO() != null) {
                    // news is shown in the web view, button is hidden
                } else if (item.getLiveStreamingDto() != null) {
                    LiveStreamingDto liveStreamingDto = item.getLiveStreamingDto();

                    // Case-insensitive substring test, so a link type such as "YouTube Live" opens
                    // YouTube; a null or any other type falls to the RTMP player.
                    if (liveStreamingDto.getLinkType() != null && liveStreamingDto.getLinkType().toLowerCase().contains("youtube")) {
                        AppNavigatorLib.openYoutubeLive(context, liveStreamingDto);
                    } else {
                        new AppNavigatorLib().openRmtpLive(context, liveStreamingDto);
                    }
                } else if (item.getOtTestAsignId() != null) {
                    // no action for tests
                } else if (item.getRecommendBlogsDTO() != null) {
                    AppNavigatorLib.openRecommendedBlog(context, item.getRecommendBlogsDTO());
                } else if (item.getUploadBatchDataDTO() != null) {
                    // Kept in the field rather than a local so onRequestPermissionsResult can
                    // reuse it.
                    uploadBatchDataDTO = item.getUploadBatchDataDTO();
                    PermissionUtility permissionUtility = new PermissionUtility(context);

                    // When permission is missing nothing is downloaded here; the download then
                    // depends on the permission result callback below.
                    if (permissionUtility.isWriteStoragePermissionGranted()) {
                        new DownloadDataService(context).download(
                                uploadBatchDataDTO.getUploadPath(), uploadBatchDataDTO.getFileName(), uploadBatchDataDTO.getDescription()
                        );
                    }
                }

            }
        });
    }

    private void setDataToView() {
        if (item.getLmsLectureDtoRest() != null) {
            setTextViewData(item.getTitle());
            btnAction.setText("View Lecture");
        } else if (item.getLmsLabelDtoRest() != null) {
            setTextViewData(item.getTitle());
            btnAction.setText("View Topics");
        } else if (item.getLmsLectureVideoDto() != null) {
            setTextViewData(item.getTitle());
            btnAction.setText("View Lecture Video");
        } else if (item.getNewsNEventsDTO() != null) {
            // Hiding the button matches the empty news branch in the click listener.
            btnAction.setVisibility(View.GONE);
            setWebViewData(item.getNewsNEventsDTO().getNews());
        } else if (item.getLiveStreamingDto() != null) {
            setTextViewData(item.getTitle());
            btnAction.setText("Join Live Stream");
        } else if (item.getOtTestAsignId() != null) {
            setTextViewData(item.getTitle());
            btnAction.setText("Start Test");
        } else if (item.getRecommendBlogsDTO() != null) {
            setTextViewData(item.getTitle());
            btnAction.setText("Open Link");
        } else if (item.getUploadBatchDataDTO() != null) {
            setTextViewData(item.getTitle());
            btnAction.setText("Download");
        } else {
            // Reached when the item carries none of the payloads above; the screen is closed after
            // the toast.
            Toast.makeText(context, "Data Not found", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    /**
     * Text mode and web mode are exclusive, so each setter shows its own container and hides the
     * other.
     */
    private void setTextViewData(String data) {
        scrollView.setVisibility(View.VISIBLE);
        webView.setVisibility(View.GONE);

        textView.setText(data);
    }

    private void setWebViewData(String data) {
        webView.setVisibility(View.VISIBLE);
        scrollView.setVisibility(View.GONE);
        UtilityService.setHtmlToWebView(context, data, webView);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the write storage request code is handled; results for other codes are ignored.
        switch (requestCode) {
            // Download file
            case PermissionUtility.WRITE_STORAGE_REQUEST_CODE:
                // An empty result array, as Android delivers when the request is interrupted,
                // counts as denied.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // Uses the payload stored at click time, so it assumes a download click
                    // happened before the permission request.
                    new DownloadDataService(context).download(
                            uploadBatchDataDTO.getUploadPath(), uploadBatchDataDTO.getFileName(), uploadBatchDataDTO.getDescription()
                    );
                } else {
                    Toast.makeText(context, "ERROR: Permission Denied", Toast.LENGTH_LONG).show();
                }
                break;
        }
    }

}
