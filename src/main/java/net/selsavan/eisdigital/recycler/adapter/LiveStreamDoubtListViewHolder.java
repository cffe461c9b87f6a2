/*
 * Fills a doubt row with the student name, date-time, doubt text, replied marker and answer. It
 * also makes the row clickable for any role other than student. Each holder builds its own
 * DoubtActionService from the Context. A click hands the bound doubt and the clicked view to
 * showDoubtOptions.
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
import net.selsavan.eisdigital.base.service.PrefHelper;
import net.selsavan.eisdigital.livestream.DoubtActionService;
import net.selsavan.eisdigital.util.StringUtility;

public class LiveStreamDoubtListViewHolder extends RecyclerView.ViewHolder {
    View itemView;
    Context context;
    DoubtActionService doubtActionService;


    public LiveStreamDoubtListViewHolder(View itemView, Context context) {
        super(itemView);
        this.itemView = itemView;
        this.context=context;
        doubtActionService = new DoubtActionService(context);
    }


    void bind(LiveStreamingDoubtDto doubtDto, int position) {
        TextView tvStudentName = itemView.findViewById(R.id.tvStudentName);
        TextView tvDateTime = itemView.findViewById(R.id.tvDateTime);
        TextView tvDoubt = itemView.findViewById(R.id.tvDoubt);
        LinearLayout layoutAnswer = itemView.findViewById(R.id.layoutAnswer);
        ImageView ivReplied = itemView.findViewById(R.id.ivReplied);
        TextView tvReply = itemView.findViewById(R.id.tvReply);


        tvStudentName.setText(doubtDto.getStudentName());
        tvDateTime.setText(doubtDto.getDateTime());
        tvDoubt.setText(doubtDto.getDoubtTxt());

        // An empty status, or "Doubt" in any case, hides the replied icon but keeps its space; any
        // other non-empty status shows it.
        if(!StringUtility.isEmpty(doubtDto.getStatus()) && !doubtDto.getStatus().equalsIgnoreCase("Doubt")) {
            ivReplied.setVisibility(View.VISIBLE);
        } else {
            ivReplied.setVisibility(View.INVISIBLE);
        }

        // The answer block is shown only when answer text exists; otherwise GONE removes it from
        // the layout entirely.
        if(StringUtility.isNotEmpty(doubtDto.getAnsTxt())) {
            layoutAnswer.setVisibility(View.VISIBLE);
            tvReply.setText(doubtDto.getAnsTxt());
        } else {
            layoutAnswer.setVisibility(View.GONE);
        }


        // The role comes from saved preferences and must not be null, because equalsIgnoreCase is
        // called on it. "student" in any case counts as the student role and gets no listener
        // here.
        if (!PrefHelper.get(context).getRole().equalsIgnoreCase("Student")) {

            // The listener captures the doubt from this bind, so a click acts on the doubt most
            // recently bound to this row by a non-student.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    doubtActionService.showDoubtOptions(doubtDto,v);;
                }
            });
        }

    }



}
