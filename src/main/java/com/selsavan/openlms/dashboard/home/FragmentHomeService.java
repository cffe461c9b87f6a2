/*
 * Builds the home dashboard's content sections. Each add*View method inflates a section layout,
 * appends it to the given LinearLayout with a progress indicator showing, and starts a
 * GetDashboardDataAsyncTask that fetches that section's data by id. When the response arrives,
 * onPostExecute picks an init* method from the content type in the response, not from which
 * add*View started it. That method fills the view that is already attached, swaps the progress bar
 * for the content and wires each item's click to handleClickAction. handleClickAction routes an
 * item by its action to another screen, a toast, a download or nothing.
 */
package com.selsavan.openlms.dashboard.home;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.selsavan.livestream.dto.LiveStreamingDto;
import com.selsavan.openlms.R;
import com.selsavan.openlms.act.NoticeViewActivity;
import com.selsavan.openlms.dashboard.DashboardActivity;
import com.selsavan.openlms.dto.OpenLmsDashContent;
import com.selsavan.openlms.dto.OpenLmsDashContentItem;
import com.selsavan.openlms.enums.ContentType;
import com.selsavan.openlms.service.SliderAdapter;
import com.selsavan.stud.dto.UploadBatchDataDTO;
import com.google.android.material.card.MaterialCardView;
import com.smarteist.autoimageslider.IndicatorAnimations;
import com.smarteist.autoimageslider.SliderAnimations;
import com.smarteist.autoimageslider.SliderView;

import java.util.HashMap;
import java.util.Map;

import net.selsavan.eisdigital.base.service.AppNavigatorLib;
import net.selsavan.eisdigital.base.service.DownloadDataService;
import net.selsavan.eisdigital.base.service.PrefHelper;
import net.selsavan.eisdigital.base.service.UrlHelper;
import net.selsavan.eisdigital.util.HttpUtil;
import net.selsavan.eisdigital.util.JsonUtil;
import net.selsavan.eisdigital.util.PermissionUtility;
import net.selsavan.eisdigital.util.UtilityService;

public class FragmentHomeService {

    /**
     * Shared by every method and by the inner task for inflating, building URLs, reading
     * preferences, sending requests, showing toasts and starting activities. The DOWNLOAD_DATA
     * branch of handleClickAction casts it to DashboardActivity, so that branch requires this
     * Context to be one.
     */
    Context context;
    /**
     * Tag for the exception logged in onPostExecute.
     */
    static final String LOG_TAG = "Home_Service";

    public FragmentHomeService(Context context) {
        this.context = context;
    }

    /**
     * The section is attached before its data is fetched, so sections appear in the order these
     * methods are called, whatever order the responses come back in.
     */
    public void addSliderView(LinearLayout home_content_layout,String id){
        View sliderView = LayoutInflater.from(this.context).inflate(R.layout.layout_slider_view,home_content_layout,false);
        home_content_layout.addView(sliderView);
        // Loading state: the progress bar is shown and the card is hidden until initSlider
        // reverses both.
        sliderView.findViewById(R.id.progressBar).setVisibility(View.VISIBLE);
        sliderView.findViewById(R.id.cardView).setVisibility(View.GONE);
        new GetDashboardDataAsyncTask(sliderView,id).execute();
    }

    /**
     * Rewrites each item's imagePath in place, so "a.jpg" becomes "<upload base>/a.jpg". Because
     * the DTO itself is changed, a second call on the same object would prefix the base twice.
     */
    private void initSlider(View sliderView, OpenLmsDashContent openLmsDashContent) {


        for(OpenLmsDashContentItem item:openLmsDashContent.getItems()){
            item.setImagePath(UrlHelper.getUploadAccessUrlWithIcode(this.context) +"/"+item.getImagePath());
        }

        // The adapter receives this service as well as the items, not only the Context.
        SliderAdapter adapter = new SliderAdapter(context,openLmsDashContent.getItems(),this);

        SliderView imageSlider = sliderView.findViewById(R.id.imageSlider);
        imageSlider.setSliderAdapter(adapter);

        imageSlider.setIndicatorAnimation(IndicatorAnimations.WORM); //set indicator animation
        imageSlider.setSliderTransformAnimation(SliderAnimations.SIMPLETRANSFORMATION);
        // With a 7-second delay and back-and-forth cycling, the slider steps forward through the
        // slides, then steps back from the last one instead of jumping to the first.
        imageSlider.setAutoCycleDirection(SliderView.AUTO_CYCLE_DIRECTION_BACK_AND_FORTH);
        imageSlider.setIndicatorSelectedColor(Color.WHITE);
        imageSlider.setIndicatorUnselectedColor(Color.GRAY);
        imageSlider.setScrollTimeInSec(7); //set scroll delay in seconds :
        imageSlider.startAutoCycle();

        // The card is revealed only after the adapter is set and cycling has started.
        sliderView.findViewById(R.id.progressBar).setVisibility(View.GONE);
        sliderView.findViewById(R.id.cardView).setVisibility(View.VISIBLE);
    }

