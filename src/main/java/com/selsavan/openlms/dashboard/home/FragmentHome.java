/*
 * Builds the home screen from two server calls. One returns an ordered list of content types,
 * rendered as sliders, banners, notice boards or horizontal scrollers. The other returns the
 * student's subscribed labels, shown as tappable thumbnail rows. Creating the view and each
 * swipe-to-refresh start the content-type request. When it finishes it polls the local form
 * configuration, and the subscription request starts there only if that configuration allows the
 * module; font colours read during polling style the subscription heading.
 */
package com.selsavan.openlms.dashboard.home;

import android.app.Fragment;
import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.selsavan.lms.dto.LmsLabelDashboardDto;
import com.selsavan.lms.dto.LmsLabelDtoRest;
import com.selsavan.openlms.R;
import com.selsavan.openlms.enums.ContentType;
import com.selsavan.openlms.service.OpenLmsCommonService;
import com.selsavan.util.ParameterValueBean;

import java.util.List;

import net.selsavan.eisdigital.base.dao.InstFormConfigDao;
import net.selsavan.eisdigital.base.service.AppNavigatorLib;
import net.selsavan.eisdigital.base.service.PrefHelper;
import net.selsavan.eisdigital.base.service.UrlHelper;
import net.selsavan.eisdigital.master.MasterService;
import net.selsavan.eisdigital.util.CustomDialogWithMsg;
import net.selsavan.eisdigital.util.HttpUtil;
import net.selsavan.eisdigital.util.JsonUtil;
import net.selsavan.eisdigital.util.StringUtility;
import net.selsavan.eisdigital.util.UtilityService;

public class FragmentHome extends Fragment {

    final String LOG_TAG = "LmsFragmentHome";

    Context context;
    CustomDialogWithMsg customDialogWithMsg;
    MasterService masterService;
    FragmentHomeService fragmentHomeService;
    OpenLmsCommonService openLmsCommonService;
    InstFormConfigDao instFormConfigDao;
    /**
     * Per fragment instance, makes sure the reconfiguration request is sent at most once, however
     * many polling rounds or refreshes find the configuration missing.
     */
    boolean reconfCalled = false;

    LinearLayout linLayoutContents, layoutLmsSubscriptions,
            layoutSubscriptionProgress, layoutReloadSubscriptions, layoutLectureManagement;
    HorizontalScrollView hsLmsLabels;
    TextView tvLmsLabelSearch;
    SwipeRefreshLayout swipeRefreshLayout;
    Button btnReloadSubscription;
    /**
     * Filled in by the polling runnable once the configuration exists; until then they keep these
     * defaults, so a subscription fetch started earlier by the reload button applies no heading
     * colour.
     */
    boolean allow_open_lms = false;
    String heading_font_color = "", list_font_color = "";

    public FragmentHome() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        // Assigned before initComponents because every service and DAO created there takes this
        // context.
        context = getActivity();

        initComponents(view);

        try{
            UtilityService.setFooterTxt(context, view);
        }catch (Throwable t){
            t.printStackTrace();
        }

