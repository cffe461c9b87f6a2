/*
 * Pulls institute master data (courses, colleges, mediums, batches, enquiry sources and lead
 * statuses), menu permissions and form configuration from the server, and replaces the matching
 * local rows. Each public sync method starts an AsyncTask. Its doInBackground sends one HTTP
 * request, and its onPostExecute runs back on the UI thread to parse the body, delete the
 * institute's existing rows and save the new ones through MasterService or InstFormConfigDao. The
 * five master-list syncs refuse to run while any local enquiry remains for the institute. The
 * optional dialog is shared by all tasks: onPreExecute shows it and onPostExecute dismisses it.
 */
package net.selsavan.eisdigital.master;

import android.content.Context;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteException;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.selsavan.Lead.hib.Leadstatus;
import com.selsavan.base.hib.InstModuleApp;
import com.selsavan.cloud.base.hib.InstFormConfigDomain;
import com.selsavan.lmsp.dto.OpenLmsReConfigureDto;
import com.selsavan.mobile.domain.College;
import com.selsavan.mobile.domain.Course;
import com.selsavan.mobile.dto.RestLoginResponseDto;
import com.selsavan.mobile.menu.Menu;
import com.selsavan.stud.hib.Batch;
import com.selsavan.stud.hib.EnquirySource;
import com.selsavan.videolib.videoliblogindetail.VideoLibLoginDetail;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.selsavan.eisdigital.base.dao.InstFormConfigDao;
import net.selsavan.eisdigital.base.service.PrefHelper;
import net.selsavan.eisdigital.base.service.UrlHelper;
import net.selsavan.eisdigital.util.CustomDialogWithMsg;
import net.selsavan.eisdigital.util.HttpUtil;
import net.selsavan.eisdigital.util.JsonUtil;
import net.selsavan.eisdigital.util.StringUtility;

import org.json.JSONArray;

/**
 * Holds its data-access objects open for its whole lifetime, so one instance can launch several
 * syncs. Every task reaches them through the enclosing instance.
 */
public class MasterSyncService {
	private final String LOG_TAG = "MasterSyncService";
	Context							context;
	MasterService masterService;
	InstFormConfigDao instFormConfigDao;
	/**
	 * Null when constructed with showDialog false. Every UI helper below checks it, so such an
	 * instance syncs with no spinner and no result toasts from makeText.
	 */
	CustomDialogWithMsg customDialogWithMsg;

	/**
	 * Both DAOs are opened here, before any task can run, because the onPostExecute methods use
	 * them directly on the UI thread.
	 */
	public MasterSyncService(Context context, boolean showDialog) {
		this.context = context;
		masterService = new MasterService(context);
		masterService.open();

		instFormConfigDao = new InstFormConfigDao(context);
		instFormConfigDao.open();

		if (showDialog)
			customDialogWithMsg = new CustomDialogWithMsg(context, false);
	}

	private void showLoading(String msg) {
		if (customDialogWithMsg != null) {
			// An empty message is replaced by a default label, so callers may pass none.
			if (!StringUtility.isNotEmpty(msg)) msg = "Syncing...";
			customDialogWithMsg.showLoading(msg);
		}
	}

	private void showDialogMessage(String title, String msg, boolean showOnce) {
		if (customDialogWithMsg != null)
			customDialogWithMsg.showDialogMessage(title, msg, showOnce);
	}

	private void dismiss() {
		if (customDialogWithMsg != null)
			customDialogWithMsg.dismiss();
	}

	/**
	 * The toast is gated on the dialog field, not on the message, so result toasts appear only
	 * when showDialog was true, even though the toast does not use the dialog.
	 */
	private void makeText(String msg) {
		if (customDialogWithMsg != null)
			Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
	}

	public void syncCourses() {
		// The gate counts local enquiries for the current institute. For example, with 3 pending
		// enquiries the task is never started and only the explanatory dialog appears. With 0, the
		// fetch runs and replaces the list.
		Integer enqCount = masterService.getEnquiryCount(PrefHelper.get(context).getInstId());
		if (enqCount == 0) {
			new FetchCourseTask().execute();
		} else {
			showDialogMessage("Cannot Sync Courses", "Before this you need to sync all Enquiries to cloud.", false);
		}
	}

