/*
 * Lists the tests assigned to the signed-in student in one of two modes, chosen by an institution
 * config flag. In topic mode, one request to the label search endpoint fills a ListView with
 * labels and tests mixed, filtered by tab status and an optional parent label. Otherwise a paged
 * request to the assigned-test endpoint fills a RecyclerView, 25 rows at a time. onCreate binds
 * views, initComponents reads config and intent extras, and onSwipeRefresh then resets the search
 * text and offset and calls search, which starts the AsyncTask for the mode. Pull-to-refresh, the
 * tab buttons and the search icon restart the load. The tasks read the start, enteredFreeText and
 * selectedTab fields at the time they run.
 */
package net.selsavan.eisdigital.studentparent.act.onlinetest;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.selsavan.lms.dto.LmsLabelDtoRest;
import com.selsavan.lms.dto.LmsSearchResponse;
import com.selsavan.studpane.dto.OTTestAssignDTO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.adapter.MyRecyclerPositionHandler;
import net.selsavan.eisdigital.adapter.MyRowClickHandler;
import net.selsavan.eisdigital.base.dao.InstFormConfigDao;
import net.selsavan.eisdigital.base.service.CommonService;
import net.selsavan.eisdigital.base.service.PrefHelper;
import net.selsavan.eisdigital.base.service.UrlHelper;
import net.selsavan.eisdigital.recycler.adapter.AssignedTestListAdapter;
import net.selsavan.eisdigital.recycler.adapter.LoadMoreOptions;
import net.selsavan.eisdigital.studentparent.service.TestListService;
import net.selsavan.eisdigital.util.CustomDialogWithMsg;
import net.selsavan.eisdigital.util.HttpUtil;
import net.selsavan.eisdigital.util.JsonUtil;
import net.selsavan.eisdigital.util.StringUtility;
import net.selsavan.eisdigital.util.UtilityService;

/**
 * Acts as the click listener for the two tab buttons and the search icon; see onClick.
 */
