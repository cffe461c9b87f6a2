/*
 * Verifies the fee summary screen after a student login, with the payment gateway switched on in
 * the local instFormConfig table. The summary should show instalment, committed and remaining
 * figures plus one row per course, with Pay buttons on two rows. Tapping Pay should bring up a
 * refusal dialog, and the schedule button should navigate. Each row is flattened into a "label =
 * value [Pay]" string, so a single list comparison checks order, text and button visibility
 * together.
 */
package net.selsavan.eisdigital.studentparent.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;


import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.TestServer;
import net.selsavan.eisdigital.base.dao.InstFormConfigDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

/** The fee summary computed from the student's fee records; Pay and the fee schedule. */
@RunWith(RobolectricTestRunner.class)
public class PaymentInfoActivityTest {

    @Test
    public void summaryFiguresPayAndSchedule() {
        TestServer.start();
        TestServer.login("student", "student123");
        // The config row is written before the activity is built, so the setting is already in the
        // database when the screen starts.
        new InstFormConfigDao(RuntimeEnvironment.getApplication()).getDB().execSQL("INSERT INTO instFormConfig (propName, formName, propValue, instituteId)"
                + " VALUES ('payment_gateway_status', 'payment_gateway_setting', 'true', 1)");

        PaymentInfoActivity activity = Robolectric.buildActivity(PaymentInfoActivity.class).setup().get();
        LinearLayout rows = activity.findViewById(R.id.layout_payments);
        // Rows are added only once the server responds; waiting for a non-zero child count avoids
        // reading an empty layout.
        TestServer.await(() -> rows.getChildCount() > 0);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            shown.add(((TextView) row.findViewById(R.id.label)).getText() + " = " + ((TextView) row.findViewById(R.id.value)).getText()
                    + (row.findViewById(R.id.btnPay).getVisibility() == View.VISIBLE ? " [Pay]" : ""));
        }
        // Committed fees are 18000 + 24000 = 42000, and remaining is committed less paid: 42000 −
        // (7500 + 12000) = 22500. The instalment date is fifteen days after today in dd/MM/yyyy.
        assertEquals(Arrays.asList("Next Installment Amount = 4500.00 [Pay]",
                "Next Installment Date = " + LocalDate.now().plusDays(15).format(DateTimeFormatter.ofPattern("dd/MM/yyyy")),
                "Committed Fees = 42000.00", "Remaining Fees = 22500.00 [Pay]",
                "Foundation Mathematics = Paid 7500.00 of 18000.00", "Physics for Engineering = Paid 12000.00 of 24000.00"), shown);

        // Row 0 is the next-instalment row, one of the two rows expected above to carry a Pay
        // button.
        rows.getChildAt(0).findViewById(R.id.btnPay).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Payment not allowed. \nPlease update Application or contact to Institute.", shadowOf(dialog).getMessage().toString());

        activity.findViewById(R.id.btnShowFeeSchedule).performClick();
        // Navigation is checked through the "AppNav" log tag rather than through a started intent;
        // any message under that tag that names FeesScheduleActivity passes.
        assertTrue(ShadowLog.getLogsForTag("AppNav").stream().anyMatch(log -> log.msg.contains("FeesScheduleActivity")));
    }
}
