/*
 * Exercises the online test flow from the assigned-tests list against the local server. setUp logs
 * in and opens TestListActivity, then waits until row 3 is bound so that rows 0 to 3 can be
 * tapped. startFromRow taps a row, waits for the started intent and passes it to begin. begin
 * builds BeginTestActivity and waits until the first question is set. The tests finish a test and
 * find it scored, see a refused attempt, resume or finish a test left pending, and start a paused
 * test with its remaining time.
 */
package net.selsavan.eisdigital.studentparent.act.onlinetest;

import static net.selsavan.eisdigital.studentparent.act.onlinetest.TestListActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupMenu;

import androidx.recyclerview.widget.RecyclerView;

import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.TestServer;
import net.selsavan.eisdigital.base.AppNavigator;
import net.selsavan.eisdigital.base.dao.InstFormConfigDao;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

/** Start a test from the list, answer it, finish it; refused, pending (resumed or finished) and paused tests. */
@RunWith(RobolectricTestRunner.class)
public class BeginTestActivityTest {

    private TestListActivity list;

    @Before
    public void setUp() {
        TestServer.start();
        TestServer.login("student", "student123");
        list = Robolectric.buildActivity(TestListActivity.class).setup().get();
        // Waiting on position 3 means every row the tests tap (0, 1 and 3) has a bound view
        // holder.
        TestServer.await(() -> list.recyclerView.findViewHolderForAdapterPosition(3) != null);
    }

    /** Taps the row; returns the screen it opened, with its first question shown. */
    private ActivityController<BeginTestActivity> startFromRow(int position) {
        list.recyclerView.findViewHolderForAdapterPosition(position).itemView.performClick();
        // peek leaves the intent queued, so getNextStartedActivity can take it on the next line.
        TestServer.await(() -> shadowOf(list).peekNextStartedActivity() != null);
        return begin(shadowOf(list).getNextStartedActivity());
    }

    private static ActivityController<BeginTestActivity> begin(Intent intent) {
        ActivityController<BeginTestActivity> controller = Robolectric.buildActivity(BeginTestActivity.class, intent).setup();
        // currentQuestion is set only once the questions have arrived; until then the options and
        // timer are not ready to use.
        TestServer.await(() -> controller.get().currentQuestion != null);
        return controller;
    }

    private static CompoundButton option(BeginTestActivity test, int index) {
        // optionIds maps an option's index to its view id inside the options layout, so index 1 is
        // the second choice.
        return (CompoundButton) test.fragmentQuestion.layoutOptions.findViewById(test.optionIds[index]);
    }

    private static void popup(BeginTestActivity test, int itemId) {
        test.fragmentQuestion.ivMoreAction.performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // Calls the popup's listener directly with the chosen item, which is what tapping that
        // item would do.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(itemId));
    }

