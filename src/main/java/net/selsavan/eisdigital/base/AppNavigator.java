/*
 * Each public method names one target screen and the extras it needs, then hands both to one of
 * two private open overloads. The name-based overload resolves the class with Class.forName and
 * passes it to the class-based overload. That overload builds the Intent, copies the extras pair
 * by pair and starts it from the given Context. The nested stud class holds the screens under
 * studentparent.act and the live-stream list, and it uses the same helpers.
 */
package net.selsavan.eisdigital.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.selsavan.livestream.dto.LiveStreamingDto;
import com.selsavan.lms.dto.LmsLabelDtoRest;
import com.selsavan.mobile.domain.StudentProfileBasicDetails;
import com.selsavan.mobile.domain.TestResultDtoRest;
import com.selsavan.stud.command.StudentUploadCommand;
import com.selsavan.stud.dto.GetFeesScheduleParam;
import com.selsavan.stud.hib.Batch;
import com.selsavan.studpane.dto.OTTestAssignDTO;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

import net.selsavan.eisdigital.hrm.EmployeeFullviewActivity;
import net.selsavan.eisdigital.studentparent.act.DownloadListActivity;
import net.selsavan.eisdigital.studentparent.act.NewsEventActivity;
import net.selsavan.eisdigital.studentparent.act.PaymentInfoActivity;
import net.selsavan.eisdigital.studentparent.act.StudyActivity;
import net.selsavan.eisdigital.studentparent.act.onlinetest.TestListActivity;
import net.selsavan.eisdigital.studentparent.act.onlinetest.TestResultListActivity;
import net.selsavan.eisdigital.studentparent.act.videolibrary.PlayVideoActivity;
import net.selsavan.eisdigital.studentparent.act.videolibrary.VideoLibraryActivity;

/**
 * Screens of this app are started by class. Screens of modules outside it are looked up by class
 * name at runtime, as AppNavigatorLib does: a failed lookup or start is only logged. Extras are
 * given as key/value pairs and travel as Serializable values.
 */
public class AppNavigator {
	/**
	 * Tag for the Log.e calls that record a failed lookup or start.
	 */
	static final String LOG_TAG = "AppNav";

	Context context;

	public AppNavigator() {
	}

	public AppNavigator(Context context) {
		this.context = context;
	}

	/**
	 * The overload that runs depends on the static type of the second argument: a class literal
	 * picks this one, and a String picks the name-based one.
	 */
	private static void open(Context context, Class cLass, Object... extras) {
		try {
			Intent intent = new Intent(context, cLass);
			// The extras alternate between key and value. With "dto", dto, "dto2", dto2 the loop
			// runs for i = 0 and i = 2 and puts two extras. An odd count makes extras[i + 1] run
			// past the end, a non-String key fails its cast, and a value that is not Serializable
			// fails its cast. All of these throw inside the try, so nothing starts.
			for (int i = 0; i < extras.length; i += 2) {
				intent.putExtra((String) extras[i], (Serializable) extras[i + 1]);
			}
			// startActivity is called with no flags. A Context that is not an Activity can be
			// refused for lacking the new-task flag, and that exception is caught below.
			context.startActivity(intent);
		} catch (Exception e) {
			// Anything thrown while the Intent is built or started ends here, for example
			// ActivityNotFoundException for a class that is not declared as an activity. The
			// caller gets no signal and stays on its screen. "" + e logs the exception's toString
			// only, with no stack trace.
			Log.e(LOG_TAG, "" + e);
		}
	}

	/**
	 * Class.forName throws ClassNotFoundException when no class by that name is packaged, and the
	 * class-based overload is then never reached. That overload catches its own exceptions, so the
	 * exceptions that reach this catch come from the lookup.
	 */
	private static void open(Context context, String className, Object... extras) {
		try {
			open(context, Class.forName(className), extras);
		} catch (Exception e) {
			Log.e(LOG_TAG, "" + e);
		}
	}

	public static void checkBrandingOpenLoginForm(Context context) {
		open(context, "net.selsavan.eisdigital.base.act.LoginActivity");
	}

	/**
	 * The login form goes on to the role's dashboard when a session exists. The splash is
	 * finished here, because its caller does not.
	 */
	public static void nextFromSplash(Context context) {
		// The cast needs an Activity. Any other Context throws ClassCastException here, which is
		// not caught, and by then the login form has already been asked to start.
		checkBrandingOpenLoginForm(context);
		((Activity) context).finish();
	}