	public void syncColleges() {
		Integer enqCount = masterService.getEnquiryCount(PrefHelper.get(context).getInstId());
		if (enqCount == 0) {
			new FetchCollegesTask().execute();
		} else {
			showDialogMessage("Cannot Sync Colleges", "Before this you need to sync all Enquiries to cloud.", false);
		}
	}

	public void syncMediums() {
		Integer enqCount = masterService.getEnquiryCount(PrefHelper.get(context).getInstId());
		if (enqCount == 0) {
			new FetchMediumsTask().execute();
		} else {
			showDialogMessage("Cannot Sync Mediums", "Before this you need to sync all Enquiries to cloud.", false);
		}
	}

	public void syncBatches() {
		Integer enqCount = masterService.getEnquiryCount(PrefHelper.get(context).getInstId());
		if (enqCount == 0) {
			new FetchBatchesTask().execute();
		} else {
			showDialogMessage("Cannot Sync Batches", "Before this you need to sync all Enquiries to cloud.", false);
		}
	}

	public void syncEnqSources() {
		Integer enqCount = masterService.getEnquiryCount(PrefHelper.get(context).getInstId());
		if (enqCount == 0) {
			new FetchEnqSourcesTask().execute();
		} else {
			showDialogMessage("Cannot Sync Enquiry Source", "Before this you need to sync all Enquiries to cloud.", false);
		}
	}

	/**
	 * Unlike the other master lists, lead statuses are replaced without checking for pending
	 * enquiries.
	 */
	public void syncLeadStatus() {
		new GetLeadStatusAsyncTask().execute();
	}

	/**
	 * Called from GetLeadStatusAsyncTask.onPostExecute on the UI thread. On a non-error body the
	 * institute's lead statuses are deleted and the parsed list is saved. An error body becomes
	 * the toast text itself.
	 */
	private void getLeadStatusSuccessHandler(String response) {
		String message = "";
		dismiss();
		// Catch order matters: SQLiteConstraintException extends SQLiteException, so it is listed
		// first to get its own message. Any other exception, such as a parse failure, falls to the
		// last branch.
		try {
			if (!HttpUtil.hasError(response)) {
				List<Leadstatus> leadStsList = JsonUtil
						.jsonToList(response, Leadstatus.class);
				masterService.deleteAllLeadStatus(PrefHelper.get(context).getInstId());
				masterService.saveLeadStatus(leadStsList);
				message = "Lead Status - Sync Successful";
			} else {
				message = response;
			}
		} catch (SQLiteConstraintException ex) {
			Log.e(LOG_TAG, "" + ex);
			message = "Leas Status already present";
		} catch (SQLiteException ex) {
			Log.e(LOG_TAG, "" + ex);
			message = "Error: Leas Status sync failed";
		} catch (Exception ex) {
			Log.e(LOG_TAG, "" + ex);
			message = "Unable to load Lead Status";
		}
		makeText(message);
	}

	/**
	 * userId and instituteId are sent with the request, and the role picks the REST path segment
	 * used by LoadPermissionAsyncTask.
	 */
	public void syncPermission(Integer userId, Integer instId, String role, String access_token) {
		Map<String, Object> parameters = new HashMap<String, Object>(0);
		parameters.put("userId", userId);
		parameters.put("instituteId", instId);

		new LoadPermissionAsyncTask(parameters, instId, role, access_token).execute();
	}

	/**
	 * The role and token are passed in rather than read from preferences, so callers can supply
	 * values that differ from the stored ones.
	 */
	public void syncInstFormConfigProps(Integer instId, String role, String access_token) {
		new SyncInstFormConfigAsyncTask(instId, role, access_token).execute();
	}

	public void openLmsReconfigure(String access_token) {
		new OpenLmsReConfigureAsyncTask(access_token).execute();
	}

	/**
	 * Replaces the institute's form configuration rows in InstFormConfigDao with the server's
	 * list. Only instituteId is sent, and the varargs passed to execute are not used.
	 */
	class SyncInstFormConfigAsyncTask extends AsyncTask<Map, Void, String> {

