/*
 * Fills one assigned-test row from an OTTestAssignDTO: a fixed icon, a hidden lock, and the test's
 * name, date and status.
 */
package net.selsavan.eisdigital.recycler.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selsavan.studpane.dto.OTTestAssignDTO;

import net.selsavan.eisdigital.R;

/**
 * Fills an assigned_test_list_item_layout row; also used for the test rows of the topic list.
 */
public class AssignedTestListViewHolder extends RecyclerView.ViewHolder {
    Context context;

    public AssignedTestListViewHolder(View itemView, Context context) {
        super(itemView);
        // Kept for loading drawables in bind.
        this.context = context;
    }

    public void bind(OTTestAssignDTO dto) {
        // The icon and the lock are set on every bind, so a recycled row view shows them the same
        // whatever its earlier use left.
        itemView.findViewById(R.id.tvIconResultPaused).setBackground(context.getDrawable(R.drawable.ic_assign_test));
        itemView.findViewById(R.id.iv_lock).setVisibility(View.GONE);
        ((TextView) itemView.findViewById(R.id.tvTestName)).setText(dto.getTestName());
        ((TextView) itemView.findViewById(R.id.tvTestDate)).setText(dto.getTestDate());
        ((TextView) itemView.findViewById(R.id.tvTestStatus)).setText(dto.getStatus());
    }
}