    /** The message or question paper shown last, not a loading dialog. */
    private static AlertDialog latestDialog() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // ProgressDialog is a subclass of AlertDialog, so without this check a loading dialog
        // shown last would be returned; returning null keeps waits polling.
        return dialog instanceof ProgressDialog ? null : dialog;
    }

    private static String status(BeginTestActivity test, int id) {
        // Reads one counter from the questions-detail fragment's view.
        return text(test.fragmentQuestionsDetail.getView(), id);
    }

    @Test
    public void answeredTestIsScoredByTheServerAndListed() {
        BeginTestActivity test = startFromRow(0).get();
        View next = test.findViewById(R.id.linLayoutBtnNext);
        // The timer starts at the test's full thirty minutes.
        assertEquals("00:30:00", test.tvTimer.getText().toString());

        // Q1 gets option 1; Q2 gets option 0 and is marked for review; Q3 gets a typed answer of
        // 9. The detail tab then counts Q2 as answered and marked.
        option(test, 1).performClick();
        next.performClick();
        option(test, 0).performClick();
        popup(test, R.id.markForReview);
        next.performClick();
        ((EditText) test.findViewById(R.id.etEnteredAnswer)).setText("9");
        test.findViewById(R.id.btnTabQuestionsDetail).performClick();
        assertEquals("1", status(test, R.id.tvAnsweredAndMarkedForReviewStatus));
        ((LinearLayout) test.fragmentQuestionsDetail.glQuesButtons.findViewById(4)).findViewById(R.id.btnQuesNo).performClick();
        assertEquals(View.VISIBLE, test.fragmentQuestion.getView().getVisibility());
        assertEquals("Finish", test.fragmentQuestion.tvNextBtnTxt.getText().toString());

        // True is chosen and then cleared through the popup, which must uncheck it before False is
        // picked.
        test.findViewById(R.id.rbTrue).performClick();
        popup(test, R.id.clearAnswer);
        assertFalse(((CompoundButton) test.findViewById(R.id.rbTrue)).isChecked());
        test.findViewById(R.id.rbFalse).performClick();
        next.performClick();
        // Q1, Q3 and Q4 count as answered and Q2 is counted apart; nothing is left unvisited, so
        // the confirmation reads 4 of 4.
        assertEquals("3", status(test, R.id.tvAnsweredStatus));
        assertEquals("0", status(test, R.id.tvNotVisitedStatus));

        AlertDialog confirm = latestDialog();
        assertEquals("You have answered 4 of 4 questions.\nFinish the test?", shadowOf(confirm).getMessage().toString());
        // Confirming submits the answers; the screen finishes once the server has replied.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestServer.await(test::isFinishing);

        TestResultListActivity results = Robolectric.buildActivity(TestResultListActivity.class).setup().get();
        TestServer.await(() -> results.recyclerView.findViewHolderForAdapterPosition(0) != null);
        View row = results.recyclerView.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Algebra Basics", text(row, R.id.tvTestName));
        // The marks come from the server's scoring of these answers: 2.0 out of 5.0.
        assertEquals("2.0 / 5.0", text(row, R.id.tvMarks));
    }

    @Test
    public void refusedAttemptShowsTheServersMessage() {
        // The server refuses row 1's test; its message is shown and no screen is started.
        list.recyclerView.findViewHolderForAdapterPosition(1).itemView.performClick();
        TestServer.await(() -> latestDialog() != null);
        assertEquals("You have already attempted this test 1 time(s). No more attempts are allowed.",
                shadowOf(latestDialog()).getMessage().toString());
        assertEquals(null, shadowOf(list).getNextStartedActivity());
    }

    @Test
    public void pendingTestIsOfferedForResumeWithItsAnswersAndPaper() {
        // The question-paper preview flag is switched on before the test screen opens.
        new InstFormConfigDao(RuntimeEnvironment.getApplication()).getDB().execSQL("INSERT INTO instFormConfig"
                + " (propName, propValue, formName, instituteId) VALUES ('question_paper_preview', 'true', 'test_setting', 1)");
        ActivityController<BeginTestActivity> first = startFromRow(0);
        option(first.get(), 1).performClick();
        // Destroying the screen without finishing leaves the test pending, with option 1 answered.
        first.pause().stop().destroy();

        // Tapping another row while a test is pending brings up a dialog naming the pending test;
        // its negative button resumes it with isResume set.
        list.recyclerView.findViewHolderForAdapterPosition(3).itemView.performClick();
        androidx.appcompat.app.AlertDialog pending = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Pending Test \"Algebra Basics\" exist.", text(pending.getWindow().getDecorView(), R.id.alertTitle));
        pending.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        TestServer.await(() -> shadowOf(list).peekNextStartedActivity() != null);
        Intent intent = shadowOf(list).getNextStartedActivity();
        assertTrue(intent.getBooleanExtra("isResume", false));

        BeginTestActivity resumed = begin(intent).get();
        // The resumed screen restores the answer given before it was destroyed.
        assertTrue(option(resumed, 1).isChecked());
        popup(resumed, R.id.questionParer);
        TestServer.await(() -> latestDialog() != null);
        AlertDialog paper = latestDialog();
        // The paper lists all four questions of the test.
        assertEquals(4, ((LinearLayout) paper.findViewById(R.id.layoutQuestionList)).getChildCount());
    }

    @Test
    public void finishingAPendingTestClosesTheSubmittingBox() {
        // This time row 3's test is left pending; tapping row 0 brings up the pending dialog, and
        // its negative button leads on to the pause-or-finish dialog.
        startFromRow(3).pause().stop().destroy();
        list.recyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Runs the main-looper work the button posted, so the next dialog is showing before it is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        androidx.appcompat.app.AlertDialog finish = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Need to Pause / Finish Pending", text(finish.getWindow().getDecorView(), R.id.alertTitle));
        // The positive button finishes the pending test and shows a progress dialog while
        // submitting; the test waits for that box to close.
        finish.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ProgressDialog submitting = (ProgressDialog) ShadowDialog.getLatestDialog();
        TestServer.await(() -> !submitting.isShowing());
    }

    @Test
    public void pausedTestStartsWithTheTimeLeft() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Starts test 402 directly through the navigator from a bare host activity, without going
        // through the list.
        AppNavigator.stud.startTest(host, null, 402);
        BeginTestActivity test = begin(shadowOf(host).getNextStartedActivity()).get();
        assertEquals("00:27:56", test.tvTimer.getText().toString()); // 30:00 less the 2:04 spent
        // The answer saved with the paused test is restored as well.
        assertTrue(option(test, 1).isChecked());
    }
}
