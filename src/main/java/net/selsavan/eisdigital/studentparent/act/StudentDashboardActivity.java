/*
 * Runs the student home screen: it picks one of three dashboard layouts, sets up the navigation
 * drawer, and loads server data into the screen and the local database. The drawer's menu items
 * are shown or hidden from per-institute form settings read through InstFormConfigDao. If those
 * settings are not stored yet, the screen checks for them again on a timer. Background tasks fetch
 * the video library details, the student's batches (which replace the stored rows) and the
 * subscribed LMS labels (shown as tappable rows). The reconf flag decides whether a batch reload
 * is started by the video library task or directly, and whether failures show a toast.
 */
package net.selsavan.eisdigital.studentparent.act;

import android.content.Context;
import android.database.sqlite.SQLiteConstraintException;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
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
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.selsavan.lms.dto.LmsLabelDashboardDto;
import com.selsavan.lms.dto.LmsLabelDtoRest;
import com.selsavan.stud.dto.GetFeesScheduleParam;
import com.selsavan.stud.hib.Batch;
import com.selsavan.videolib.videoliblogindetail.VideoLibLoginDetail;
import com.google.android.material.navigation.NavigationView;

import java.util.List;

import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.base.AppNavigator;
import net.selsavan.eisdigital.base.dao.InstFormConfigDao;
import net.selsavan.eisdigital.base.service.AppNavigatorLib;
import net.selsavan.eisdigital.base.service.LoginServiceNew;
import net.selsavan.eisdigital.base.service.PrefHelper;
import net.selsavan.eisdigital.base.service.UrlHelper;
import net.selsavan.eisdigital.master.MasterService;
import net.selsavan.eisdigital.master.MasterSyncService;
import net.selsavan.eisdigital.studentparent.dao.BatchDao;
import net.selsavan.eisdigital.util.CustomDialogWithMsg;
import net.selsavan.eisdigital.util.DisableSwipeRefreshWhileScroll;
import net.selsavan.eisdigital.util.HttpUtil;
import net.selsavan.eisdigital.util.JsonUtil;
import net.selsavan.eisdigital.util.StringUtility;
import net.selsavan.eisdigital.util.UtilityService;