		Integer instituteId;
		String role;
		String access_token;
		public SyncInstFormConfigAsyncTask(Integer instId, String role, String access_token) {
			this.instituteId = instId;
			this.role = role;
			this.access_token = access_token;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showLoading("Please wait...");
		}
		@Override
		protected String doInBackground(Map... params) {
			String response = null;

			Map<String, Object> parameters = new HashMap<String, Object>();
			parameters.put("instituteId", instituteId);

			// The role is lower-cased with Locale.ROOT so the path does not depend on the device
			// language. For example, role "Admin" gives .../rest/admin/getAllFormConfigForMobile.
			String url = UrlHelper.getEisUrl(context) +
					"/rest/" + role.toLowerCase(Locale.ROOT) + "/getAllFormConfigForMobile";

			// For a public user the role-based URL is discarded and the open LMS endpoint is used
			// instead.
			if (PrefHelper.get(context).getPublicUser())
				url = UrlHelper.getOpenLmsUrl(context) +
						"/open_lms/getAllFormConfigForMobile";

			response = HttpUtil.send(url, "GET", parameters, access_token);

			return response;
		}

		@Override
		protected void onPostExecute(String response) {
			dismiss();
			String message = "";

			try {

				// Both a transport failure and an error body end here, with the dialog already
				// dismissed and no rows deleted.
				if(HttpUtil.isFailed(response) || HttpUtil.hasError(response)) {
					makeText("Failed to update configuration");
					return;
				}

				List<InstFormConfigDomain> listInstFormConfig = JsonUtil.jsonToList(response, InstFormConfigDomain.class);

				// The delete runs before the null and empty check, so a successful response
				// holding an empty list clears all stored configuration for the institute.
				instFormConfigDao.deleteAll(instituteId);

				if (listInstFormConfig != null && !listInstFormConfig.isEmpty()) {
					for (InstFormConfigDomain instFormConfigDomain : listInstFormConfig) {
						try {
							// Each row is saved on its own. A failing row is logged and skipped
							// while the rest are kept, and the result message still reports
							// success.
							instFormConfigDao.save(instFormConfigDomain);
						} catch (Exception ex) {
							Log.e(LOG_TAG, "" + ex);
						}
					}
				}
				message = "Configuration updated";
			} catch (Exception ex) {
				Log.e("MasterSyncService", "" + ex);
				message = "Failed to update configuration";
			}

			makeText(message);
		}
	}

	/**
	 * Rebuilds the institute's module and permission tables from loadPermissionApp. The parameters
	 * map comes from syncPermission, and the varargs passed to execute are ignored.
	 */
	class LoadPermissionAsyncTask extends AsyncTask<Map, Void, String> {

		Map<String, Object> parameters;
		Integer instituteId;
		String role;
		String access_token;

		public LoadPermissionAsyncTask(Map<String, Object> parameters, Integer instId, String role, String access_token) {
			this.parameters = parameters;
			this.instituteId = instId;
			this.role = role;
			this.access_token = access_token;
		}

		@Override
		protected void onPreExecute() {
			showLoading("Fetching Permission...");
		}

		@Override
		protected String doInBackground(Map... params) {
			String response = null;
			response = HttpUtil.send(UrlHelper.getEisUrl(context) +
					"/rest/" + role.toLowerCase(Locale.ROOT) + "/loadPermissionApp", "GET", parameters, access_token);
			return response;
		}

		@Override
		protected void onPostExecute(String response) {
			dismiss();
			// A failed or error response returns before anything is deleted, so the old
			// permissions stay in place.
			if (HttpUtil.isFailed(response) || HttpUtil.hasError(response)) {
				makeText("Failed to update permission");
				return;
			}
			// Old permission rows are removed per module that currently has a permitted menu,
			// using each menu's module id. This happens before the module rows themselves are
			// cleared below.
			List<Menu> menus = masterService.findAllPermittedMenus(instituteId);
			for (Menu menu: menus) {
				masterService.deleteAllPermissionApp(menu.getInstModuleAppId(), instituteId);
			}

			List<InstModuleApp> instModuleAppList = JsonUtil.jsonToList(response, InstModuleApp.class);
			// Module rows are cleared after parsing. If the parsed list is null or empty, the
			// tables stay empty and no toast is shown.
			masterService.deleteAllInstModuleApp(instituteId);

			if (instModuleAppList != null && !instModuleAppList.isEmpty()) {
				try {
					// Modules are saved first, then each module's nested permission list, so
					// permission rows are written after the modules they belong to.
					masterService.saveAllInstModuleApp(instModuleAppList, instituteId);
					for (InstModuleApp instModuleApp : instModuleAppList) {
						masterService.saveAllInstPermissionApp(instModuleApp.getPermissionApps(), instituteId);
					}
					makeText("Permission Updated successfully");
				} catch (Exception ex) {
					Log.e("reloadPermission--", ex.toString());
					makeText("Failed to update permission");
				}
			}
		}
	}

