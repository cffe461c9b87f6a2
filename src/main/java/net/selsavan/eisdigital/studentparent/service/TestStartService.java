/*
 * Runs the device side of an online test: it reads the stored test, config, result and
 * per-question rows from the local database, updates answers, statuses and times, grades answers,
 * works out remaining time for a resume, and decides whether a new test may start. All database
 * work goes through the DAOs or the shared database from BaseService, so open() has to run before
 * any query or update. checkTestInLocalDB is the entry point for starting a test. With no stored
 * test it asks the server whether another attempt is allowed; with a stored test it offers to
 * resume it or to submit it first. SubmitPrevTest posts the finish data, clears local test data on
 * success, and then either shows the result, rechecks the attempt count, or opens a test by result
 * id.
 */
package net.selsavan.eisdigital.studentparent.service;

import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.AsyncTask;

import androidx.appcompat.app.AlertDialog;

import com.selsavan.cloud.base.hib.InstFormConfigDomain;
import com.selsavan.mobile.domain.FinishTestDto;
import com.selsavan.mobile.domain.TestQuestionDataRest;
import com.selsavan.mobile.domain.TestResultDtoRest;
import com.selsavan.onlinetest.hib.Otquestion;
import com.selsavan.onlinetest.hib.Ottest;
import com.selsavan.onlinetest.hib.Ottestconfig;
import com.selsavan.onlinetest.hib.Ottestquestionresult;
import com.selsavan.onlinetest.hib.Ottestresult;
import com.selsavan.studpane.dto.OTTestAssignDTO;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.base.AppNavigator;
import net.selsavan.eisdigital.base.dao.InstFormConfigDao;
import net.selsavan.eisdigital.base.service.PrefHelper;
import net.selsavan.eisdigital.base.service.UrlHelper;
import net.selsavan.eisdigital.db.BaseService;
import net.selsavan.eisdigital.studentparent.dao.OtQuestionDao;
import net.selsavan.eisdigital.studentparent.dao.OttestConfigDao;
import net.selsavan.eisdigital.studentparent.dao.OttestDao;
import net.selsavan.eisdigital.studentparent.dao.OttestQuestionDao;
import net.selsavan.eisdigital.studentparent.dao.OttestQuestionResultDao;
import net.selsavan.eisdigital.studentparent.dao.OttestResultDao;
import net.selsavan.eisdigital.util.CustomDialogWithMsg;
import net.selsavan.eisdigital.util.HttpUtil;
import net.selsavan.eisdigital.util.JsonUtil;
import net.selsavan.eisdigital.util.StringUtility;
import net.selsavan.eisdigital.util.TimeUtility;

public class TestStartService extends BaseService {
    Context context;
    /**
     * One loading and message dialog shared by both async tasks; each task shows it in
     * onPreExecute and then dismisses it or replaces it with a failure message in onPostExecute.
     */
    private CustomDialogWithMsg customDialogWithMsg;

    private OttestDao ottestDao;
    private OtQuestionDao otQuestionDao;
    private OttestQuestionDao ottestQuestionDao;
    private OttestConfigDao ottestConfigDao;
    private OttestResultDao ottestResultDao;
    private OttestQuestionResultDao ottestQuestionResultDao;
    private TestSyncService testSyncService;
    private InstFormConfigDao instFormConfigDao;

    /**
     * Loaded from string resources in the constructor; testMyAns compares a question's type with
     * the first three entries of questionTypeArr to choose how an answer is graded.
     */
    String[] questionTypeArr, answerStatusArr;

    public TestStartService(Context context) {
        super(context);
        this.context = context;

        // The DAOs and the sync service are only created here, not opened, so open() must be
        // called before the query and update methods are used.
        initServices();

        questionTypeArr = this.context.getResources().getStringArray(R.array.questionType);
        answerStatusArr = this.context.getResources().getStringArray(R.array.answerStatus);
    }

