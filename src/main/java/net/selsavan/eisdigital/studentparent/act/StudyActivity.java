/*
 * Shows a list of shared study links, optionally narrowed to a label passed in through the intent.
 * onCreate reads a per-institution config flag that picks one of two loaders: a topic-based search
 * that posts free text, paging values and a parent label id, or a plain fetch of recent shared
 * links. Each loader is an AsyncTask that turns on the swipe-refresh spinner, sends a POST with
 * the stored access token, and on the UI thread either fills the list through CustomAdapter or
 * replaces it with a not-found view. The adapter builds each row according to the element's type:
 * label rows navigate through AppNavigator with that label, and blog rows open the blog.
 * Pull-to-refresh and the public View-taking method both rerun the same load.
 */
package net.selsavan.eisdigital.studentparent.act;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.selsavan.lms.dto.LmsLabelDtoRest;
import com.selsavan.lms.dto.LmsSearchResponse;
import com.selsavan.stud.dto.RecommendBlogsDTO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.base.AppNavigator;
import net.selsavan.eisdigital.base.dao.InstFormConfigDao;
import net.selsavan.eisdigital.base.service.AppNavigatorLib;
import net.selsavan.eisdigital.base.service.CommonService;
import net.selsavan.eisdigital.base.service.PrefHelper;
import net.selsavan.eisdigital.base.service.UrlHelper;
import net.selsavan.eisdigital.util.DateUtility;
import net.selsavan.eisdigital.util.HttpUtil;
import net.selsavan.eisdigital.util.JsonUtil;
import net.selsavan.eisdigital.util.StringUtility;
import net.selsavan.eisdigital.util.UtilityService;

