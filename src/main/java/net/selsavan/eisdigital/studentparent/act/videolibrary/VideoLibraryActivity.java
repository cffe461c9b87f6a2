/*
 * Loads the signed-in student's videos from the video library server and shows them in a
 * pull-to-refresh list, with a dialog to filter by batch and by tags. onCreate runs initComponent
 * first, because that creates the DAOs and views, then checks the institute setting and calls
 * renderResult, which leads through setParamAndGetVideos to a FetchVideosFromServer task. The task
 * reads the filter fields tagIds, sBatchIds and selectedBatch, and it replaces videoDtolist and
 * tagList from the server reply. The filter dialogs write selectedTags and selectedBatch, and
 * findVideos turns them into a new request. A swipe clears every filter and repeats the whole
 * load.
 */
package net.selsavan.eisdigital.studentparent.act.videolibrary;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.selsavan.stud.hib.Batch;
import com.selsavan.videolib.videoliblogindetail.video.domain.Tag;
import com.selsavan.videolib.videoliblogindetail.videodto.VideoDTO;
import com.selsavan.videolib.videoliblogindetail.videodto.VideoTagDTO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.base.AppNavigator;
import net.selsavan.eisdigital.base.dao.InstFormConfigDao;
import net.selsavan.eisdigital.base.service.CommonService;
import net.selsavan.eisdigital.base.service.PrefHelper;
import net.selsavan.eisdigital.base.service.UrlHelper;
import net.selsavan.eisdigital.studentparent.dao.BatchDao;
import net.selsavan.eisdigital.util.HttpUtil;
import net.selsavan.eisdigital.util.JsonUtil;
import net.selsavan.eisdigital.util.StringUtility;
import net.selsavan.eisdigital.util.UtilityService;

public class VideoLibraryActivity extends AppCompatActivity {

    Context context ;
    /**
     * Replaced by each fetch and handed to CustomVideoAdapter when the fetch ends with status 0.
     */
    List<VideoDTO> videoDtolist ;
    String videoLibPath ;
    Integer studentId ;
    String role ;
    UtilityService utilityService ;
    /**
     * Comma-separated tag ids built by findVideos and sent as "tagIds" only when not empty; a
     * swipe clears it.
     */
    String tagIds ;
    BatchDao batchDao ;
    InstFormConfigDao instFormConfigDao;

    ListView listviewVideoLibrary ;
    TextView tvTags ;
    ListView listViewTags ;
    SwipeRefreshLayout videoLibrarySwipeLayput ;
    private final String LOG_TAG ="EISDIG_VideoLib" ;

    /**
     * Batches stored for the institute, with a "Select Batch" placeholder at index 0; also the
     * data behind the batch spinner.
     */
    List<Batch> batchList = new ArrayList<>(0);
    /**
     * Maps each batch name to its Batch so the spinner choice can be turned back into a batch; the
     * placeholder has no entry.
     */
    Map<String, Batch> mapBatches = new HashMap<>(0);