	/**
	 * The HashMap travels as one Serializable extra. Every value inside it must also be
	 * serializable, or parceling inside startActivity throws, and open catches and logs that.
	 */
	public static void forgotPasswordOTP(Context context, HashMap<String, Object> requestParams) {
		open(context, "net.selsavan.eisdigital.base.act.ForgotPasswordOTPActivity", "requestParams", requestParams);
	}

	public static void openChangePwdActivity(Context context) {
		open(context, "net.selsavan.eisdigital.base.act.ChangePwdActivity");
	}

	public static void searchUserForUpdateProfile(Context context, String userType) {
		open(context, "net.selsavan.eisdigital.profile.SearchUserForUpdateProfileActivity", "userType", userType);
	}

	public static void dbManagerSampleActivity(Context context) {
		open(context, "net.selsavan.eisdigital.db.DbManagerSampleActivity");
	}

	public static void syncMaster(Context context) {
		open(context, "net.selsavan.eisdigital.master.SyncMasterActivity");
	}

	/**
	 * An instance method, so it needs an AppNavigator object, but it opens from the Context passed
	 * in here.
	 */
	public void genericList(Context context, String type) {
		open(context, "net.selsavan.eisdigital.master.GenericListActivity", "type", type);
	}

	public static void employeeFullview(Context context) {
		// Uses the class overload, so a missing class shows up as a compile error rather than a
		// logged lookup failure.
		open(context, EmployeeFullviewActivity.class);
	}

	public static void inbox(Context context) {
		open(context, "net.selsavan.eisdigital.inbox.InboxActivity");
	}

	public static void enquiryForm(Context context, Serializable dto) {
		open(context, "net.selsavan.eisdigital.enquiry.EnquiryFormActivity", "dto", dto);
	}

	/**
	 * Two untyped payloads travel as "dto" and "dto2", and the receiving screen decides their
	 * types. A null argument is stored as a null extra under its key rather than left out.
	 */
	public static void enquiryList(Context context, Serializable dto, Serializable dto2) {
		open(context, "net.selsavan.eisdigital.enquiry.EnquiryListActivity", "dto", dto, "dto2", dto2);
	}

	public static void myEnquiryList(Context context) {
		open(context, "net.selsavan.eisdigital.enquiry.MyEnquiryListActivity");
	}

	public static void newFollowupList(Context context, Serializable dto) {
		open(context, "net.selsavan.eisdigital.enquiry.NewFollowupListActivity", "dto", dto);
	}

	public void getStudRegCommandAndOpenForm(Context context) {
		open(context, "net.selsavan.eisdigital.student.StudRegFormActivity");
	}

	public static void studentList(Context context, Serializable dto, Serializable dto2) {
		open(context, "net.selsavan.eisdigital.student.StudentListActivity", "dto", dto, "dto2", dto2);
	}

	/**
	 * Four extras fill eight array slots, and the loop puts them in the order written.
	 * StudentProfileBasicDetails is cast to Serializable in the loop, so a type that does not
	 * implement it fails the cast and the start is only logged.
	 */
	public static void studentProfileView(Context context, Integer enquiryId, Integer instituteId, String instituteCode,
										  StudentProfileBasicDetails studentProfileBasicDetails) {
		open(context, "net.selsavan.eisdigital.student.StudentProfileViewActivity", "enquiryId", enquiryId,
				"instituteId", instituteId, "instituteCode", instituteCode,
				"studentProfileBasicDetails", studentProfileBasicDetails);
	}

	public static void uploadDataActivity(Context context, StudentUploadCommand studentUploadCommand) {
		open(context, "net.selsavan.eisdigital.upload.UploadDataActivity", "studentUploadCommand", studentUploadCommand);
	}

	public static void openUploadedList(Context context) {
		open(context, "net.selsavan.eisdigital.upload.UploadedListActivity");
	}

	public static void feedbackList(Context context, Serializable dto, Serializable dto2) {
		open(context, "net.selsavan.eisdigital.feedback.FeedbackListActivity", "dto", dto, "dto2", dto2);
	}

	public static void sendNotification(Context context, Serializable dto) {
		open(context, "net.selsavan.eisdigital.notification.SendNotificationActivity", "dto", dto);
	}

	public static void leadListActivity(Context context, Integer instituteId) {
		open(context, "net.selsavan.eisdigital.lead.LeadListActivity", "instituteId", instituteId);
	}