	/**
	 * Posts with no parameters to the role-specific REST base URL using the stored token, then
	 * hands the body to getLeadStatusSuccessHandler.
	 */
	class GetLeadStatusAsyncTask extends AsyncTask<Void, Void, String> {

		@Override
		protected void onPreExecute() {
			showLoading("Syncing Lead Status...");
		}
		@Override
		protected String doInBackground(Void... voids) {
			String response = null;
			response = HttpUtil
					.send(UrlHelper.getEisRestUrlWithRole(context) + "/getLeadStatusList",
							"post", null, PrefHelper.get(context).getAccessToken());
			return response;
		}

		@Override
		protected void onPostExecute(String response) {
			dismiss();
			getLeadStatusSuccessHandler(response);
		}
	}

	/*
	* The fetching courses of institute.
	* 
	*/
	public class FetchCourseTask extends AsyncTask<Void, Void, String> {

		@Override
		protected void onPreExecute() {
			showLoading("Syncing Courses...");
		}
		@Override
		protected String doInBackground(Void... voids) {
			String response = null;
			response = HttpUtil
					.send(UrlHelper.getEisRestUrlWithRole(context)
									+ "/getCourseList", "post", null,
							PrefHelper.get(context).getAccessToken()
					);
			return response;
		}

		@Override
		protected void onPostExecute(String response) {
			// Dismissed before parsing, so the spinner is gone whichever branch follows.
			dismiss();
			String message;
			try {

				if (!HttpUtil.hasError(response)) {

					List<Course> courseList = JsonUtil
							.jsonToList(response, Course.class);
					// Local courses are replaced only once the response has parsed.
					masterService.deleteAllCourses(PrefHelper.get(context).getInstId());
					masterService.saveCourses(courseList, PrefHelper.get(context).getInstId());
					message = "Courses - Sync successful";

				} else {
					// The error body is toasted directly rather than through makeText, so it shows
					// even when no dialog was requested. The return also skips the final makeText.
					Toast.makeText(context, response, Toast.LENGTH_LONG).show();
					return;
				}
			} catch (SQLiteConstraintException ex) {
				Log.e(LOG_TAG, "" + ex);
				message = "Courses already present";
			} catch (SQLiteException ex) {
				Log.e(LOG_TAG, "" + ex);
				message = "Error: Courses sync failed";
			} catch (Exception ex) {
				Log.e(LOG_TAG, "" + ex);
				message = "Unable to load courses";
			}
			makeText(message);
		}
	}

	/*
	* The fetching college of institute.
	* 
	*/
	public class FetchCollegesTask extends AsyncTask<Void, Void, String> {

		@Override
		protected void onPreExecute() {
			showLoading("Syncing Colleges...");
		}
		@Override
		protected String doInBackground(Void... voids) {
			String response = null;
			response = HttpUtil
					.send(UrlHelper.getEisRestUrlWithRole(context) + "/getCollegeList",
							"post", null, PrefHelper.get(context).getAccessToken());
			return response;
		}

		@Override
		protected void onPostExecute(String response) {
			dismiss();
			String message;
			try {

				if (!HttpUtil.hasError(response)) {

					List<College> colleges = JsonUtil
							.jsonToList(response, College.class);
					masterService.deleteAllColleges(PrefHelper.get(context).getInstId());
					masterService.saveColleges(colleges, PrefHelper.get(context).getInstId());
					message = "College - Sync successful";
				} else {
					// As for courses, an error body is toasted whatever showDialog was, and the
					// method ends here.
					Toast.makeText(context, response, Toast.LENGTH_LONG).show();
					return;
				}

			} catch (SQLiteConstraintException ex) {
				Log.e(LOG_TAG, "" + ex);
				message = "Error: College already present";
			} catch (SQLiteException ex) {
				Log.e(LOG_TAG, "" + ex);
				message = "Error: College sync failed";
			} catch (Exception ex) {
				Log.e(LOG_TAG, "" + ex);
				message = "Unable to load Colleges";
			}
			makeText(message);
		}
	}

