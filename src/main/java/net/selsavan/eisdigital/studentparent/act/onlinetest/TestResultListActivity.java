/*
 * Shows the signed-in student's test results for the chosen tab ("Online" or "Offline"), fetched
 * page by page through a POST that sends start, noOfRows and testType. A refresh from onCreate, a
 * swipe or a tab click resets start to 0 and replaces the list with a new adapter. Load-more sets
 * start to the current list size and appends the new rows. Each FetchResultsAsyncTask copies start
 * when it is created and writes it back in onPostExecute, so isLoadMore describes that request
 * while its result is handled. Failures and empty pages appear as a toast for load-more, or as a
 * record-not-found view for a first page.
 */
package net.selsavan.eisdigital.studentparent.act.onlinetest;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.selsavan.mobile.domain.TestResultDtoRest;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.adapter.MyRecyclerPositionHandler;
import net.selsavan.eisdigital.base.service.CommonService;
import net.selsavan.eisdigital.base.service.PrefHelper;
import net.selsavan.eisdigital.base.service.UrlHelper;
import net.selsavan.eisdigital.recycler.adapter.LoadMoreOptions;
import net.selsavan.eisdigital.recycler.adapter.TestResultListAdapter;
import net.selsavan.eisdigital.util.CustomDialogWithMsg;
import net.selsavan.eisdigital.util.HttpUtil;
import net.selsavan.eisdigital.util.JsonUtil;
import net.selsavan.eisdigital.util.UtilityService;

public class TestResultListActivity extends AppCompatActivity implements View.OnClickListener {

    private final String LOG_TAG = "EISDIG_ResultListAct";

    Context context;

    LoadMoreOptions loadMoreOptions;

    CustomDialogWithMsg customDialogWithMsg;

    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    @BindView(R.id.btnOnline)
    Button btnOnline;

    @BindView(R.id.btnOffline)
    Button btnOffline;

    /**
     * Offset of the next page to fetch. It also marks the request type: 0 means a first page that
     * replaces the list, anything else means an append. Each request keeps its own copy, and puts
     * it back here while its result is handled.
     */
    int start = 0;
    /**
     * This is the page size: it is sent as noOfRows and also passed to the scroll and footer
     * helpers.
     */
    final int NO_OF_ROWS = 25;

    /**
     * Stays null until a first page returns a non-empty list; loadMoreData reads its size, so it
     * needs that first page to have succeeded.
     */
    List<TestResultDtoRest> dtoList;

