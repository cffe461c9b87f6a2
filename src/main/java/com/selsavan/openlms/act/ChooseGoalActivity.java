/*
 * Shows the goal-selection screen: at creation it wires up the views and starts a background
 * request that fetches the public user's label lists from the open LMS server. The background task
 * stores the two lists in the fields list and myGoals and returns a status code. onPostExecute
 * turns that code into either adapters on two RecyclerViews or a toast. Swipe-to-refresh reruns
 * the same load, and the search menu item opens a search bar that every load result closes again.
 */
package com.selsavan.openlms.act;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.selsavan.lms.dto.LmsLabelDtoRest;
import com.selsavan.lmsp.dto.PublicUserLmsLabelDto;
import com.selsavan.openlms.R;
import com.selsavan.openlms.adapter.LmsChooseGoalListAdapter;
import com.selsavan.openlms.adapter.LmsMyGoalListAdapter;
import com.selsavan.openlms.service.AppNavigatorOpenLms;

import java.util.List;

import net.selsavan.eisdigital.base.pojo.AppPreferenceDto;
import net.selsavan.eisdigital.base.service.PrefHelper;
import net.selsavan.eisdigital.base.service.UrlHelper;
import net.selsavan.eisdigital.util.CustomDialogWithMsg;
import net.selsavan.eisdigital.util.DisableSwipeRefreshWhileScroll;
import net.selsavan.eisdigital.util.HttpUtil;
import net.selsavan.eisdigital.util.JsonUtil;
import net.selsavan.eisdigital.util.UtilityService;

public class ChooseGoalActivity extends AppCompatActivity {

	final String LOG_TAG = "ChooseGoalAct";
	Context context;

	TextView tvLabelMyGoal;
	EditText etSearch;
	LinearLayout layoutSearchLabel;

	RecyclerView rvList, rvMyGoals;
	CustomDialogWithMsg customDialogWithMsg;
	SwipeRefreshLayout swipeRefreshLayout;
	MenuItem searchMenuItem;

	/**
	 * Both are written on the background thread and read in onPostExecute. Each is replaced only
	 * when the response carries it, so a refresh that omits a list leaves the previous one in
	 * place.
	 */
	List<LmsLabelDtoRest> list, myGoals;

