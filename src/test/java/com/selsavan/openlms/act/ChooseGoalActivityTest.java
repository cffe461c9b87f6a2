/*
 * Robolectric tests of the goal chooser against the test server, logged in as the public user.
 * setUp waits until the rvMyGoals list shows Physics then Biology and rvList shows three
 * categories. The helpers read labels from rows: names() reads a list's rows, tiles() collects the
 * goal tiles in both row layouts of one category row, offered() returns their sorted names, and
 * tile() finds one goal. confirm() clicks, checks the alert's question and presses its positive
 * button. The tests cover adding and removing goals and the server refusing a change made by
 * another request in the meantime.
 */
package com.selsavan.openlms.act;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.selsavan.openlms.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.selsavan.eisdigital.TestServer;
import net.selsavan.eisdigital.base.service.PrefHelper;
import net.selsavan.eisdigital.base.service.UrlHelper;
import net.selsavan.eisdigital.util.HttpUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/** Choosing goals. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h2400dp")
public class ChooseGoalActivityTest {

    private ChooseGoalActivity activity;
    private RecyclerView all, mine;

    @Before
    public void setUp() {
        TestServer.start();
        TestServer.login("public", "public123");
        activity = Robolectric.buildActivity(ChooseGoalActivity.class).setup().get();
        all = activity.findViewById(R.id.rvList);
        mine = activity.findViewById(R.id.rvMyGoals);
        // Waiting is needed because the lists fill from the server off the main thread. await()
        // keeps idling the main looper until both lists match.
        TestServer.await(() -> names(mine).equals(asList("Physics", "Biology")) && names(all).size() == 3);
    }

    private static String name(View view) {
        return ((TextView) view.findViewById(R.id.tvLabelName)).getText().toString();
    }

    private static List<String> names(ViewGroup list) {
        List<String> names = new ArrayList<>();
        // A list that is not shown yields an empty result, so waits fail and do not read rows that
        // are still hidden.
        for (int i = 0; list.isShown() && i < list.getChildCount(); i++) names.add(name(list.getChildAt(i)));
        return names;
    }

    /** The goals offered under a category, and their tiles. */
    private List<View> tiles(String category) {
        List<View> tiles = new ArrayList<>();
        for (int i = 0; i < all.getChildCount(); i++) {
            // Rows with other labels are skipped, so an unknown category gives no tiles, and
            // tile() then throws.
            if (!name(all.getChildAt(i)).equals(category)) continue;
            // Each category row splits its tiles over two row layouts. Both are read, in order.
            for (int row : new int[]{R.id.layoutRow1, R.id.layoutRow2}) {
                ViewGroup layout = all.getChildAt(i).findViewById(row);
                for (int j = 0; j < layout.getChildCount(); j++) tiles.add(layout.getChildAt(j));
            }
        }
        return tiles;
    }

    private List<String> offered(String category) {
        List<String> names = new ArrayList<>();
        for (View tile : tiles(category)) names.add(name(tile));
        // Sorted so that the assertions do not depend on tile order.
        Collections.sort(names);
        return names;
    }

    private View tile(String category, String goal) {
        for (View tile : tiles(category)) if (name(tile).equals(goal)) return tile;
        throw new AssertionError(goal + " not offered under " + category);
    }

    private void confirm(View view, String question) {
        view.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The question is checked before it is confirmed, so a wrong dialog fails the test rather
        // than being accepted.
        assertEquals(question, shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** Ends this test's photo loads with it, so that none lands in the next test's set-up. */
    @After
    public void stopPhotoLoads() {
        Glide.tearDown();
    }

    @Test
    public void addingAndRemovingAGoalChangesBothLists() {
        assertEquals(asList("Chemistry", "Mathematics"), offered("Engineering Entrance"));

        // Adding Chemistry appends it to rvMyGoals and removes it from the tiles offered under
        // Engineering Entrance.
        confirm(tile("Engineering Entrance", "Chemistry").findViewById(R.id.ivCheck), "Are you sure to add Chemistry as My Goal ?");
        TestServer.await(() -> names(mine).equals(asList("Physics", "Biology", "Chemistry")));
        assertEquals(asList("Mathematics"), offered("Engineering Entrance"));

        // Child 2 is the third category row. Confirming on its name adds the whole category as a
        // goal, after which rvList shows only two categories.
        confirm(all.getChildAt(2).findViewById(R.id.layoutCategoryName), "Are you sure to add Spoken English as My Goal ?");
        TestServer.await(() -> names(mine).contains("Spoken English"));
        assertEquals(asList("Engineering Entrance", "Medical Entrance"), names(all));

        // Removing Physics takes it off rvMyGoals and offers it again under Engineering Entrance,
        // now next to Mathematics.
        confirm(mine.getChildAt(0).findViewById(R.id.ivCheck), "Are you sure to remove Physics from My Goal ?");
        TestServer.await(() -> names(mine).equals(asList("Biology", "Chemistry", "Spoken English")));
        assertEquals(asList("Mathematics", "Physics"), offered("Engineering Entrance"));
    }

    @Test
    public void aGoalChangedMeanwhileShowsTheServersRefusal() {
        // The same base URL and access token as the app, so the direct requests below act as the
        // same user.
        String goals = UrlHelper.getEisUrl(activity) + "/open_lms/";
        String token = PrefHelper.get(activity).getAccessToken();

        // The click only opens the dialog. The direct assign for label 112 is sent before
        // confirming, so the app's request reaches a server state that has already changed.
        tile("Engineering Entrance", "Chemistry").findViewById(R.id.ivCheck).performClick();
        HttpUtil.send(goals + "assignLabelToPublicUser", "post", Collections.singletonMap("lmsLabelId", 112), token);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // String.valueOf avoids a NullPointerException while the latest dialog has no message yet.
        // The condition stays false until the refusal dialog appears.
        TestServer.await(() -> String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())
                .equals("Failed to add Goal, ERROR: Chemistry is already in My Goals"));

        mine.getChildAt(0).findViewById(R.id.ivCheck).performClick();
        // Label 111 is removed directly before confirming, so the app's remove fails and shows the
        // generic retry message.
        HttpUtil.send(goals + "removeLabelFromPublicUser", "post", Collections.singletonMap("lmsLabelId", 111), token);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestServer.await(() -> String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())
                .equals("Failed to remove Goal, please try again."));
    }
}
