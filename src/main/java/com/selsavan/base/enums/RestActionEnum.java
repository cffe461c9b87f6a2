package com.selsavan.base.enums;

/**
 * The rest actions of the menus and permissions; each name is the id that a menu item carries.
 */
public enum RestActionEnum {
	addEnquiry, enquiryList, myEnquiry, followupList, studentRegistration, studentList, uploadData,
	uploadedList, feedbackList, sendNotification, leadList, myLead, leadFollowups, attendanceInbox,
	addAttendance, addExpense, expenseList, myBatchSchedule, allBatchSchedule, applyLeave,
	myLeaves, reports, empReviewReports, activityLogs, smsDLR, myProfile, setting, changePassword,
	rateUs, logout, share, about, manageStudPic, manageUserPic, inbox, pdcList, addVisitor,
	visitorList, batchMaster, courseMaster, enquirySourceMaster, collegeMaster, addBatchSchedule,
	LiveClasses;
}
