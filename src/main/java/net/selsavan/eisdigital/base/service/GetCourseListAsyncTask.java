/*
 * Fetches the course list from the server on a background thread and opens a multi-select course
 * screen filled with it. The constructor stores the command and builds a progress dialog.
 * doInBackground sends a GET request, with an optional institute filter and the stored access
 * token. onPostExecute hides the dialog and passes the raw response to the success handler. The
 * handler copies each previously selected course's holder status onto the matching fetched course,
 * then starts the selection activity for a result. The context must be an Activity, because it is
 * cast to one in the constructor path and later.
 */
package net.selsavan.eisdigital.base.service;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.selsavan.common.CommonMultiCourseCommand;
import com.selsavan.mobile.domain.Course;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.util.HttpUtil;
import net.selsavan.eisdigital.util.JsonUtil;

public class GetCourseListAsyncTask extends AsyncTask<Void, Void, String> {

    Context context;
    Dialog dialog;

    
    CommonMultiCourseCommand courseCommand;
    
    public GetCourseListAsyncTask(Context context, CommonMultiCourseCommand courseCommand) {

        // The context is assigned before customProgressBarOnDialog runs, because that method reads
        // the field to build and inflate the dialog.
        this.context = context;
        this.dialog = customProgressBarOnDialog();
        
        this.courseCommand = courseCommand;
        
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // The toast is skipped when the Activity is already finishing, so no UI is shown on a
        // closing screen.
        if (!((Activity)context).isFinishing()) {
            Toast.makeText(context, "Fetching courses", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected String doInBackground(Void... voids) {
        
        
        Map<String, Object> params = new HashMap<String, Object>(0);
        
        // forInstId is added only when the command carries an institute id.
        if(courseCommand.getInstituteId() != null) {
            params.put("forInstId", courseCommand.getInstituteId());
        }
       
        
        // An empty map becomes null, so without an institute id HttpUtil.send gets null params
        // rather than an empty map.
        if(params.size() < 1) {
            params = null;
        }
        
        String url = UrlHelper.getEisRestUrlWithRole(context) + "/getCourseList";
        
        String token = PrefHelper.get(context).getAccessToken();
        
        return HttpUtil.send(url, "get", params, token);
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        // This runs on the UI thread after the request, and the dialog is hidden before the
        // response is examined, whether it succeeded or not.
        dialog.hide();
        getCourseSuccessHandler(result);
    }

    public void getCourseSuccessHandler(String response) {
        // Failed or error responses are shown raw in a toast, and no activity is started.
        if(HttpUtil.isFailed(response) || HttpUtil.hasError(response)) {
            Toast.makeText(context, response, Toast.LENGTH_LONG).show();
        } else {
            List<Course> courseList  = JsonUtil.jsonToList(response, Course.class);
            
            if(courseList != null) {
                
                // Every fetched course is compared with every selected course by id. For example,
                // fetched ids 1, 2, 3 and a selected id 2 with status true give course 2 the value
                // true, while the others keep their parsed values. If a selected id appears twice,
                // the last match wins.
                for(Course course : courseList) {
                    if(courseCommand.getSelectedCourseList() != null) {
                        for(Course selectedCourse : courseCommand.getSelectedCourseList()) {
                            if(course.getCourseId().equals(selectedCourse.getCourseId())) {
                                course.setItemHolderStatus(selectedCourse.isItemHolderStatus());
                            }
                        }
                    }
                }
                
                // The list is cast to Serializable for the extra. Request code 1 is what the
                // calling Activity sees in its result callback.
                Intent intent = new Intent(context, MultiCourseSearchAndSelectActivity.class);
                intent.putExtra("courseList", (Serializable) courseList);
                intent.putExtra("courseCommand", courseCommand);
                ((Activity)context).startActivityForResult(intent, 1);
            }
        }
    }

    /**
     * Inflates the progress layout into an AlertDialog and returns it without showing it.
     */
    public Dialog customProgressBarOnDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater inflater = ((Activity)context).getLayoutInflater();
        View view = inflater.inflate(R.layout.layout_progressbar_on_dialog, null);
        builder.setView(view);


        return builder.create();
    }
}
