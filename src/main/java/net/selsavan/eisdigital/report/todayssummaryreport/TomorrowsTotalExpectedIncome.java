/*
 * Fetches tomorrow's expected income total from the server and shows it as a single amount.
 * onCreate runs initComponent, which creates the progress dialog and reads an optional instituteId
 * extra. renderResult then starts FetchResultAsyncTask, which posts to the expected-income
 * endpoint with the stored access token. The handler on the main thread expects the response body
 * to be a bare number, not JSON.
 */
package net.selsavan.eisdigital.report.todayssummaryreport;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.base.service.PrefHelper;
import net.selsavan.eisdigital.base.service.UrlHelper;
import net.selsavan.eisdigital.util.HttpUtil;

public class TomorrowsTotalExpectedIncome extends AppCompatActivity {

    Context context;
    Integer instituteId;
    ProgressDialog progress;
    private final String LOG_TAG = "EISDIG_TmmrwTotlExpIncm";
    /**
     * Prints whole numbers only, so a response of 4500.75 appears as 4501.
     */
    DecimalFormat formatter = new DecimalFormat("0");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tomorrows_total_expected_income);

        context = this;

        if(getSupportActionBar() != null) {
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

    public void initComponent() {
        progress = new ProgressDialog(this);
        // Left null when the extra is absent; doInBackground then sends no parameters.
        instituteId = (Integer) getIntent().getSerializableExtra("instituteId");
    }

    public void renderResult() {
        new FetchResultAsyncTask().execute();
    }

    public void successTaskHandler(String response) {
        try {
            // A flagged error response is shown in full and the activity closes; the return skips
            // parsing the number.
            if (HttpUtil.hasError(response)) {
                Toast.makeText(this, response, Toast.LENGTH_LONG).show();
                this.finish();
                return;
            }

            // Double.parseDouble ignores leading and trailing whitespace but throws
            // NumberFormatException for any other non-numeric body, which falls into the catch
            // below.
            Double income = Double.parseDouble(response);

            TextView incomeAmount = (TextView) findViewById(R.id.incomeAmount);

            incomeAmount.setText(getApplicationContext().getString(R.string.Rs)+" "+formatter.format(income));
        } catch(Exception e) {
            Log.e(LOG_TAG, ""+e);
            Toast.makeText(this, "Unable to load data, try again.", Toast.LENGTH_LONG).show();
        }

    }

    private void showProgress(boolean show) {
        if(show) {
            progress.show();
            progress.setMessage("Loading...");
        } else {
            progress.dismiss();
        }
    }

    public class FetchResultAsyncTask extends AsyncTask<Void, Void, String> {

        public FetchResultAsyncTask() {}

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress(true);
        }

        @Override
        protected String doInBackground(Void... params) {

            Map<String, Object> map = new HashMap<>();
            map.put("instituteId", instituteId);

            // A null id means the request carries no body map, instead of one with a null entry.
            if (instituteId == null) {
                return HttpUtil.send(UrlHelper.getEisUrl(context) + "/rest/admin/getTomorrowTotalExpectedIncome", "post", null, PrefHelper.get(context).getAccessToken());
            }

            return HttpUtil.send(UrlHelper.getEisUrl(context) + "/rest/admin/getTomorrowTotalExpectedIncome", "post", map, PrefHelper.get(context).getAccessToken());

        }

        @Override
        protected void onPostExecute(final String data) {
            successTaskHandler(data);
            // The income layout is made visible after the response is handled, whether or not it
            // succeeded, and before the dialog closes.
            findViewById(R.id.tomorTotalExpIncomeLinearLayout).setVisibility(View.VISIBLE);
            showProgress(false);
        }

        @Override
        protected void onCancelled() {
            // onPostExecute never runs for a cancelled task, so the dialog is dismissed here.
            showProgress(false);
        }
    }
}
