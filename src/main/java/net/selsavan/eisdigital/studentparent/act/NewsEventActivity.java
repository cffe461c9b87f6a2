/*
 * Shows a list of news and events fetched from the server. loadNewsEvents starts
 * FetchNewsEventTask, which shows the shared progress dialog, posts to the role-specific REST
 * endpoint off the UI thread, then passes the raw response to successTaskHandler on the UI thread.
 * The handler either turns the JSON array into a CustomAdapter for the ListView or puts a
 * not-found message in its place. CustomAdapter renders each item's HTML text and date in a
 * WebView and splits the date into day and month labels. prepareProgressDialog must run before the
 * task starts, because the task's first step shows that dialog.
 */
package net.selsavan.eisdigital.studentparent.act;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.base.service.CommonService;
import net.selsavan.eisdigital.base.service.PrefHelper;
import net.selsavan.eisdigital.base.service.UrlHelper;
import net.selsavan.eisdigital.util.DateUtility;
import net.selsavan.eisdigital.util.HttpUtil;
import net.selsavan.eisdigital.util.StringUtility;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewsEventActivity extends AppCompatActivity {

    /**
     * Set to the activity in onCreate and read by the background task to build the URL and fetch
     * the access token.
     */
    Context context;
    ListView listView;
    private final String LOG_TAG = "EISDIG_NewsEventAct";
    ProgressDialog progress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_news_event);

        if (getSupportActionBar() != null){
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        listView = findViewById(R.id.listViewNewsEvents);

        // This must come before loadNewsEvents, since onPreExecute calls showProgress(true), which
        // uses the progress field.
        prepareProgressDialog();
        // This only catches exceptions raised while creating or starting the task; response and
        // parsing failures are handled later in successTaskHandler.
        try {
            loadNewsEvents();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void prepareProgressDialog(){
        progress=new ProgressDialog(this);
        progress.setTitle("Loading Data");
        progress.setMessage("Please wait...");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Only the action bar's up/home item is handled, and it behaves like the back button;
        // other items fall through to the superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    void loadNewsEvents(){
        FetchNewsEventTask fetchNewsEventTask = new FetchNewsEventTask();
        // AsyncTask runs onPreExecute and onPostExecute on the UI thread and doInBackground on a
        // worker thread.
        fetchNewsEventTask.execute();
    }

    public class FetchNewsEventTask extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress(true);
        }

        @Override
        protected String doInBackground(Void... params) {
            // The request carries two fixed form parameters, sent as strings.
            Map<String, String> parm = new HashMap<>();
            parm.put("moredate", "180");
            parm.put("limit", "30");
            String url = UrlHelper.getEisRestUrlWithRole(context) + "/newsEvent";
            // The raw response is returned unchecked; error detection happens in
            // successTaskHandler through HttpUtil.hasError.
            String response = HttpUtil.send(url, "post", parm, PrefHelper.get(context).getAccessToken());
            return response;
        }

        @Override
        protected void onPostExecute(String response) {
            // The list or message is built before the dialog is dismissed, so the dialog covers
            // the whole update.
            successTaskHandler(response);
            showProgress(false);
        }

        @Override
        protected void onCancelled() {
            showProgress(false);
        }

    }

    /**
     * There are three outcomes: an error response is shown with its text, a non-empty response is
     * parsed, and an empty one shows "not available". For example, a body of "[]" parses to zero
     * objects and also ends in "not available".
     */
    private void successTaskHandler(String response){
        try {
            if (HttpUtil.hasError(response)){
                CommonService.addRecordNotFoundView(context, listView, response, "Sorry! Having trouble finding records");
            }
            else if (StringUtility.isNotEmpty(response)){

                // The body must be a JSON array of objects; a non-array body or a non-object
                // element throws here and ends in the catch below.
                JSONArray jsonArray = new JSONArray(response);
                List<JSONObject> jsonObjectList = new ArrayList<>();
                for (int i=0; i<jsonArray.length(); i++){
                    jsonObjectList.add(jsonArray.getJSONObject(i));
                }
                if (jsonObjectList.size() > 0){
                    CustomAdapter customAdapter = new CustomAdapter(this, jsonObjectList);
                    listView.setAdapter(customAdapter);
                } else {
                    CommonService.addRecordNotFoundView(context, listView, "", "News & Events not available");
                }
            }
            else{
                CommonService.addRecordNotFoundView(context, listView, "", "News & Events not available");
            }
        }
        catch (Exception e){
            Log.e(LOG_TAG, ""+ e);
            // Any exception's message is shown to the user inside the not-found view.
            CommonService.addRecordNotFoundView(context, listView, "Unable to load data, please try again.\n ERROR: "+e.getMessage(), "Sorry! Having trouble finding records");
        }
    }

    private void showProgress(boolean status){
        if (status){
            progress.show();
        }
        else {
            progress.dismiss();
        }
    }

    class CustomAdapter extends ArrayAdapter<JSONObject>{

        private final Context context;
        private final List<JSONObject> items;

        public CustomAdapter(Context context, List<JSONObject> items) {
            // The resource id -1 is passed because getView inflates its own row layout, so the
            // adapter's default view creation is never used.
            super(context, -1, items);
            this.context = context;
            this.items = items;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call and convertView is ignored, so rows are not
            // reused while scrolling.
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View rowView = inflater.inflate(R.layout.news_list_item_layout, parent, false);

            // A missing "news" or "date" key, or an unparseable date, is only logged, and the
            // partly filled row is still returned.
            try {
                WebView firstLine = rowView.findViewById(R.id.firstLine);
                TextView textViewDay = rowView.findViewById(R.id.textViewDay);
                TextView textViewMonth = rowView.findViewById(R.id.textViewMonth);

                JSONObject item = items.get(position);
                // The news text is treated as HTML, and the date is appended as a coloured
                // paragraph under it. It is loaded as content, not as a data: URL, so the colour's
                // '#' does not end it.
                String data = item.getString("news") + "<p style=\"color:#30B7FF;\">"+item.getString("date")+"</p>" ;
                firstLine.loadDataWithBaseURL(null, data, "text/html", "UTF-8", null);

                Calendar calendar = Calendar.getInstance();
                // The date string is parsed by DateUtility and read back through a Calendar in the
                // device's default time zone. Calendar.MONTH is zero-based, so a date on 5 March
                // gives day "5" and month index 2 for theMonth.
                calendar.setTimeInMillis(DateUtility.stringToDate(item.getString("date")).getTime());
                textViewDay.setText(Integer.valueOf(calendar.get(Calendar.DAY_OF_MONTH)).toString());
                textViewMonth.setText(DateUtility.theMonth(calendar.get(Calendar.MONTH)));
            }
            catch (Exception e){
                Log.e(LOG_TAG, ""+e);
            }

            return rowView;
        }
    }

}