    private void initServices() {
        ottestDao = new OttestDao(context);
        otQuestionDao = new OtQuestionDao(context);
        ottestQuestionDao = new OttestQuestionDao(context);
        ottestConfigDao = new OttestConfigDao(context);
        ottestResultDao = new OttestResultDao(context);
        ottestQuestionResultDao = new OttestQuestionResultDao(context);
        instFormConfigDao = new InstFormConfigDao(context);
        testSyncService = new TestSyncService(context);

        customDialogWithMsg = new CustomDialogWithMsg(context, false);
    }

    /**
     * Opens the base database first, then every DAO and the sync service; getDB() and the DAO
     * lookups below assume this has run.
     */
    @Override
    public void open() {
        super.open();

        ottestDao.open();
        otQuestionDao.open();
        ottestQuestionDao.open();
        ottestConfigDao.open();
        ottestResultDao.open();
        ottestQuestionResultDao.open();
        instFormConfigDao.open();

        testSyncService.open();
    }

    /**
     * Treats the last element of findAll's list as the current test and returns null when there is
     * none, which checkTestInLocalDB reads as no test in progress.
     */
    public Ottest getOttest() {
        List<Ottest> ottestList = ottestDao.findAll();
        Ottest ottest = null;
        if (ottestList != null && ottestList.size() > 0)
            ottest = ottestList.get(ottestList.size() - 1); // get Last Test

        return ottest;
    }

    /**
     * Same rule as getOttest: the last config row wins, and an empty table gives null.
     */
    public Ottestconfig getOttestConfig() {
        List<Ottestconfig> objs = ottestConfigDao.findAll();
        Ottestconfig obj = null;
        if (objs != null && objs.size() > 0)
            obj = objs.get(objs.size() - 1); // get Last Test Config

        return obj;
    }

    /**
     * Same rule again for results; getRemainingTime depends on this returning a non-null result.
     */
    public Ottestresult getOttestResult() {
        List<Ottestresult> ottestResults = ottestResultDao.findAll();
        Ottestresult ottestResult = null;
        if (ottestResults != null && ottestResults.size() > 0)
            ottestResult = ottestResults.get(ottestResults.size() - 1); // get Last Test Result

        return ottestResult;
    }

    public Otquestion getOtQuestion(Integer questionId) {
        return otQuestionDao.findById(questionId);
    }

    public Ottestquestionresult getOttestQuestionResult(
            Integer ottestQuestionResultId) {
        return ottestQuestionResultDao.findById(ottestQuestionResultId);
    }

    public List<Ottestquestionresult> getOttestQuestionResultsAll() {
        return ottestQuestionResultDao.findAll();
    }

    /**
     * Looks up the current institution's form config under form onlineTest and property otQuestion
     * plus the id, so question 57 is found under otQuestion57. The stored value is parsed as the
     * subject id, null comes back when there is no mapping or the value is empty, and a
     * non-numeric value throws NumberFormatException.
     */
    public Integer findSubjectIdByQuestion(Integer questionId) {
        InstFormConfigDomain questionSubjectMapping = instFormConfigDao.findByFormAndProperty("onlineTest",
                "otQuestion" + questionId, PrefHelper.get(context).getInstId());

        if (questionSubjectMapping != null && StringUtility.isNotEmpty(questionSubjectMapping.getPropValue()))
            return new Integer(questionSubjectMapping.getPropValue()); // propertyValueId==subjectId

        return null;
    }

    /**
     * Writes only the start time of one question result, matched by its id; the values are added
     * in the same order as the two placeholders.
     */
    public void updateOtQuestiontestResultStartTm(
            Ottestquestionresult ottestquestionresult) {
        List<Object> q_values = new ArrayList<Object>();

        q_values.add(ottestquestionresult.getQueStartTime());
        q_values.add(ottestquestionresult.getOttestQuestionResultId());

        getDB().execSQL(
                " UPDATE ottestquestionresult     "
                        + " SET queStartTime=?     "
                        + " WHERE ottestQuestionResultId =? ",
                q_values.toArray());
    }

