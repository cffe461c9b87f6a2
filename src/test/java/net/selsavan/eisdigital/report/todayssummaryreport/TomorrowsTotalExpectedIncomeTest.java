/*
 * Tests the screen showing fee instalments due tomorrow, as admin against the test server. It
 * reuses text() and closeWhileLoading() from the profit/loss test. open() adds an institute id
 * only when one is given and waits until the result layout becomes visible, which happens after
 * the reply.
 */
package net.selsavan.eisdigital.report.todayssummaryreport;

import static net.selsavan.eisdigital.report.todayssummaryreport.TodaysTotalProfitLossTest.closeWhileLoading;
import static net.selsavan.eisdigital.report.todayssummaryreport.TodaysTotalProfitLossTest.text;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Unpaid fee instalments due tomorrow. */
@RunWith(RobolectricTestRunner.class)
public class TomorrowsTotalExpectedIncomeTest {

    @Before
    public void setUp() {
        TestServer.start();
        TestServer.login("admin", "admin123");
    }

    private Activity open(Integer instituteId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TomorrowsTotalExpectedIncome.class);
        if (instituteId != null) intent.putExtra("instituteId", instituteId);
        Activity activity = Robolectric.buildActivity(TomorrowsTotalExpectedIncome.class, intent).setup().get();
        // The result layout becomes visible only once the reply is shown, so visibility marks the
        // end of loading.
        TestServer.await(() -> activity.findViewById(R.id.tomorTotalExpIncomeLinearLayout).getVisibility() == View.VISIBLE);
        return activity;
    }

    @Test
    public void expectedIncome() {
        assertEquals("Rs. 7501", text(open(null), R.id.incomeAmount));
    }

    @Test
    public void nothingDueIsZero() {
        // Branch 701 has nothing due, and the amount shows as "Rs. 0" rather than staying empty.
        assertEquals("Rs. 0", text(open(701), R.id.incomeAmount));
    }

    @Test
    public void closingWhileLoadingTakesTheDialogAlong() {
        closeWhileLoading(TomorrowsTotalExpectedIncome.class);
    }
}