public class StudyActivity extends AppCompatActivity {
	final private String LOG_TAG = "EISDIG_DateUtility";
	Context context;
	ListView listView;
	SwipeRefreshLayout swipeRefreshLayout;
	InstFormConfigDao instFormConfigDao;
	UtilityService utilityService;
	ImageView ivSelectedLabelImage;
	EditText etSearch;
	LinearLayout layoutSearchLabel, layoutSelectedLabels;
	MenuItem searchMenuItem;
	/**
	 * Label read from the "selectedLmsDto" intent extra. When it is null, the header is hidden and
	 * no superLabelId is sent; otherwise its id narrows the topic search to that label.
	 */
	LmsLabelDtoRest selectedLmsDto;
	/**
	 * Stays false until initComponents reads the config. It decides both which loader runs and
	 * whether the search menu item is shown.
	 */
	boolean allow_share_links_topic_based = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = StudyActivity.this;
		setContentView(R.layout.activity_study);
		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setDisplayShowHomeEnabled(true);
		}
		selectedLmsDto = (LmsLabelDtoRest) getIntent().getSerializableExtra("selectedLmsDto");
		// initComponents must run before loadStudyItems, because loading reads etSearch and the
		// config flag, and both are set up there.
		initComponents();
		loadStudyItems();

		swipeRefreshLayout.setOnRefreshListener(
			new SwipeRefreshLayout.OnRefreshListener() {
				@Override
				public void onRefresh() {
					loadStudyItems();
				}
			}
		);
	}

	private void initComponents() {
		swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
		UtilityService.setSwipeRefreshColors(context, swipeRefreshLayout);
		listView = (ListView) findViewById(R.id.listViewStudyItems);
		layoutSelectedLabels = (LinearLayout) findViewById(R.id.layoutSelectedLabels);
		ivSelectedLabelImage = (ImageView) findViewById(R.id.ivSelectedLabelImage);
		etSearch = (EditText) findViewById(R.id.etSearch);
		layoutSearchLabel = (LinearLayout) findViewById(R.id.layoutSearchLabel);
		instFormConfigDao = new InstFormConfigDao(context);
		utilityService = new UtilityService(context);
		// Config lookup keyed by setting name, module group and the institution id from
		// preferences.
		allow_share_links_topic_based = instFormConfigDao.getConfigBoolean("allow_share_links_topic_based", "lms_module_setting", PrefHelper.get(context).getInstId());
		// The header strip with thumbnail, name and parent names only appears when a label came in
		// with the intent.
		if (selectedLmsDto != null) {
			ivSelectedLabelImage = (ImageView) findViewById(R.id.ivSelectedLabelImage);
			if (selectedLmsDto.getThumbnailPath() != null) {
				String url = UrlHelper.getUploadAccessUrlWithIcode(context) + "/" + selectedLmsDto.getThumbnailPath();
				UtilityService.setPictureToImageViewByURL(context, ivSelectedLabelImage, url);
			} else {
				ivSelectedLabelImage.setVisibility(View.GONE);
			}
			((TextView) findViewById(R.id.selectedLabelName)).setText(selectedLmsDto.getLabelName());
			TextView tvParentName = (TextView) findViewById(R.id.selectedLabelParentName);
			if (StringUtility.isNotEmpty(selectedLmsDto.getSuperLabelNames())) {
				tvParentName.setText(selectedLmsDto.getSuperLabelNames());
			} else {
				tvParentName.setVisibility(View.GONE);
			}
			layoutSelectedLabels.setVisibility(View.VISIBLE);
		} else {
			layoutSelectedLabels.setVisibility(View.GONE);
		}
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The search item is kept visible only in topic-based mode, and its reference is stored so
		// showHideSearchView can toggle it later.
		getMenuInflater().inflate(R.menu.menu_student_download, menu);
		if (menu.findItem(R.id.action_search_download_items) != null) {
			MenuItem menuItem = menu.findItem(R.id.action_search_download_items);
			searchMenuItem = menuItem;
			if (allow_share_links_topic_based) {
				menuItem.setVisible(true);
			} else {
				menuItem.setVisible(false);
			}
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		if (id == android.R.id.home) {
			onBackPressed();
			return true;
		}
		if (id == R.id.action_search_download_items) {
			// Stores the item the system actually passed in, so the hide and show calls act on the
			// live menu instance.
			this.searchMenuItem = item;
			showHideSearchView(true);
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * The search bar and the search menu item are kept mutually exclusive. Showing the bar hides
	 * the item and raises the keyboard, and hiding it does the reverse.
	 */
	private void showHideSearchView(boolean show) {
		if (show) {
			layoutSearchLabel.setVisibility(View.VISIBLE);
			if (searchMenuItem != null) {
				searchMenuItem.setVisible(false);
			}
			etSearch.requestFocus();
			UtilityService.showKeyboard(context, true);
		} else {
			etSearch.requestFocus();
			if (searchMenuItem != null) {
				searchMenuItem.setVisible(true);
			}
			UtilityService.showKeyboard(context, false);
			layoutSearchLabel.setVisibility(View.GONE);
		}
	}

	void loadStudyItems() {
		if (allow_share_links_topic_based) {
			Map<String, Object> reqParam = new HashMap<>();
			// Free text is added only when the field is non-blank, so an empty search returns the
			// unfiltered list.
			if (StringUtility.isNotEmpty(etSearch.getText().toString())) {
				reqParam.put("freeText", etSearch.getText().toString());
			}
			// Start is always 0, so only the first 50 rows are ever requested, with no later
			// pages.
			reqParam.put("start", 0);
			reqParam.put("noOfRows", 50);
			reqParam.put("limit", 50);
			if (selectedLmsDto != null && selectedLmsDto.getLmsLabelId() != null) {
				reqParam.put("superLabelId", selectedLmsDto.getLmsLabelId());
			}
			// A fresh task is created on every load because an AsyncTask instance can be executed
			// only once.
			FetchStudyItemsTopicBased task = new FetchStudyItemsTopicBased(reqParam);
			task.execute();
		} else {
			FetchStudyItemsTask task = new FetchStudyItemsTask();
			task.execute();
		}

	}

	/**
	 * Topic-based loader. It posts the prepared parameters and shows labels and blogs together in
	 * one list.
	 */
	public class FetchStudyItemsTopicBased extends AsyncTask<Void, Void, String> {

		Map<String, Object> reqParam;

		public FetchStudyItemsTopicBased(Map<String, Object> reqParam) {
			this.reqParam = reqParam;
		}

		@Override
		protected void onPreExecute() {
			swipeRefreshLayout.setRefreshing(true);
		}

		@Override
		protected String doInBackground(Void... params) {
			String url = UrlHelper.getEisUrl(context);
			url += "/rest/student/searchShareLinksLabels";
			// Runs off the UI thread and returns the raw response body, which onPostExecute then
			// classifies.
			return HttpUtil.send(context, url, "post", reqParam, PrefHelper.get(context).getAccessToken());
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				swipeRefreshLayout.setRefreshing(false);
				// Closes the search bar before the result is examined, so it closes whatever the
				// outcome.
				showHideSearchView(false);

				// An empty body means nothing was shared. A body flagged by HttpUtil.hasError is
				// shown as the message of the not-found view.
				if (StringUtility.isEmpty(result)) {
					CommonService.addRecordNotFoundView(context, listView,
						"There are no shared data found", "Record not available");
				} else if (HttpUtil.hasError(result)) {
					CommonService.addRecordNotFoundView(context, listView, result, "Sorry! Having trouble finding records");
				} else {
					// The response carries two lists, and the list view is filled if either of
					// them is non-empty.
					LmsSearchResponse response = JsonUtil.jsonToObject(result, LmsSearchResponse.class);
					if (response == null) {
						CommonService.addRecordNotFoundView(context, listView,
							"There are no shared data found", "Record not available");
					} else if ((response.getLmsLabelDtoRestList() != null && !response.getLmsLabelDtoRestList().isEmpty())
						|| (response.getRecommendBlogsDtoList() != null && !response.getRecommendBlogsDtoList().isEmpty())) {
						// A raw List is used because it mixes LmsLabelDtoRest and
						// RecommendBlogsDTO objects. Labels come first, then blogs: with 2 labels
						// and 3 blogs, positions 0–1 are label rows and 2–4 are blog rows.
						List items = new ArrayList();
						if (response.getLmsLabelDtoRestList() != null && !response.getLmsLabelDtoRestList().isEmpty()) {
							items.addAll(response.getLmsLabelDtoRestList());
						}
						if (response.getRecommendBlogsDtoList() != null && !response.getRecommendBlogsDtoList().isEmpty()) {
							items.addAll(response.getRecommendBlogsDtoList());
						}
						CustomAdapter adapter = new CustomAdapter(items);
						listView.setAdapter(adapter);
						showHideSearchView(false);
					} else {
						CommonService.addRecordNotFoundView(context, listView,
							"There are no shared data found", "Record not available");
					}
				}
			} catch (Throwable t) {
				// Catching Throwable means a parse failure or any other error still replaces the
				// list with a message that includes the exception text.
				Log.e(LOG_TAG, "" + t);
				CommonService.addRecordNotFoundView(context, listView,
					"Unable to load data, please try again.\n ERROR: " + t.getMessage(),
					"Sorry! Having trouble finding records");
			}
		}
	}

	/**
	 * Plain loader used when topic-based sharing is off. It fetches recent shared links as a flat
	 * list of blogs.
	 */
	public class FetchStudyItemsTask extends AsyncTask<Void, Void, String> {
		@Override
		protected void onPreExecute() {
			swipeRefreshLayout.setRefreshing(true);
		}

		@Override
		protected String doInBackground(Void... params) {
			// These values are sent as strings, unlike the integer paging values in the
			// topic-based request.
			String moreDate = "7";
			Map<String, Object> reqParam = new HashMap<>();
			reqParam.put("moredate", moreDate);
			reqParam.put("limit", "30");
			return HttpUtil.send(UrlHelper.getEisUrl(context) + "/rest/student/shareLink",
				"post", reqParam, PrefHelper.get(context).getAccessToken());
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				swipeRefreshLayout.setRefreshing(false);
				if (StringUtility.isEmpty(result)) {
					CommonService.addRecordNotFoundView(context, listView,
						"There are no shared data found", "Record not available");
				} else if (HttpUtil.hasError(result)) {
					CommonService.addRecordNotFoundView(context, listView, result, "Sorry! Having trouble finding records");
				} else {
					// Here the body is a JSON array of blogs. A null or empty list gives the same
					// not-found view as an empty body.
					List<RecommendBlogsDTO> recommendBlogsDTOList = JsonUtil.jsonToList(result, RecommendBlogsDTO.class);
					if (recommendBlogsDTOList != null && recommendBlogsDTOList.size() > 0) {
						CustomAdapter adapter = new CustomAdapter(recommendBlogsDTOList);
						listView.setAdapter(adapter);
					} else {
						CommonService.addRecordNotFoundView(context, listView,
							"There are no shared data found", "Record not available");
					}
				}
			} catch (Throwable t) {
				Log.e(LOG_TAG, "" + t);
				CommonService.addRecordNotFoundView(context, listView,
					"Unable to load data, please try again.\n ERROR: " + t.getMessage(),
					"Sorry! Having trouble finding records");
			}
		}
	}

	/**
	 * The resource id is -1 because getView is overridden and builds every row itself, so
	 * ArrayAdapter never inflates a resource.
	 */
	class CustomAdapter extends ArrayAdapter<Object> {

		private final List items;
		LayoutInflater inflater;

		public CustomAdapter(List items) {
			super(context, -1, items);
			this.items = items;
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = null;
			try {
				// convertView is ignored, so each call inflates a new row. Elements of any other
				// type get a blank View.
				Object value = items.get(position);
				if (value instanceof RecommendBlogsDTO) {
					RecommendBlogsDTO dto = (RecommendBlogsDTO) value;
					return getStudyRowView(dto, inflater);
				} else if (value instanceof LmsLabelDtoRest) {
					LmsLabelDtoRest dto = (LmsLabelDtoRest) value;
					return getTopicBasedView(dto, inflater);
				}
				view = new View(context);
			} catch (Exception e) {
				Log.e(LOG_TAG, "===getView()===" + e.getMessage());
			}
			return view;
		}
	}

	/**
	 * Builds a blog row with the topic, then "batch, date", and the day and month split out of the
	 * date.
	 */
	private View getStudyRowView(RecommendBlogsDTO dto, LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.study_link_item_layout, null, false);
		TextView firstLineTextView = (TextView) view.findViewById(R.id.firstLine);
		TextView secondLineTextView = (TextView) view.findViewById(R.id.secondLine);
		TextView dayTextView = (TextView) view.findViewById(R.id.textViewDay);
		TextView monthTextView = (TextView) view.findViewById(R.id.textViewMonth);

		firstLineTextView.setText(dto.getTopic());
		secondLineTextView.setText(dto.getBatch() + ", " + dto.getDate());
		// date comes as day/month/...; day and month are shown separately
		String s = dto.getDate();
		// Needs at least two '/'-separated parts. A shorter or null date leaves day and month
		// blank, and the row is still shown.
		String[] dates = s == null ? new String[0] : s.split("/");
		if (dates.length > 1) {
			dayTextView.setText(dates[0]);
			String tempMonth = dates[1];
			// Strips one leading zero before parsing. A split giving "12" and "05" shows day 12,
			// parses month 5, and passes index 4 to DateUtility.theMonth, which receives a
			// zero-based month.
			if (tempMonth.startsWith("0")) {
				tempMonth = tempMonth.substring(1);
			}
			Integer month = new Integer(tempMonth);
			monthTextView.setText(DateUtility.theMonth(month - 1));
		}
		// The dto is stored as the view's tag so the click handler reads it back from the clicked
		// view.
		view.setTag(dto);

		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				RecommendBlogsDTO tagDto = (RecommendBlogsDTO) v.getTag();
				AppNavigatorLib.openRecommendedBlog(context, tagDto);
			}
		});

		return view;
	}

	private View getTopicBasedView(LmsLabelDtoRest dto, LayoutInflater inflater) {
		// Builds a label row with the thumbnail, name and parent names, each hidden when empty.
		View view = inflater.inflate(R.layout.layout_lms_label, null, false);
		ImageView ivThumbnail = (ImageView) view.findViewById(R.id.ivLabelThumbnail);
		// Unlike the header in initComponents, which checks only for null, this check also hides
		// the thumbnail for an empty path.
		if (StringUtility.isNotEmpty(dto.getThumbnailPath())) {
			String url = UrlHelper.getUploadAccessUrlWithIcode(context) + "/" + dto.getThumbnailPath();
			UtilityService.setPictureToImageViewByURL(context, ivThumbnail, url);
		} else {
			ivThumbnail.setVisibility(View.GONE);
		}
		((TextView) view.findViewById(R.id.tvLabelName)).setText(dto.getLabelName());
		TextView tvParent = (TextView) view.findViewById(R.id.tvLabelParent);
		if (StringUtility.isNotEmpty(dto.getSuperLabelNames())) {
			tvParent.setText(dto.getSuperLabelNames());
		} else {
			tvParent.setVisibility(View.GONE);
		}
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The dto parameter is captured by the listener, so each row navigates with its
				// own label.
				AppNavigator.stud.study(context, dto);
			}
		});

		return view;
	}

	/**
	 * Has the public void (View) signature that Android's layout onClick attribute requires. The
	 * view argument is ignored and a normal load runs.
	 */
	public void loadStudyItems(View view) {
		loadStudyItems();
	}
}