    /**
     * Sent as testType; onClick switches it between the two values.
     */
    String selectedTab = "Online";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result_list);
        context = this;

        ButterKnife.bind(this);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        // initComponents must come first, because the fetch's onPreExecute uses loadMoreOptions
        // and the refresh layout.
        initComponents();
        onSwipeRefresh();

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                onSwipeRefresh();
            }
        });
    }

    private void initComponents() {
        customDialogWithMsg = new CustomDialogWithMsg(context, false);
        loadMoreOptions = new LoadMoreOptions(context);

        btnOnline.setOnClickListener(this);
        btnOffline.setOnClickListener(this);

        UtilityService.setSwipeRefreshColors(context, swipeRefreshLayout);
    }

    private void onSwipeRefresh() {
        // A start of 0 makes the next task replace the list instead of appending.
        start = 0;
        new FetchResultsAsyncTask().execute();
    }

    public void loadMoreData(View clickedView) {
        loadMoreOptions.showLoadMoreProgress(true);
        // Only non-empty lists are ever stored in dtoList, so start is above 0 here and the task
        // counts as load-more. For example, after one full page start is 25, and the server is
        // asked for the rows from 25 onward.
        start = dtoList.size();
        new FetchResultsAsyncTask().execute();
    }

    private boolean isLoadMore() {
        return start != 0;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onClick(View v) {
        // Both branches record the tab, swap the two button backgrounds and reload from offset 0.
        switch (v.getId()) {

            case R.id.btnOnline:
                selectedTab = "Online";
                btnOnline.setBackground(getResources().getDrawable(R.drawable.btn_shape_selected));
                btnOffline.setBackground(getResources().getDrawable(R.drawable.btn_shape_non_selected));
                onSwipeRefresh();
                break;

            case R.id.btnOffline:
                selectedTab = "Offline";
                btnOffline.setBackground(getResources().getDrawable(R.drawable.btn_shape_selected));
                btnOnline.setBackground(getResources().getDrawable(R.drawable.btn_shape_non_selected));
                onSwipeRefresh();
                break;
        }
    }

    public class FetchResultsAsyncTask extends AsyncTask<Void, Void, String> {

        // A refresh or a load-more may start before this request ends and change the field.
        final int start = TestResultListActivity.this.start;

        @Override
        protected void onPreExecute() {
            // execute() runs this right away on the calling thread, so the field still equals this
            // task's copy.
            if (isLoadMore())
                loadMoreOptions.showLoadMoreProgress(true);
            else
                swipeRefreshLayout.setRefreshing(true);
        }

        @Override
        protected String doInBackground(Void... voids) {
            Map<String, Object> urlParameter = new HashMap<>();
            // selectedTab is read here, when the task runs; start was fixed when it was created.
            urlParameter.put("start", start);
            urlParameter.put("noOfRows", NO_OF_ROWS);
            // A tab change made before the background step runs is picked up by this request.
            urlParameter.put("testType", selectedTab);

            String url = UrlHelper.getEisUrl(context) + "/rest/student/getTestResultListWithPaging";
            return HttpUtil.send(context, url, "post", urlParameter, PrefHelper.get(context).getAccessToken());
        }

        @Override
        protected void onPostExecute(String json) {
            // Restoring the copy makes isLoadMore, and fetchResultSuccessHandler, act on this
            // request's kind even if another request changed the field meanwhile.
            TestResultListActivity.this.start = start;

            try {
                // The load-more footer is hidden whatever the outcome, and then replaced by a
                // toast or by new rows.
                loadMoreOptions.hideLoadMoreLayout();

                if (HttpUtil.hasError(json)) {
                    if (isLoadMore()) {
                        Toast.makeText(context, json, Toast.LENGTH_SHORT).show();
                    } else {
                        CommonService.addRecordNotFoundView(context, recyclerView, json, "Sorry! Having trouble finding results");
                    }
                } else {
                    List<TestResultDtoRest> dtoList = JsonUtil.jsonToList(json, TestResultDtoRest.class);
                    // A null or empty list means there is nothing to show: load-more only gets a
                    // toast, while a first page gets the empty view.
                    if (dtoList != null && dtoList.size() > 0) {
                        fetchResultSuccessHandler(dtoList);
                    } else if (isLoadMore()) {
                        Toast.makeText(context, "No more records found", Toast.LENGTH_SHORT).show();
                    } else {
                        CommonService.addRecordNotFoundView(context, recyclerView, "It looks like you haven't attended Exams.", "Results not available");
                    }
                }
            } catch (Throwable e) {
                // This catch also covers exceptions from JSON parsing and from
                // fetchResultSuccessHandler.
                Log.e(LOG_TAG, "" + e);
                if (isLoadMore()) {
                    Toast.makeText(context, "Unable to load more data", Toast.LENGTH_SHORT).show();
                } else {
                    CommonService.addRecordNotFoundView(context, recyclerView,
                            "Unable to load data, please try again.\n ERROR: " + e.getMessage(), "Sorry! Having trouble finding results");
                }
            }

            // Runs on every path, including load-more, where the spinner was never started.
            swipeRefreshLayout.setRefreshing(false);
        }
    }


    /**
     * Appends the page to the stored list for load-more; otherwise it makes the page the stored
     * list and builds a new adapter with a row-position callback.
     */
    private void fetchResultSuccessHandler(List<TestResultDtoRest> dtoList) {

        if (isLoadMore()) {
            this.dtoList.addAll(dtoList);
            recyclerView.getAdapter().notifyDataSetChanged();
            // Given the page size and the new total, for example 25 and 50, so that the helper can
            // position the list after the appended rows.
            loadMoreOptions.setScrollToPosition(NO_OF_ROWS, this.dtoList.size(), recyclerView);

        } else {
            this.dtoList = dtoList;

            TestResultListAdapter adapter = new TestResultListAdapter(context, dtoList);
            recyclerView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            adapter.notifyItemInserted(this.dtoList.size());

            // The adapter reports each row as it is added. Row 24 of 25 gives isLastRow true (24
            // == 25 - 1), which lets the load-more layout show at the bottom.
            adapter.setMyRecyclerPositionHandler(new MyRecyclerPositionHandler() {
                @Override
                public void newRowAdded(int row, int totalRows) {
                    boolean isLastRow = row == totalRows - 1;
                    loadMoreOptions.showLoadMoreLayout(isLastRow, row, recyclerView);
                }
            });
        }
        // Runs for both kinds of request with the updated total, for example 25 after the first
        // page and 50 after one append.
        loadMoreOptions.setFooterMsgLimit(NO_OF_ROWS, this.dtoList.size(), 0);
    }
}
