/*
 * Builds the views and handles the actions of the assigned test list screen. getTestRowView fills
 * a test row through AssignedTestListViewHolder and sends taps to handleRowClick, which passes the
 * test to the TestStartService this class creates and opens on construction. getTopicBasedView
 * builds a label row that navigates to the tests under that label. showHideSearchView swaps the
 * search menu item and the search panel and shows or hides the keyboard.
 */
package net.selsavan.eisdigital.studentparent.service;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.selsavan.lms.dto.LmsLabelDtoRest;
import com.selsavan.studpane.dto.OTTestAssignDTO;

import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.base.AppNavigator;
import net.selsavan.eisdigital.base.service.UrlHelper;
import net.selsavan.eisdigital.recycler.adapter.AssignedTestListViewHolder;
import net.selsavan.eisdigital.studentparent.act.onlinetest.TestListActivity;
import net.selsavan.eisdigital.util.CustomDialogWithMsg;
import net.selsavan.eisdigital.util.StringUtility;
import net.selsavan.eisdigital.util.UtilityService;

/**
 * Rows, search panel and row taps of the assigned test list (TestListActivity).
 */
public class TestListService {

    Context context;
    TestStartService testStartService;

    /**
     * Messages of a test start come from TestStartService's own dialog.
     */
    public TestListService(Context context, CustomDialogWithMsg customDialogWithMsg) {
        this.context = context;
        // Opened once here and used for every row tap afterwards, so it must be ready before the
        // first tap.
        testStartService = new TestStartService(context);
        testStartService.open();
    }

    /**
     * searchMenuItem is null until the screen's menu exists.
     */
    public void showHideSearchView(boolean show, View layoutSearchLabel, MenuItem searchMenuItem, EditText etSearch) {
        // The field takes focus before the keyboard is toggled, so typing goes into the search
        // field.
        etSearch.requestFocus();
        if (searchMenuItem != null) {
            // The menu item and the panel are opposite: while the panel shows, the menu item is
            // hidden.
            searchMenuItem.setVisible(!show);
        }
        UtilityService.showKeyboard(context, show);
        layoutSearchLabel.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public View getTestRowView(final OTTestAssignDTO dto, LayoutInflater inflater) {
        // Inflated without a parent and not attached here; the caller adds the returned row to the
        // list.
        View row = inflater.inflate(R.layout.assigned_test_list_item_layout, null, false);
        new AssignedTestListViewHolder(row, context).bind(dto);
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Row taps go through handleRowClick, so any other caller of handleRowClick gets
                // the same start flow.
                handleRowClick(dto);
            }
        });
        return row;
    }

    /**
     * A label row opens the tests under that label, on the same tab.
     */
    public View getTopicBasedView(final LmsLabelDtoRest label, LayoutInflater inflater) {
        View row = inflater.inflate(R.layout.layout_lms_label, null, false);
        ImageView ivLabelThumbnail = (ImageView) row.findViewById(R.id.ivLabelThumbnail);
        if (StringUtility.isNotEmpty(label.getThumbnailPath())) {
            // The full image address is the upload access URL, a "/", then the label's relative
            // thumbnail path.
            UtilityService.setPictureToImageViewByURL(context, ivLabelThumbnail,
                    UrlHelper.getUploadAccessUrlWithIcode(context) + "/" + label.getThumbnailPath());
        } else {
            // With no thumbnail path, the image view is removed from the layout rather than left
            // empty.
            ivLabelThumbnail.setVisibility(View.GONE);
        }
        ((TextView) row.findViewById(R.id.tvLabelName)).setText(label.getLabelName());
        TextView tvLabelParent = (TextView) row.findViewById(R.id.tvLabelParent);
        if (StringUtility.isNotEmpty(label.getSuperLabelNames())) {
            tvLabelParent.setText(label.getSuperLabelNames());
        } else {
            // Labels with no parent names hide the parent line entirely.
            tvLabelParent.setVisibility(View.GONE);
        }
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast requires context to be TestListActivity; any other context throws
                // ClassCastException. The activity's current selectedTab is passed on, so the
                // label's list opens on the same tab.
                AppNavigator.stud.assignedTestList(context, label, ((TestListActivity) context).selectedTab);
            }
        });
        return row;
    }

    public void handleRowClick(OTTestAssignDTO dto) {
        testStartService.checkTestInLocalDB(dto);
    }
}
