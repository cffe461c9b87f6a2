/*
 * Fetches the batch list for an upload command's institute on a background thread. It copies the
 * selection state of batches the command already marks as selected onto the fresh list. It then
 * opens MultiBatchSearchAndSelectActivity for result with request code 1, passing the list and the
 * command. The context must be an Activity, since it is cast as one both before the request and
 * when starting the picker.
 */
package net.selsavan.eisdigital.base.service;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.selsavan.stud.command.StudentUploadCommand;
import com.selsavan.stud.hib.Batch;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.selsavan.eisdigital.util.HttpUtil;
import net.selsavan.eisdigital.util.JsonUtil;

public class GetBatchListAsyncTask extends AsyncTask<Void, Void, String> {

	Context context;
	StudentUploadCommand studentUploadCommand;
	
	public GetBatchListAsyncTask(Context context, StudentUploadCommand studentUploadCommand) {
		this.context = context;
		this.studentUploadCommand = studentUploadCommand;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		
		if (!((Activity) context).isFinishing()) {
			Toast.makeText(context, "Fetching batches", Toast.LENGTH_LONG).show();
		}
	}

	@Override
	protected String doInBackground(Void... params) { 
		String url = UrlHelper.getEisRestUrlWithRole(context) + "/findBatches";

		Map<String, Object> data = new HashMap<String, Object>(0);
		if (studentUploadCommand.getInstituteId() != null) {
			data.put("instituteId", studentUploadCommand.getInstituteId());
		}

		// With no institute id the map is empty and is replaced by null, so the request goes out
		// with no parameters.
		if (data.size() < 1) {
			data = null;
		}

		return HttpUtil.send(url, "get", data, PrefHelper.get(context).getAccessToken());
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		getBatchsSuccessHandler(result);
	} 
    
	public void getBatchsSuccessHandler(String result) {
		if (!HttpUtil.isFailed(result) && !HttpUtil.hasError(result)) {
			List<Batch> batchList = JsonUtil.jsonToList(result, Batch.class);
			// A reply that parses to null ends without a toast; only a failed or error reply shows
			// one.
			if(batchList != null) {
				// carry over the selection state of previously selected batches
				for(Batch batch : batchList) {
					if(studentUploadCommand.getSelectedBatchList() != null) {
						for(Batch selectedBatch : studentUploadCommand.getSelectedBatchList()) {
							// Batches are matched by batchId. If batches 3 and 5 come back and the
							// command holds batch 5 with status true, batch 5 is flagged true and
							// batch 3 keeps the value parsed from JSON.
							if(batch.getBatchId().equals(selectedBatch.getBatchId())) {
								batch.setItemHolderStatus(selectedBatch.isItemHolderStatus()); 
							}
						}
					}
				} 
				
				Intent intent = new Intent(context, MultiBatchSearchAndSelectActivity.class);
				intent.putExtra("batchList", (Serializable)batchList);
				intent.putExtra("studentUploadCommand", studentUploadCommand);
				((Activity)context).startActivityForResult(intent, 1);
				
			}
		} else {
			Toast.makeText(context, "Failed to get batches", Toast.LENGTH_LONG).show();
		}
	}
}