	public static void myLeadListActivity(Context context, Integer instituteId) {
		open(context, "net.selsavan.eisdigital.lead.MyLeadListActivity", "instituteId", instituteId);
	}

	public static void leadFollowupListActivity(Context context, Integer instituteId) {
		open(context, "net.selsavan.eisdigital.lead.LeadFollowupListActivity", "instituteId", instituteId);
	}

	public static void inboxAttendance(Context context) {
		open(context, "net.selsavan.eisdigital.attendance.InboxAttendanceActivity");
	}

	public static void openAddAttendanceActivity(Context context) {
		open(context, "net.selsavan.eisdigital.attendance.AddAttendanceActivity");
	}

	public static void openAttSummary(Context context, Serializable dto) {
		open(context, "net.selsavan.eisdigital.attendance.AttSummaryActivity", "dto", dto);
	}

	public void addExpense(Context context, Serializable dto) {
		open(context, "net.selsavan.eisdigital.expense.AddExpenseActivity", "dto", dto);
	}

	public void expenseList(Context context) {
		open(context, "net.selsavan.eisdigital.expense.ExpenseListActivity");
	}

	public static void todayMyScheduledBatch(Context context) {
		open(context, "net.selsavan.eisdigital.batchschedule.TodayMyScheduledBatchActivity");
	}

	public static void todayAllScheduledBatch(Context context) {
		open(context, "net.selsavan.eisdigital.batchschedule.TodayAllScheduledBatchActivity");
	}

	public static void openAddBatchSchedule(Context context) {
		open(context, "net.selsavan.eisdigital.batchschedule.AddBatchScheduleActivity");
	}

	public static void leave(Context context) {
		open(context, "net.selsavan.eisdigital.leave.LeaveActivity");
	}

	public static void myLeaves(Context context) {
		open(context, "net.selsavan.eisdigital.leave.MyLeavesActivity");
	}

	public static void employeeReviewReport(Context context) {
		open(context, "net.selsavan.eisdigital.report.EmployeeReviewReportActivity");
	}

	public static void openSMSDeliveryReportActivity(Context context) {
		open(context, "net.selsavan.eisdigital.report.SMSDeliveryReportActivity");
	}

	public static void dailyBusinessReport(Context context, Serializable dto, Serializable dto2) {
		open(context, "net.selsavan.eisdigital.report.DailyBusinessReportActivity", "dto", dto, "dto2", dto2);
	}

	/**
	 * ArrayList is Serializable, so the list goes in whole, but its elements must be serializable
	 * as well for the intent to be parceled.
	 */
	public static void multiBranchReportOptions(Context context, ArrayList empBranches) {
		open(context, "net.selsavan.eisdigital.multibranch.MultiBranchReportOptionsActivity", "empBranches", empBranches);
	}

	public static void pdcList(Context context, Serializable dto, Integer instituteId) {
		open(context, "net.selsavan.eisdigital.accounts.PdcListActivity", "dto", dto, "instituteId", instituteId);
	}

	public static void visitorForm(Context context) {
		open(context, "net.selsavan.eisdigital.visitor.VisitorFormActivity");
	}

	public static void visitorList(Context context) {
		open(context, "net.selsavan.eisdigital.visitor.VisitorListActivity");
	}

	public static void rtmpRelayMainAct(Context context, LiveStreamingDto dto) {
		open(context, "net.selsavan.eisdigital.livestream.RtmpRelayMainActivity", "dto", dto);
	}

	public static void studBatchSchedule(Context context) {
		open(context, "net.selsavan.eisdigital.studentparent.act.StudBatchScheduleActivity");
	}

	public static void openStudentFeedbackActivity(Context context) {
		open(context, "net.selsavan.eisdigital.studentparent.act.StudentFeedbackActivity");
	}

	public void inviteShareAndEarn(Context context) {
		open(context, "net.selsavan.eisdigital.studentparent.act.InviteShareAndEarnActivity");
	}

	public static void issuedLibraryItems(Context context) {
		open(context, "net.selsavan.eisdigital.library.IssuedLibraryItemsActivity");
	}

	public static void issuedStoreItems(Context context) {
		open(context, "net.selsavan.eisdigital.store.IssuedStoreItemsActivity");
	}

	public static void libraryItemsAvailability(Context context) {
		open(context, "net.selsavan.eisdigital.library.LibraryItemsAvailabilityActivity");
	}