    /**
     * Same attach-then-load pattern as addSliderView. Here the loading state hides bannerCardView,
     * which initBanner shows again.
     */
    public void addBannerView(LinearLayout home_content_layout, String id) {
        View bannerView = LayoutInflater.from(this.context).inflate(R.layout.layout_banner_view,home_content_layout,false);
        home_content_layout.addView(bannerView);
        MaterialCardView bannerCardView = bannerView.findViewById(R.id.bannerCardView);
        ProgressBar progressBar = bannerView.findViewById(R.id.progressBar);
        progressBar.setVisibility(View.VISIBLE);
        bannerCardView.setVisibility(View.GONE);
        new GetDashboardDataAsyncTask(bannerView,id).execute();
    }

    /**
     * Uses only the first item, for both the image and the click, and ignores any others. get(0)
     * is safe because onPostExecute calls this only when the item list is non-empty. Unlike
     * initSlider, the item's imagePath is left unchanged and the full URL is built locally.
     */
    private void initBanner(View bannerView,OpenLmsDashContent dto) {
        ImageView ivBanner = bannerView.findViewById(R.id.ivBanner);
        String imagePath = dto.getItems().get(0).getImagePath();
        String imageUrl = UrlHelper.getUploadAccessUrlWithIcode(this.context);
        imageUrl = imageUrl + "/" + imagePath;
        UtilityService.setPictureToImageViewByURL(this.context, ivBanner, imageUrl, null);



        MaterialCardView bannerCardView = bannerView.findViewById(R.id.bannerCardView);
        ProgressBar progressBar = bannerView.findViewById(R.id.progressBar);
        progressBar.setVisibility(View.GONE);
        bannerCardView.setVisibility(View.VISIBLE);

        // The listener captures dto, so a click acts on the first item of this response.
        ivBanner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handleClickAction(dto.getItems().get(0));
            }
        });
    }

    /**
     * The title is blanked while loading, so no text shows until initNoticeBoard sets the server's
     * title.
     */
    public void addNoticeBoardView(LinearLayout home_content_layout, String id) {
        View noticeboardView = LayoutInflater.from(this.context).inflate(R.layout.layout_notice_board,home_content_layout,false);
        ((TextView)noticeboardView.findViewById(R.id.tvTitle)).setText("");
        home_content_layout.addView(noticeboardView);
        MaterialCardView noticeCardView = noticeboardView.findViewById(R.id.noticeCardView);
        ProgressBar progressBar = noticeboardView.findViewById(R.id.progressBar);
        progressBar.setVisibility(View.VISIBLE);
        noticeCardView.setVisibility(View.GONE);
        new GetDashboardDataAsyncTask(noticeboardView,id).execute();
    }

    /**
     * Sets the title, shows the card, then adds one row per item that shows the item's title and
     * opens it through handleClickAction.
     */
    private void initNoticeBoard(View noticeboardView, OpenLmsDashContent openLmsDashContent) {
        LinearLayout layoutNoticeBoard = noticeboardView.findViewById(R.id.layoutNoticeBoard);
        TextView tvTitle =   noticeboardView.findViewById(R.id.tvTitle);
        tvTitle.setText(openLmsDashContent.getTitle());
        MaterialCardView noticeCardView = noticeboardView.findViewById(R.id.noticeCardView);
        ProgressBar progressBar = noticeboardView.findViewById(R.id.progressBar);
        progressBar.setVisibility(View.GONE);
        noticeCardView.setVisibility(View.VISIBLE);
        // Clearing the rows first means running this again on the same view replaces the rows
        // instead of adding a second set.
        layoutNoticeBoard.removeAllViews();
        for(OpenLmsDashContentItem item:openLmsDashContent.getItems()){
            View itemView = LayoutInflater.from(this.context).inflate(R.layout.layout_notice_board_item, layoutNoticeBoard,false);
            TextView tvNotice = itemView.findViewById(R.id.tvNotice);
            tvNotice.setText(item.getTitle());
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    handleClickAction(item);
                }
            });
            layoutNoticeBoard.addView(itemView);
        }
    }

    /**
     * Same loading pattern as the notice board: blank title, visible progress bar, hidden
     * scroll1CardView.
     */
    public void addHScroll1View(LinearLayout home_content_layout,String id) {
        View hScroll1 = LayoutInflater.from(this.context).inflate(R.layout.layout_contents_horizontal,home_content_layout,false);
        TextView tvTitle =   hScroll1.findViewById(R.id.tvTitle);
        tvTitle.setText("");
        home_content_layout.addView(hScroll1);
        MaterialCardView scrollCardView = hScroll1.findViewById(R.id.scroll1CardView);
        ProgressBar progressBar = hScroll1.findViewById(R.id.progressBar);
        progressBar.setVisibility(View.VISIBLE);
        scrollCardView.setVisibility(View.GONE);
        new GetDashboardDataAsyncTask(hScroll1,id).execute();
    }

    /**
     * Builds one image tile per item in a single horizontal row. Each tile loads "<upload
     * base>/<imagePath>" and opens its own item on click. The item's imagePath is not modified.
     */
    private void initHScroll1(View hScroll1, OpenLmsDashContent openLmsDashContent) {
        TextView tvTitle =   hScroll1.findViewById(R.id.tvTitle);
        tvTitle.setText(openLmsDashContent.getTitle());
        MaterialCardView scrollCardView = hScroll1.findViewById(R.id.scroll1CardView);
        ProgressBar progressBar = hScroll1.findViewById(R.id.progressBar);
        progressBar.setVisibility(View.GONE);
        scrollCardView.setVisibility(View.VISIBLE);
        LinearLayout layoutHorizontal = hScroll1.findViewById(R.id.layoutHorizontal);
        // Removes any earlier tiles, so a repeated call does not duplicate them.
        layoutHorizontal.removeAllViews();
        for(OpenLmsDashContentItem item:openLmsDashContent.getItems()){
            View itemView = LayoutInflater.from(this.context).inflate(R.layout.layout_lms_image_item, layoutHorizontal,false);
            ImageView ivImage = itemView.findViewById(R.id.ivImage);
            String imagePath = item.getImagePath();
            String imageUrl = UrlHelper.getUploadAccessUrlWithIcode(this.context);
            imageUrl = imageUrl + "/" + imagePath;
            UtilityService.setPictureToImageViewByURL(this.context, ivImage, imageUrl);
            // The tile is added before its listener is set. The order makes no difference because
            // clicks can only come later on the UI thread.
            layoutHorizontal.addView(itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    handleClickAction(item);
                }
            });
        }
    }

    /**
     * Unlike the other sections, this layout has no card to hide. The title is hidden during
     * loading, and initHScroll2 shows it again.
     */
    public void addHScroll2View(LinearLayout home_content_layout,String id) {
        View hScroll2 = LayoutInflater.from(this.context).inflate(R.layout.layout_contents_horizontal_two_lines,home_content_layout,false);
        TextView tvTitle =   hScroll2.findViewById(R.id.tvTitle);
        ProgressBar progressBar = hScroll2.findViewById(R.id.progressBar);
        tvTitle.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        home_content_layout.addView(hScroll2);
        new GetDashboardDataAsyncTask(hScroll2,id).execute();
    }

    /**
     * Fills two rows from one list using a counter that runs 0,1,2,3 and then starts over.
     */
    private void initHScroll2(View hScroll2, OpenLmsDashContent openLmsDashContent) {
        TextView tvTitle =   hScroll2.findViewById(R.id.tvTitle);
        ProgressBar progressBar = hScroll2.findViewById(R.id.progressBar);
        tvTitle.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        tvTitle.setText(openLmsDashContent.getTitle());
        LinearLayout layoutRow1 = hScroll2.findViewById(R.id.layoutRow1);
        LinearLayout layoutRow2 = hScroll2.findViewById(R.id.layoutRow2);

        // Both rows are cleared before filling, so a repeated call rebuilds them.
        layoutRow1.removeAllViews();
        layoutRow2.removeAllViews();

        // items go in groups of four: the first two of each group in row 1, the next two in row 2
        int i =0;
        for(OpenLmsDashContentItem item:openLmsDashContent.getItems()){

            // The inflate parent is the same row the tile is later added to, so the tile's layout
            // params come from that row.
            View itemView = LayoutInflater.from(this.context).inflate(R.layout.layout_lms_image_item,i<2? layoutRow1:layoutRow2,false);
            ImageView ivImage = itemView.findViewById(R.id.ivImage);
            String imagePath = item.getImagePath();
            String imageUrl = UrlHelper.getUploadAccessUrlWithIcode(this.context);
            imageUrl = imageUrl + "/" + imagePath;
            UtilityService.setPictureToImageViewByURL(this.context, ivImage, imageUrl, null);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    handleClickAction(item);
                }
            });
            if (i<2)
                layoutRow1.addView(itemView);
            else
                layoutRow2.addView(itemView);
            // Resetting at 3 keeps i in 0..3. Trace with 6 items: i takes the values 0,1,2,3,0,1,
            // so items 0, 1, 4 and 5 go to row 1 and items 2 and 3 go to row 2.
            if(i==3)
                i = 0;
            else
                i++;
        }
    }


    /**
     * Dispatches on the item's action. The action must be non-null, because a switch on a null
     * enum throws NullPointerException. Actions without a case fall to default and do nothing.
     * Branches that need a payload check it first and show "Data not found" when it is null.
     */
    public void handleClickAction(OpenLmsDashContentItem item){
        switch (item.getAction()){
            // Both actions open the same screen, with the whole item passed under the key "item".
            // This requires the item type to be Serializable or Parcelable.
            case NOTICE_VIEW:
            case NEWS_EVENTS:{
                Intent intent =  new Intent(this.context, NoticeViewActivity.class);
                intent.putExtra("item",item);
                this.context.startActivity(intent);
                break;
            }
            case LMS_LECTURE:{
                if(item.getLmsLectureDtoRest()!=null){
                    AppNavigatorLib.lmsLectureDetailsActivity(this.context,item.getLmsLectureDtoRest(),true);
                }else{
                    Toast.makeText(this.context,"Data not found",Toast.LENGTH_SHORT).show();
                }
                break;
            }
            // Takes the video id, lecture id and path from the item's DTO and the video library
            // server from stored preferences, then hands them to the player screen.
            case LMS_VIDEO:{
                if(item.getLmsLectureVideoDto()!=null){
                    Integer vid = item.getLmsLectureVideoDto().getVideoId();
                    Integer lmsLectureId = item.getLmsLectureVideoDto().getLectureDataId();
                    String url = item.getLmsLectureVideoDto().getVideoPath();
                    String server = PrefHelper.get(this.context).getVidLibUrl();
                    AppNavigatorLib.playLmsVideoActivity(this.context,vid,url,server,lmsLectureId,false,true);
                }else{
                    Toast.makeText(this.context,"Data not found",Toast.LENGTH_SHORT).show();
                }
                break;
            }
            case LMS_TOPIC:{
                if(item.getLmsLabelDtoRest()!=null){
                    // The first string passed here is empty.
                    AppNavigatorLib.lmsLabelSearchActivity(this.context,"",item.getLmsLabelDtoRest(),true);
                }else{
                    Toast.makeText(this.context,"Data not found",Toast.LENGTH_SHORT).show();
                }

                break;
            }
            // This action and APP_SHARE_EARN only show a toast and navigate nowhere.
            case ONLINE_TEST:{
                Toast.makeText(this.context,"Sorry! Development in progress, Online Test",Toast.LENGTH_SHORT).show();
                break;
            }
            case LIVE_STREAM:{
                if(item.getLiveStreamingDto()!=null){
                    LiveStreamingDto dto = item.getLiveStreamingDto();
                    // The link type is matched case-insensitively by substring, so "YouTube-Live"
                    // takes the YouTube path. A null or any other type goes to openRmtpLive, which
                    // is called on a new AppNavigatorLib instance rather than statically.
                    if(dto.getLinkType()!=null && dto.getLinkType().toLowerCase().contains("youtube")){
                        AppNavigatorLib.openYoutubeLive(this.context,dto);
                    }else{
                        new AppNavigatorLib().openRmtpLive(this.context,dto);
                    }
                }else{
                    Toast.makeText(this.context,"Data not found",Toast.LENGTH_SHORT).show();
                }
                break;
            }
            case SHARE_LINKS:{
                if(item.getRecommendBlogsDTO()!=null){
                    AppNavigatorLib.openRecommendedBlog(this.context,item.getRecommendBlogsDTO());
                }else{
                    Toast.makeText(this.context,"Data not found",Toast.LENGTH_SHORT).show();
                }
                break;
            }
            case APP_RATE:{
                AppNavigatorLib.openPlayStoreForRateApp(this.context);
                break;
            }
            case APP_SHARE:{
                AppNavigatorLib.shareApp(this.context);
                break;
            }
            case APP_SHARE_EARN:{
                Toast.makeText(this.context,"Share And Earn",Toast.LENGTH_SHORT).show();
                break;
            }
            case DOWNLOAD_DATA:{
                if(item.getUploadBatchDataDTO()!=null){
                    UploadBatchDataDTO dto = item.getUploadBatchDataDTO();
                    ((DashboardActivity)this.context).uploadBatchDataDTO = dto;
                    PermissionUtility permissionUtility = new PermissionUtility(this.context);
                    if(permissionUtility.isWriteStoragePermissionGranted())
                        new DownloadDataService(context)
                                .download(dto.getUploadPath(),dto.getFileName(),dto.getDescription());
                }else{
                    Toast.makeText(this.context,"Data not found",Toast.LENGTH_SHORT).show();
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Inner, non-static task, so it can read context and call the outer init* methods. It holds
     * the section view to fill and the id to request.
     */
    public class GetDashboardDataAsyncTask extends AsyncTask<Void, Void, String> {

        View dataLayout;
        String id;
        public GetDashboardDataAsyncTask(View dataLayout,String id) {
            this.dataLayout = dataLayout;
            this.id=id;
        }

        @Override
        protected String doInBackground(Void... voids) {

            // Runs off the main thread. It sends a GET to "<open LMS
            // base>/open_lms/getDashboardData" with the section id as the "id" parameter and the
            // stored access token, and returns the raw response text.
            Map<String, Object> parmMap = new HashMap<>();
            parmMap.put("id", id);
            String urlStr;
            urlStr = UrlHelper.getOpenLmsUrl(context) + "/open_lms/getDashboardData";
            return HttpUtil.send(context, urlStr, "GET", parmMap, PrefHelper.get(context).getAccessToken());
        }

        @Override
        protected void onPostExecute(String response) {
            try {

                // Runs on the UI thread. There are three failure paths, and each shows a toast
                // with the id and hides the whole section: the response is an error, the parsed
                // DTO or its item list is null or empty, or any exception is thrown while parsing
                // or filling. The non-empty check is what makes get(0) in initBanner safe.
                if(!HttpUtil.hasError(response)){
                    OpenLmsDashContent openLmsDashContent = JsonUtil.jsonToObject(response, OpenLmsDashContent.class);
                    if(openLmsDashContent!=null && openLmsDashContent.getItems()!=null && !openLmsDashContent.getItems().isEmpty()){
                        // The content type in the response decides the init method. If a
                        // response's type differs from the layout that requested it, the layout
                        // lookups inside the init method can fail and end in the catch. A type
                        // with no branch here leaves the section showing its progress bar.
                        if(openLmsDashContent.getContentType() == ContentType.SLIDER)
                            initSlider(dataLayout,openLmsDashContent);
                        else if (openLmsDashContent.getContentType() == ContentType.BANNER) {
                            initBanner(dataLayout,openLmsDashContent);
                        }
                        else if (openLmsDashContent.getContentType() == ContentType.H_SCROLL1) {
                            initHScroll1(dataLayout,openLmsDashContent);
                        }
                        else if (openLmsDashContent.getContentType() == ContentType.NOTICE_BOARD) {
                            initNoticeBoard(dataLayout,openLmsDashContent);
                        }
                        else if (openLmsDashContent.getContentType() == ContentType.H_SCROLL2) {
                            initHScroll2(dataLayout,openLmsDashContent);
                        }
                    }else {
                        Toast.makeText(context, "Failed to get data "+id, Toast.LENGTH_SHORT).show();
                        dataLayout.setVisibility(View.GONE);
                    }
                }else {
                    Toast.makeText(context, "Failed to prepare slider "+id, Toast.LENGTH_SHORT).show();
                    dataLayout.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                // Exceptions thrown inside any init* method also land here. Only the exception's
                // string form is logged.
                Log.e(LOG_TAG, "" + e);
                Toast.makeText(context, "Failed to get data "+id, Toast.LENGTH_SHORT).show();
                dataLayout.setVisibility(View.GONE);
            }
        }
    }
}