	/*
	* The fetching medium of institute.
	*/
	public class FetchMediumsTask extends AsyncTask<Void, Void, String> {

		@Override
		protected void onPreExecute() {
			showLoading("Syncing Mediums...");
		}
		@Override
		protected String doInBackground(Void... voids) {
			String response = null;
			response = HttpUtil
					.send(UrlHelper.getEisRestUrlWithRole(context) + "/getMediumList",
							"post", null, PrefHelper.get(context).getAccessToken());
			return response;
		}

		@Override
		protected void onPostExecute(String response) {
			dismiss();
			String message;
			try {
				if (!HttpUtil.hasError(response)) {
					// The medium list is a plain JSON array of strings, not objects. Each element
					// is copied in order, so a body of ["A","B"] becomes a two-element list. An
					// empty array still deletes the stored mediums before saving the empty list.
					JSONArray mediums = new JSONArray(response);
					List<String> mediumList = new ArrayList<String>();
					for (int index = 0; index < mediums.length(); index++) {
						mediumList.add(mediums.getString(index));
					}
					masterService.deleteAllMediums(PrefHelper.get(context).getInstId());
					masterService.saveMediums(mediumList, PrefHelper.get(context).getInstId());
					message = "Medium - Sync successful";
				} else {
					// Unlike courses and colleges, an error body here becomes the makeText
					// message, so it appears only when a dialog was requested.
					message = response;
				}
			} catch (SQLiteConstraintException ex) {
				Log.e(LOG_TAG, "" + ex);
				message = "Medium already present";
			} catch (SQLiteException ex) {
				Log.e(LOG_TAG, "" + ex);
				message = "Error: Medium sync failed";
			} catch (Exception ex) {
				Log.e(LOG_TAG, "" + ex);
				message = "Unable to load Mediums";
			}
			makeText(message);
		}
	}

	/**
	 * Replaces the institute's batches. There is no enquiry check here; syncBatches does that
	 * before starting the task.
	 */
	public class FetchBatchesTask extends AsyncTask<Void, Void, String> {
		@Override
		protected void onPreExecute() {
			showLoading("Syncing Batches...");
		}
		@Override
		protected String doInBackground(Void... voids) {
			String response = null;
			response = HttpUtil
					.send(UrlHelper.getEisRestUrlWithRole(context) + "/getBatchList",
							"post", null, PrefHelper.get(context).getAccessToken());
			return response;
		}

		@Override
		protected void onPostExecute(String response) {
			dismiss();
			String message = "";
			try {
				if (!HttpUtil.hasError(response)) {
					List<Batch> batches = JsonUtil.jsonToList(response,
							Batch.class);
					// As with courses, colleges and mediums, batches are deleted only after the
					// response parsed, so a parse failure keeps the old rows. A save failure after
					// the delete still leaves them gone.
					masterService.deleteAllBatches(PrefHelper.get(context).getInstId());
					masterService.saveBatches(batches, PrefHelper.get(context).getInstId());
					message = "Batches - Sync Successful";
				} else {
					message = response;
				}
			} catch (Exception ex) {
				Log.e(LOG_TAG, "" + ex);
				message = "Batches - Failed to sync";
			}
			makeText(message);
		}
	}

	/**
	 * Replaces the institute's enquiry sources, with the same flow as batches.
	 */
	public class FetchEnqSourcesTask extends AsyncTask<Void, Void, String> {

		@Override
		protected void onPreExecute() {
			showLoading("Syncing Enquiry Source...");
		}

		@Override
		protected String doInBackground(Void... voids) {
			String response = null;
			response = HttpUtil
					.send(UrlHelper.getEisRestUrlWithRole(context) + "/getEnqSourceList",
							"post", null, PrefHelper.get(context).getAccessToken());
			return response;
		}

