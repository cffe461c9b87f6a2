/*
 * Fetches today's income and expense totals from the server and shows them together with the
 * profit or loss between them. onCreate calls initComponent, which reads an optional instituteId
 * extra, finds the result layout and creates the progress dialog. It must run before renderResult
 * starts FetchResultAsyncTask, because the task's hooks use that dialog and layout. The task posts
 * to the profit-loss endpoint with the stored access token on a worker thread, then passes the raw
 * response to successTaskHandler on the main thread. That handler either shows a server error and
 * closes the screen, or parses JSON into a TwoValueLabelReportDTO and lets addItems fill the rows.
 */
package net.selsavan.eisdigital.report.todayssummaryreport;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.selsavan.mobile.domain.TwoValueLabelReportDTO;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.base.service.PrefHelper;
import net.selsavan.eisdigital.base.service.UrlHelper;
import net.selsavan.eisdigital.util.HttpUtil;

public class TodaysTotalProfitLoss extends AppCompatActivity {

    /**
     * Set in onCreate; the background task reads it to build the server URL and to fetch the
     * access token.
     */
    Context context;
    /**
     * Null when the launching intent carries no instituteId extra, which changes the request body
     * sent in doInBackground.
     */
    Integer instituteId;
    LinearLayout profitLossLinearLayout;
    ProgressDialog progress;
    private final String LOG_TAG = "EISDIG_TodysTotlProfLos";

    /**
     * Pattern "0" prints whole numbers with no grouping, rounding half-even by default, so 1234.5
     * shows as 1234 and 1235.5 as 1236; a negative value keeps its minus sign.
     */
    DecimalFormat formatter = new DecimalFormat("0");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_todays_total_profit_loss);

        context = this;

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        initComponent();
        renderResult();

    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onDestroy() {
        // A request still loading keeps no dialog on a closed screen.
        progress.dismiss();
        super.onDestroy();
    }

    public void initComponent(){
        progress = new ProgressDialog(this);
        // getSerializableExtra returns null when the extra is absent, so the cast leaves
        // instituteId null rather than failing.
        instituteId = (Integer) getIntent().getSerializableExtra("instituteId");
        profitLossLinearLayout = (LinearLayout) findViewById(R.id.profitLossLinearLayout);
    }

    public void renderResult(){
        new FetchResultAsyncTask().execute();
    }

    /**
     * Manage ui after getting the success response
     *
     * @param response server response
     */
    public void successTaskHandler(String response) {
        try {
            // An error response is shown as received and the activity finishes; the return skips
            // parsing, but onPostExecute still runs its remaining steps afterwards.
            if (HttpUtil.hasError(response)) {
                Toast.makeText(this, response, Toast.LENGTH_LONG).show();
                this.finish();
                return;
            }

            addItems(jsonToTwoValueLabelReport(response));

        } catch (Exception e) {
            Log.e(LOG_TAG, "" + e);
            Toast.makeText(getApplicationContext(), "Unable to load data, try again.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Convert JSON into TwoValueLabelReportDTO object
     */
    public TwoValueLabelReportDTO jsonToTwoValueLabelReport(String jsonData) throws IOException {
        // The response is encoded as UTF-8 bytes and bound to TwoValueLabelReportDTO by a new
        // ObjectMapper; an IOException propagates to the catch in successTaskHandler.
        byte [] bytesData = jsonData.getBytes("UTF-8") ;
        ObjectMapper objectMapper = new ObjectMapper();
        TwoValueLabelReportDTO twoValueLabelReportDTO = objectMapper.readValue(bytesData, TwoValueLabelReportDTO.class);
        return twoValueLabelReportDTO;
    }

    /**
     * Show income, expense and profit or loss values
     *
     * @param twoValueLabelReportDTO report data
     */
    public void addItems(TwoValueLabelReportDTO twoValueLabelReportDTO) {

        Toast.makeText(getApplicationContext(), "" + twoValueLabelReportDTO.getValue4(), Toast.LENGTH_SHORT);

        TextView tvIncomeView =  (TextView) findViewById(R.id.tvIncome);
        TextView tvIncomeAmountView =  (TextView) findViewById(R.id.tvIncomeAmount);
        TextView tvExpensesView =  (TextView) findViewById(R.id.tvExpenses);
        TextView tvExpenseAmountView =  (TextView) findViewById(R.id.tvExpenseAmount);
        TextView profitLossView =  (TextView) findViewById(R.id.profitLoss);
        TextView profitLossAmountView =  (TextView) findViewById(R.id.profitLossAmount);

        // value5 is shown as the income and value4 as the expense, each after the currency string.
        tvIncomeAmountView.setText(getApplicationContext().getString(R.string.Rs)+" "+formatter.format(twoValueLabelReportDTO.getValue5()));
        tvExpenseAmountView.setText(getApplicationContext().getString(R.string.Rs)+" "+formatter.format(twoValueLabelReportDTO.getValue4()));

        // Profit or loss is income minus expense: a value5 of 1500 and a value4 of 1750 give -250,
        // which takes the loss branch and displays -250.
        Double difference = twoValueLabelReportDTO.getValue5() - twoValueLabelReportDTO.getValue4();

        // Zero counts as profit; a NaN difference matches neither branch and leaves the row with
        // its layout defaults.
        if(difference < 0) {
            profitLossView.setText("LOSS");
            profitLossAmountView.setTextColor(getResources().getColor(R.color.loss_color));
            profitLossAmountView.setText(getApplicationContext().getString(R.string.Rs)+" "+formatter.format(difference));

            findViewById(R.id.profitORLossRowLayout).setBackgroundDrawable(getResources().getDrawable(R.drawable.gradient_highlight));
        } else if(difference >= 0) {
            profitLossView.setText("Profit");
            findViewById(R.id.profitORLossRowLayout).setBackgroundDrawable(getResources().getDrawable(R.drawable.gradient_highlight_profit));
            profitLossAmountView.setTextColor(getResources().getColor(R.color.profit_color));
            profitLossAmountView.setText(getApplicationContext().getString(R.string.Rs)+" "+formatter.format(difference));
        }

    }

    private void showProgress(boolean show) {

        if (show) {
            progress.show();
            progress.setMessage("Loading...");
        } else {
            progress.dismiss();
        }
    }

    /**
     * Android's AsyncTask calls onPreExecute and onPostExecute on the main thread and
     * doInBackground on a worker thread.
     */
    public class FetchResultAsyncTask extends AsyncTask<Void, Void, String> {

        public FetchResultAsyncTask() {
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress(true);
        }

        @Override
        protected String doInBackground(Void... params) {
            Map<String, Object> map = new HashMap<>();
            map.put("instituteId", instituteId);

            // Without an institute id no parameter map is sent at all, rather than a map holding a
            // null value.
            if (instituteId == null) {
                return HttpUtil.send(UrlHelper.getEisUrl(context) + "/rest/admin/getTodaysTotalProfitLoss", "post", null, PrefHelper.get(context).getAccessToken());
            }

            return HttpUtil.send(UrlHelper.getEisUrl(context) + "/rest/admin/getTodaysTotalProfitLoss", "post", map, PrefHelper.get(context).getAccessToken());
        }

        @Override
        protected void onPostExecute(final String data) {
            successTaskHandler(data);
            // The result layout is shown after either outcome has been handled, and the dialog is
            // dismissed last.
            profitLossLinearLayout.setVisibility(View.VISIBLE);
            showProgress(false);
        }

        @Override
        protected void onCancelled() {
            // A cancelled task skips onPostExecute, so the dialog is closed here instead.
            showProgress(false);
        }
    }
}
