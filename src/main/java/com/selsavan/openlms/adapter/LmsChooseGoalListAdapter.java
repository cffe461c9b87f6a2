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
 * Lists the goal categories, each with its child labels. The context must be the
 * ChooseGoalActivity, which the holders reload after a goal is added.
 */
public class LmsChooseGoalListAdapter extends RecyclerView.Adapter<LmsChooseGoalListViewHolder> {

    List<LmsLabelDtoRest> list;
    Context context;

    public LmsChooseGoalListAdapter(List<LmsLabelDtoRest> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public LmsChooseGoalListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_lms_goal_category, parent, false);
        return new LmsChooseGoalListViewHolder(view, context);
    }

    @Override
    public void onBindViewHolder(LmsChooseGoalListViewHolder holder, int position) {
        holder.bind(list.get(position), position);
    }

    /**
     * The list stays null when a load brings only goals.
     */
    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }
}
