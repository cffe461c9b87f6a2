/*
 * Application subclass that sets up process-wide state when the app starts. It first starts
 * writing error-level logcat output to a timestamped file on external storage, then stores the
 * application context, builds the settings service and scheduler job, and loads the local config.
 * After login, back-office users get a repeating timer that posts the scheduler job to the
 * handler, plus a full master sync, while student login runs only a one-off student master sync.
 * The config and sync helpers use fields set in onCreate, so they are only usable after it has
 * run.
 */
package net.selsavan.eisdigital.base.act;

import android.app.Application;
import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import net.selsavan.eisdigital.base.service.SchedulerJob;
import net.selsavan.eisdigital.config.SettingsService;
import net.selsavan.eisdigital.config.Values;
import net.selsavan.eisdigital.util.DateUtility;
import net.selsavan.eisdigital.util.FileUtility;

/**
 * 
 * Startup application class for Eisdigital demo library app
 *
 */
public class EisDigitalStartup extends Application {
	/**
	 * Application context, assigned in onCreate and null before it.
	 */
	public static Context context;
	public static final String LOG_TAG="EISDIG_STARTUP";

	private static SettingsService settingsService;
	private static SchedulerJob schedulerJob;

	/**
	 * Current schedule: null before startTimer or after stopTimerTask, and replaced on each
	 * startTimer call.
	 */
	private static Timer timer;
	private static TimerTask timerTask;
	/**
	 * Created during class initialisation with no explicit Looper, so it binds to the Looper of
	 * the thread that first loads this class.
	 */
	final static Handler handler = new Handler();

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
	}

	/**
	 * Failures are only logged, so startup continues even if the config cannot be read.
	 */
	public static void loadLocalConfig(){
		try {
			settingsService.loadConfig(context);
		} catch (Throwable e) {
			Log.e(LOG_TAG, e.toString());
		}
	}

	public static void doStartupWorksBackOfficeLogin(){
		Log.i(LOG_TAG, "-----doStartupWorksBackOfficeLogin()-----");
		// Runs only when auto sync is enabled in the loaded config. Because both calls share one
		// try, a failure in startTimer also skips the sync.
		if(Values.config.getAutoSyncStatus()){
			try {				
				startTimer();
				schedulerJob.syncAllMasterOnStartup();
			} catch (Throwable e) {
				Log.e(LOG_TAG, e.toString());
			} 
		}
	}

	public static void doStartupWorksStudentLogin(){
		Log.i(LOG_TAG, "-----doStartupWorksStudentLogin()-----");
		try {
			// Unlike back-office login, no repeating timer is started here; this is a single sync.
			schedulerJob.syncMastersForStudentStartup();
		} catch (Throwable e) {
			Log.e(LOG_TAG, e.toString());
		} 
	}

	/**
	 * A fresh Timer is made on each call. Timer.schedule with a period uses fixed-delay execution,
	 * so a late run pushes later runs back instead of being caught up.
	 */
	public static void startTimer() {
		//set a new Timer
		timer = new Timer();

		//initialize the TimerTask's job
		initializeTimerTask();

		//schedule the timer, after the first x ms the TimerTask will run every y ms
		timer.schedule(timerTask, Values.config.getTimerStartDelay(), Values.config.getTimerRepeatInterval());
		Log.i(LOG_TAG, "-----startTimer()");
	}

	public static void initializeTimerTask() {
		timerTask = new TimerTask() {
			public void run() {
				//use a handler to run the scheduler job on the main thread
				handler.post(new Runnable() {
					public void run() {
						schedulerJob.doIt();
					}
				});
			}
		};
	}

	/**
	 * Does nothing when no timer is active. The field is cleared after cancel because a cancelled
	 * Timer cannot schedule again, so the next startTimer builds a new one.
	 */
	public  static void stopTimerTask() {

		//stop the timer, if it's not already null
		if (timer != null) {
			Log.e("timer===> ", timer.toString());
			timer.cancel();
			timer = null;
			Log.e(LOG_TAG, "Schedule Timer Stopped");
		}
	}

	// logcat filter specs used when writing the log file
	static StringBuilder logFilterBuilder = new StringBuilder();
	static {
		// Each entry is a tag:priority pair followed by a space, so the whole string can be
		// appended directly after the "*:E " default in the logcat command.
		logFilterBuilder.append("AdminDashboardActivity:E ");
		logFilterBuilder.append("EnquiryDetailActivity:E ");
		logFilterBuilder.append("EnquiryListActivity:E ");
		logFilterBuilder.append("EnquiryThankYouActivity:E ");
		logFilterBuilder.append("MasterSyncOptionsActivity:E ");		
		logFilterBuilder.append("OperatorDashboardActivity:E ");
		logFilterBuilder.append("ScannerActivity:E ");

		logFilterBuilder.append("AttendanceActivity:E ");
		logFilterBuilder.append("DownloadListActivity:E ");
		logFilterBuilder.append("MyCoursesActivity:E ");
		logFilterBuilder.append("NewsEventActivity:E ");
		logFilterBuilder.append("PaymentInfoActivity:E ");
		logFilterBuilder.append("StudentDashboardActivity:E ");
		logFilterBuilder.append("StudentProfileActivity:E ");
		logFilterBuilder.append("StudyActivity:E ");

		logFilterBuilder.append("AboutEISActivity:E ");
		logFilterBuilder.append("EisDigitalStartup:E ");
		logFilterBuilder.append("LoginActivity:E ");
		logFilterBuilder.append("LogoutActivity:E "); 
		logFilterBuilder.append("SearchUserForUpdateProfileActivity:E ");
		logFilterBuilder.append("ProfileUpdateActivity:E ");

		logFilterBuilder.append("ImageUtility:E ");
		logFilterBuilder.append("FileUtility:E ");
		logFilterBuilder.append("TestResultActivity:E ");
	}

	public void onCreate(){
		super.onCreate();	

		try {
			// Log capture starts before the context and services are set up, so errors during that
			// setup can reach the file. All steps share one try, so an earlier failure skips the
			// later steps and is only logged.
			createLogFile();

			context = this;
			settingsService = new SettingsService(this);
			schedulerJob = new SchedulerJob(this);
			loadLocalConfig();
			
		}catch (Throwable e) {
			Log.e(LOG_TAG, ""+e.getMessage());
		}
	}

	/** Method to create a log file and write logcat errors into it */
	public void createLogFile(){
		Log.i(LOG_TAG, "--------createLogFile()-------called------");
		//Checking availability of the external memory
		if(isExternalStorageWritable()){
			Log.i(LOG_TAG, "--------External storage writable !-------------");
			try {
				FileUtility.createLogDIR();
				// The file name is the current time in this pattern, which goes down to seconds,
				// so each launch gets its own file unless two fall in the same second.
				File file = new File(FileUtility.LOG_DIR, DateUtility.dateToString(new Date(), "MMM-dd-yyyy-hh_mm_ssa")+".txt");
				// Clears the existing logcat buffer so the file starts with this launch; the next
				// command starts a logcat process that writes error-level entries to the file.
				Runtime.getRuntime().exec("logcat -c");
				Runtime.getRuntime().exec("logcat -f "+file+" *:E "+logFilterBuilder.toString());
			} catch (IOException e) {
				Log.e(LOG_TAG, "--------IOException in write log into file. ERROR: "+e.getMessage());
				e.printStackTrace();
			}
		}else if(isExternalStorageReadable()) {
			// Reached only for read-only mounted media, since the writable case was handled above;
			// no log file is written.
			Log.e(LOG_TAG, "--------External storage is only Readable !-------------");
		}		
		else {
			Log.e(LOG_TAG, "--------External storage is not accessible !-------------");
		}
	}					


	/** Method to check whether external media available and writable. */

	public boolean isExternalStorageWritable() {
		String state = Environment.getExternalStorageState();
		// Only a fully mounted volume counts; read-only and unmounted states return false.
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			return true;
		}
		return false;
	}

	/** Method to check whether external media available and readable. */

	public boolean isExternalStorageReadable() {
		String state = Environment.getExternalStorageState();
		// Accepts both mounted states, so this is true whenever the writable check is, and also
		// for read-only media.
		if (Environment.MEDIA_MOUNTED.equals(state) || Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
			return true;
		}
		return false;
	}
}
