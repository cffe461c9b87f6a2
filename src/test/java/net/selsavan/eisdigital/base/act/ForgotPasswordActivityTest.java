/*
 * Drives the forgot-password form. verify() resets the server, opens LoginActivity, follows its
 * forgot-password intent into the form, fills etICode and etLoginId, and starts validateUser(). A
 * known user reveals layoutStep2, with masked mobile and e-mail radio buttons. The tests cover
 * sending the OTP to the chosen contact, a second lookup offering only its own channels, and an
 * unknown user getting an error dialog.
 */
package net.selsavan.eisdigital.base.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import com.bumptech.glide.Glide;

import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.TestServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Forgot password: verify the user, send the OTP; an unknown user is told so. */
@RunWith(RobolectricTestRunner.class)
public class ForgotPasswordActivityTest {

    /** Ends this test's photo loads with it, so that none lands in the next test's set-up. */
    @After
    public void stopPhotoLoads() {
        Glide.tearDown();
    }

    @Test
    public void verifiesTheUserThenSendsTheOtpToTheChosenContact() {
        ForgotPasswordActivity form = verify("admin");
        // Validation goes to the server, so the test waits for step 2 to appear.
        TestServer.await(() -> form.findViewById(R.id.layoutStep2).getVisibility() == View.VISIBLE);
        RadioButton mobile = form.findViewById(R.id.rbMobile), email = form.findViewById(R.id.rbEmail);
        assertEquals("98******01", mobile.getText().toString());
        assertEquals("as******@riverside.example", email.getText().toString());

        mobile.setChecked(true);
        // Called directly as the click handler, with no view.
        form.onClickYesContinue(null);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("OTP will be sent to mobile 98******01", shadowOf(confirm).getMessage().toString());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The form finishes once the OTP is sent, and the toast is read after that.
        TestServer.await(form::isFinishing);
        assertEquals("OTP SENT", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aSecondLookupOffersOnlyItsOwnChannels() {
        ForgotPasswordActivity form = verify("manager");
        TestServer.await(() -> form.findViewById(R.id.layoutStep2).getVisibility() == View.VISIBLE);
        // showStep1 goes back to the first step, and a second user is then looked up in the same
        // form.
        form.showStep1(null);
        ((EditText) form.findViewById(R.id.etLoginId)).setText("faculty");
        form.validateUser(null);
        TestServer.await(() -> form.findViewById(R.id.layoutStep2).getVisibility() == View.VISIBLE);
        RadioButton mobile = form.findViewById(R.id.rbMobile), email = form.findViewById(R.id.rbEmail);
        // After the second lookup only mobile is visible and checked, while e-mail is hidden and
        // unchecked, so choices from the first lookup do not carry over.
        assertEquals(View.VISIBLE, mobile.getVisibility());
        assertTrue(mobile.isChecked());
        assertEquals(View.GONE, email.getVisibility());
        assertFalse(email.isChecked());
    }

    @Test
    public void anUnknownUserShowsTheError() {
        ForgotPasswordActivity form = verify("nobody");
        // Waits for any dialog, then checks that it carries the not-found message.
        TestServer.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("No user found with the given login id or e-mail",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // Step 2 stays hidden for an unknown user.
        assertFalse(form.findViewById(R.id.layoutStep2).getVisibility() == View.VISIBLE);
    }

    private ForgotPasswordActivity verify(String loginId) {
        TestServer.start();
        // No login here. start() has cleared the session, so LoginActivity is where the flow
        // begins.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The click only records the intent, and the form is built from that recorded intent.
        login.openForgotPassword(null);
        ForgotPasswordActivity form = Robolectric.buildActivity(ForgotPasswordActivity.class,
                shadowOf(login).getNextStartedActivity()).setup().get();
        ((EditText) form.findViewById(R.id.etICode)).setText("RIV01");
        ((EditText) form.findViewById(R.id.etLoginId)).setText(loginId);
        form.validateUser(null);
        return form;
    }
}
