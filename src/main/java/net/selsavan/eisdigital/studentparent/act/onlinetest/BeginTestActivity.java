/*
 * onCreate either reads a resumed test straight from the local tables or first downloads it, saves
 * it through TestSyncService and then reads it back through TestStartService in startTest.
 * startTest builds the question palette, shows question 1 and starts the countdown. Each move to
 * another question, a tab switch or pausing the screen first calls saveAnswer for the question
 * being left, then showQuestion loads the next one, and both recolour and recount the palette from
 * the stored statuses. The test is submitted from the Finish confirmation or when the time runs
 * out.
 */
package net.selsavan.eisdigital.studentparent.act.onlinetest;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.selsavan.mobile.domain.TestQuestionDataRest;
import com.selsavan.onlinetest.hib.Otquestion;
import com.selsavan.onlinetest.hib.Ottest;
import com.selsavan.onlinetest.hib.Ottestconfig;
import com.selsavan.onlinetest.hib.Ottestquestionresult;
import com.selsavan.onlinetest.hib.Ottestresult;
import com.selsavan.studpane.dto.OTTestAssignDTO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.base.service.PrefHelper;
import net.selsavan.eisdigital.base.service.UrlHelper;
import net.selsavan.eisdigital.studentparent.service.TestStartService;
import net.selsavan.eisdigital.studentparent.service.TestSyncService;
import net.selsavan.eisdigital.util.CustomDialogWithMsg;
import net.selsavan.eisdigital.util.DateUtility;
import net.selsavan.eisdigital.util.HttpUtil;
import net.selsavan.eisdigital.util.JsonUtil;
import net.selsavan.eisdigital.util.StringUtility;
import net.selsavan.eisdigital.util.UtilityService;

/**
 * Takes the test kept on the device: one question at a time (FragmentQuestion), the palette of
 * all questions with their status (FragmentQuestionsDetail) and the countdown. A new test, or a
 * paused one (ottestResultId), is downloaded first; a resumed test is read as it was left.
 * Every answer is written to the local tables when its question is left.
 */
public class BeginTestActivity extends AppCompatActivity {

    private final String LOG_TAG = "EISDIG_BeginTest";
    /**
     * Option letters in order: index i is also optionIds[i] and the i-th option text, and these
     * letters are what a chosen-option answer stores.
     */
    private static final String[] OPTION_KEYS = {"A", "B", "C", "D"};

    /**
     * The assignment being started; null when the test kept on the device is resumed.
     */
    OTTestAssignDTO dto;
    /**
     * Read by isCategoryWise, so it must be loaded by startTest before any question is shown.
     */
    Ottestconfig otconfig;
    /**
     * Its id keys the answered-count and status queries.
     */
    Ottestresult ottestResult;

    Context context;
    TestStartService testStartService;
    TestSyncService testSyncService;
    CustomDialogWithMsg customDialogWithMsg;
    FragmentQuestion fragmentQuestion;
    FragmentQuestionsDetail fragmentQuestionsDetail;
    TextView tvTimer;
    /**
     * The code uses the question types by index, [1] numeric and [2] true/false, with anything
     * else treated as a choice question. For statuses, empty or [0] means never shown, [1] shown
     * without an answer, [2] answered, [3] marked without an answer and [4] marked with one.
     */
    String[] questionTypeArr, answerStatusArr;
    /**
     * Generated once, so the same four ids are reused each time the options are rebuilt for a
     * question.
     */
    int[] optionIds = new int[OPTION_KEYS.length];

