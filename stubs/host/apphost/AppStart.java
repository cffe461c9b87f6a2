/*
 * The app's start here: there is no device or emulator on this machine, so this short host starts the
 * server stand-in, then runs the app under Robolectric as the home screen would: it launches the
 * manifest's launcher activity (the splash screen), lets it run, and prints each screen that opens (its class and its
 * visible texts), with the dialogs and toasts it shows. README: "Start the app".
 * -Dlauncher=<activity class> picks another launcher; -DloginId=... -Dpassword=... fill the login form.
 */
package apphost;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import eisserver.EisServer;

@RunWith(RobolectricTestRunner.class)
public class AppStart {

    private static final int STEPS = 60;

    @Test
    public void start() throws Exception {
        EisServer.start();
        Activity activity = Robolectric.buildActivity(launcher()).setup().get();
        print(activity);
        Dialog shownDialog = null;
        String shownToast = null;
        for (int step = 0; step < STEPS; step++) {
            Thread.sleep(250);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null) {
                if (next.getComponent() == null) {
                    System.out.println("== intent: " + next);
                    continue;
                }
                activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
                print(activity);
                login(activity);
            }
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog != shownDialog && dialog.isShowing()) {
                shownDialog = dialog;
                System.out.println("== dialog");
                printTexts(dialog.getWindow().getDecorView());
            }
            String toast = ShadowToast.getTextOfLatestToast();
            if (toast != null && !toast.equals(shownToast)) {
                shownToast = toast;
                System.out.println("== toast: " + toast);
            }
        }
    }

    /** The splash screen, the manifest's first launcher, unless -Dlauncher names the other. */
    private static Class<? extends Activity> launcher() throws ClassNotFoundException {
        return Class.forName(System.getProperty("launcher", "net.selsavan.eisdigital.base.act.SplashActivity")).asSubclass(Activity.class);
    }

    /** Types -DloginId and -Dpassword into the login form and presses its login button. */
    private static void login(Activity activity) {
        String loginId = System.getProperty("loginId");
        if (loginId == null || !activity.getClass().getSimpleName().equals("LoginActivity")) {
            return;
        }
        List<EditText> fields = new java.util.ArrayList<>();
        View button = collect(activity.getWindow().getDecorView(), fields);
        fields.get(0).setText(loginId);
        fields.get(1).setText(System.getProperty("password", ""));
        System.out.println("== typed login id " + loginId + " and pressed " + ((TextView) button).getText());
        button.performClick();
    }

    private static View collect(View view, List<EditText> fields) {
        View button = null;
        if (view instanceof EditText) {
            fields.add((EditText) view);
        } else if (view instanceof android.widget.Button && view.isShown() && button == null) {
            button = view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = collect(((ViewGroup) view).getChildAt(i), fields);
                button = button == null ? found : button;
            }
        }
        return button;
    }

    private static void print(Activity activity) {
        System.out.println("== screen: " + activity.getClass().getName() + "  [" + activity.getTitle() + "]");
        printTexts(activity.getWindow().getDecorView());
    }

    private static void printTexts(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            CharSequence hint = ((TextView) view).getHint();
            if (text != null && text.length() > 0) {
                System.out.println("   " + text.toString().replace('\n', ' '));
            } else if (hint != null && hint.length() > 0) {
                System.out.println("   [" + hint + "]");
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