public class StudentDashboardActivity extends AppCompatActivity
		implements NavigationView.OnNavigationItemSelectedListener {

	/**
	 * Tag used for every Log.e call in this screen.
	 */
	final String LOG_TAG = "EISDig_StudDashAct";

	/**
	 * These views come from whichever dashboard variant decideLayoutByProjectType inflated, so any
	 * of them can be null when that variant lacks the id; the subscription code checks for null
	 * before using them.
	 */
	LinearLayout layoutLmsSubscriptions, layoutLectureManagement, layoutSubscriptionProgress,
			layoutReloadSubscriptions;
	TextView tvLmsLabelSearch;

	SwipeRefreshLayout studDashboardSwipeRefreshLayout;
	Context context;
	BatchDao batchDao;
	MasterService masterService;

	MasterSyncService masterSyncService;

	InstFormConfigDao instFormConfigDao;
	Menu navigationMenu;
	CustomDialogWithMsg customDialogWithMsg;
	/**
	 * True only during a re-configure from the drawer. FetchVideoLibraryURL then leaves the batch
	 * fetch alone, and both fetch tasks show a toast on failure; onSwipeRefresh sets it back to
	 * false.
	 */
	Boolean reconf = false;
	boolean lmsManagementStatus = false;
	/**
	 * Read from settings in loadSubscriptionLectures before the label task starts;
	 * heading_font_color is applied to the label header when the fetch succeeds.
	 */
	String heading_font_color = "", list_font_color = "";
	HorizontalScrollView hsLmsLabels;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The dashboard body is inflated into the holder before initComponents looks up its views,
		// and initComponents opens the DAOs that initLeftDrawer and onSwipeRefresh read, so these
		// calls must stay in this order.
		setContentView(R.layout.activity_student_dashboard);
		context = this;

		UtilityService.setRatingPopup(context, PrefHelper.get(context).getInstId());

		decideLayoutByProjectType();

		Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);

		initComponents();

		initLeftDrawer(toolbar);

		onSwipeRefresh();

		studDashboardSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				onSwipeRefresh();
			}
		});
	}

	/**
	 * Starts the video library fetch and, when enabled, the label fetch. Both run in the
	 * background and finish after this method returns, so the refresh indicator is cleared as soon
	 * as they are started.
	 */
	private void onSwipeRefresh() {
		studDashboardSwipeRefreshLayout.setRefreshing(true);
		// A refresh is no re-configure, even after one: batches reload and failures stay silent.
		reconf = false;
		getVidLibURLAndStudentBatchs();
		loadSubscriptionLectures(null);
		studDashboardSwipeRefreshLayout.setRefreshing(false);
	}

	/**
	 * Rereads the LMS settings each time, so a setting that arrives late, for example through the
	 * polling in checkSettingInTimerAndShowHideMenu, takes effect on the next call. The label
	 * fetch runs only when the module is enabled and the current layout has the lecture management
	 * view; otherwise all three subscription panels are hidden.
	 */
	public void loadSubscriptionLectures(View view) {
		lmsManagementStatus = instFormConfigDao.getConfigBoolean("show_lms_module", "lms_module_setting",
				PrefHelper.get(context).getInstId());
		heading_font_color = instFormConfigDao.getConfigString("heading_font_color", "lms_module_setting",
				PrefHelper.get(context).getInstId());
		list_font_color = instFormConfigDao.getConfigString("list_font_color", "lms_module_setting",
				PrefHelper.get(context).getInstId());
		if (lmsManagementStatus && layoutLectureManagement != null) {
			new FetchSubscribedLabelsAsyncTask().execute();
		} else {
			if (layoutLectureManagement != null)
				layoutLectureManagement.setVisibility(View.GONE);
			if (layoutReloadSubscriptions != null)
				layoutReloadSubscriptions.setVisibility(View.GONE);
			if (layoutSubscriptionProgress != null)
				layoutSubscriptionProgress.setVisibility(View.GONE);
		}
	}

	/**
	 * The inner try keeps a failure in the settings check from skipping the header text, and the
	 * outer try keeps any failure here from skipping the item listener set on the last line.
	 */
	private void initLeftDrawer(Toolbar toolbar) {

		DrawerLayout drawer = findViewById(R.id.drawer_layout);

		ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open,
				R.string.navigation_drawer_close);
		drawer.addDrawerListener(toggle);
		toggle.syncState();

		NavigationView navigationView = findViewById(R.id.nav_view);
		try {

			navigationMenu = navigationView.getMenu();
			try {
				if (masterService.isFormConfigAvailable(PrefHelper.get(context).getInstId()) == true) {
					showHideMenuByInstConfig(navigationMenu);
				} else {
					// No settings are stored yet, so the menu is set from what is available now
					// and set again once the settings appear.
					checkSettingInTimerAndShowHideMenu(navigationMenu);
				}
			} catch (Exception e) {
				Log.e(LOG_TAG, "===Check Setting And Show/Hide Menu==" + e.getMessage());
			}

			UtilityService.setDrawerTxt(navigationView.getHeaderView(0), context);
		} catch (Exception e) {
			e.printStackTrace();
		}
		navigationView.setNavigationItemSelectedListener(this);
	}

	/**
	 * Menu changes and the subscription reload made from this callback need the activity's views
	 * and DAOs, and the Handler with no looper argument posts to the thread that called this
	 * method.
	 */
	private void checkSettingInTimerAndShowHideMenu(final Menu menu) {
		showHideMenuByInstConfig(menu);

		// poll every 3 seconds for up to one minute until the form config is available
		final Handler handler = new Handler();
		final long start = System.currentTimeMillis();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (masterService.isFormConfigAvailable(PrefHelper.get(context).getInstId()) == true) {
					showHideMenuByInstConfig(menu);
					loadSubscriptionLectures(null);
				} else {
					long current = System.currentTimeMillis();
					// Worked timing: checks run at about 3 s, 6 s, and so on up to 60 s. A failed
					// check at 60 s still schedules one more, and the first failed check past 60 s
					// stops the chain, so there are about twenty-one checks at most.
					if (current - start <= 60000L) {
						handler.postDelayed(this, 3000L);
					}
				}
			}
		}, 3000L);
	}

	/**
	 * Applied from initLeftDrawer, from the settings timer and again in onResume, so each call
	 * must set every item it controls. navigationMenu is null until initLeftDrawer has read it.
	 */
	private void showHideMenuByInstConfig(final Menu menu) {
		if (menu == null) {
			return;
		}
		// Items that only EIS builds offer are hidden for the other project types; later rules can
		// show some of them again.
		if (!PrefHelper.isEIS(context)) {
			menu.findItem(R.id.nav_leave).setVisible(false);
			menu.findItem(R.id.my_leaves).setVisible(false);
			menu.findItem(R.id.nav_library_item).setVisible(false);
			menu.findItem(R.id.nav_store_item).setVisible(false);
			menu.findItem(R.id.nav_lib_items_availability).setVisible(false);
			menu.findItem(R.id.nav_videoLib).setVisible(false);
			menu.findItem(R.id.nav_news_event).setVisible(false);
			menu.findItem(R.id.nav_re_conf).setVisible(false);
		}
		Boolean isLiveStreamingEnabled = instFormConfigDao.getConfigBoolean("live_streaming_setting_status",
				"live_streaming_setting", PrefHelper.get(context).getInstId());
		if (isLiveStreamingEnabled) {
			menu.findItem(R.id.nav_live_classes).setVisible(true);

			// on the dashboard, replace the attendance option with live classes
			View llAtt = findViewById(R.id.optAttendance);
			View llLive = findViewById(R.id.optLiveClasses);
			if (llAtt != null && llLive != null) {
				llAtt.setVisibility(View.GONE);
				llLive.setVisibility(View.VISIBLE);
			}
		} else {
			menu.findItem(R.id.nav_live_classes).setVisible(false);
		}

		Boolean showCourseDetailsPdf = instFormConfigDao.getConfigBoolean("show_course_details_pdf", "common_setting",
				PrefHelper.get(context).getInstId());
		if (showCourseDetailsPdf) {
			menu.findItem(R.id.nav_course_details).setVisible(true);
		} else {
			menu.findItem(R.id.nav_course_details).setVisible(false);
		}

		Boolean showScholershipDetailsPdf = instFormConfigDao.getConfigBoolean("show_scholership_details_pdf", "common_setting",
				PrefHelper.get(context).getInstId());
		if (showScholershipDetailsPdf) {
			menu.findItem(R.id.nav_scholership_details).setVisible(true);
		} else {
			menu.findItem(R.id.nav_scholership_details).setVisible(false);
		}

		boolean allowRewards = instFormConfigDao.getConfigBoolean("allow_invite_and_earn", "coin_referral_setting",
				PrefHelper.get(context).getInstId());
		if (allowRewards) {
			menu.findItem(R.id.nav_rewards).setVisible(true);
			menu.findItem(R.id.nav_invite_share).setVisible(true);
		} else {
			menu.findItem(R.id.nav_rewards).setVisible(false);
			menu.findItem(R.id.nav_invite_share).setVisible(false);
		}

		boolean hidePaymentDetails = instFormConfigDao.getConfigBoolean("hide_payment_details", "student_app_setting",
				PrefHelper.get(context).getInstId());
		// Payment rules nest: when payment details are hidden, the fees schedule item keeps its
		// earlier visibility. Otherwise show_nid_and_nia set to true hides it.
		if (hidePaymentDetails) {
			menu.findItem(R.id.nav_paymentMenu).setVisible(false);
		} else {
			menu.findItem(R.id.nav_paymentMenu).setVisible(true);

			if (instFormConfigDao.getConfigBoolean("show_nid_and_nia", "student_app_setting",
					PrefHelper.get(context).getInstId())) {
				menu.findItem(R.id.nav_fees_schedule_report).setVisible(false);
			} else {
				menu.findItem(R.id.nav_fees_schedule_report).setVisible(true);
			}
		}

		// Final decision for the video library item: it is hidden when the setting says so;
		// otherwise it is shown only in EIS builds, matching the hide near the top of this method.
		if (instFormConfigDao.getConfigBoolean("hide_video_library_in_app", "student_app_setting",
				PrefHelper.get(context).getInstId())) {
			menu.findItem(R.id.nav_videoLib).setVisible(false);
		} else {
			menu.findItem(R.id.nav_videoLib).setVisible(PrefHelper.isEIS(context));
		}
	}

	/**
	 * Project types are checked in order EIS, ClassApps, School, and only the first match is
	 * inflated. If none matches, the holder stays empty and every later lookup of a dashboard view
	 * returns null.
	 */
	private void decideLayoutByProjectType() {
		LinearLayout layoutStudentDashboardContentHolder = findViewById(R.id.layoutStudentDashboardContentHolder);
		if (PrefHelper.isEIS(context)) {
			View view = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.content_student_dashboard, layoutStudentDashboardContentHolder, false);

			layoutStudentDashboardContentHolder.addView(view);

		} else if (PrefHelper.isClassApps(context)) {
			View view = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.content_student_dashboard_classapps, layoutStudentDashboardContentHolder, false);
			layoutStudentDashboardContentHolder
					.setBackground(ContextCompat.getDrawable(context, R.drawable.image_bg_dash_classapps));
			layoutStudentDashboardContentHolder.addView(view);
		} else if (PrefHelper.isSchool(context)) {
			View view = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.content_student_dashboard_schools21, layoutStudentDashboardContentHolder, false);
			layoutStudentDashboardContentHolder.addView(view);
		}

	}

	private void initComponents() {

		layoutReloadSubscriptions = (LinearLayout) findViewById(R.id.layoutReloadSubscriptions);
		layoutSubscriptionProgress = (LinearLayout) findViewById(R.id.layoutSubscriptionProgress);
		layoutLectureManagement = (LinearLayout) findViewById(R.id.layoutLectureManagement);
		layoutLmsSubscriptions = (LinearLayout) findViewById(R.id.layoutLmsSubscriptions);
		tvLmsLabelSearch = findViewById(R.id.tvLmsLabelSearch);

		customDialogWithMsg = new CustomDialogWithMsg(context, false);
		batchDao = new BatchDao(context);
		instFormConfigDao = new InstFormConfigDao(context);
		// Both DAOs are opened here before any config read; every settings lookup in this activity
		// relies on instFormConfigDao being open.
		instFormConfigDao.open();

		masterService = new MasterService(context);
		masterService.open();

		lmsManagementStatus = instFormConfigDao.getConfigBoolean("show_lms_module", "lms_module_setting",
				PrefHelper.get(context).getInstId());

		masterSyncService = new MasterSyncService(context, false);

		studDashboardSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.studDashboardSwipeRefreshLayout);

		UtilityService.setSwipeRefreshColors(context, studDashboardSwipeRefreshLayout);

		hsLmsLabels = (HorizontalScrollView) findViewById(R.id.hsLmsLabels);
		// Only layouts that include the label strip get this touch listener, which is given the
		// swipe layout to control while the strip is scrolled.
		if (hsLmsLabels != null)
			hsLmsLabels.setOnTouchListener(new DisableSwipeRefreshWhileScroll(studDashboardSwipeRefreshLayout));

		View viewSeparator = findViewById(R.id.viewSeparator);
		if (viewSeparator != null)
			viewSeparator.setBackgroundDrawable(getResources().getDrawable(R.drawable.dashboard_institute_name));

		// Footer setup is wrapped in a Throwable catch so a failure there cannot stop the screen
		// from starting.
		try {
			UtilityService.setFooterTxt(this);
		} catch (Throwable e) {
			e.printStackTrace();
		}

	}

	public void openInbox(View view) {
		AppNavigator.inbox(context);
	}

	public void openBatchSchedules(View view) {
		AppNavigator.studBatchSchedule(context);
	}

	public void openAssignTestList(View view) {
		AppNavigator.stud.assignedTestList(context, null, "");
	}

	public void openTestResultList(View view) {
		AppNavigator.stud.openTestResultList(context);
	}

	public void openDownloads(View view) {
		AppNavigator.stud.openDownloads(context, null);
	}

	public void openStudFeedback(View view) {
		AppNavigator.openStudentFeedbackActivity(context);
	}

	public void openStudyActivity(View view) {
		AppNavigator.stud.study(context, null);
	}

	/**
	 * Checks the setting again at tap time, so reaching this from a dashboard tile while payment
	 * details are hidden shows a toast instead of opening payments.
	 */
	public void openPaymentDetails(View view) {
		if (instFormConfigDao.getConfigBoolean("hide_payment_details", "student_app_setting",
				PrefHelper.get(context).getInstId())) {
			Toast.makeText(context, "No payment details", Toast.LENGTH_SHORT).show();
		} else {
			AppNavigator.stud.payments(context);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Reapplies the menu rules when the user returns, picking up settings synced while this
		// screen was in the background.
		showHideMenuByInstConfig(navigationMenu);
	}

	@Override
	public void onBackPressed() {

		// Back first closes an open drawer and only leaves the screen when the drawer is already
		// closed.
		DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
		if (drawer.isDrawerOpen(GravityCompat.START)) {
			drawer.closeDrawer(GravityCompat.START);
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.student_dashboard, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		if (id == R.id.action_notification) {
			openInbox(null);
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	@SuppressWarnings("StatementWithEmptyBody")
	@Override
	public boolean onNavigationItemSelected(MenuItem item) {
		// Handle navigation view item clicks here.
		int id = item.getItemId();

		if (id == R.id.nav_download_center) {
			openDownloads(null);
		} else if (id == R.id.nav_payment) {
			openPaymentDetails(null);
		} else if (id == R.id.nav_attendance) {
			openStudAttendance(null);
		} else if (id == R.id.nav_study) {
			openStudyActivity(null);
		} else if (id == R.id.nav_profile) {
			AppNavigator.stud.selfProfileView(context);

		} else if (id == R.id.nav_inbox) {
			openInbox(null);
		} else if (id == R.id.nav_myCourses) {
			AppNavigator.stud.myCourses(context);
		} else if (id == R.id.nav_share) {

			AppNavigatorLib.shareApp(context);
		} else if (id == R.id.nav_leave) {
			AppNavigator.leave(context);

		} else if (id == R.id.my_leaves) {
			AppNavigator.myLeaves(context);

		} else if (id == R.id.nav_videoLib) {
			AppNavigator.videoLibrary(context, null);
		} else if (id == R.id.nav_db) {

			AppNavigator.dbManagerSampleActivity(context);
		} else if (id == R.id.nav_stdTodaysBatches) {
			openBatchSchedules(null);
		} else if (id == R.id.nav_re_conf) {
			reConfigureSettings();
		} else if (id == R.id.nav_about) {
			AppNavigatorLib.aboutEIS(context, true);
		} else if (id == R.id.nav_logout_student) {
			LoginServiceNew loginService = new LoginServiceNew();
			loginService.logoutFromApp(context);
		} else if (id == R.id.nav_change_pwd) {

			AppNavigator.openChangePwdActivity(context);
		} else if (id == R.id.nav_library_item) {

			AppNavigator.issuedLibraryItems(context);
		} else if (id == R.id.nav_store_item) {

			AppNavigator.issuedStoreItems(context);
		} else if (id == R.id.nav_lib_items_availability) {

			AppNavigator.libraryItemsAvailability(context);
		} else if (id == R.id.nav_feedback) {
			openStudFeedback(null);
		} else if (id == R.id.nav_feedback_list) {
			AppNavigator.feedbackList(context, null, null);
		}

		else if (id == R.id.nav_fees_schedule_report) {
			GetFeesScheduleParam param = new GetFeesScheduleParam();
			AppNavigator.feesSchedule(context, param);
		} else if (id == R.id.nav_news_event) {
			openNewsEventActivity();
		} else if (id == R.id.nav_attend_exam) {
			openAssignTestList(null);
		} else if (id == R.id.nav_result) {
			openTestResultList(null);
		} else if (id == R.id.nav_rate_us) {
			AppNavigatorLib.openPlayStoreForRateApp(context);
		} else if (id == R.id.nav_course_details) {
			// The PDF opens only when the configured path is not empty and ends with "pdf" in any
			// case. For example, "docs/Course.PDF" becomes the upload base URL +
			// "/docs/Course.PDF". Any other value does nothing.
			String strFilePathWithName = instFormConfigDao.getConfigString("course_details_filepath", "common_setting",
					PrefHelper.get(context).getInstId());
			if (StringUtility.isNotEmpty(strFilePathWithName) && strFilePathWithName.toLowerCase().endsWith("pdf")) {
				String basePath = UrlHelper.getUploadAccessUrlWithIcode(context) + "/";
				String fileLinkPath = basePath + strFilePathWithName;

				AppNavigator.stud.showPdf(context, fileLinkPath);
			}

		} else if (id == R.id.nav_scholership_details) {
			String strFilePathWithName = instFormConfigDao.getConfigString("scholership_details_filepath",
					"common_setting", PrefHelper.get(context).getInstId());
			if (StringUtility.isNotEmpty(strFilePathWithName) && strFilePathWithName.toLowerCase().endsWith("pdf")) {
				String basePath = UrlHelper.getUploadAccessUrlWithIcode(context) + "/";
				String fileLinkPath = basePath + strFilePathWithName;

				AppNavigator.stud.showPdf(context, fileLinkPath);
			}
		} else if (id == R.id.nav_rewards) {
			AppNavigator.stud.openRewards(context);
		} else if (id == R.id.nav_invite_share) {
			new AppNavigator(context).inviteShareAndEarn(context);
		} else if (id == R.id.nav_live_classes) {
			openLiveClasses(null);
		}

		return true;
	}

	/**
	 * The loading dialog is dismissed by whichever fetch task finishes first, since both call
	 * dismiss. The batch fetch is started directly here because reconf = true stops
	 * FetchVideoLibraryURL from starting another one.
	 */
	public void reConfigureSettings() {
		reconf = true;
		customDialogWithMsg.showLoading("Re-Configuring settings");
		getVidLibURLAndStudentBatchs();
		getStudentBatchs();
		masterSyncService.syncInstFormConfigProps(PrefHelper.get(context).getInstId(),
				PrefHelper.get(context).getRole(), PrefHelper.get(context).getAccessToken());
	}

	private void getVidLibURLAndStudentBatchs() {
		new FetchVideoLibraryURL().execute();
	}

	/**
	 * Each call starts a new task, so overlapping calls can run more than one batch reload at
	 * once.
	 */
	public void getStudentBatchs() {
		new BatchAsyncTask().execute();
	}

	public class BatchAsyncTask extends AsyncTask<Void, Void, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		/**
		 * Posts with no body and authenticates with the stored access token.
		 */
		@Override
		protected String doInBackground(Void... params) {
			String url = UrlHelper.getEisUrl(context) + "/rest/student/getStudentBatchList";
			String response = HttpUtil.send(url, "post", null, PrefHelper.get(context).getAccessToken());
			return response;
		}

		@Override
		protected void onPostExecute(String response) {
			// Closes the re-configure dialog even when nothing was loaded. An error response
			// returns quietly, with no toast even during a re-configure.
			customDialogWithMsg.dismiss();
			try {
				if (HttpUtil.hasError(response) == true) {
					return;
				}
				// When parsing yields null, no rows are deleted, and the null list reaches
				// saveBatchToDatabase and throws there, which sends control to the catch below.
				List<Batch> batchList = JsonUtil.jsonToList(response, Batch.class);
				// Stored batches are replaced only by a list that came back
				if (batchList != null) {
					batchDao.deleteAll(PrefHelper.get(context).getInstId());
				}
				saveBatchToDatabase(batchList, PrefHelper.get(context).getInstId());
			} catch (Exception ce) {
				Log.e(LOG_TAG, "" + ce);
				if (reconf == true) {
					Toast.makeText(context, "Failed to load Student's Batch", Toast.LENGTH_LONG).show();
				}
			}

		}
	}

	/**
	 * Saves each batch separately: a row that breaks a database constraint, such as a duplicate,
	 * is skipped and the rest are still saved. The list must not be null.
	 */
	public void saveBatchToDatabase(List<Batch> list, Integer instId) {
		for (Batch batch : list) {
			try {
				batchDao.save(batch, instId);
			} catch (SQLiteConstraintException e) {
				// ignore data
			}
		}
	}

	private void openNewsEventActivity() {
		AppNavigator.stud.newsEvent(context);
	}

	/**
	 * Each row is inflated without a parent and added at the end of layoutLmsSubscriptions, so
	 * callers must clear that container first to avoid repeated rows. The thumbnail URL is the
	 * upload base + "/" + the label's path.
	 */
	private void addLmsSubscriptionRow(final LmsLabelDtoRest dto) {
		View view = getLayoutInflater().inflate(R.layout.layout_lms_label_dashboard, null);

		ImageView ivLabelThumbnail = view.findViewById(R.id.ivLabelThumbnail);
		String thumbnailPathWithName = UrlHelper.getUploadAccessUrlWithIcode(context) + "/" + dto.getThumbnailPath();
		UtilityService.setPictureToImageViewByURL(context, ivLabelThumbnail, thumbnailPathWithName);

		TextView tvLabelName = view.findViewById(R.id.tvLabelName);
		tvLabelName.setText(dto.getLabelName());

		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Passes the header text as it is at tap time, which may be the server title set
				// in FetchSubscribedLabelsAsyncTask, together with this row's label.
				AppNavigatorLib.lmsLabelSearchActivity(context, tvLmsLabelSearch.getText().toString(), dto, false);
			}
		});

		layoutLmsSubscriptions.addView(view);
	}

	/**
	 * Same screen as a row tap, but with no label chosen.
	 */
	public void goToLmsLabelSearchAct(View view) {
		AppNavigatorLib.lmsLabelSearchActivity(context, tvLmsLabelSearch.getText().toString(), null, false);
	}

	public void openStudAttendance(View view) {
		AppNavigator.openAttSummary(context, null);
	}

	public void openLiveClasses(View view) {
		AppNavigator.stud.openLiveStreamList(context);
	}

	public class FetchVideoLibraryURL extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			// Posts with no body; the reply holds the video library URL, student id and role.
			String url = UrlHelper.getEisUrl(context) + "/rest/student/videoLibrary";
			String response = HttpUtil.send(url, "post", null, PrefHelper.get(context).getAccessToken());
			return response;
		}

		@Override
		protected void onPostExecute(String response) {
			// Also closes the re-configure loading dialog shown by reConfigureSettings.
			customDialogWithMsg.dismiss();
			try {
				if (HttpUtil.hasError(response) == true) {
					return;
				}
				VideoLibLoginDetail loginDetail = JsonUtil.jsonToObject(response,
						VideoLibLoginDetail.class);
				// Batches load only when the response has a video library URL. A null loginDetail
				// throws and is caught below.
				if (loginDetail.getVidLibUrl() != null) {

					// In a normal load this task triggers the batch fetch. During a re-configure
					// it skips it, because reConfigureSettings has already started one.
					if (!reconf) {
						getStudentBatchs();
					}

					// A URL that is present but empty still starts the batch load, but it is not
					// stored.
					if (StringUtility.isNotEmpty(loginDetail.getVidLibUrl())) {
						PrefHelper.storeVideoLibURL(context, loginDetail.getVidLibUrl(), loginDetail.getStudentId(),
								loginDetail.getRole());
					}
				}
			} catch (Exception ce) {
				Log.e(LOG_TAG, "" + ce);
				if (reconf == true) {
					Toast.makeText(context, "Failed to load Video Library path", Toast.LENGTH_LONG).show();
				}
			}
		}
	}

	/**
	 * These three helpers switch between the progress, reload and list panels; each one shows
	 * exactly one panel and hides the other two. They assume all three views exist, which
	 * loadSubscriptionLectures checks before starting the label task.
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

	public class FetchSubscribedLabelsAsyncTask extends AsyncTask<Void, Void, String> {
		// fetch the LMS labels subscribed by the student
		@Override
		protected void onPreExecute() {
			showSubscriptionProgress();
		}

		@Override
		protected String doInBackground(Void... params) {
			String url = UrlHelper.getEisUrl(context) + "/rest/student/getStudSubscribedLabel";
			return HttpUtil.send(url, "get", null, PrefHelper.get(context).getAccessToken());
		}

		@Override
		protected void onPostExecute(String response) {
			try {
				// Old rows are cleared before either outcome, so a repeated refresh never adds the
				// same labels twice, and a failed load leaves no stale rows behind the reload
				// button.
				layoutLmsSubscriptions.removeAllViews();
				if (HttpUtil.hasError(response) == true) {
					Toast.makeText(context, "Failed to load Subscriptions: " + response, Toast.LENGTH_SHORT).show();
					showSubscriptionReloadBtn();
				} else {
					LmsLabelDashboardDto labelList = JsonUtil.
							jsonToObject(response, LmsLabelDashboardDto.class);

					if (labelList != null && labelList.getLmsLabelDtoRestList() != null &&
							!labelList.getLmsLabelDtoRestList().isEmpty()) {

						if (StringUtility.isNotEmpty(labelList.getLmsTitle())) {
							tvLmsLabelSearch.setText(labelList.getLmsTitle());
						}
						// Only a 7-character value such as "#1A2B3C" is applied. A value of that
						// length that Color.parseColor cannot read throws, and the catch then
						// shows the reload button.
						if (StringUtility.isNotEmpty(heading_font_color) && heading_font_color.length() == 7) {
							tvLmsLabelSearch.setTextColor(Color.parseColor(heading_font_color));
						}
						for (LmsLabelDtoRest subscribedEntry : labelList.getLmsLabelDtoRestList()) {
							// Null entries in the server list are skipped rather than given empty
							// rows.
							if (subscribedEntry != null) {
								addLmsSubscriptionRow(subscribedEntry);
							}
						}
						showSubscriptionList();
					} else {
						Toast.makeText(context, "Subscriptions not available", Toast.LENGTH_SHORT).show();
						showSubscriptionReloadBtn();
					}
				}
			} catch (Exception e) {
				Log.e(LOG_TAG, "" + e);
				Toast.makeText(context, "Failed to load Subscriptions: " + e, Toast.LENGTH_SHORT).show();
				showSubscriptionReloadBtn();
			}
		}
	}
}