public class TestListActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * These fields are filled by ButterKnife.bind(this) in onCreate and must not be used before
     * it.
     */
    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.listViewTopicBasedList)
    ListView listViewTopicBasedList;

    @BindView(R.id.ivSelectedLabelImage)
    ImageView ivSelectedLabelImage;
    @BindView(R.id.selectedLabelName)
    TextView selectedLabelName;
    @BindView(R.id.selectedLabelParentName)
    TextView selectedLabelParentName;
    @BindView(R.id.layoutSelectedLabels)
    View layoutSelectedLabels;

    @BindView(R.id.layoutSearchLabel)
    View layoutSearchLabel;
    @BindView(R.id.etSearch)
    EditText etSearch;
    @BindView(R.id.ivSearchIcon)
    ImageView ivSearchIcon;

    @BindView(R.id.btnAttempted)
    Button btnAttempted;
    @BindView(R.id.btnUpcoming)
    Button btnUpcoming;

    /**
     * Stays null until onCreateOptionsMenu runs, so every use of it has to allow null.
     */
    MenuItem searchMenuItem;

    private final String LOG_TAG = "EISDIG_AssignedTest";
    /**
     * Rows shown in the RecyclerView: a first page replaces the list and a load-more appends to
     * it, and its size is the next paging offset.
     */
    List<OTTestAssignDTO> listOTTestAssignDTO = new ArrayList<>(0);
    /**
     * Paging offset sent as "start". Zero means a fresh load, and any other value means load-more
     * (see isLoadMore()). Each request keeps its own copy, and puts it back here while its result
     * is handled.
     */
    int start = 0;
    /**
     * Page size of the paged request, also passed to loadMoreOptions; with 25, the second page
     * starts at 25.
     */
    int noOfRows = 25;
    /**
     * Read from etSearch in search() and sent as freeText only when it is not empty.
     */
    public String enteredFreeText = "";


    Context context;
    LoadMoreOptions loadMoreOptions;
    CustomDialogWithMsg customDialogWithMsg;


    TestListService testListService;

    /**
     * Chooses the topic-based ListView when true and the paged RecyclerView when false.
     */
    boolean allow_test_topic_based;
    InstFormConfigDao instFormConfigDao;

    /**
     * Label passed in the intent; when it has an id, the topic search is limited to its children
     * through superLabelId.
     */
    LmsLabelDtoRest selectedLmsDto;
    /**
     * Sent as status by the topic search only; "upcoming" unless the intent gives another value.
     */
    public String selectedTab;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be inflated before ButterKnife.bind, which looks the views up in it.
        setContentView(R.layout.activity_test_list);
        context = this;
        ButterKnife.bind(this);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        initComponents();
        //onSwipeRefresh() must be called after initComponents(), it uses the initialized components
        onSwipeRefresh();

        // Each pull restarts from offset 0 with an empty search box.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                onSwipeRefresh();
            }
        });
    }

    private void initComponents() {
        // One dialog is shared with TestListService and also shows load-more errors.
        customDialogWithMsg = new CustomDialogWithMsg(context, false);

        testListService = new TestListService(context, customDialogWithMsg);
        instFormConfigDao = new InstFormConfigDao(context);
        btnUpcoming.setOnClickListener(this);
        btnAttempted.setOnClickListener(this);
        ivSearchIcon.setOnClickListener(this);

        loadMoreOptions = new LoadMoreOptions(context);

        // The DAO is opened before the config lookup below reads from it.
        instFormConfigDao.open();

        // The flag is looked up under the "test_setting" group for the institution id stored in
        // preferences.
        allow_test_topic_based = instFormConfigDao.getConfigBoolean("allow_test_topic_based",
                "test_setting", PrefHelper.get(context).getInstId());

        if (allow_test_topic_based) {//Topic Based ListView
            listViewTopicBasedList.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);

        } else {
            // The tab buttons stay visible only in topic mode. searchMenuItem is usually still
            // null here, so only the buttons are hidden.
            hideTestTabButton();
            listViewTopicBasedList.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }


        UtilityService.setSwipeRefreshColors(context, swipeRefreshLayout);
        //initially upcoming tab will be load
        selectedTab = getIntent().getStringExtra("selectedTab");

        // A missing or empty extra falls back to "upcoming". Any value other than the two known
        // tabs is kept as it is, with neither button highlighted.
        if (StringUtility.isEmpty(selectedTab) || selectedTab.equals("upcoming")) {
            selectedTab = "upcoming";
            setSelectedBtnUpcoming();

        } else if (selectedTab.equals("attempted")) {
            setSelectedBtnAttempted();
        }

        // With no label in the intent, the header showing the selected label is hidden.
        selectedLmsDto = (LmsLabelDtoRest) getIntent().getSerializableExtra("selectedLmsDto");

        if (selectedLmsDto != null) {
            if (selectedLmsDto.getThumbnailPath() != null) {
                // The image URL is the upload base URL, then "/", then the label's thumbnail path.
                String imageName = UrlHelper.getUploadAccessUrlWithIcode(context) + "/" + selectedLmsDto.getThumbnailPath();
                UtilityService.setPictureToImageViewByURL(context, ivSelectedLabelImage, imageName, "drawer");
            } else {
                ivSelectedLabelImage.setVisibility(View.GONE);
            }
            selectedLabelName.setText(selectedLmsDto.getLabelName());
            // The parent-names line is shown only when the label has parent names.
            if (StringUtility.isNotEmpty(selectedLmsDto.getSuperLabelNames())) {
                selectedLabelParentName.setText(selectedLmsDto.getSuperLabelNames());
            } else {
                selectedLabelParentName.setVisibility(View.GONE);
            }
            layoutSelectedLabels.setVisibility(View.VISIBLE);
        } else {
            layoutSelectedLabels.setVisibility(View.GONE);
        }
    }

    private void hideTestTabButton() {
        // hide tab buttons and the search menu
        btnUpcoming.setVisibility(View.GONE);
        btnAttempted.setVisibility(View.GONE);
        // The menu item is hidden only if the menu has already been created.
        if (searchMenuItem != null) {
            searchMenuItem.setVisible(false);
        }
    }

    private void onSwipeRefresh() {
        // Clearing the box matters because search() reads the text back from it.
        etSearch.setText("");
        enteredFreeText = "";
        start = 0; // initialize for new request, may be loadMoreData was called
        search();
    }

    private void search() {
        // Re-reading the box lets the search icon send whatever the user typed, while a refresh
        // has just emptied it.
        enteredFreeText = etSearch.getText().toString();
        if (allow_test_topic_based) {
            new FetchAssignedTestTopicWiseAsyncTask().execute();
        } else {
            new FetchAssignedTestAsyncTask().execute();
        }

    }

    /**
     * Takes a View so it can serve as a click handler. The offset becomes the number of rows held,
     * so holding 50 rows gives start 50. With an empty list the offset stays 0 and the request
     * counts as a fresh load.
     */
    public void loadMoreData(View view) {
        loadMoreOptions.showLoadMoreProgress(true);
        start = listOTTestAssignDTO.size();
        new FetchAssignedTestAsyncTask().execute();
    }

    /**
     * Any non-zero offset means the result is appended rather than replacing the list.
     */
    private boolean isLoadMore() {
        return start != 0;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up arrow in the action bar behaves like the back button.
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_search_common, menu);
        if (menu.findItem(R.id.menu_search) != null) {
            // The search item is kept so the tasks can hide it and hideTestTabButton can hide it;
            // clicking it opens the search box.
            searchMenuItem = menu.findItem(R.id.menu_search);

            searchMenuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    testListService.showHideSearchView(true, layoutSearchLabel, searchMenuItem, etSearch);
                    return true;
                }
            });
        }
        return true;
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        // Only the three listed ids react; any other view id is ignored.
        switch (viewId) {
            case R.id.ivSearchIcon:
                search();
                break;
            case R.id.btnUpcoming:
                // selectedTab is set before the refresh so the task started by it sends the new
                // status.
                selectedTab = "upcoming";
                setSelectedBtnUpcoming();
                onSwipeRefresh();
                break;
            case R.id.btnAttempted:
                selectedTab = "attempted";
                setSelectedBtnAttempted();
                onSwipeRefresh();
                break;
        }

    }

    private void setSelectedBtnAttempted() {
        btnAttempted.setBackground(getResources().getDrawable(R.drawable.btn_shape_selected));
        btnUpcoming.setBackground(getResources().getDrawable(R.drawable.btn_shape_non_selected));
    }

    private void setSelectedBtnUpcoming() {
        btnUpcoming.setBackground(getResources().getDrawable(R.drawable.btn_shape_selected));
        btnAttempted.setBackground(getResources().getDrawable(R.drawable.btn_shape_non_selected));
    }

    /**
     * Adapter for the topic ListView. Resource -1 is passed because getView builds every row
     * itself through testListService.
     */
    class CustomAdapter extends ArrayAdapter<Object> {
        private final List items;
        LayoutInflater inflater;

        @SuppressWarnings("unchecked")
        public CustomAdapter(List items) {
            super(context, -1, items);
            this.items = items;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            try {
                Object item = items.get(position);
                // Labels and tests get different row views, and any other item type gets an empty
                // View.
                if (item instanceof OTTestAssignDTO) {
                    OTTestAssignDTO otTestAssignDTO = (OTTestAssignDTO) item;
                    return testListService.getTestRowView(otTestAssignDTO, inflater);

                } else if (item instanceof LmsLabelDtoRest) {
                    LmsLabelDtoRest lmsLabelDtoRest = (LmsLabelDtoRest) item;
                    return testListService.getTopicBasedView(lmsLabelDtoRest, inflater);
                }
                return new View(context);
            } catch (Exception e) {
                Log.e(LOG_TAG, "===getView()===" + e.getMessage());
                return null;
            }
        }
    }

    /**
     * On a load-more, appends the page and refreshes the existing adapter. On a first page, makes
     * a new adapter with the row and position callbacks, replacing the old one.
     */
    private void prepareAssignedTestList(List<OTTestAssignDTO> listDTO) {
        loadMoreOptions.hideLoadMoreLayout();
        if (isLoadMore()) {
            listOTTestAssignDTO.addAll(listDTO);
            recyclerView.getAdapter().notifyDataSetChanged();
            // Scrolls using the page size and the new row count, for example 25 and 50 after the
            // second page.
            loadMoreOptions.setScrollToPosition(noOfRows, listOTTestAssignDTO.size(), recyclerView);

        } else {
            this.listOTTestAssignDTO = listDTO;//again initialize for 0 pagination, specially for calling from SwipeRefresh
            AssignedTestListAdapter mAdapter = new AssignedTestListAdapter(context, listDTO);
            recyclerView.setAdapter(mAdapter);
            mAdapter.notifyDataSetChanged();
            mAdapter.notifyItemInserted(listOTTestAssignDTO.size());

            // Shows the load-more layout when the bound row is the last one; with 25 rows,
            // position 24 gives true.
            mAdapter.setMyRecyclerPositionHandler(new MyRecyclerPositionHandler() {
                @Override
                public void newRowAdded(int position, int listSize) {
                    boolean isLastPosition = position == (listSize - 1) ? true : false;
                    loadMoreOptions.showLoadMoreLayout(isLastPosition, position, recyclerView);
                }
            });

            mAdapter.setRowClickListener(new MyRowClickHandler() {
                @Override
                public void onClicked(int position) {
                    // The size check skips clicks on positions beyond the current list.
                    if (listOTTestAssignDTO.size() > position) {
                        OTTestAssignDTO otTestAssignDTO = listOTTestAssignDTO.get(position);
                        testListService.handleRowClick(otTestAssignDTO);
                    }
                }
            });
        }

        // Updates the footer from the page size and the current row count.
        loadMoreOptions.setFooterMsgLimit(noOfRows, listOTTestAssignDTO.size(), 0);
    }

    //------------------------------------------------------------------
    /* Server Interaction */
    public class FetchAssignedTestTopicWiseAsyncTask extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            swipeRefreshLayout.setRefreshing(true);
        }

        @Override
        protected String doInBackground(Void... voids) {
            Map<String, Object> params = new HashMap<>();

            // An empty search box sends no freeText key at all.
            if (StringUtility.isNotEmpty(enteredFreeText)) {
                params.put("freeText", enteredFreeText);
            }
            params.put("start", 0);
            params.put("noOfRows", 50);

            // Sends the parent label only when a label with an id came in the intent.
            if (selectedLmsDto != null && selectedLmsDto.getLmsLabelId() != null) {
                params.put("superLabelId", selectedLmsDto.getLmsLabelId());
            }
            params.put("status", selectedTab);
            String url = UrlHelper.getEisUrl(context) + "/rest/student/searchTestLabels";
            // Posts the parameters with the stored access token on the background thread; the
            // response body comes back as a string for onPostExecute.
            return HttpUtil.send(context, url, "post", params,
                    PrefHelper.get(context).getAccessToken());
        }

        @Override
        protected void onPostExecute(String jsonStr) {
            LmsSearchResponse lmsSearchResponse = null;
            try {
                swipeRefreshLayout.setRefreshing(false);
                testListService.showHideSearchView(false, layoutSearchLabel, searchMenuItem, etSearch);
                // An empty reply, an error reply, an unparsable reply and an empty result each
                // replace the list with a message view.
                if (StringUtility.isEmpty(jsonStr)) {
                    CommonService.addRecordNotFoundView(context, listViewTopicBasedList, "Test not assigned to you", "Record not available");

                } else if (HttpUtil.hasError(jsonStr)) {
                    CommonService.addRecordNotFoundView(context, listViewTopicBasedList, jsonStr, "Sorry! Having trouble finding records");

                } else {
                    lmsSearchResponse = JsonUtil.jsonToObject(jsonStr, LmsSearchResponse.class);
                    if (lmsSearchResponse == null) {
                        CommonService.addRecordNotFoundView(context, listViewTopicBasedList, "There are no assigned test found", "Record not available");

                    } else if ((lmsSearchResponse.getLmsLabelDtoRestList() != null && !lmsSearchResponse.getLmsLabelDtoRestList().isEmpty()) ||
                            (lmsSearchResponse.getOtTestAssignDtoList() != null && !lmsSearchResponse.getOtTestAssignDtoList().isEmpty())) {

                        // Labels come first and tests after; 2 labels and 3 tests give 5 rows,
                        // with the labels at positions 0 and 1.
                        List dataList = new ArrayList();

                        if (lmsSearchResponse.getLmsLabelDtoRestList() != null && !lmsSearchResponse.getLmsLabelDtoRestList().isEmpty()) {
                            dataList.addAll(lmsSearchResponse.getLmsLabelDtoRestList());
                        }

                        if (lmsSearchResponse.getOtTestAssignDtoList() != null && !lmsSearchResponse.getOtTestAssignDtoList().isEmpty()) {
                            dataList.addAll(lmsSearchResponse.getOtTestAssignDtoList());
                        }
                        CustomAdapter customAdapter = new CustomAdapter(dataList);
                        listViewTopicBasedList.setAdapter(customAdapter);
                        testListService.showHideSearchView(false, layoutSearchLabel, searchMenuItem, etSearch);
                    } else {
                        CommonService.addRecordNotFoundView(context, listViewTopicBasedList, "There are no assigned test found", "Record not available");
                    }
                }
            } catch (Throwable ex) {
                Log.e(LOG_TAG, "" + ex);
                CommonService.addRecordNotFoundView(context, listViewTopicBasedList, "Unable to load data, please try again.\n ERROR: " + ex.getMessage(), "Sorry! Having trouble finding records");
            }

        }
    }


    /**
     * Loads one page of assigned tests for the RecyclerView, starting at the offset copied when
     * the task was built.
     */
    public class FetchAssignedTestAsyncTask extends AsyncTask<Void, Void, String> {

        // A refresh or a load-more may start before this request ends and change the field.
        final int start = TestListActivity.this.start;

        @Override
        protected void onPreExecute() {
            // onPreExecute runs inside execute, right after construction, so the field still
            // equals this task's copy here.
            if (isLoadMore()) {
                loadMoreOptions.showLoadMoreProgress(true);
            } else {
                swipeRefreshLayout.setRefreshing(true);
            }
        }

        @Override
        protected String doInBackground(Void... voids) {
            Map<String, Object> params = new HashMap<>();
            // The copy is sent, not the field, so the page asked for matches the page later
            // appended or replaced.
            params.put("start", start);
            params.put("noOfRows", noOfRows);
            if (StringUtility.isNotEmpty(enteredFreeText)) {
                params.put("freeText", enteredFreeText);
            }


            String url = UrlHelper.getEisUrl(context) + "/rest/student/getAssignedTest";
            return HttpUtil.send(context, url, "post", params,
                    PrefHelper.get(context).getAccessToken());
        }

        @Override
        protected void onPostExecute(String jsonStr) {
            // The field is restored before isLoadMore and prepareAssignedTestList read it.
            // Otherwise a newer request's offset could decide whether this result is appended or
            // replaces the list.
            TestListActivity.this.start = start;
            try {
                swipeRefreshLayout.setRefreshing(false);
                loadMoreOptions.hideLoadMoreLayout();
                testListService.showHideSearchView(false, layoutSearchLabel, searchMenuItem, etSearch);
                if (HttpUtil.hasError(jsonStr) || StringUtility.isEmpty(jsonStr)) {
                    // A failed load-more keeps the rows already shown and reports in a dialog, the
                    // server's text as its message. A failed first load replaces the list with a
                    // message view.
                    if (isLoadMore()) {
                        customDialogWithMsg.showDialogMessage("Sorry! Having trouble finding more assigned test", jsonStr, false);
                    } else {
                        CommonService.addRecordNotFoundView(context, recyclerView, jsonStr, "Sorry! Having trouble finding assigned test");
                    }

                } else {

                    // This local list shadows the field; prepareAssignedTestList decides how it
                    // joins the rows already shown.
                    List<OTTestAssignDTO> listOTTestAssignDTO = JsonUtil.jsonToList(jsonStr, OTTestAssignDTO.class);

                    if (listOTTestAssignDTO != null && listOTTestAssignDTO.size() > 0) {

                        prepareAssignedTestList(listOTTestAssignDTO);

                    } else if (!isLoadMore()) {
                        CommonService.addRecordNotFoundView(context, recyclerView, "Test not assigned to you.", "Test not available");
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                Log.e(LOG_TAG, "Unable to load Assigned tests: " + ex);
                // A failed load-more keeps the rows and reports in a dialog, while a failed first
                // load replaces the list with a message.
                if (isLoadMore()) {
                    customDialogWithMsg.showDialogMessage("Failed to load more", "ERROR: " + ex.getMessage(), false);
                } else {
                    CommonService.addRecordNotFoundView(context, recyclerView, "Unable to load data, please try again.\n ERROR: " + ex.getMessage(), "Sorry! Having trouble finding assigned test");
                }
            }

            // tab buttons and search menu are hidden after every load of the assigned test list
            hideTestTabButton();
        }


    }
}