        return view;
    }

    private void initComponents(View view){
        openLmsCommonService = new OpenLmsCommonService(context, true);
        fragmentHomeService = new FragmentHomeService(context);
        customDialogWithMsg = new CustomDialogWithMsg(context, false);
        masterService = new MasterService(context);

        linLayoutContents = view.findViewById(R.id.linLayoutContents);
        tvLmsLabelSearch = view.findViewById(R.id.tvLmsLabelSearch);
        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        hsLmsLabels = view.findViewById(R.id.hsLmsLabels);
        layoutLmsSubscriptions = view.findViewById(R.id.layoutLmsSubscriptions);
        layoutSubscriptionProgress = view.findViewById(R.id.layoutSubscriptionProgress);
        layoutReloadSubscriptions = view.findViewById(R.id.layoutReloadSubscriptions);
        layoutLectureManagement = view.findViewById(R.id.layoutLectureManagement);
        btnReloadSubscription = view.findViewById(R.id.btnReloadSubscription);

        instFormConfigDao = new InstFormConfigDao(context);
        // Fetches the video library details only when no URL is stored yet in preferences.
        if(StringUtility.isEmpty(PrefHelper.get(context).getVidLibUrl())){
            openLmsCommonService.fetchVidLibDetails();
        }

        UtilityService.setRatingPopup(context, PrefHelper.get(context).getInstId());

        // Starts the first content load at once, before the listener below is attached; later
        // loads come from the user's pull gesture.
        onSwipeRefresh();
        UtilityService.setSwipeRefreshColors(context, swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(){
                onSwipeRefresh();
            }
        });

        btnReloadSubscription.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retries only the subscription request, without polling the configuration again.
                new FetchSubscribedLabelsAsyncTask().execute();
            }
        });

        tvLmsLabelSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextView tvLabel = (TextView)v;
                String labelName = tvLabel.getText().toString();
                // Opens the label search with the heading's current text and no specific label.
                AppNavigatorLib.lmsLabelSearchActivity(context, labelName, null, true);
            }
        });
    }

    public class GetContentTypesAsyncTask extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            swipeRefreshLayout.setRefreshing(true);
        }

        @Override
        protected String doInBackground(Void... params){
            String url = UrlHelper.getOpenLmsUrl(context)+"/open_lms/dashContentTypes";

            // Sends the stored access token with the GET; the returned string is either the JSON
            // body or an error that HttpUtil.hasError detects in onPostExecute.
            return HttpUtil.send(context, url, "GET", null, PrefHelper.get(context).getAccessToken());
        }

        protected void onPostExecute(String result){
            try{
                // Called on every completion, success or failure, so each refresh starts a new
                // configuration-polling chain that may start the subscription fetch.
                checkSettingLoadLmsSubscription();

                // Old sections are removed first so a refresh replaces them rather than
                // duplicating them.
                linLayoutContents.removeAllViews();
                swipeRefreshLayout.setRefreshing(false);
                if(HttpUtil.hasError(result)){
                    customDialogWithMsg.showFailMessage(result,false);
                }else{
                    // Each bean's value names a content type and its id identifies the section;
                    // sections are appended in the order the server lists them, and values
                    // matching none of the five types are skipped.
                    List<ParameterValueBean> list = JsonUtil.jsonToList(result, ParameterValueBean.class);

                    if(list!=null && list.size()>0){
                        for (ParameterValueBean bean : list) {
                            if(bean.getValue().equals(ContentType.SLIDER.toString())){
                                fragmentHomeService.addSliderView(linLayoutContents, bean.getId());
                            }else if(bean.getValue().equals(ContentType.BANNER.toString())){
                                fragmentHomeService.addBannerView(linLayoutContents, bean.getId());
                            }else if(bean.getValue().equals(ContentType.NOTICE_BOARD.toString())){
                                fragmentHomeService.addNoticeBoardView(linLayoutContents, bean.getId());
                            }else if(bean.getValue().equals(ContentType.H_SCROLL1.toString())){
                                fragmentHomeService.addHScroll1View(linLayoutContents, bean.getId());
                            }else if(bean.getValue().equals(ContentType.H_SCROLL2.toString())){
                                fragmentHomeService.addHScroll2View(linLayoutContents, bean.getId());
                            }
                        }
                    }
                }


            }catch (Exception e){
                Log.e(LOG_TAG, ""+e);
            }
        }
    }

    private void onSwipeRefresh(){
        new GetContentTypesAsyncTask().execute();
    }

    private void checkSettingLoadLmsSubscription(){
        // The Handler binds to the calling thread's looper, which is the main thread here since
        // onPostExecute runs there, so the runnable can touch views.
        Handler handler = new Handler();
        // pollStart is captured once, so the one-minute limit counts from this call and not from
        // each retry. With the first check at 3 s and reposts while elapsed time is at most 60 s,
        // about twenty checks run before the chain stops.
        long pollStart = System.currentTimeMillis();

        // Poll every 3 seconds, for up to a minute, until the form configuration is available
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    // Once the configuration is found the runnable does not repost itself, so
                    // polling ends on the first success.
                    if (masterService.isFormConfigAvailable(PrefHelper.get(context).getInstId())) {
                        allow_open_lms = instFormConfigDao.getConfigBoolean(
                                "allow_open_lms","lms_module_setting",
                                PrefHelper.get(context).getInstId());

                        heading_font_color = instFormConfigDao.getConfigString(
                                "heading_font_color","lms_module_setting",
                                PrefHelper.get(context).getInstId());

                        list_font_color = instFormConfigDao.getConfigString(
                                "list_font_color","lms_module_setting",
                                PrefHelper.get(context).getInstId());

                        // The null check covers a layout without the lecture management view, in
                        // which case no subscription request is made.
                        if(allow_open_lms && layoutLectureManagement != null) {
                            new FetchSubscribedLabelsAsyncTask().execute();
                        }
                    } else {
                        if(!reconfCalled){
                            reconfCalled = true;
                            // Sent on the first miss only; polling then keeps waiting for the
                            // configuration to appear.
                            openLmsCommonService.openLmsReconfigure();
                        }

                        long elapsedTime = System.currentTimeMillis() - pollStart;
                        if (elapsedTime <= 1000 * 60) {
                            handler.postDelayed(this, 3000);
                        }
                    }
                }catch (Exception e){
                    // An exception ends this polling chain, because the repost inside the try is
                    // skipped.
                    Log.e(LOG_TAG, "" + e.getMessage());
                }
            }
        }, 3000);
    }

    /**
     * Each of the three show methods leaves exactly one of the progress view, the reload button
     * and the list visible.
     */
    private void showSubscriptionReloadBtn(){
        layoutSubscriptionProgress.setVisibility(View.GONE);
        layoutReloadSubscriptions.setVisibility(View.VISIBLE);
        layoutLectureManagement.setVisibility(View.GONE);
    }

    private void showSubscriptionList(){
        layoutSubscriptionProgress.setVisibility(View.GONE);
        layoutReloadSubscriptions.setVisibility(View.GONE);
        layoutLectureManagement.setVisibility(View.VISIBLE);
    }

    private void showSubscriptionProgress(){
        layoutSubscriptionProgress.setVisibility(View.VISIBLE);
        layoutReloadSubscriptions.setVisibility(View.GONE);
        layoutLectureManagement.setVisibility(View.GONE);
    }

    public class FetchSubscribedLabelsAsyncTask extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            showSubscriptionProgress();
        }

        @Override
        protected String doInBackground(Void... params){
            String url = UrlHelper.getOpenLmsUrl(context)+"/open_lms/getStudSubscribedLabel";

            return HttpUtil.send(url, "GET", null, PrefHelper.get(context).getAccessToken());
        }

        protected void onPostExecute(String result){
            try{
                // Also stops the refresh spinner, since this task can finish after a
                // pull-to-refresh.
                swipeRefreshLayout.setRefreshing(false);
                // Existing rows are cleared so a reload does not duplicate them.
                layoutLmsSubscriptions.removeAllViews();

                if(HttpUtil.hasError(result)){
                    Toast.makeText(
                            context, "Failed to load Subscriptions: "+result, Toast.LENGTH_SHORT).show();
                    showSubscriptionReloadBtn();
                }else{
                    LmsLabelDashboardDto lmsLabelDashboardDto = JsonUtil.jsonToObject
                            (result, LmsLabelDashboardDto.class);

                    // A null DTO, a null list and an empty list all lead to the toast and the
                    // reload button.
                    if(lmsLabelDashboardDto!=null &&
                            lmsLabelDashboardDto.getLmsLabelDtoRestList()!=null &&
                            !lmsLabelDashboardDto.getLmsLabelDtoRestList().isEmpty()){

                        if(StringUtility.isNotEmpty(lmsLabelDashboardDto.getLmsTitle())){
                            tvLmsLabelSearch.setText(lmsLabelDashboardDto.getLmsTitle());
                        }
                        if(StringUtility.isNotEmpty(heading_font_color)) {
                            // Only a seven-character value in the #RRGGBB form is parsed; other
                            // lengths keep the default colour. A seven-character value that is not
                            // a colour makes parseColor throw, and the catch below then shows the
                            // reload button.
                            if(heading_font_color.length() == 7) {
                                tvLmsLabelSearch.setTextColor(Color.parseColor(heading_font_color));
                            }
                        }

                        List<LmsLabelDtoRest> lmsLabelDtoRestList = lmsLabelDashboardDto.getLmsLabelDtoRestList();

                        for (LmsLabelDtoRest labelDto : lmsLabelDtoRestList) {
                            addLmsSubscriptionRow(labelDto);
                        }

                        showSubscriptionList();
                    }else{
                        Toast.makeText(
                                context, "Subscriptions not available", Toast.LENGTH_SHORT).show();
                        showSubscriptionReloadBtn();
                    }
                }
            }catch (Exception e){
                // Any failure while parsing or building rows shows the reload button so the user
                // can retry.
                Log.e(LOG_TAG, ""+e);
                Toast.makeText(
                        context, "Failed to load Subscriptions: "+e, Toast.LENGTH_SHORT).show();
                showSubscriptionReloadBtn();
            }
        }
    }

    private void addLmsSubscriptionRow(final LmsLabelDtoRest labelDtoRest){
        LayoutInflater inflater = getActivity().getLayoutInflater();
        // Each label gets its own inflated row, appended to layoutLmsSubscriptions below.
        View child_view = inflater.inflate(R.layout.layout_lms_label_dashboard, null);

        ImageView ivThumbnail = child_view.findViewById(R.id.ivLabelThumbnail);
        // The thumbnail URL is the institution upload URL, a slash, then the label's thumbnail
        // path.
        String thumbnailPath = UrlHelper.getUploadAccessUrlWithIcode(context)+"/"+ labelDtoRest.getThumbnailPath();
        UtilityService.setPictureToImageViewByURL(context, ivThumbnail, thumbnailPath);

        TextView tvLabelName = child_view.findViewById(R.id.tvLabelName);
        tvLabelName.setText(labelDtoRest.getLabelName());

        child_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The heading text is read at click time, so it reflects any title set by the
                // subscription response.
                AppNavigatorLib.lmsLabelSearchActivity(context, tvLmsLabelSearch.getText().toString(),
                        labelDtoRest, true);
            }
        });

        layoutLmsSubscriptions.addView(child_view);
    }
}