    /**
     * Tags from the last reply that listed videos; CustomAdapterTag is built on this list each
     * time the tag dialog opens.
     */
    List<Tag> tagList = new ArrayList<>(0);
    /**
     * Tags the user has checked. Checkbox clicks add and remove entries by tag id, and the list is
     * kept across fetches so rows can show as checked again.
     */
    Vector<Tag> selectedTags = new Vector<>();
    Batch selectedBatch = null ;
    /**
     * Comma-separated ids of all stored batches, used when no single batch is chosen and passed on
     * when a video is played.
     */
    String sBatchIds ="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this ;
        UtilityService.secureToRecordAndScreenshot(this, getWindow());
        setContentView(R.layout.activity_video_library);
        if(getSupportActionBar()!=null){
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        initComponent();
        // Runs after initComponent because instFormConfigDao is created there; when the setting is
        // on, the screen closes before any request.
        if(instFormConfigDao.getConfigBoolean("hide_video_library_in_app", "student_app_setting", PrefHelper.get(context).getInstId())){
            Toast.makeText(context, "Access Denied", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        renderResult() ;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_vid_list, menu);
        return true;
    }

    public void initComponent(){
        instFormConfigDao= new InstFormConfigDao(context);
        utilityService = new UtilityService(context) ;
        listviewVideoLibrary = (ListView)findViewById(R.id.listviewVideoLibrary);
        videoLibrarySwipeLayput = (SwipeRefreshLayout) findViewById(R.id.videoLibrarySwipeLayput);
        UtilityService.setSwipeRefreshColors(context, videoLibrarySwipeLayput);
        // Batch passed in by the caller; it preselects the spinner and limits the first request to
        // that batch.
        selectedBatch = (Batch) getIntent().getSerializableExtra("batch");
        // Shows the spinner at once, since the first fetch starts from onCreate without a swipe.
        videoLibrarySwipeLayput.setRefreshing(true);
        videoLibrarySwipeLayput.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (videoLibrarySwipeLayput.isRefreshing()) {
                    // A swipe drops all filters and reloads everything.
                    taskWhileSwipe();
                }
            }
        });
        batchDao = new BatchDao(context);
    }

    public void taskWhileSwipe(){
        // Resets every filter field, so the next request covers all stored batches and no tags;
        // sBatchIds must be empty because setParamAndGetVideos appends to it.
        tagIds="" ;
        sBatchIds="" ;
        selectedTags = new Vector<>() ;
        selectedBatch=null;
        tagList=new ArrayList<>(0);
        renderResult();
    }
    public void renderResult(){
        videoLibPath = PrefHelper.get(context).getVidLibUrl();
        studentId = PrefHelper.get(context).getVidLibUserId();
        role = PrefHelper.get(context).getVidLibRole() ;
        // Without a server path nothing can be fetched, so the screen closes and the navigator
        // handles the unconfigured case.
        if(StringUtility.isEmpty(videoLibPath) ){
            finish();
            AppNavigator.vidLibNotConf(context);
        }
        else if(!StringUtility.isEmpty(role) && studentId!=null){
            setParamAndGetVideos();
        }
        else {
            Toast.makeText(context, "Error: Student Role or Id not found", Toast.LENGTH_LONG).show() ;
        }

    }

    public void setParamAndGetVideos(){
        batchList = batchDao.findAll(PrefHelper.get(context).getInstId());
        for(Batch batch: batchList){
            // Builds the id list by appending; for ids 3 and 7 it reads "3,7," and the trim below
            // makes it "3,7".
            sBatchIds+=batch.getBatchId()+",";
        }
        if(sBatchIds.contains(",")){
            sBatchIds=sBatchIds.substring(0, sBatchIds.length()-1);
        }
        for(Batch batch: batchList){
            mapBatches.put(batch.getBatchName(), batch);
        }

        // The placeholder is added after the id string and the map are built, so it never adds an
        // id and never gets a map entry.
        Batch batch = new Batch();
        batch.setBatchName("Select Batch");
        batchList.add(0, batch);

        sendRequestToVideoLibrary();
    }
    public void sendRequestToVideoLibrary(){
        // Each call makes a new task, since an AsyncTask instance can run only once.
        FetchVideosFromServer task = new FetchVideosFromServer() ;
        task.execute();
    }

    public void toggleSearchCriteria(MenuItem item){
        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.layout_vid_list_search_box, null);

        final Spinner spBatches = (Spinner) dialogView.findViewById(R.id.spBatch);
        TextView btnCancel = (TextView)dialogView.findViewById(R.id.cancel);
        TextView btnApply = (TextView)dialogView.findViewById(R.id.apply);

        // The spinner shows each Batch's toString text.
        ArrayAdapter batchAdapter = new ArrayAdapter(this,android.R.layout.simple_spinner_dropdown_item, batchList);
        int spOfBatchIndex = 0;
        if(selectedBatch!=null){
            // getPosition matches with equals and gives -1 when the batch is not in the list, so
            // the index is checked below and falls back to the placeholder.
            spOfBatchIndex = batchAdapter.getPosition(selectedBatch);
        }
        spBatches.setAdapter(batchAdapter);
        spBatches.setSelection(spOfBatchIndex>=0 ? spOfBatchIndex : 0);

        // Held in a field so showSelectedTag and the tag dialog can update the label of the dialog
        // that is open.
        tvTags =  (TextView) dialogView.findViewById(R.id.tvTags);

        tvTags.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                prepareTagSelectionDialog(v) ;
            }
        });
        alertDialogBuilder.setView(dialogView);
        final Dialog dialog =  alertDialogBuilder.create() ;
        // Fills the label from selectedTags before showing, so earlier choices are visible.
        showSelectedTag();
        dialog.show();
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the label text is cleared here; selectedTags and selectedBatch keep their
                // values.
                if(tvTags!=null){
                    tvTags.setText("");
                }
                dialog.dismiss();
            }
        });
        btnApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Batch batch = (Batch) spBatches.getSelectedItem();
                // Looks the choice up by its text. The placeholder, or any text that is not a
                // stored batch name, gives null, and the request then uses all batch ids.
                selectedBatch = mapBatches.get(batch.toString());
                findVideos(selectedTags,selectedBatch);
                dialog.dismiss();
            }
        });
    }


    private void prepareTagSelectionDialog(final View myOnClickView) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);

            LayoutInflater inflater = getLayoutInflater();
            View convertView = inflater.inflate(R.layout.course_dialog_layout, null);

            listViewTags = (ListView) convertView.findViewById(R.id.listView);
            CustomAdapterTag adapter = new CustomAdapterTag(this);
            listViewTags.setAdapter(adapter);

            // Checkbox clicks already change selectedTags while this dialog is open, so Ok only
            // refreshes the label.
            builder.setView(convertView)
                    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            showSelectedTag();
                        }
                    })
                    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Cancel clears the label text and the checked tags with it.
                            if(tvTags!=null){
                                tvTags.setText("");
                            }
                            // Cancel undoes more than this dialog: it drops every checked tag,
                            // including ones chosen in earlier visits.
                            selectedTags.clear();
                            dialog.cancel();
                        }
                    });

            LayoutInflater inflaterTitle = getLayoutInflater();
            View dialogTitle = inflaterTitle.inflate(R.layout.layout_course_custom_title, null, false);
            ((TextView)dialogTitle.findViewById(R.id.textView3)).setText("Select Tag");
            builder.setCustomTitle(dialogTitle);
            final AlertDialog dialog = builder.create();
            // The OK button in the custom title behaves like the positive button: it refreshes the
            // label and closes.
            dialogTitle.findViewById(R.id.btnOK).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showSelectedTag();
                    dialog.cancel();
                }
            });

            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface arg0) {
                    // Done in onShow because an AlertDialog's buttons exist only after the dialog
                    // is shown.
                    dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.colorPrimary));
                    dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.btnCancelText));
                }
            });
            dialog.show();
        }
        catch (Exception e){
            // Any failure while building the dialog is logged and no dialog appears.
            Log.e(LOG_TAG, ""+e);
        }
    }
    private void showSelectedTag(){
        // An empty selection puts the prompt text back.
        if(selectedTags.isEmpty()){
            tvTags.setText("Select Tag");
        }
        else {
            StringBuilder builder = new StringBuilder();
            for(Tag tag : selectedTags){
                builder.append(tag.getTagName());
                builder.append(", ");
            }
            // Removes the trailing ", " (two characters); for tags Math and Art, "Math, Art, "
            // becomes "Math, Art".
            builder.deleteCharAt(builder.length()-1);
            builder.deleteCharAt(builder.length()-1);
            tvTags.setText(builder.toString());
        }
    }

    /**
     * Reads the Tag stored on the checkbox. Its checked state must already be current when this
     * runs, which both click paths ensure.
     */
    private void handleItemCheckUncheck(CheckBox courseRadio){
        Tag tag = (Tag) courseRadio.getTag();
        if (!courseRadio.isChecked()) {
            for(Iterator<Tag> itr = selectedTags.iterator(); itr.hasNext();){
                // Matches by id, not by object, because selectedTags may hold Tag objects from an
                // earlier reply; only the first match is removed.
                if(itr.next().getTagId().equals(tag.getTagId())){
                    itr.remove();
                    break;
                }
            }
        } else{
            // Appends with no check for duplicates; a tag can be added twice only if its box is
            // checked twice with no uncheck in between.
            selectedTags.add(tag);
        }
    }

    class CustomAdapterTag extends ArrayAdapter<Tag> {
        private final Context context;

        public CustomAdapterTag(Context context) {
            // The -1 resource is never used, because getView inflates its own row layout.
            super(context, -1, tagList);
            this.context = context;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A new row is inflated on every call and convertView is not reused, so each row's
            // checked state is rebuilt from selectedTags.
            View rowView = inflater.inflate(R.layout.course_dialog_list_view_layout, parent, false);
            try {
                final CheckBox courseCheckbox = (CheckBox) rowView.findViewById(R.id.courseCheckbox);
                final TextView courseName = (TextView) rowView.findViewById(R.id.label);

                Tag tag = tagList.get(position);
                courseName.setText(tag.getTagName());
                courseName.setTag(tag);
                courseCheckbox.setTag(tag);

                // Pre-checks the box when a tag with the same id is already selected.
                for(Tag selTag : selectedTags){
                    if(selTag.getTagId().equals(tag.getTagId())){
                        courseCheckbox.setChecked(true);
                        break;
                    }
                }

                courseCheckbox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CheckBox current = (CheckBox) v;
                        handleItemCheckUncheck(current);
                    }
                });

                courseName.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Expects the label's parent to be a LinearLayout whose first child is the
                        // checkbox; it flips the box, then updates selectedTags the same way a
                        // direct checkbox click does.
                        CheckBox courseCheckbox = (CheckBox) ((LinearLayout) v.getParent()).getChildAt(0);
                        if (courseCheckbox.isChecked()) {
                            courseCheckbox.setChecked(false);
                        } else {
                            courseCheckbox.setChecked(true);
                        }
                        handleItemCheckUncheck(courseCheckbox);
                    }
                });
            } catch (Exception e) {
                Log.e(LOG_TAG, "" + e);
            }
            return rowView;
        }
    }


    /**
     * Turns the chosen tags into tagIds, skipping tags whose id is null, then sends a new request.
     */
    public void findVideos(List<Tag> tags, Batch batch){
        tagIds="";
        for(Tag tag: tags){
            if(tag.getTagId()!=null){
                tagIds+=tag.getTagId().toString()+",";
            }
        }
        if(tagIds.contains(",")){
            tagIds=tagIds.substring(0, tagIds.length()-1);
        }
        // A null batch or the placeholder leaves selectedBatch as it was; the Apply path has
        // already set it to null in that case.
        if(batch!=null && !batch.getBatchName().equals("Select Batch")){
            selectedBatch = batch;
        }
        sendRequestToVideoLibrary() ;
    }

    class FetchVideosFromServer extends AsyncTask<Void, Void, Integer> {

        String token ;
        @Override
        protected void onPreExecute() {
            videoLibrarySwipeLayput.setRefreshing(true);
            // Built on the UI thread just before the request, from the current time, user id,
            // institute and role, so each run gets a fresh token.
            token = utilityService.generateVideoLibAccessToken(System.currentTimeMillis(), studentId, PrefHelper.get(context).getInstId(), role) ;
        }
        @Override
        protected Integer doInBackground(Void... voids) {
            // Cleared at the start, so a failed run never leaves the previous list in place.
            videoDtolist = new ArrayList<VideoDTO>();
            String url = videoLibPath + "/rest/student/getVideosData";
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("studentId", studentId);
            map.put("role", role);
            map.put("instituteId", PrefHelper.get(context).getInstId());
            if(StringUtility.isNotEmpty(tagIds)){
                map.put("tagIds", tagIds) ;
            }
            // Batch choice: the one chosen batch id, otherwise the full comma list, otherwise no
            // request at all and status 1.
            if(selectedBatch!=null && !selectedBatch.getBatchName().equals("Select Batch")){
                map.put("batchIds", selectedBatch.getBatchId()) ;
            }
            else if(!StringUtility.isEmpty(sBatchIds)){
                map.put("batchIds", sBatchIds) ;
            }
            else {
                return  1 ;
            }

            String response = HttpUtil.send(url, "post", map, token);
            try{
                // Status 2 covers both an empty response and one that HttpUtil reports as an
                // error.
                if(!StringUtility.isEmpty(response) && !HttpUtil.hasError(response)){
                    VideoTagDTO videoTagDTO = JsonUtil.jsonToObject(response, VideoTagDTO.class);
                    videoDtolist = videoTagDTO.getVideoDTOs();
                    if(videoDtolist!=null && !videoDtolist.isEmpty()){
                        // The tag list is replaced only when videos came back, so after status 3
                        // the tag dialog keeps the tags from the last good reply.
                        tagList = videoTagDTO.getTagList();
                    }
                    else
                        return 3 ;
                }
                else {
                    return 2 ;
                }
            }
            catch (Exception e){
                Log.e(LOG_TAG, "" + e);
                // Status 4 covers any failure while parsing the reply.
                return 4 ;
            }
            return 0 ;
        }

        @Override
        protected void onPostExecute(Integer status) {
            videoLibrarySwipeLayput.setRefreshing(false);
            // Clears the old list first, so every status replaces what was shown before.
            listviewVideoLibrary.setAdapter(null);
            switch (status){
                case 0:
                    // Status 0 is the only case that shows videos; each other status shows a
                    // not-found view with its own message.
                    CustomVideoAdapter customVideoAdapter = new CustomVideoAdapter(context, videoDtolist);
                    listviewVideoLibrary.setAdapter(customVideoAdapter);
                    break;
                case 1:
                    CommonService.addRecordNotFoundView(context, listviewVideoLibrary,
                            "Your batch not found, you can try to Re-Sync Batch or Re-Configure from left menu", "Videos not available");
                    break;
                case 2:
                    CommonService.addRecordNotFoundView(context, listviewVideoLibrary,
                            "Unable to find videos", "Videos not available");
                    break;
                case 3:
                    CommonService.addRecordNotFoundView(context, listviewVideoLibrary,
                            "Videos not found in your batch, you can try to Re-Sync Batch or Re-Configure from left menu", "Videos not available");
                    break;
                case 4:
                    CommonService.addRecordNotFoundView(context, listviewVideoLibrary,
                            "Issue while loading videos", "Unable to Load");
                    break;

            }

        }
    }

    class CustomVideoAdapter extends ArrayAdapter<VideoDTO> {
        private final Context context;
        private final List<VideoDTO> items;
        LayoutInflater inflater ;

        public CustomVideoAdapter(Context context, List<VideoDTO> items) {
            super(context, -1, items);
            this.context = context;
            this.items = items;
            this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            VideoDTO videoDTO = items.get(position);
            LinearLayout videoRow = (LinearLayout) inflater.inflate(R.layout.layout_video_row, parent, false);
            try {
                final Integer videoId = videoDTO.getVideoId();
                final String videoPath = videoDTO.getVideoPath();
                videoRow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Hands the full batch list string, not the filtered batch, to the player
                        // together with the library path and identity.
                        AppNavigator.playVideo(context, videoId, videoPath, videoLibPath, role, studentId, sBatchIds);
                    }
                });

                TextView tvVideoTitle = (TextView) videoRow.findViewById(R.id.tvVideoTitle);
                TextView tvDesc = (TextView) videoRow.findViewById(R.id.tvDesc);
                TextView tvDate = (TextView) videoRow.findViewById(R.id.tvDate);
                // Turns "<br>" into newlines before the HTML-to-text step. Titles of 40 characters
                // or more are cut to their first 40 and " ..." is added, so a 45-character title
                // shows 40 characters plus the suffix.
                String title = UtilityService.htmlToText(videoDTO.getVideoTitle().replace("<br>", "\n"), context).toString() ;
                if(title.length()>=40){
                        title = title.substring(0, 40)+" ...";
                }
                tvVideoTitle.setText(title);
                // An empty description hides its view; longer ones are cut at 50 characters in the
                // same way as the title.
                if( StringUtility.isEmpty(videoDTO.getAboutVideo())){
                    tvDesc.setVisibility(View.GONE);
                }
                else {
                    String desc = UtilityService.htmlToText(videoDTO.getAboutVideo().replace("<br>", "\n"), context).toString() ;
                    if(desc.length()>=50){
                        desc = desc.substring(0, 50)+" ...";
                    }
                    tvDesc.setText(desc);
                }
                tvDate.setText(videoDTO.getUploadDate());
            }
            catch (Exception e){
                Log.e(LOG_TAG, "FetchVideoLibraryData - " + e);
                // A row that fails to fill is emptied, a message is shown and the whole screen
                // closes.
                if(videoRow.getChildCount()>0){
                    videoRow.removeAllViews();
                }
                Toast.makeText(context, "Error : Failed to load videos", Toast.LENGTH_LONG).show();
                finish();
                return videoRow;
            }
            try {
                // Takes the server path up to, but not including, its last "/", then adds the
                // upload context and the thumbnail path; for example "a/b" keeps only "a" as the
                // base.
                String thumbnailUrl = videoLibPath.substring(0, videoLibPath.lastIndexOf("/")) + UrlHelper.getVidLibUploadContext(context) + "/" + videoDTO.getThumbnailPath() ;
                ImageView ivVideoImage = (ImageView) videoRow.findViewById(R.id.imVideoImage);
                UtilityService.setPictureToImageViewByURL(context, ivVideoImage, thumbnailUrl);
            }
            catch (Exception e){
            }
            return videoRow;
        }
    }
}