    /**
     * Writes only the end time of one test result, matched by its id, with the values in
     * placeholder order.
     */
    public void updateOttestResultEndTime(Ottestresult ottestresult) {
        List<Object> q_values = new ArrayList<Object>();

        q_values.add(ottestresult.getEndTest());
        q_values.add(ottestresult.getOttestResultId());

        getDB().execSQL(
                " UPDATE ottestresult     "
                        + " SET endTest=?     "
                        + " WHERE ottestResultId =? ",
                q_values.toArray());
    }

    /**
     * Reads timePerQuestion for one config and subject. When several rows match, the descending id
     * order makes the newest row win, and 0 is returned when none match. Because the ids are
     * written into the SQL text, a null id becomes "=null", which matches no row and also gives 0.
     */
    public Float getQueTimeForGroupWise(Integer subjectId, Integer configId) {
        String query = " SELECT otcd.timePerQuestion     "
                + " FROM ottestcatdisplay otcd     "
                + " WHERE otcd.ottestConfigId=" + configId
                + "    AND otcd.otSujectId=" + subjectId
                + "    ORDER BY ottestCatDisplayId DESC ";

        Cursor cursor = getDB().rawQuery(query, null);
        Float timePerQue = 0f;

        if (cursor.moveToNext()) {
            timePerQue = cursor.getFloat(0);
        }
        cursor.close();

        return timePerQue;
    }


    /**
     * Saves the answer, correctness flag, status and end time of one question result.
     * getOtAnsByUser must not be null, because it is trimmed before anything else.
     */
    public void updateTQResult(Ottestquestionresult ottestquestionresult) {
        String query = " UPDATE ottestquestionresult ";

        List<Object> q_values = new ArrayList<Object>();

        // A blank or whitespace-only answer is stored as NULL with otCorrect 3 and adds no bound
        // value. The other branch binds the answer first, so in both cases the list is filled in
        // the same order as the placeholders appear.
        if (ottestquestionresult.getOtAnsByUser().trim().equals(""))
            query += "   SET otAnsByUser = NULL ,otCorrect = 3 ";
        else {
            // otCorrect is written into the SQL text rather than bound, so whatever its string
            // form is goes into the statement as is.
            query += "    SET otAnsByUser = ? ,otCorrect = " + ottestquestionresult.getOtCorrect()
                    + " ";
            q_values.add(ottestquestionresult.getOtAnsByUser());
        }

        query += " ,answerStatus=? "
                + " ,queEndTime = ? "
                + " WHERE ottestQuestionResultId = ?";

        // These three values are appended after any answer value and line up with the
        // answerStatus, queEndTime and id placeholders.
        q_values.add(ottestquestionresult.getAnswerStatus());
        q_values.add(ottestquestionresult.getQueEndTime());
        q_values.add(ottestquestionresult.getOttestQuestionResultId());

        getDB().execSQL(query, q_values.toArray());
    }

    /**
     * Changes only the answer status of one question result and leaves the answer and times as
     * they are.
     */
    public void updateOTResultAnsStatus(Integer ottestQuestionResultId,
                                        String answerStatus) {

        List<Object> q_values = new ArrayList<Object>();
        q_values.add(answerStatus);
        q_values.add(ottestQuestionResultId);

        getDB().execSQL(
                "UPDATE ottestquestionresult SET answerStatus=? "
                        + " WHERE ottestQuestionResultId = ?",
                q_values.toArray());
    }

