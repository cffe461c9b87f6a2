/*
 * Main open LMS screen with a navigation drawer. Each load re-reads the institute's LMS module
 * settings; only when open LMS is allowed does it fetch the student's subscribed labels and show
 * each one as a tappable thumbnail row. Three panels (progress, reload, label list) are toggled so
 * that exactly one is visible during loading, after a failure, or once labels are shown.
 * Swipe-to-refresh reruns the same load. On creation it also fetches video library login details
 * when none are stored and saves them to preferences. Drawer items open other screens, trigger
 * reconfiguration, or log out after a confirmation.
 */
package net.selsavan.eisdigital.lms.openlms.dashboard;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.selsavan.lms.dto.LmsLabelDashboardDto;
import com.selsavan.lms.dto.LmsLabelDtoRest;
import com.selsavan.openlms.service.AppNavigatorOpenLms;
import com.selsavan.videolib.videoliblogindetail.VideoLibLoginDetail;
import com.google.android.material.navigation.NavigationView;

import java.util.ArrayList;

import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.base.AppNavigator;
import net.selsavan.eisdigital.base.dao.InstFormConfigDao;
import net.selsavan.eisdigital.base.service.AppNavigatorLib;
import net.selsavan.eisdigital.base.service.CleanupService;
import net.selsavan.eisdigital.base.service.PrefHelper;
import net.selsavan.eisdigital.base.service.UrlHelper;
import net.selsavan.eisdigital.master.MasterSyncService;
import net.selsavan.eisdigital.util.CustomDialogWithMsg;
import net.selsavan.eisdigital.util.DisableSwipeRefreshWhileScroll;
import net.selsavan.eisdigital.util.HttpUtil;
import net.selsavan.eisdigital.util.JsonUtil;
import net.selsavan.eisdigital.util.StringUtility;
import net.selsavan.eisdigital.util.UtilityService;

