/*
 * Robolectric tests of the three multi-select pickers for batches, courses and employees, each run
 * after an admin login. A fetch task is started with a command that holds an earlier selection,
 * and the task opens the picker for a result. The helpers open that picker from the caller's
 * shadow, read its rows, tap rows and press Done. Done must return RESULT_OK with the command
 * under its extra, carrying the new selection. The batch test also checks that search filters the
 * rows and that ticks survive a cleared search.
 */
package net.selsavan.eisdigital.base.service;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.selsavan.common.CommonMultiCourseCommand;
import com.selsavan.common.CommonMultiEmpCommand;
import com.selsavan.mobile.domain.Course;
import com.selsavan.stud.command.StudentUploadCommand;
import com.selsavan.stud.hib.Batch;
import com.selsavan.util.LabelValueBean;

import java.util.ArrayList;
import java.util.List;

import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Each picker lists the server's items with the earlier choice ticked and returns the new choice. */
@RunWith(RobolectricTestRunner.class)
public class MultiSearchAndSelectActivityTest {

    /**
     * A bare activity that starts the fetch tasks and receives the picker they open.
     */
    Activity caller;

    @Before
    public void setUp() {
        TestServer.start();
        TestServer.login("admin", "admin123");
        caller = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** The picker that the task started for a result (request code 1), opened. */
    private MultiSearchAndSelectActivity<?> picker(Class<? extends MultiSearchAndSelectActivity<?>> pickerClass) {
        // The task fetches the list off the main thread, so the test waits until a
        // start-for-result is recorded. The picker is then built with the task's own intent so it
        // gets the items and the earlier choice.
        TestServer.await(() -> shadowOf(caller).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
        assertEquals(1, started.requestCode);
        assertEquals(pickerClass.getName(), started.intent.getComponent().getClassName());
        return Robolectric.buildActivity(pickerClass, started.intent).setup().get();
    }

    /**
     * Walks every row the list view currently holds, so a search filter limits the result. With
     * tickedOnly set, only checked rows are kept.
     */
    private static List<String> shown(MultiSearchAndSelectActivity<?> picker, boolean tickedOnly) {
        ListView lvItems = picker.findViewById(R.id.lvItems);
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < lvItems.getCount(); i++)
            if (!tickedOnly || lvItems.isItemChecked(i)) labels.add((String) lvItems.getItemAtPosition(i));
        return labels;
    }

    private static void tap(MultiSearchAndSelectActivity<?> picker, int position) {
        ListView lvItems = picker.findViewById(R.id.lvItems);
        // A click on a row toggles its tick, so tapping a ticked row unticks it.
        lvItems.performItemClick(null, position, position);
    }

    /** Done: RESULT_OK and the caller's command under its extra. */
    private static Object done(MultiSearchAndSelectActivity<?> picker, String extra) {
        picker.findViewById(R.id.btnDone).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        return shadowOf(picker).getResultIntent().getSerializableExtra(extra);
    }

    @Test
    public void batchesSearchedTickedAndReturned() {
        // The earlier choice is given by id alone with its holder status set; batch 2 turns out to
        // be "Maths Evening B", the one row ticked on opening.
        Batch earlier = new Batch();
        earlier.setBatchId(2);
        earlier.setItemHolderStatus(true);
        StudentUploadCommand command = new StudentUploadCommand();
        command.setInstituteId(1);
        command.setSelectedBatchList(asList(earlier));
        new GetBatchListAsyncTask(caller, command).execute();

        MultiSearchAndSelectActivity<?> picker = picker(MultiBatchSearchAndSelectActivity.class);
        assertEquals(asList("Maths Morning A", "Maths Evening B", "Physics Weekend", "English Batch 1"), shown(picker, false));
        assertEquals(asList("Maths Evening B"), shown(picker, true));

        EditText etSearch = picker.findViewById(R.id.etSearch);
        // A lowercase query matches "Physics Weekend", so the search ignores case.
        etSearch.setText("physics");
        assertEquals(asList("Physics Weekend"), shown(picker, false));
        // Position 0 is taken within the filtered rows, so this ticks "Physics Weekend".
        tap(picker, 0);
        etSearch.setText("");
        // After the search is cleared both ticks remain, so a tick made while filtering is kept.
        assertEquals(asList("Maths Evening B", "Physics Weekend"), shown(picker, true));

        List<Integer> ids = new ArrayList<>();
        for (Batch batch : ((StudentUploadCommand) done(picker, "studentUploadCommand")).getSelectedBatchList()) ids.add(batch.getBatchId());
        // The returned batch ids are 2 for the earlier choice and 3 for "Physics Weekend", in list
        // order.
        assertEquals(asList(2, 3), ids);
    }

    @Test
    public void batchesOfAnInstituteNotPermittedOpenNoPicker() {
        StudentUploadCommand command = new StudentUploadCommand();
        // Institute 2 is one the admin is not permitted for, so the task shows a "Failed to get
        // batches" toast and opens no picker.
        command.setInstituteId(2);
        new GetBatchListAsyncTask(caller, command).execute();
        TestServer.await(() -> "Failed to get batches".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(caller).getNextStartedActivityForResult());
    }

    @Test
    public void coursesTickedAndReturned() {
        Course earlier = new Course();
        // Course 3 is "Spoken English", ticked on opening. Tapping position 0 adds "Foundation
        // Mathematics", which returns as id 1.
        earlier.setCourseId(3);
        earlier.setItemHolderStatus(true);
        CommonMultiCourseCommand command = new CommonMultiCourseCommand();
        command.setSelectedCourseList(asList(earlier));
        new GetCourseListAsyncTask(caller, command).execute();

        MultiSearchAndSelectActivity<?> picker = picker(MultiCourseSearchAndSelectActivity.class);
        assertEquals(asList("Foundation Mathematics", "Physics for Engineering", "Spoken English"), shown(picker, false));
        assertEquals(asList("Spoken English"), shown(picker, true));
        tap(picker, 0);

        List<Integer> ids = new ArrayList<>();
        for (Course course : ((CommonMultiCourseCommand) done(picker, "courseCommand")).getSelectedCourseList()) ids.add(course.getCourseId());
        assertEquals(asList(1, 3), ids);
    }

    @Test
    public void activeEmployeesTickedAndReturned() {
        LabelValueBean earlier = new LabelValueBean();
        // Employee 4 is "Ravi Kumar" at position 3. Tapping 3 unticks him, tapping 4 ticks "Farah
        // Khan", and only id 5 comes back.
        earlier.setId(4);
        earlier.setChecked(true);
        CommonMultiEmpCommand command = new CommonMultiEmpCommand();
        command.setSelectedEmpList(asList(earlier));
        new GetEmployeeListAsyncTask(caller, command).execute();

        MultiSearchAndSelectActivity<?> picker = picker(MultiEmpSearchAndSelectActivity.class);
        assertEquals(asList("Asha Rao", "Omkar Patil", "Meera Iyer", "Ravi Kumar", "Farah Khan"), shown(picker, false));
        assertEquals(asList("Ravi Kumar"), shown(picker, true));
        tap(picker, 3);
        tap(picker, 4);

        List<Integer> ids = new ArrayList<>();
        for (LabelValueBean emp : ((CommonMultiEmpCommand) done(picker, "empCommand")).getSelectedEmpList()) ids.add(emp.getId());
        assertEquals(asList(5), ids);
    }
}
