/*
 * Tests the screen comparing today's fee receipts with today's expenses, as admin against the test
 * server. open() adds an institute id extra only when one is given, builds the screen and waits
 * until the profit/loss label is filled by the server reply. closeWhileLoading() is shared with
 * the tomorrow's income test. It replaces the AsyncTask executor with one that drops every task,
 * so the request never answers and the loading dialog stays up. It then destroys the screen and
 * checks that the dialog went with it.
 */
package net.selsavan.eisdigital.report.todayssummaryreport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Today's fee receipts against today's expenses of the institute. */
@RunWith(RobolectricTestRunner.class)
public class TodaysTotalProfitLossTest {

    @Before
    public void setUp() {
        TestServer.start();
        TestServer.login("admin", "admin123");
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * With a null id no extra is sent, and the screen uses the logged-in user's own institute.
     */
    private Activity open(Integer instituteId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TodaysTotalProfitLoss.class);
        if (instituteId != null) intent.putExtra("instituteId", instituteId);
        Activity activity = Robolectric.buildActivity(TodaysTotalProfitLoss.class, intent).setup().get();
        // The label stays empty until the server reply arrives, so non-empty text marks the end of
        // loading.
        TestServer.await(() -> text(activity, R.id.profitLoss).length() > 0);
        return activity;
    }

    /** Closes the screen while its request is still loading (the request never answers). */
    static void closeWhileLoading(Class<? extends Activity> screen) {
        // The executor ignores every submitted task, so the screen's request never runs or
        // completes.
        ShadowPausedAsyncTask.overrideExecutor(request -> { });
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen).setup();
        // The latest dialog right after setup is the loading dialog the screen shows when its
        // request starts.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        controller.pause().stop().destroy();
        assertFalse(loading.isShowing());
    }

    @Test
    public void closingWhileLoadingTakesTheDialogAlong() {
        closeWhileLoading(TodaysTotalProfitLoss.class);
    }

    @Test
    public void profitOfOwnInstitute() {
        Activity activity = open(null);
        assertEquals("Rs. 18500", text(activity, R.id.tvIncomeAmount));
        assertEquals("Rs. 6001", text(activity, R.id.tvExpenseAmount));
        assertEquals("Profit", text(activity, R.id.profitLoss));
        assertEquals("Rs. 12500", text(activity, R.id.profitLossAmount));
        assertEquals(activity.getColor(R.color.profit_color), ((TextView) activity.findViewById(R.id.profitLossAmount)).getCurrentTextColor());
    }

    @Test
    public void lossOfBranch() {
        // Branch 701 has income 3000 and expenses 5250, so 3000 − 5250 = −2250 is shown under the
        // LOSS label in the loss colour.
        Activity activity = open(701);
        assertEquals("Rs. 3000", text(activity, R.id.tvIncomeAmount));
        assertEquals("Rs. 5250", text(activity, R.id.tvExpenseAmount));
        assertEquals("LOSS", text(activity, R.id.profitLoss));
        assertEquals("Rs. -2250", text(activity, R.id.profitLossAmount));
        assertEquals(activity.getColor(R.color.loss_color), ((TextView) activity.findViewById(R.id.profitLossAmount)).getCurrentTextColor());
    }
}