public class LmsDashboardActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    Context context;
    SwipeRefreshLayout lmsDashboardSwipeRefreshLayout;
    LinearLayout layoutLmsSubscriptions, layoutSubscriptionProgress, layoutReloadSubscriptions, layoutLectureManagement;
    TextView tvLmsLabelSearch;
    HorizontalScrollView hsLmsLabels;
    CustomDialogWithMsg customDialogWithMsg;
    CleanupService cleanupService;
    MasterSyncService masterSyncService;
    InstFormConfigDao instFormConfigDao;

    final String LOG_TAG = "LmsDashboard";

    /**
     * Refilled from institute config on every load, so config changes take effect on the next
     * refresh.
     */
    boolean allow_open_lms = false;
    String heading_font_color="",list_font_color="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lms_dashboard);

        context = this;
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // The toolbar must already be the support action bar for the drawer toggle built here.
        initLeftDrawer(toolbar);
        initComponents();

        // Throwable is caught, so even an Error while setting the footer does not stop the screen
        // from opening.
        try {
            UtilityService.setFooterTxt(this);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        // The first load goes through the same path as a swipe, so spinner and panel handling are
        // identical.
        onSwipeRefresh();

        lmsDashboardSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                LmsDashboardActivity.this.onSwipeRefresh();
            }
        });

        // Fetched only while no video library URL is stored; once one is saved, later creations
        // skip the request.
        if(StringUtility.isEmpty(PrefHelper.get(context).getVidLibUrl())){
            new FetchVideoLibDetails().execute();
        }
        UtilityService.setRatingPopup(context,PrefHelper.get(context).getInstId());
    }

    private void initComponents() {
        customDialogWithMsg = new CustomDialogWithMsg(context,false);
        masterSyncService = new MasterSyncService(context,true);
        cleanupService = new CleanupService(context);
        instFormConfigDao = new InstFormConfigDao(context);
        lmsDashboardSwipeRefreshLayout = findViewById(R.id.lmsDashboardSwipeRefreshLayout);
        UtilityService.setSwipeRefreshColors(context,lmsDashboardSwipeRefreshLayout);
        layoutLmsSubscriptions = findViewById(R.id.layoutLmsSubscriptions);
        layoutSubscriptionProgress = findViewById(R.id.layoutSubscriptionProgress);
        layoutReloadSubscriptions = findViewById(R.id.layoutReloadSubscriptions);
        layoutLectureManagement = findViewById(R.id.layoutLectureManagement);
        tvLmsLabelSearch = findViewById(R.id.tvLmsLabelSearch);
        hsLmsLabels = findViewById(R.id.hsLmsLabels);

        // The touch listener receives the swipe layout, so scrolling the label strip is
        // coordinated with the pull-to-refresh gesture.
        hsLmsLabels.setOnTouchListener(new DisableSwipeRefreshWhileScroll(lmsDashboardSwipeRefreshLayout));
    }

    /**
     * A View-less wrapper, so the refresh listener can reuse the View-taking load method.
     */
    private void onSwipeRefresh() {

        loadSubscriptionLectures(null);
    }

    /**
     * The View parameter is never read; it only matches the signature of an XML onClick handler.
     */
    public void loadSubscriptionLectures(View view){

        //reading LMS module settings for the institute
        allow_open_lms = instFormConfigDao.getConfigBoolean("allow_open_lms","lms_module_setting", PrefHelper.get(context).getInstId());
        // All three settings are looked up for the institute id stored in preferences.
        heading_font_color = instFormConfigDao.getConfigString("heading_font_color","lms_module_setting", PrefHelper.get(context).getInstId());
        list_font_color = instFormConfigDao.getConfigString("list_font_color","lms_module_setting", PrefHelper.get(context).getInstId());

        // When open LMS is off, no request is made and the spinner is stopped here, since
        // otherwise only the async task stops it. The null check covers layouts without the
        // lecture management panel.
        if(allow_open_lms && layoutLectureManagement != null){
            new FetchSubscribedLabelsAsyncTask().execute();
        }else{
            lmsDashboardSwipeRefreshLayout.setRefreshing(false);
        }
    }


    @Override
    public boolean onNavigationItemSelected(MenuItem item) {

        int id = item.getItemId();

        // Ids that match no branch do nothing, but the drawer is still closed and the item is
        // reported as handled.
        if (id == R.id.nav_change_goals) {
            AppNavigatorOpenLms.chooseGoal(context);
        } else if (id == R.id.nav_lms) {
            AppNavigatorLib.lmsLabelSearchActivity(context,"",null,true);
        } else if (id == R.id.nav_my_subscription) {
            AppNavigatorOpenLms.mySubscription(context);
        } else if (id == R.id.nav_re_conf) {
            masterSyncService.openLmsReconfigure(PrefHelper.get(context).getAccessToken());
        } else if (id == R.id.nav_share) {
            AppNavigatorLib.shareApp(context);
        } else if (id == R.id.nav_db) {
            AppNavigator.dbManagerSampleActivity(context);
        } else if (id == R.id.nav_about) {
            AppNavigatorLib.aboutEIS(context, true);
        } else if (id == R.id.nav_logout_student) {
            signOut();
        }

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Logout and finish happen only when the user confirms; otherwise nothing changes.
     */
    private void signOut() {

        customDialogWithMsg.showConfirmationDialog("Are you sure to Logout ?", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                AppNavigatorLib.logout(context);
                LmsDashboardActivity.this.finish();

            }
        });
    }

    private void initLeftDrawer(Toolbar toolbar) {

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        // Aligns the toolbar's drawer icon with the drawer's current open or closed state.
        toggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        try{
            navigationView.getMenu();
            // Header text failures are caught, so the item listener below is still registered.
            UtilityService.setDrawerTxt(navigationView.getHeaderView(0),context);

        }catch (Exception e){
            e.printStackTrace();
        }

        navigationView.setNavigationItemSelectedListener(this);
    }

    /**
     * Each of the three panel helpers makes exactly one of progress, reload or list visible.
     */
    private void showSubscriptionReloadBtn() {
        layoutSubscriptionProgress.setVisibility(View.GONE);
        layoutReloadSubscriptions.setVisibility(View.VISIBLE);
        layoutLectureManagement.setVisibility(View.GONE);
    }

    private void showSubscriptionList() {
        layoutSubscriptionProgress.setVisibility(View.GONE);
        layoutReloadSubscriptions.setVisibility(View.GONE);
        layoutLectureManagement.setVisibility(View.VISIBLE);
    }

    private void showSubscriptionProgress() {
        layoutSubscriptionProgress.setVisibility(View.VISIBLE);
        layoutReloadSubscriptions.setVisibility(View.GONE);
        layoutLectureManagement.setVisibility(View.GONE);
    }

    public void goToLmsLabelSearchAct(View view) {
        AppNavigatorLib.lmsLabelSearchActivity(context,getTitle().toString(),null,true);
    }

    /**
     * Unlike the subscriptions screen, the thumbnail URL is built and loaded even when the path is
     * empty.
     */
    private void addLmsSubscriptionRow(LmsLabelDtoRest lmsLabelDtoRest) {
        View lmsLabelDashRow = getLayoutInflater().inflate(R.layout.layout_lms_label_dashboard, null);

        ImageView labelThumbnail = lmsLabelDashRow.findViewById(R.id.ivLabelThumbnail);
        String imageUrl = UrlHelper.getUploadAccessUrlWithIcode(context)+"/"+lmsLabelDtoRest.getThumbnailPath();

        UtilityService.setPictureToImageViewByURL(context,labelThumbnail,imageUrl);

        TextView tvLabelName = lmsLabelDashRow.findViewById(R.id.tvLabelName);
        tvLabelName.setText(lmsLabelDtoRest.getLabelName());

        lmsLabelDashRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The heading text is read at tap time, so it carries the LMS title set after the
                // load.
                AppNavigatorLib.lmsLabelSearchActivity(context,tvLmsLabelSearch.getText().toString(), lmsLabelDtoRest,true);
            }
        });

        layoutLmsSubscriptions.addView(lmsLabelDashRow);
    }

    public class FetchSubscribedLabelsAsyncTask extends AsyncTask<Void,Void,String>{


        @Override
        protected void onPreExecute() {
            // Shows the progress panel and hides the reload and list panels before the request
            // starts.
            showSubscriptionProgress();
        }

        @Override
        protected String doInBackground(Void... params) {
            // GET with the stored access token; the response body is parsed as a dashboard object.
            return HttpUtil.send(context,UrlHelper.getOpenLmsUrl(context)+"/open_lms/getStudSubscribedLabel","GET",null,PrefHelper.get(context).getAccessToken());
        }
        @Override
        protected void onPostExecute(String response) {
            try{
                lmsDashboardSwipeRefreshLayout.setRefreshing(false);
                // The spinner stops and old rows are removed before any branch, so a failed
                // refresh leaves no stale labels behind the reload panel.
                layoutLmsSubscriptions.removeAllViews();
                if (HttpUtil.hasError(response)) {
                    Toast.makeText(context,"Failed to load Subscriptions: " + response,Toast.LENGTH_SHORT).show();
                    showSubscriptionReloadBtn();
                } else {
                    LmsLabelDashboardDto lmsLabelDashboardDto= JsonUtil.jsonToObject(response,LmsLabelDashboardDto.class);
                    // A null object, a null list and an empty list are all treated as "no
                    // subscriptions".
                    if(lmsLabelDashboardDto == null || lmsLabelDashboardDto.getLmsLabelDtoRestList()==null || lmsLabelDashboardDto.getLmsLabelDtoRestList().isEmpty()){
                        Toast.makeText(context,"Subscriptions not available",Toast.LENGTH_SHORT).show();
                        showSubscriptionReloadBtn();
                    }else {
                        if(StringUtility.isNotEmpty(lmsLabelDashboardDto.getLmsTitle())){
                            tvLmsLabelSearch.setText(lmsLabelDashboardDto.getLmsTitle());
                        }

                        // Only a 7-character value such as "#1A2B3C" is applied. A longer
                        // "#AARRGGBB" value is ignored, and an invalid 7-character string makes
                        // parseColor throw into the catch below.
                        if(StringUtility.isNotEmpty(heading_font_color) && heading_font_color.length()==7){
                            tvLmsLabelSearch.setTextColor(Color.parseColor(heading_font_color));
                        }

                        // The runtime list must be an ArrayList, or the catch below handles the
                        // failure.
                        ArrayList<LmsLabelDtoRest> lmsLabelDtoRestList = (ArrayList<LmsLabelDtoRest>) lmsLabelDashboardDto.getLmsLabelDtoRestList();
                        for (LmsLabelDtoRest lmsLabelDtoRest: lmsLabelDtoRestList) {
                            addLmsSubscriptionRow(lmsLabelDtoRest);
                        }

                        // The list panel is revealed only after every row has been added.
                        showSubscriptionList();
                    }
                }
            }catch (Exception e){
                // Any failure while handling the response ends on the reload panel with a toast.
                Log.e(LOG_TAG,""+e);
                Toast.makeText(context,"Failed to load Subscriptions: " + e,Toast.LENGTH_SHORT).show();
                showSubscriptionReloadBtn();
            }
        }
    }

    /**
     * Has no onPreExecute and changes no views; it only stores the details it receives.
     */
    public class FetchVideoLibDetails extends AsyncTask<Void,Void,String>{

        @Override
        protected String doInBackground(Void... params) {

            return HttpUtil.send(context, UrlHelper.getOpenLmsUrl(context)+"/open_lms/videoLibLoginDetail","GET",null, PrefHelper.get(context).getAccessToken());
        }

        @Override
        protected void onPostExecute(String response) {

            try {
                // Empty or error responses leave preferences untouched, so the next creation of
                // this activity tries again.
                if(StringUtility.isNotEmpty(response)){
                    if(!HttpUtil.hasError(response)){

                        // If parsing yields null, the getter call throws and the catch below only
                        // logs it.
                        VideoLibLoginDetail videoLibLoginDetail = JsonUtil.jsonToObject(response,VideoLibLoginDetail.class);
                        String videoLibURL = videoLibLoginDetail.getVidLibUrl();
                        Integer studId = videoLibLoginDetail.getStudentId();
                        String role = videoLibLoginDetail.getRole();


                        // The URL, student id and role are saved together; a non-empty URL stops
                        // further fetches from onCreate.
                        PrefHelper.storeVideoLibURL(context,videoLibURL,studId,role);
                    }
                }
            } catch (Exception e) {
                Log.e(LOG_TAG,""+e);
            }

        }
    }
}