    /**
     * The test's question rows in question order; question no. n is index n - 1.
     */
    List<Ottestquestionresult> questionResults;
    /**
     * 1-based; index currentQuesNo - 1 in questionResults.
     */
    int currentQuesNo;
    /**
     * Null until the first question is shown and again after a successful submit, and saveAnswer
     * does nothing while it is null.
     */
    Otquestion currentQuestion;
    CountDownTimer countDownTimer;
    /**
     * Updated on every tick; the start and end times written for a question are taken from it.
     */
    long remainingMillis;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_begin_test);
        context = this;

        tvTimer = (TextView) findViewById(R.id.tvTimer);
        fragmentQuestion = (FragmentQuestion) getSupportFragmentManager().findFragmentById(R.id.fragmentQuestion);
        fragmentQuestionsDetail = (FragmentQuestionsDetail) getSupportFragmentManager().findFragmentById(R.id.fragmentQuestionsDetail);
        // The question tab is shown at once, before any test data has loaded.
        showTab(UtilityService.Onlinetest.TAB_NAME_QUESTION);

        questionTypeArr = getResources().getStringArray(R.array.questionType);
        answerStatusArr = getResources().getStringArray(R.array.answerStatus);
        for (int i = 0; i < optionIds.length; i++) {
            // Ids from generateViewId do not clash with the ids in the layout resources.
            optionIds[i] = View.generateViewId();
        }

        customDialogWithMsg = new CustomDialogWithMsg(context, false);
        testStartService = new TestStartService(context);
        testStartService.open();
        testSyncService = new TestSyncService(context);
        testSyncService.open();

        // May be null: resume needs no assignment, and getOtTestAssignId then uses the stored
        // result.
        dto = (OTTestAssignDTO) getIntent().getSerializableExtra("dto");
        if (getIntent().getBooleanExtra("isResume", false)) {
            // Resume trusts the local tables as they were left, with no download.
            startTest(true);
        } else {
            // The extra may be absent, giving null, and then only the assignment parameters are
            // sent.
            new DownloadTestAsyncTask((Integer) getIntent().getSerializableExtra("ottestResultId")).execute();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Saves the current answer whenever the screen leaves the foreground, so an interrupted
        // attempt can be resumed with it.
        saveAnswer(null);
    }

    @Override
    protected void onDestroy() {
        if (countDownTimer != null) {
            // Stops the ticks so onFinish cannot submit from a destroyed screen.
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    /**
     * The two tab buttons: the question, or the palette of all questions.
     */
    public void onTabClick(View view) {
        // Saved before switching, so the palette counts include the answer just given.
        saveAnswer(null);
        showTab(view.getId() == R.id.btnTabQuestion ? UtilityService.Onlinetest.TAB_NAME_QUESTION
                : UtilityService.Onlinetest.TAB_NAME_QUESTION_DETAILS);
    }

    /**
     * The assignment of the test taken: the dto's, or the one kept with the test on the device.
     */
    Integer getOtTestAssignId() {
        // With no assignment in dto, ottestResult must already have been loaded by startTest.
        return dto != null && dto.getOttestassign() != null ? dto.getOttestassign().getOtTestAssignId()
                : ottestResult.getOtTestAssignId();
    }

    private void showTab(String tabName) {
        boolean question = tabName.equals(UtilityService.Onlinetest.TAB_NAME_QUESTION);
        // Both fragments are declared in the layout, so their views exist from onCreate.
        fragmentQuestion.getView().setVisibility(question ? View.VISIBLE : View.GONE);
        fragmentQuestionsDetail.getView().setVisibility(question ? View.GONE : View.VISIBLE);
    }

    private void startTest(boolean isResume) {
        Ottest ottest = testStartService.getOttest();
        otconfig = testStartService.getOttestConfig();
        ottestResult = testStartService.getOttestResult();
        questionResults = testStartService.getOttestQuestionResultsAll();
        // Any part missing from the local tables closes the screen instead of starting a partial
        // test.
        if (ottest == null || otconfig == null || ottestResult == null || questionResults.isEmpty()) {
            Toast.makeText(context, "Test not found", Toast.LENGTH_LONG).show();
            finish();
            return;
        }

        fragmentQuestionsDetail.setTestName(ottest.getName());
        // Cells are numbered 1 to n, matching questionResults index n - 1.
        for (int questionNo = 1; questionNo <= questionResults.size(); questionNo++) {
            fragmentQuestionsDetail.addQuestionButtons(getQuestionButton(questionNo));
            // in category-wise display the questions are taken in order only
            if (isCategoryWise()) {
                // Without a palette listener, and with Previous hidden in showQuestion, a
                // category-wise test can only move forward with Next.
                fragmentQuestionsDetail.removeBtnListener(questionNo);
            }
        }
        showQuestion(1);
        // A resumed test continues with the time left stored for its attempt; a new one takes its
        // time from the config.
        startTimer(isResume ? testStartService.findRemainingTimeForResume(ottestResult.getOttestResultId())
                : testStartService.getRemainingTime(otconfig));
    }

    private boolean isCategoryWise() {
        // A null setting counts as not category-wise.
        return otconfig.getCategoryWiseDisplay() != null && otconfig.getCategoryWiseDisplay() == 1;
    }

    /**
     * A palette cell: its id is the question no., its button btnQuesNo.
     */
    private View getQuestionButton(final int questionNo) {
        LinearLayout cell = new LinearLayout(context);
        // removeBtnListener and setBtnColorByStatus find the cell by this same number.
        cell.setId(questionNo);
        Button btnQuesNo = new Button(context);
        btnQuesNo.setId(R.id.btnQuesNo);
        btnQuesNo.setText(String.valueOf(questionNo));
        btnQuesNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadQuestionByQuesNo(questionNo);
            }
        });
        cell.addView(btnQuesNo);
        return cell;
    }

    /**
     * Leaves the current question (its answer is saved) for question no. questionNo (1-based).
     */
    public void loadQuestionByQuesNo(int questionNo) {
        // Must save first: showQuestion replaces currentQuesNo and the option views that
        // saveAnswer reads.
        saveAnswer(null);
        showQuestion(questionNo);
        showTab(UtilityService.Onlinetest.TAB_NAME_QUESTION);
    }

    public void showNextQuestion(View view) {
        // On the last question, Next becomes Finish: the answer is saved, then the answered count
        // is shown before confirming, e.g. "You have answered 7 of 10 questions".
        if (currentQuesNo < questionResults.size()) {
            loadQuestionByQuesNo(currentQuesNo + 1);
        } else {
            saveAnswer(null);
            int answered = testStartService.getAnsweredQuestionSRNo(ottestResult.getOttestResultId()).size();
            customDialogWithMsg.showConfirmationDialog("You have answered " + answered + " of "
                    + questionResults.size() + " questions.\nFinish the test?", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    submitTest();
                }
            });
        }
    }

    public void showPrevQuestion(View view) {
        // Relies on Previous being hidden on question 1, where this would ask for question 0.
        loadQuestionByQuesNo(currentQuesNo - 1);
    }

    public void showHint(View view) {
        // The hint icon is shown only when the hint is not empty.
        customDialogWithMsg.showDialogMessage("Hint",
                UtilityService.htmlToText(currentQuestion.getHint(), context).toString(), false);
    }

    public void setQuestionMarkForReview() {
        // The answer is kept, so the status becomes [4] when answered and [3] when not.
        saveAnswer(true);
        Toast.makeText(context, "Marked for review", Toast.LENGTH_SHORT).show();
    }

    /**
     * Clears the answer and the review mark of the current question.
     */
    public void clearAnswer() {
        // A numeric question clears its text; any other question type unchecks every id a choice
        // or true/false question may use.
        if (questionTypeArr[1].equals(currentQuestion.getQuestionType())) {
            fragmentQuestion.setNumericValue("");
        } else {
            for (int id : optionIds) {
                uncheck(id);
            }
            uncheck(R.id.rbTrue);
            uncheck(R.id.rbFalse);
        }
        // With the answer now empty and the mark cleared, the status becomes [1].
        saveAnswer(false);
    }

    /**
     * Unchecks the option id when the question shows it.
     */
    private void uncheck(int id) {
        // An id not on the current question gives null, which is neither type, so nothing happens.
        View option = fragmentQuestion.layoutOptions.findViewById(id);
        if (option instanceof RadioButton) {
            fragmentQuestion.uncheckRadioButton(id);
        } else if (option instanceof CheckBox) {
            fragmentQuestion.uncheckCheckbox(id);
        }
    }

    private void showQuestion(int questionNo) {
        // Read again from the service, not the cached list, to get the answer and status last
        // saved.
        Ottestquestionresult result = testStartService.getOttestQuestionResult(
                questionResults.get(questionNo - 1).getOttestQuestionResultId());
        currentQuesNo = questionNo;
        currentQuestion = testStartService.getOtQuestion(result.getOtQuestionId());

        fragmentQuestion.setQuestionNo("<b>Question " + questionNo + "</b> of " + questionResults.size());
        fragmentQuestion.setQuestion(currentQuestion.getQuestion());
        fragmentQuestion.removeAllOptions();
        // A stored null answer is shown as no answer.
        addOptions(currentQuestion, result.getOtAnsByUser() == null ? "" : result.getOtAnsByUser());
        fragmentQuestion.showHintIcon(StringUtility.isNotEmpty(currentQuestion.getHint()));
        fragmentQuestion.setPrevBtnVisible(questionNo > 1 && !isCategoryWise());
        fragmentQuestion.setNextBtnText(questionNo == questionResults.size() ? "Finish" : "Next");

        // The first showing moves a question from never shown to [1]; any later status is kept.
        if (StringUtility.isEmpty(result.getAnswerStatus()) || result.getAnswerStatus().equals(answerStatusArr[0])) {
            testStartService.updateOTResultAnsStatus(result.getOttestQuestionResultId(), answerStatusArr[1]);
        }
        // The start time is rewritten on every visit, so it holds the latest one.
        result.setQueStartTime(getRemainingTimeText());
        testStartService.updateOtQuestiontestResultStartTm(result);
        refreshQuestionStatus();
    }

    /**
     * Numeric: etEnteredAnswer; true/false: rbTrue and rbFalse; otherwise the options A to D, as
     * radio buttons for a single selection and as checkboxes for a multiple one.
     */
    private void addOptions(Otquestion question, String savedAnswer) {
        if (questionTypeArr[1].equals(question.getQuestionType())) {
            EditText etEnteredAnswer = new EditText(context);
            etEnteredAnswer.setId(R.id.etEnteredAnswer);
            // Accepts signed decimal numbers.
            etEnteredAnswer.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL
                    | InputType.TYPE_NUMBER_FLAG_SIGNED);
            etEnteredAnswer.setHint("Enter your answer");
            fragmentQuestion.addOption(etEnteredAnswer);
            fragmentQuestion.setNumericValue(savedAnswer);

        } else if (questionTypeArr[2].equals(question.getQuestionType())) {
            int[] ids = {R.id.rbTrue, R.id.rbFalse};
            fragmentQuestion.addOption(getRadioButton(R.id.rbTrue, "True", ids));
            fragmentQuestion.addOption(getRadioButton(R.id.rbFalse, "False", ids));
            if (StringUtility.isNotEmpty(savedAnswer)) {
                // Restores the stored "true" or "false".
                fragmentQuestion.setTrue_FalseValue(savedAnswer);
            }

        } else {
            // Compared ignoring case; any other selection type gets checkboxes.
            boolean single = UtilityService.Onlinetest.SELECTION_TYPE_SINGLE.equalsIgnoreCase(question.getSelectionType());
            String[] optionTexts = {question.getOpA(), question.getOpB(), question.getOpC(), question.getOpD()};
            // "A#C" gives [A, C]; an empty answer gives [""], which matches no letter.
            List<String> savedOptions = Arrays.asList(savedAnswer.split("#"));
            for (int i = 0; i < OPTION_KEYS.length; i++) {
                // An option with no text is not shown, so a three-option question has no view for
                // D; getEnteredAnswer checks for null.
                if (StringUtility.isEmpty(optionTexts[i])) continue;
                String text = OPTION_KEYS[i] + ". " + optionTexts[i];
                if (single) {
                    // The buttons are not in a RadioGroup, so their own click listeners keep only
                    // one checked.
                    fragmentQuestion.addOption(getRadioButton(optionIds[i], text, optionIds));
                    if (savedOptions.contains(OPTION_KEYS[i])) fragmentQuestion.checkRadioButton(optionIds[i]);
                } else {
                    CheckBox checkBox = new CheckBox(context);
                    checkBox.setId(optionIds[i]);
                    checkBox.setText(text);
                    fragmentQuestion.addOption(checkBox);
                    if (savedOptions.contains(OPTION_KEYS[i])) fragmentQuestion.checkCheckbox(optionIds[i]);
                }
            }
        }
    }

    /**
     * A radio button that unchecks the others of its group when tapped.
     */
    private RadioButton getRadioButton(final int id, String text, final int[] groupIds) {
        RadioButton radioButton = new RadioButton(context);
        radioButton.setId(id);
        radioButton.setText(text);
        radioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping B, for example, unchecks A, C and D.
                for (int otherId : groupIds) {
                    if (otherId != id) uncheck(otherId);
                }
            }
        });
        return radioButton;
    }

    /**
     * The answer as the question shows it: the number, "true"/"false", or the chosen option
     * keys joined by '#'; "" when none.
     */
    private String getEnteredAnswer() {
        if (questionTypeArr[1].equals(currentQuestion.getQuestionType())) {
            // Surrounding spaces are dropped, so blank input counts as unanswered.
            return ((EditText) fragmentQuestion.layoutOptions.findViewById(R.id.etEnteredAnswer)).getText().toString().trim();
        }
        if (questionTypeArr[2].equals(currentQuestion.getQuestionType())) {
            if (((RadioButton) fragmentQuestion.layoutOptions.findViewById(R.id.rbTrue)).isChecked()) return "true";
            if (((RadioButton) fragmentQuestion.layoutOptions.findViewById(R.id.rbFalse)).isChecked()) return "false";
            return "";
        }
        List<String> chosen = new ArrayList<>();
        for (int i = 0; i < OPTION_KEYS.length; i++) {
            View option = fragmentQuestion.layoutOptions.findViewById(optionIds[i]);
            // CompoundButton covers both the radio buttons and the checkboxes.
            if (option != null && ((CompoundButton) option).isChecked()) chosen.add(OPTION_KEYS[i]);
        }
        // A and C chosen give "A#C".
        return TextUtils.join("#", chosen);
    }

    /**
     * Writes the current question's answer, its status and the remaining time.
     *
     * @param markForReview true marks, false unmarks, null keeps the review mark as it is
     */
    private void saveAnswer(Boolean markForReview) {
        // Before the first question is shown, or after submit, there is nothing to save.
        if (currentQuestion == null) return;
        Ottestquestionresult result = testStartService.getOttestQuestionResult(
                questionResults.get(currentQuesNo - 1).getOttestQuestionResultId());
        String answer = getEnteredAnswer();
        boolean answered = !answer.isEmpty();
        // With null, the mark is read from the stored status: [3] or [4] means marked.
        boolean marked = markForReview != null ? markForReview
                : answerStatusArr[3].equals(result.getAnswerStatus()) || answerStatusArr[4].equals(result.getAnswerStatus());

        result.setOtAnsByUser(answer);
        // 1 only when there is an answer and testMyAns accepts it; an unanswered question gets 2.
        result.setOtCorrect(answered && testStartService.testMyAns(answer, currentQuestion.getOtQuestionId()) ? 1 : 2);
        // Marked and answered gives [4], marked only [3], answered only [2] and neither [1].
        result.setAnswerStatus(answerStatusArr[marked ? (answered ? 4 : 3) : (answered ? 2 : 1)]);
        result.setQueEndTime(getRemainingTimeText());
        testStartService.updateTQResult(result);
        refreshQuestionStatus();
    }

    private void refreshQuestionStatus() {
        // Assumed to be in question order, so entry i colours cell i + 1.
        List<Ottestquestionresult> statusList = testStartService.getAnswerStatusList(ottestResult.getOttestResultId());
        int[] counts = new int[answerStatusArr.length];
        for (int i = 0; i < statusList.size(); i++) {
            String status = statusList.get(i).getAnswerStatus();
            fragmentQuestionsDetail.setBtnColorByStatus(i + 1, status);
            // A status not in the array, such as empty, is not counted.
            int index = Arrays.asList(answerStatusArr).indexOf(status);
            if (index >= 0) counts[index]++;
        }
        // Counts go out in the order [2], [1], [0], [3], [4].
        fragmentQuestionsDetail.setAnswerStatusToView(counts[2], counts[1], counts[0], counts[3], counts[4]);
    }

    /**
     * remainingTime is minutes.seconds, as TestStartService gives it (27.05 is 27 min 5 s).
     */
    private void startTimer(double remainingTime) {
        // 27.05 gives 27 × 60 + round(0.05 × 100) = 1625 s; rounding is needed because the
        // double's fraction is not exactly 0.05.
        long seconds = (long) remainingTime * 60 + Math.round((remainingTime - (long) remainingTime) * 100);
        remainingMillis = seconds * 1000;
        tvTimer.setText(getRemainingTimeText());
        // With no time left, the test is submitted at once and no timer is started.
        if (remainingMillis <= 0) {
            timeUp();
            return;
        }
        countDownTimer = new CountDownTimer(remainingMillis, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Stored so that saveAnswer and showQuestion stamp the current time left.
                remainingMillis = millisUntilFinished;
                tvTimer.setText(getRemainingTimeText());
            }

            @Override
            public void onFinish() {
                remainingMillis = 0;
                tvTimer.setText(getRemainingTimeText());
                timeUp();
            }
        }.start();
    }

    /**
     * The remaining time as h:m:s, the form that queEndTime keeps.
     */
    private String getRemainingTimeText() {
        // Rounds up, so 1500 ms shows as 2 s rather than 0 while time remains; 3725 s shows as
        // 01:02:05.
        long seconds = Math.max(0, (remainingMillis + 999) / 1000);
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }

    private void timeUp() {
        // The open question's answer is saved before submitting.
        saveAnswer(null);
        Toast.makeText(context, "Time is up", Toast.LENGTH_LONG).show();
        submitTest();
    }

    /**
     * Submits the test kept on the device; this screen closes once the server took it.
     */
    private void submitTest() {
        if (countDownTimer != null) {
            // Stops the timer so a manual finish cannot be followed by timeUp.
            countDownTimer.cancel();
        }
        ottestResult.setEndTest(DateUtility.dateToString(new Date(), "dd/MM/yyyy HH:mm:ss"));
        // The end time is stored before the submit reads the attempt.
        testStartService.updateOttestResultEndTime(ottestResult);
        // On an error reply the screen stays open with the timer stopped and currentQuestion still
        // set, so answers are still saved.
        testStartService.new SubmitPrevTest(null, null) {
            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                if (!HttpUtil.hasError(result)) {
                    // Cleared first, so the onPause that finish triggers writes nothing.
                    currentQuestion = null;
                    finish();
                }
            }
        }.execute();
    }

    /**
     * Gets the assigned test, or the paused attempt ottestResultId, with its questions and
     * stores it on the device.
     */
    class DownloadTestAsyncTask extends AsyncTask<Void, Void, String> {
        Integer ottestResultId;

        DownloadTestAsyncTask(Integer ottestResultId) {
            this.ottestResultId = ottestResultId;
        }

        @Override
        protected void onPreExecute() {
            customDialogWithMsg.showLoading("Preparing test...");
        }

        @Override
        protected String doInBackground(Void... voids) {
            Map<String, Object> params = new HashMap<>();
            // Without dto only the paused attempt's id is sent.
            if (dto != null) {
                params.put("otassigntestId", dto.getOttestassign().getOtTestAssignId());
                params.put("configId", dto.getConfigId());
            }
            if (ottestResultId != null) {
                params.put("ottestResultId", ottestResultId);
            }
            String url = UrlHelper.getEisUrl(context) + "/rest/student/startTest";
            // Posted with the stored access token; the reply is a JSON string or an error text
            // recognised by HttpUtil.hasError.
            return HttpUtil.send(context, url, "post", params, PrefHelper.get(context).getAccessToken());
        }

        @Override
        protected void onPostExecute(String json) {
            // Error replies are not parsed; a reply lacking questions or question rows fails the
            // same way.
            TestQuestionDataRest data = HttpUtil.hasError(json) ? null
                    : JsonUtil.jsonToObject(json, TestQuestionDataRest.class);
            if (data == null || data.getOtquestions() == null || data.getOttestQuestionResults() == null) {
                // Shows the server's error text when there is one, or else a generic message.
                customDialogWithMsg.showFailMessage(HttpUtil.hasError(json) ? json
                        : "Unable to start the test, please try again.", false);
                // Closing the failure dialog closes the screen, since there is no test to take.
                customDialogWithMsg.dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        finish();
                    }
                });
                return;
            }
            customDialogWithMsg.dismiss();
            // Must come before startTest, which reads the test back from the local tables.
            testSyncService.saveTestData(data);
            startTest(false);
        }
    }
}