    /**
     * Grades userAnswer against the stored question. A null type or the first type is compared as
     * a '#'-separated set, the second and third types are compared by exact match with getOpA, and
     * any other type is false. The question must exist, and for the set case userAnswer must not
     * be null.
     */
    public Boolean testMyAns(String userAnswer, Integer questionId) {

        Otquestion otquestion = otQuestionDao.findById(questionId);

        if (otquestion.getQuestionType() == null
                || otquestion.getQuestionType().equals(questionTypeArr[0])) {
            // multiple answers separated by '#', compared regardless of order
            String[] allAns = userAnswer.split("#");

            String[] ansFromDB = otquestion.getOtAns().split("#");

            // Both sides drop blank parts and are sorted, so a user answer of "C#A#" and a stored
            // "A#C" both become [A, C] and match. Parts are not trimmed, so "A# C" keeps " C" and
            // does not match.
            List<String> userAnswerList = converArraysofStringtoList(allAns);
            List<String> dbAnswerList = converArraysofStringtoList(ansFromDB);

            if (userAnswerList.toString().equals(dbAnswerList.toString()))
                return true;
        } else if (otquestion.getQuestionType() != null
                && otquestion.getQuestionType().equals(questionTypeArr[1])) {
            // The answer has to be non-empty and equal getOpA character for character, including
            // case and spaces.
            if (StringUtility.isNotEmpty(userAnswer)
                    && userAnswer.equals(otquestion.getOpA())) // user answer
                // == db answer
                return true;

        } else if (otquestion.getQuestionType() != null
                && otquestion.getQuestionType().equals(questionTypeArr[2])) {
            if (StringUtility.isNotEmpty(userAnswer)
                    && userAnswer.equals(otquestion.getOpA())) // user answer
                // == db answer
                return true;

        } else {
            // Any other question type is graded false without reading the answer.
            return false;
        }

        return false;
    }

    /**
     * Keeps each part that is not blank after trimming, stores it unchanged, then sorts in natural
     * string order so the order of entry does not affect the comparison in testMyAns.
     */
    private List<String> converArraysofStringtoList(String[] arraystring) {
        List<String> arrayList = new ArrayList<String>();
        for (String s : arraystring) {
            if (s.trim().length() > 0) {
                arrayList.add(s);
            }
        }

        Collections.sort(arrayList);

        return arrayList;
    }

    /**
     * Returns 1-based positions, in result id order, of the rows whose answer is non-null and
     * non-empty. Every row advances the counter, answered or not, so rows [null, "B", "", "A"]
     * give [2, 4].
     */
    public List<Integer> getAnsweredQuestionSRNo(Integer ottestResultId) {
        String query = " SELECT otAnsByUser  "
                + " FROM ottestquestionresult otqr   "
                + " WHERE otqr.ottestResultId=" + ottestResultId
                + " ORDER BY otqr.ottestQuestionResultId ASC ";

        Cursor cursor = getDB().rawQuery(query, null);

        List<Integer> answeredQuestionSRNo = new ArrayList<Integer>();
        Integer indexCount = 0;
        while (cursor.moveToNext()) {
            indexCount++;

            if (!cursor.isNull(0) && !cursor.getString(0).equals(""))
                // user has answered
                answeredQuestionSRNo.add(indexCount);
        }
        cursor.close();

        return answeredQuestionSRNo;
    }

    /**
     * Builds partial question result objects holding only id, status and answer, in result id
     * order; all other fields keep their defaults.
     */
    public List<Ottestquestionresult> getAnswerStatusList(Integer ottestResultId) {
        String query = " SELECT ottestQuestionResultId, answerStatus, otAnsByUser    "
                + " FROM ottestquestionresult otqr   "
                + " WHERE otqr.ottestResultId=" + ottestResultId
                + " ORDER BY otqr.ottestQuestionResultId ASC ";

        Cursor cursor = getDB().rawQuery(query, null);

        List<Ottestquestionresult> ottestquestionresultList = new ArrayList<Ottestquestionresult>();
        while (cursor.moveToNext()) {
            Ottestquestionresult ottestquestionresult = new Ottestquestionresult();

            ottestquestionresult.setOttestQuestionResultId(cursor.getInt(0));
            ottestquestionresult.setAnswerStatus(cursor.getString(1));
            ottestquestionresult.setOtAnsByUser(cursor.getString(2));

            ottestquestionresultList.add(ottestquestionresult);
        }
        cursor.close();

        return ottestquestionresultList;
    }

