/*
 * Loads the active employees from the server in the background and opens a multi-select employee
 * screen with them. doInBackground POSTs with no params and the stored access token. onPostExecute
 * rejects failed responses with a fixed toast; otherwise it hides the progress dialog and calls
 * the success handler. The handler restores the checked flags of previously selected employees
 * onto the matching fetched entries by id, then starts the selection activity for a result. The
 * context must be an Activity, since it is cast to one when the dialog is built and when the
 * activity is started.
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

import com.selsavan.common.CommonMultiEmpCommand;
import com.selsavan.util.LabelValueBean;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.util.HttpUtil;
import net.selsavan.eisdigital.util.JsonUtil;

public class GetEmployeeListAsyncTask extends AsyncTask<Void, Void, String> {

    Context context;
    Dialog dialog;

    CommonMultiEmpCommand empCommand;
    
    public GetEmployeeListAsyncTask(Context context, CommonMultiEmpCommand empCommand) {

        this.context = context;
        // The dialog is built after the context is stored, because building it inflates a layout
        // through the Activity.
        this.dialog = customProgressBarOnDialog();
      
        this.empCommand = empCommand;
        
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // No toast is shown if the Activity is finishing.
        if (!((Activity)context).isFinishing()) {
            Toast.makeText(context, "Fetching employees", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected String doInBackground(Void... voids) {
        
        
        // The endpoint takes no filter, so params stay null.
        Map<String, Object> params = null;
        
        
        String url = UrlHelper.getEisRestUrlWithRole(context) + "/getActiveEmployees";
        
        String token = PrefHelper.get(context).getAccessToken();
        
        return HttpUtil.send(url, "post", params, token);
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        // On failure only a generic toast appears; the dialog is hidden only on the success
        // branch.
        if(HttpUtil.hasError(result) || HttpUtil.isFailed(result)) {
            Toast.makeText(context, "Failed to get Employee List", Toast.LENGTH_LONG).show();
        } else {
            dialog.hide();
            getEmpSuccessHandler(result);
        }
        
    }

    public void getEmpSuccessHandler(String response) {
        // This repeats the check done in onPostExecute, so the method can also be called directly
        // with a raw response.
        if(HttpUtil.isFailed(response) || HttpUtil.hasError(response)) {
            Toast.makeText(context, response, Toast.LENGTH_LONG).show();
        } else {
            List<LabelValueBean> empList  = JsonUtil.jsonToList(response, LabelValueBean.class);
            
            if(empList != null) {
                
                // Each fetched employee is matched by id against each selected one. For example,
                // fetched ids 5 and 7 with a selected id 7 checked true leave 7 checked.
                // emp.getId() must not be null.
                for(LabelValueBean emp : empList) {
                    if(empCommand.getSelectedEmpList() != null) {
                        for(LabelValueBean selectedEmp : empCommand.getSelectedEmpList()) {
                            if(emp.getId().equals(selectedEmp.getId())) {
                                emp.setChecked(selectedEmp.isChecked());
                            }
                        }
                    }
                }
                
                // Request code 1 identifies the result in the calling Activity.
                Intent intent = new Intent(context, MultiEmpSearchAndSelectActivity.class);
                intent.putExtra("empList", (Serializable) empList);
                intent.putExtra("empCommand", empCommand);
                ((Activity)context).startActivityForResult(intent, 1);
            }
        }
    }

    /**
     * Returns an unshown AlertDialog that wraps the progress layout.
     */
    public Dialog customProgressBarOnDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater inflater = ((Activity)context).getLayoutInflater();
        View view = inflater.inflate(R.layout.layout_progressbar_on_dialog, null);
        builder.setView(view);


        return builder.create();
    }
}
