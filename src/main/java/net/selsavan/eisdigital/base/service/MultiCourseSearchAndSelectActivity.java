/*
 * Fills the hooks of MultiSearchAndSelectActivity for Course items. Courses come from the
 * "courseList" extra and are labelled by name, and each tick is kept in the course's own
 * item-holder status. The starting intent must supply "courseCommand" as well, since the result is
 * written into that command and sent back under the same key.
 */
package net.selsavan.eisdigital.base.service;

import android.content.Intent;
import android.os.Bundle;

import com.selsavan.common.CommonMultiCourseCommand;
import com.selsavan.mobile.domain.Course;

import java.util.List;

/**
 * Course picker of GetCourseListAsyncTask: gives back "courseCommand" with the ticked courses as
 * its selected course list.
 */
public class MultiCourseSearchAndSelectActivity extends MultiSearchAndSelectActivity<Course> {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Select Courses");
    }

    @Override
    protected List<Course> getItems() {
        // Unchecked cast: elements that are not Course pass here and fail only when the base class
        // uses them.
        return (List<Course>) getIntent().getSerializableExtra("courseList");
    }

    @Override
    protected String getLabel(Course course) {
        return course.getName();
    }

    @Override
    protected boolean isSelected(Course course) {
        // The selection flag is read from the Course object, so the state belongs to the items of
        // the list.
        return course.isItemHolderStatus();
    }

    @Override
    protected void setSelected(Course course, boolean selected) {
        course.setItemHolderStatus(selected);
    }

    @Override
    protected Intent getResult(List<Course> selectedList) {
        CommonMultiCourseCommand courseCommand = (CommonMultiCourseCommand) getIntent().getSerializableExtra("courseCommand");
        // When the starting intent has no "courseCommand" extra, courseCommand is null and this
        // line throws NullPointerException.
        courseCommand.setSelectedCourseList(selectedList);
        return new Intent().putExtra("courseCommand", courseCommand);
    }
}