	/**
	 * Position scrolled to after each successful load; it starts at 0, the top of the list.
	 */
	public int lastScrolledItem = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_goal);
		context = ChooseGoalActivity.this;
		// initComponents must run before loadPage, because the task's onPreExecute uses
		// swipeRefreshLayout, which stays null until initComponents assigns it.
		initComponents();
		loadPage();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.lms_goal_selection_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		if (id == android.R.id.home) {
			onBackPressed();
			return true;
		}
		if (id == R.id.menuSearch) {
			// The item is remembered so showHideSearchView can hide it while the search bar is
			// open and show it again afterwards.
			searchMenuItem = item;
			showHideSearchView(true);
		} else if (id == R.id.menuLoadDashboard) {
			AppNavigatorOpenLms.dashboard(context);
		} else {
			return super.onOptionsItemSelected(item);
		}
		return true;
	}

	private void showHideSearchView(boolean isShow) {
		if (isShow) {
			layoutSearchLabel.setVisibility(View.VISIBLE);
			// searchMenuItem stays null until search is first chosen, so a load that closes the
			// bar before then only hides the layout and keyboard.
			if (searchMenuItem != null)
				searchMenuItem.setVisible(false);
			etSearch.requestFocus();
			UtilityService.showKeyboard(context, true);
		} else {
			etSearch.requestFocus();
			if (searchMenuItem != null)
				searchMenuItem.setVisible(true);
			UtilityService.showKeyboard(context, false);
			layoutSearchLabel.setVisibility(View.GONE);
		}
	}

	public void loadPage() {
		// Each call starts a new task, so a pull-to-refresh during a load starts another one.
		new GetGoalDataAsyncTask().execute();
	}

	public class GetGoalDataAsyncTask extends AsyncTask<Void, Void, Integer> {
		@Override
		protected void onPreExecute() {
			swipeRefreshLayout.setRefreshing(true);
		}

		@Override
		protected Integer doInBackground(Void... params) {
			String url = UrlHelper.getOpenLmsUrl(context) + "/open_lms/getLmsLabelForPublicUser"; // post
			AppPreferenceDto prefs = PrefHelper.get(context);
			// Sends a POST with no body, authenticated by the stored access token.
			String response = HttpUtil.send(url, "post", null, prefs.getAccessToken());
			try {
				// Status codes: 2 means the request failed, 3 no data, 4 an exception, 0 success.
				if (HttpUtil.hasError(response))
					return 2;// failed
				PublicUserLmsLabelDto publicUserLmsLabelDto = JsonUtil.jsonToObject(response,
						PublicUserLmsLabelDto.class);
				// The result is "no data" only when the object is null or both lists are null or
				// empty; for example, an empty all-list with one goal still counts as success.
				if (publicUserLmsLabelDto == null || ((publicUserLmsLabelDto.getLmsLabelDtoRestsAll() == null
						|| publicUserLmsLabelDto.getLmsLabelDtoRestsAll().isEmpty())
						&& (publicUserLmsLabelDto.getLmsLabelDtoRestsGoal() == null
								|| publicUserLmsLabelDto.getLmsLabelDtoRestsGoal().isEmpty())))
					return 3;// no data

				if (publicUserLmsLabelDto.getLmsLabelDtoRestsAll() != null)
					list = publicUserLmsLabelDto.getLmsLabelDtoRestsAll();
				if (publicUserLmsLabelDto.getLmsLabelDtoRestsGoal() != null)
					myGoals = publicUserLmsLabelDto.getLmsLabelDtoRestsGoal();

				return 0;
			} catch (Exception e) {
				Log.e(LOG_TAG, "" + e);
				return 4;// error
			}
		}

		@Override
		protected void onPostExecute(Integer result) {
			// The spinner is cleared before branching, so it stops whatever the result.
			swipeRefreshLayout.setRefreshing(false);

			switch (result) {
			case 1:
			case 2:
				Toast.makeText(context, "Failed to load records", Toast.LENGTH_SHORT).show();
				showHideSearchView(false);
				break;
			case 3:
				Toast.makeText(context, "There are no records available related to criteria.", Toast.LENGTH_SHORT)
						.show();
				showHideSearchView(false);
				break;
			case 4:
				Toast.makeText(context, "Issue while loading data", Toast.LENGTH_SHORT).show();
				showHideSearchView(false);
				break;
			case 0:
				// populate my goals if available
				if (myGoals != null && !myGoals.isEmpty()) {
					LmsMyGoalListAdapter myGoalsAdapter = new LmsMyGoalListAdapter(myGoals, context);
					rvMyGoals.setAdapter(myGoalsAdapter);
					rvMyGoals.setVisibility(View.VISIBLE);
					tvLabelMyGoal.setVisibility(View.VISIBLE);
				} else {
					tvLabelMyGoal.setVisibility(View.GONE);
					rvMyGoals.setVisibility(View.GONE);
				}
				LmsChooseGoalListAdapter adapter = new LmsChooseGoalListAdapter(list, context);
				rvList.setAdapter(adapter);
				// Scrolls to lastScrolledItem, which is the top (0) unless that field is changed
				// elsewhere.
				rvList.smoothScrollToPosition(lastScrolledItem); // scroll to the last visible item
				showHideSearchView(false);
				break;
			}
		}
	}

	private void initComponents() {
		customDialogWithMsg = new CustomDialogWithMsg(context, false);
		layoutSearchLabel = findViewById(R.id.layoutSearchLabel);
		etSearch = findViewById(R.id.etSearch);
		tvLabelMyGoal = findViewById(R.id.tvLabelMyGoal);
		rvList = findViewById(R.id.rvList);
		rvList.setLayoutManager(new LinearLayoutManager(context));
		swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
		UtilityService.setSwipeRefreshColors(context, swipeRefreshLayout);
		// Pull-to-refresh calls the same loadPage that onCreate uses.
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				loadPage();
			}
		});

		rvMyGoals = findViewById(R.id.rvMyGoals);
		rvMyGoals.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
		// Touches on the horizontal goals row go to a DisableSwipeRefreshWhileScroll listener
		// built around swipeRefreshLayout.
		rvMyGoals.setOnTouchListener(new DisableSwipeRefreshWhileScroll(swipeRefreshLayout));
	}

	/**
	 * The public method with a single View parameter has the form Android requires for a method
	 * named in a layout's android:onClick attribute. It shows a toast and closes the search bar.
	 */
	public void searchGoals(View view) {
		Toast.makeText(context, "Search not implemented", Toast.LENGTH_SHORT).show();
		showHideSearchView(false);
	}
}