	public static void feesSchedule(Context context, GetFeesScheduleParam param) {
		open(context, "net.selsavan.eisdigital.fees.FeesScheduleActivity", "param", param);
	}

	/**
	 * installmentId and lmsLectureId are boxed and may be null. getSerializableExtra returns null
	 * both for a null extra and for a missing key, so the receiving screen cannot tell the two
	 * apart.
	 */
	public static void openRazorPay(Context context, Serializable dto, Integer installmentId, Integer lmsLectureId) {
		open(context, "net.selsavan.eisdigital.razorpay.RazorPayActivity", "dto", dto,
				"installmentId", installmentId, "lmsLectureId", lmsLectureId);
	}

	public static void videoLibrary(Context context, Batch batch) {
		open(context, VideoLibraryActivity.class, "batch", batch);
	}

	public static void vidLibNotConf(Context context) {
		open(context, "net.selsavan.eisdigital.studentparent.act.videolibrary.VidLibNotConfActivity");
	}

	/**
	 * Six extras fill twelve slots, so the loop runs for i = 0, 2, 4, 6, 8 and 10. Integer and
	 * String are Serializable, so every cast holds, and a null id is stored as a null extra.
	 */
	public static void playVideo(Context context, Integer videoId, String videoPath, String videoLibPath, String role,
								 Integer studentId, String batchIds) {
		open(context, PlayVideoActivity.class, "videoId", videoId, "videoPath", videoPath, "videoLibPath", videoLibPath,
				"role", role, "studentId", studentId, "batchIds", batchIds);
	}

	/**
	 * Static helpers only. Being nested, they can call the outer class's private open overloads
	 * directly.
	 */
	public static class stud {

		public static void assignedTestList(Context context, LmsLabelDtoRest selectedLmsDto, String selectedTab) {
			open(context, TestListActivity.class, "selectedLmsDto", selectedLmsDto, "selectedTab", selectedTab);
		}

		public static void openTestResultList(Context context) {
			open(context, TestResultListActivity.class);
		}

		/**
		 * dto is null when a pending local test is resumed; ottestResultId names a paused test
		 * to start.
		 */
		public static void beginTest(Context context, OTTestAssignDTO dto, Integer ottestResultId, boolean isResume) {
			open(context, "net.selsavan.eisdigital.studentparent.act.onlinetest.BeginTestActivity", "dto", dto,
					"ottestResultId", ottestResultId, "isResume", isResume);
		}

		/**
		 * Always passes isResume as false. A caller that resumes a test goes through beginTest
		 * directly.
		 */
		public static void startTest(Context context, OTTestAssignDTO dto, Integer ottestResultId) {
			beginTest(context, dto, ottestResultId, false);
		}

		public static void openTestResult(Context context, TestResultDtoRest dto) {
			open(context, "net.selsavan.eisdigital.studentparent.act.onlinetest.TestResultActivity", "dto", dto);
		}

		public static void openDownloads(Context context, LmsLabelDtoRest selectedLmsDto) {
			open(context, DownloadListActivity.class, "selectedLmsDto", selectedLmsDto);
		}

		public static void study(Context context, LmsLabelDtoRest selectedLmsDto) {
			open(context, StudyActivity.class, "selectedLmsDto", selectedLmsDto);
		}

		public static void payments(Context context) {
			open(context, PaymentInfoActivity.class);
		}

		public static void newsEvent(Context context) {
			open(context, NewsEventActivity.class);
		}

		public static void showPdf(Context context, String url) {
			open(context, "net.selsavan.eisdigital.studentparent.act.ShowPdfActivity", "url", url);
		}

		public static void selfProfileView(Context context) {
			open(context, "net.selsavan.eisdigital.studentparent.act.SelfProfileViewActivity");
		}

		public static void myCourses(Context context) {
			open(context, "net.selsavan.eisdigital.studentparent.act.MyCoursesActivity");
		}

		public static void openRewards(Context context) {
			open(context, "net.selsavan.eisdigital.studentparent.act.RewardsActivity");
		}

		public static void openLiveStreamList(Context context) {
			open(context, "net.selsavan.eisdigital.livestream.LiveStreamListActivity");
		}

		public static void openBODoubtList(Context context, LiveStreamingDto dto) {
			open(context, "net.selsavan.eisdigital.livestream.LiveStreamBODoubtListActivity", "dto", dto);
		}
	}
}
