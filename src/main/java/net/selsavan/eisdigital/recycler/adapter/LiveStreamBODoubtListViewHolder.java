/*
 * Fills one doubt row with the student name, date-time, doubt text, a replied marker and the
 * answer, all from a LiveStreamingDoubtDto. It adds no click handling;
 * LiveStreamBODoubtListAdapter attaches that when it binds the row.
 */
package net.selsavan.eisdigital.recycler.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selsavan.livestream.dto.LiveStreamingDoubtDto;

import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.util.StringUtility;

public class LiveStreamBODoubtListViewHolder extends RecyclerView.ViewHolder {
    View itemView;
    Context context;


    public LiveStreamBODoubtListViewHolder(View itemView, Context context) {
        super(itemView);
        this.itemView = itemView;
        this.context=context;
    }


    void bind(LiveStreamingDoubtDto dto, int position) {
        TextView tvStudentName = itemView.findViewById(R.id.tvStudentName);
        TextView tvDateTime = itemView.findViewById(R.id.tvDateTime);
        TextView tvDoubt = itemView.findViewById(R.id.tvDoubt);
        LinearLayout layoutAnswer = itemView.findViewById(R.id.layoutAnswer);
        ImageView ivReplied = itemView.findViewById(R.id.ivReplied);
        TextView tvReply = itemView.findViewById(R.id.tvReply);


        tvStudentName.setText(dto.getStudentName());
        tvDateTime.setText(dto.getDateTime());
        tvDoubt.setText(dto.getDoubtTxt());

        // The replied icon shows only for a non-empty status other than "Doubt" in any case.
        // INVISIBLE keeps its space, so the row layout does not shift between states.
        if(!StringUtility.isEmpty(dto.getStatus()) && !dto.getStatus().equalsIgnoreCase("Doubt")) {
            ivReplied.setVisibility(View.VISIBLE);
        } else {
            ivReplied.setVisibility(View.INVISIBLE);
        }

        // With no answer text the answer block is removed with GONE and takes no space; its text
        // is left as it was in that case.
        if(StringUtility.isNotEmpty(dto.getAnsTxt())) {
            layoutAnswer.setVisibility(View.VISIBLE);
            tvReply.setText(dto.getAnsTxt());
        } else {
            layoutAnswer.setVisibility(View.GONE);
        }

    }



}
