/*
 * Shows a list of live stream doubts in rows inflated from layout_video_doubt_row, each filled by
 * LiveStreamBODoubtListViewHolder. A click on any row passes that doubt to one DoubtActionService
 * shared by the whole adapter and built from the Context. An optional MyRecyclerPositionHandler,
 * set after construction, is told about each bound position together with the current item count.
 */
package net.selsavan.eisdigital.recycler.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.selsavan.livestream.dto.LiveStreamingDoubtDto;

import java.util.List;

import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.adapter.MyRecyclerPositionHandler;
import net.selsavan.eisdigital.livestream.DoubtActionService;

public class LiveStreamBODoubtListAdapter extends RecyclerView.Adapter<LiveStreamBODoubtListViewHolder> {

    /**
     * Kept exactly as passed in; getItemCount and onBindViewHolder read it directly, so it must
     * not be null.
     */
    List<LiveStreamingDoubtDto> doubts;
    Context context;
    MyRecyclerPositionHandler myRecyclerPositionHandler;
    DoubtActionService doubtActionService;

    public LiveStreamBODoubtListAdapter(List<LiveStreamingDoubtDto> doubts, Context context) {
        this.doubts = doubts;
        this.context = context;
        doubtActionService = new DoubtActionService(context);
    }

    @Override
    public LiveStreamBODoubtListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_video_doubt_row, parent, false);
        return new LiveStreamBODoubtListViewHolder(view, context);
    }

    @Override
    public void onBindViewHolder(LiveStreamBODoubtListViewHolder holder, int position) {

        View viewRow = holder.itemView;
        LiveStreamingDoubtDto doubtDto = doubts.get(position);

        // Each bind installs a fresh listener that captures the doubt for this position, so a
        // recycled row never acts on the doubt it showed before.
        viewRow.setOnClickListener(null);
        viewRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doubtActionService.showDoubtOptions(doubtDto,v);
            }
        });

        holder.bind(doubtDto,position);

        // The handler stays null until setMyRecyclerPositionHandler is called; after that it hears
        // every bound position with the total, e.g. position 9 of 10 items.
        if(myRecyclerPositionHandler != null){
            myRecyclerPositionHandler.newRowAdded(position,getItemCount());
        }

    }



    @Override
    public int getItemCount() {
        return doubts.size();
    }


    public void setMyRecyclerPositionHandler(MyRecyclerPositionHandler myRecyclerPositionHandler) {
        this.myRecyclerPositionHandler = myRecyclerPositionHandler;
    }
}