    /**
     * Returns the status of the first matching row, or null when there is no row. The finally
     * block closes the cursor on the early return from inside the loop as well.
     */
    public String getAnswerStatus(Integer ottestQuestionResultId) {
        String query = " SELECT answerStatus  "
                + " FROM ottestquestionresult otqr   "
                + " WHERE otqr.ottestQuestionResultId=" + ottestQuestionResultId;

        Cursor cursor = getDB().rawQuery(query, null);

        try {
            while (cursor.moveToNext()) {
                return cursor.getString(0);
            }
        } finally {
            cursor.close();
        }

        return null;
    }

    /**
     * Bundles the latest test, config and result with all per-question results into one transfer
     * object; any of the first three is null when its table is empty.
     */
    public TestQuestionDataRest prepareTestQuestionDataRest() {
        TestQuestionDataRest testQuestionDataRest = new TestQuestionDataRest();

        testQuestionDataRest.setOttest(getOttest());
        testQuestionDataRest.setOttestConfig(getOttestConfig());
        testQuestionDataRest.setOttestResult(getOttestResult());
        testQuestionDataRest.setOttestQuestionResults(getOttestQuestionResultsAll());

        return testQuestionDataRest;
    }

    /**
     * Scans this result's question rows that have an end time, parses each as
     * hours:minutes:seconds, and keeps the smallest, which then becomes the time to resume with.
     */
    public double findRemainingTimeForResume(Integer ottestResultId) {
        try {

            String query = "  SELECT  queStartTime  ,queEndTime  "
                    + " FROM ottestquestionresult  "
                    + " WHERE queEndTime IS NOT NULL  AND queEndTime !=''  AND queEndTime !='null'  "
                    + " AND ottestResultId=" + ottestResultId;

            Cursor cursor = getDB().rawQuery(query, null);

            Map<String, Integer> lastAttemptedQue = new HashMap<String, Integer>();
            lastAttemptedQue.put("hour", 0);
            lastAttemptedQue.put("minute", 0);
            lastAttemptedQue.put("second", 0);

            Boolean isFirst = true;
            // Hour decides first, then minute, then second, so end times 1:05:00, 0:45:30 and
            // 0:45:12 keep 0:45:12. An end time without three numeric parts throws, and the catch
            // below returns 1.
            while (cursor.moveToNext()) { // traverse only attempted questions
                // and get last attempted question

                if (!cursor.isNull(1) && StringUtility.isNotEmpty(cursor.getString(1))) {
                    // get endTime
                    String[] time = cursor.getString(1).split(":");
                    int hour = Integer.parseInt(time[0]);
                    int minute = Integer.parseInt(time[1]);
                    int second = Integer.parseInt(time[2]);

                    if (isFirst) {
                        isFirst = false;

                        lastAttemptedQue.put("hour", hour);
                        lastAttemptedQue.put("minute", minute);
                        lastAttemptedQue.put("second", second);
                    } else {
                        if (hour < lastAttemptedQue.get("hour")) { // less hour value

                            lastAttemptedQue.put("hour", hour);
                            lastAttemptedQue.put("minute", minute);
                            lastAttemptedQue.put("second", second);
                        } else if (hour == lastAttemptedQue.get("hour")
                                && minute < lastAttemptedQue.get("minute")) { // hour is same, then less minute value

                            lastAttemptedQue.put("hour", hour);
                            lastAttemptedQue.put("minute", minute);
                            lastAttemptedQue.put("second", second);
                        } else if (hour == lastAttemptedQue.get("hour")
                                && minute == lastAttemptedQue.get("minute")
                                && second < lastAttemptedQue.get("second")) { // same hour, same minute, then less sec value

                            lastAttemptedQue.put("hour", hour);
                            lastAttemptedQue.put("minute", minute);
                            lastAttemptedQue.put("second", second);
                        }
                    }
                }
            }
            cursor.close();

            // convert into min
            Float approx_min_already_spent = 0f;
            // Builds a minutes.seconds value, not decimal minutes, because the seconds become the
            // digits after the point, always two of them. 0:45:12 gives 45 + .12 = 45.12, and
            // 4:11:3 gives 251.03.
            approx_min_already_spent = new Float(Float.valueOf(lastAttemptedQue.get("hour") * 60.0f).floatValue()
                    + lastAttemptedQue.get("minute"))
                    + new Float("." + (lastAttemptedQue.get("second") < 10 ? "0" : "")
                    + lastAttemptedQue.get("second")); // 4:11:3 => 251.03,

            // A zero value comes from having no row with an end time, or from an end time of
            // 0:00:00. In either case the full remaining time is taken from getRemainingTime with
            // the latest config.
            if (approx_min_already_spent == 0) {
                // If no question answered, start from first question, so get TotTestTimeval
                return getRemainingTime(getOttestConfig());
            } else {
                return approx_min_already_spent;
            }
        } catch (Exception e) {
            // Any exception, such as a malformed time or a null config or result in the fallback,
            // makes the method return 1.
            return 1;
        }
    }

