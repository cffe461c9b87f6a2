/*
 * Feeds a RecyclerView with the chosen goals: onCreateViewHolder inflates the goal row and hands
 * the context to each holder, onBindViewHolder passes the label at each position to bind, and
 * getItemCount reports the list size.
 */
package com.selsavan.openlms.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.selsavan.lms.dto.LmsLabelDtoRest;
import com.selsavan.openlms.R;

import java.util.List;

/**
 * Lists the labels already chosen as goals. The context must be the ChooseGoalActivity, which
 * the holders reload after a goal is removed.
 */
public class LmsMyGoalListAdapter extends RecyclerView.Adapter<LmsMyGoalListViewHolder> {

    /**
     * Not null-checked: getItemCount calls size on it, so the list passed in must not be null.
     */
    List<LmsLabelDtoRest> myGoals;
    Context context;

    public LmsMyGoalListAdapter(List<LmsLabelDtoRest> myGoals, Context context) {
        this.myGoals = myGoals;
        this.context = context;
    }

    @Override
    public LmsMyGoalListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates against the parent without attaching, as RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_lms_goal, parent, false);
        return new LmsMyGoalListViewHolder(view, context);
    }

    @Override
    public void onBindViewHolder(LmsMyGoalListViewHolder holder, int position) {
        holder.bind(myGoals.get(position));
    }

    @Override
    public int getItemCount() {
        return myGoals.size();
    }
}