		@Override
		protected void onPostExecute(String response) {
			dismiss();
			String message;
			try {
				if (!HttpUtil.hasError(response)) {
					List<EnquirySource> enqSources =
							JsonUtil.jsonToList(
									response, EnquirySource.class);
					// As with batches, the delete runs only after parsing succeeds. A failure in
					// saveEnquirySources after the delete leaves the institute with no enquiry
					// sources.
					masterService.deleteAllEnqSources(PrefHelper.get(context).getInstId());
					masterService.saveEnquirySources(enqSources, PrefHelper.get(context).getInstId());
					message = "Enquiry Source - Sync Successful";
				} else {
					message = response;
				}
			} catch (Exception ex) {
				Log.e(LOG_TAG, "" + ex);
				message = "Enquiry Source - Failed to sync";
			}
			makeText(message);
		}
	}


	/**
	 * Calls the open LMS re-configure endpoint and stores what it returns. Video library login
	 * details and a fresh login response go to preferences, and then the form configuration is
	 * synced with the refreshed values.
	 */
	public class OpenLmsReConfigureAsyncTask extends AsyncTask<Void, Void, String> {

		String accessToken;
		public OpenLmsReConfigureAsyncTask(String access_token) {
			this.accessToken = access_token;
		}
		@Override
		protected void onPreExecute() {
			showLoading("Please wait...");
		}

		@Override
		protected String doInBackground(Void... voids) {
			String response = null;
			response = HttpUtil
					.send(UrlHelper.getOpenLmsUrl(context) + "/open_lms/reConfigure", "GET"
							, null, accessToken);
			return response;
		}

		@Override
		protected void onPostExecute(String response) {
			// The dialog is dismissed on every branch except success. On success it stays up until
			// the chained SyncInstFormConfigAsyncTask shows it again and then dismisses it after
			// its own request.
			String msg = "";
			try {
				if (!HttpUtil.hasError(response)) { // Check if url don't have error and they just have message

					// A non-error but empty body is not parsed and falls to the "Data not found"
					// branch.
					if (StringUtility.isNotEmpty(response)) {
						OpenLmsReConfigureDto openLmsReConfigureDto
								= JsonUtil.jsonToObject(response, OpenLmsReConfigureDto.class);

						// Library details are stored only when present. The URL, student id and
						// role are written together through PrefHelper.storeVideoLibURL.
						if (openLmsReConfigureDto.getVideoLibLoginDetail() != null && openLmsReConfigureDto
								.getVideoLibLoginDetail() != null) {

							VideoLibLoginDetail videoLibLoginDetail
									= openLmsReConfigureDto.getVideoLibLoginDetail();
							String vidLibUrl = videoLibLoginDetail.getVidLibUrl();
							Integer studentId = videoLibLoginDetail.getStudentId();
							String role = videoLibLoginDetail.getRole();

							PrefHelper.storeVideoLibURL(context, vidLibUrl, studentId, role);
						}

						RestLoginResponseDto restLoginResponseDto = openLmsReConfigureDto.getRestLoginResponseDto();
						// The login response is optional. When it is absent the stored session
						// values are left as they were.
						if (restLoginResponseDto != null) {
							String username = null;
							PrefHelper.storeSharedPreference(context, restLoginResponseDto, username, true);
						}

						// Institute id, role and token are read from preferences after the two
						// stores above. The follow-up form-config sync therefore uses any values
						// this response just saved.
						syncInstFormConfigProps(PrefHelper.get(context).getInstId(),
								PrefHelper.get(context).getRole(),
									PrefHelper.get(context).getAccessToken());

					} else {
						dismiss();
						msg = "Data not found";
						makeText(msg);
					}

				} else {
					dismiss();
					msg = response; // Display error url message
					makeText(msg);
				}
			} catch (Exception ex) {
				// Any exception while parsing or storing ends with the dialog dismissed and a
				// retry message. The chained form-config sync is then not started if the failure
				// came before it.
				Log.e(LOG_TAG, "" + ex);
				dismiss();
				msg = "Failed to Re-Configure, please try again.";
				makeText(msg);
			}

		}

	}


}