    /**
     * Starts from the overall test time, or 0 when it is null. The remaining time is only
     * recomputed when the latest result has both start and end duration stamps; otherwise the
     * overall time is returned unchanged. The latest result must exist.
     */
    public double getRemainingTime(Ottestconfig ottestconfig) {
        double testRemainingTime = 0.0;

        if (ottestconfig.getOverallTestTime() != null)
            testRemainingTime = ottestconfig.getOverallTestTime();

        Float overallTestTime = ottestconfig.getOverallTestTime();

        Ottestresult ottestResult = getOttestResult();

        if (ottestResult.getStartTestDTDur() != null
                && ottestResult.getEndTestDTDur() != null) {
            double timeSpentInMS = TimeUtility.getDurationbwDateInMin(
                    ottestResult.getStartTestDTDur(), ottestResult.getEndTestDTDur());

            // Divides the value from getDurationbwDateInMin by 1000, treats it as seconds, and
            // rebuilds it as minutes.seconds with two digits of seconds. 125000 gives 125 s and
            // the string "2.05", read as 2 min 5 s.
            double timeSpentInS = timeSpentInMS / 1000;
            int timeSpentSeconds = ((int) timeSpentInS) % 60;
            String timeSpentInSString = (timeSpentSeconds < 10 ? "0" : "") + timeSpentSeconds;

            String timeSpentInMString = ((int) (timeSpentInS / 60)) + "." + timeSpentInSString;
            Float timeSpentInM = new Float(timeSpentInMString);// min

            // duration is capped at the overall test time
            if (timeSpentInM >= overallTestTime) {
                // The duration is set only on the in-memory result object; this method writes
                // nothing to the database.
                ottestResult.setDuration(overallTestTime);
            } else {
                ottestResult.setDuration(timeSpentInM);
            }

            // The minutes.seconds values are subtracted as plain decimals, so when the spent
            // seconds exceed the overall seconds the borrowed minute counts 100 seconds, not 60.
            testRemainingTime = overallTestTime - timeSpentInM;

            // Reads the seconds back out of the two-digit fraction, so 30.2 gives 20 and 2.45
            // gives 45; comparing them tells whether the plain subtraction borrowed a minute.
            int overallSeconds = Math.round((overallTestTime - overallTestTime.intValue()) * 100);
            int spentSeconds = Math.round((timeSpentInM - timeSpentInM.intValue()) * 100);

            // fractional part holds seconds; a borrow takes back the 40 seconds too many
            if (overallSeconds < spentSeconds) {
                // For example, an overall time of 30.2 minus 2.45 spent gives 27.75:
                // 27.75 - .40 = 27.35.
                testRemainingTime = formatFloatDataTwoDigit(testRemainingTime - 0.40).floatValue();
            } else {
                // Without a borrow only rounding is applied, so 30.5 minus 2.15 gives 28.35 once
                // float noise is rounded away.
                testRemainingTime = formatFloatDataTwoDigit(testRemainingTime).floatValue();
            }
        }

        return testRemainingTime;
    }

