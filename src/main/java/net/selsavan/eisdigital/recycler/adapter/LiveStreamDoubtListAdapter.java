/*
 * Turns a list of live-stream doubts into rows of layout_video_doubt_row. The holder gets the
 * doubt and its index on each bind, and every bind also reports the position and the list size to
 * the optional position handler.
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

/**
 * Lists the doubts of a live stream on the player screens; the row itself decides, by role, whether a
 * tap opens the doubt options.
 */
public class LiveStreamDoubtListAdapter extends RecyclerView.Adapter<LiveStreamDoubtListViewHolder> {

    /**
     * Held as given, not copied; it must not be null, because getItemCount reads its size.
     */
    List<LiveStreamingDoubtDto> doubts;
    Context context;
    MyRecyclerPositionHandler myRecyclerPositionHandler;

    public LiveStreamDoubtListAdapter(List<LiveStreamingDoubtDto> doubts, Context context) {
        this.doubts = doubts;
        this.context = context;
    }

    @Override
    public LiveStreamDoubtListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_video_doubt_row, parent, false);
        // The adapter's context goes to the holder rather than the parent view's.
        return new LiveStreamDoubtListViewHolder(view, context);
    }

    @Override
    public void onBindViewHolder(LiveStreamDoubtListViewHolder holder, int position) {
        // The index is passed with the doubt, so the holder knows which row it fills.
        holder.bind(doubts.get(position), position);

        if (myRecyclerPositionHandler != null) {
            // Called on each bind, rebinds included, so the same position can be reported again
            // after scrolling back.
            myRecyclerPositionHandler.newRowAdded(position, getItemCount());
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