    /**
     * Rounds the fraction to two digits, so float noise such as 28.149999 gives 28.15, not 28.14,
     * and 4.429856 gives 4.43.
     */
    private Float formatFloatDataTwoDigit(Double number) {
        Float returnVal = 0f;
        String splitArr[] = Double.toString(Math.round(number * 100) / 100.0).split("\\."); // 4.43

        // Double.toString can give a single fraction digit, such as 28.3 for 28.30, which passes
        // through unchanged; the cut only matters when more than two digits remain after rounding.
        if (splitArr[1].length() > 2)
            splitArr[1] = splitArr[1].substring(0, 2);

        String obj = splitArr[0] + "." + splitArr[1]; // 4.43
        returnVal = new Float(obj);

        return returnVal;
    }


    /**
     * Decides what happens when the student picks an assignment, based only on whether a test is
     * stored locally.
     */
    public void checkTestInLocalDB(final OTTestAssignDTO dto) {
        Ottest ottest = getOttest();
        if (ottest == null) {
            // no other test exit in the local db, can take a new test.
            // check the allowed attempt counter
            new CheckTestAttempAndStartTestAsyncTask(dto).execute();
        } else {
            // other test is in process, ask to resume it or finish it first.
            new AlertDialog.Builder(context)
                    .setTitle("Pending Test " + "\"" + ottest.getName() + "\"" + " exist.")
                    .setMessage("Click on RESUME to continue the pending test."
                            + "\nOr click on START NEW to finish the pending test"
                            + " & start new test.")
                    .setCancelable(true)
                    .setPositiveButton("START NEW",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                    // Submits the pending test while carrying the new assignment,
                                    // so after a successful submit SubmitPrevTest runs the attempt
                                    // check for it.
                                    new SubmitPrevTest(dto, null).execute();
                                }
                            })
                    .setNegativeButton("RESUME",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                    Ottestconfig config = getOttestConfig();
                                    // A direct resume happens only when the latest config's
                                    // attempt value is 0. A null config or any other value leads
                                    // to the second dialog instead.
                                    if (config != null && config.getAttempt().intValue() == 0) {
                                        AppNavigator.stud.beginTest(context, null, null, true);
                                    } else {/*
										 ask for the FinishPendingTest or PauseTestList
										 option
										*/
                                        new AlertDialog.Builder(context)
                                                .setTitle("Need to Pause / Finish Pending")
                                                .setMessage("To Resume pending test, admin must"
                                                        + " have to change the status to PAUSE from"
                                                        + "\nWeb Panel->Result List."
                                                        + "\nAfter that, this Test is available in Pause-List to RESUME.")
                                                .setCancelable(false)
                                                .setPositiveButton("FINISH PENDING TEST",
                                                        new DialogInterface.OnClickListener() {
                                                            @Override
                                                            public void onClick(DialogInterface dialog, int id) {
                                                                dialog.cancel();
                                                                // Submitting with neither a dto nor a result id
                                                                // makes SubmitPrevTest open the result screen from
                                                                // the server's reply.
                                                                new SubmitPrevTest(null, null).execute();
                                                            }
                                                        })
                                                .setNegativeButton("PAUSE TEST LIST",
                                                        new DialogInterface.OnClickListener() {
                                                            @Override
                                                            public void onClick(DialogInterface dialog, int id) {
                                                                // PAUSE TEST LIST only closes the dialog; nothing
                                                                // else happens here.
                                                                dialog.cancel();
                                                            }
                                                        })
                                                .create().show();
                                    }
                                }
                            }).create().show();
        }
    }

    /**
     * Posts the pending test's finish data to the server. Which of dto and ottestResultId is set
     * decides the step that follows a successful submit.
     */
    public class SubmitPrevTest extends AsyncTask<Void, Void, String> {
        OTTestAssignDTO dto;
        Integer ottestResultId;

        public SubmitPrevTest(OTTestAssignDTO dto, Integer ottestResultId) {
            this.dto = dto;
            this.ottestResultId = ottestResultId;
        }

        @Override
        protected void onPreExecute() {
            customDialogWithMsg.showLoading("Submitting...");
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... arg0) {
            Map<String, Object> params = new HashMap<String, Object>();
            FinishTestDto finishTestDto = testSyncService.getFinishTestDto();
            // With no finish data the request is still sent, only without the finishTestDtoJSON
            // parameter.
            if (finishTestDto != null) {
                params.put("finishTestDtoJSON", JsonUtil.objectToJson(finishTestDto));
            }

            String url = UrlHelper.getEisUrl(context) + "/rest/student/finishTest";
            // Runs on the background thread and hands the raw response string to onPostExecute.
            return HttpUtil.send(url, "post", params,
                    PrefHelper.get(context).getAccessToken());
        }

        @Override
        protected void onPostExecute(String result) {
            // On failure the local test data is left in place, so the submit can be tried again.
            if (HttpUtil.hasError(result)) {
                customDialogWithMsg.showFailMessage(
                        "Unable to submit test, please try again.", false);
            } else {
                customDialogWithMsg.dismiss();
                // The local test data is cleared through the sync service before any follow-up
                // step starts.
                testSyncService.deleteTestData();

                // Both null opens the result parsed from the response. Otherwise dto is checked
                // before the id, so when both are set the attempt check runs and the id is
                // ignored.
                if ((this.ottestResultId == null && this.dto == null)) {
                    TestResultDtoRest testResultDtoRest = JsonUtil
                            .jsonToObject(result, TestResultDtoRest.class);
                    AppNavigator.stud.openTestResult(context, testResultDtoRest);
                } else if (this.dto != null) {
                    new CheckTestAttempAndStartTestAsyncTask(dto).execute();
                } else if (this.ottestResultId != null){
                    AppNavigator.stud.startTest(context, null, this.ottestResultId);
                }
            }
        }
    }

    /**
     * Starts a SubmitPrevTest with the same follow-up rules as the dialogs use.
     */
    public void submitPrevTest(OTTestAssignDTO dto, Integer ottestResultId) {
        new SubmitPrevTest(dto, ottestResultId).execute();
    }

    /**
     * Asks the server whether the assignment may be attempted again and starts the test when it
     * may.
     */
    public class CheckTestAttempAndStartTestAsyncTask extends AsyncTask<Void, Void, String> {
        OTTestAssignDTO dto;

        public CheckTestAttempAndStartTestAsyncTask(OTTestAssignDTO dto) {
            this.dto = dto;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            customDialogWithMsg.showLoading("Processing...");
        }

        @Override
        protected String doInBackground(Void... arg0) {
            Map params = new HashMap();
            // The dto must carry its ottestassign; otherwise reading the assignment id throws
            // before the request is sent.
            params.put("otassigntestId", dto.getOttestassign().getOtTestAssignId());
            params.put("configId", dto.getConfigId());

            String url = UrlHelper.getEisUrl(context) + "/rest/student/checkAssignTestCount";
            return HttpUtil.send(url, "post", params,
                    PrefHelper.get(context).getAccessToken());
        }

        @Override
        protected void onPostExecute(String result) {
            customDialogWithMsg.dismiss();
            // An empty or whitespace-only reply means the attempt is allowed and the test starts
            // with this dto. Any other text is shown to the user as the failure message.
            if (result.trim().equals("")) {
                AppNavigator.stud.startTest(context, dto, null);
            } else {
                customDialogWithMsg.showFailMessage(result, false);
            }
        }
    }
}
