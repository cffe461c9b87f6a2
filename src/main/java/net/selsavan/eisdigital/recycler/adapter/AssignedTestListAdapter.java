/*
 * Turns a list of assigned tests into RecyclerView rows. onCreateViewHolder inflates the row and
 * onBindViewHolder has the holder fill it, attaches a tap listener and reports the bound position
 * to the optional position handler. Both handlers are plain fields read at call time, so they can
 * be set before or after the list is attached.
 */
package net.selsavan.eisdigital.recycler.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.selsavan.studpane.dto.OTTestAssignDTO;

import java.util.List;

import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.adapter.MyRecyclerPositionHandler;
import net.selsavan.eisdigital.adapter.MyRowClickHandler;

/**
 * Rows of the assigned tests; a tap is handed to the row click handler by position.
 */
public class AssignedTestListAdapter extends RecyclerView.Adapter<AssignedTestListViewHolder> {

    /**
     * Held as given, so the owner's later changes show up once it notifies the adapter; it must
     * not be null, since getItemCount reads its size.
     */
    List<OTTestAssignDTO> tests;
    Context context;
    MyRecyclerPositionHandler myRecyclerPositionHandler;
    MyRowClickHandler rowClickHandler;

    public AssignedTestListAdapter(Context context, List<OTTestAssignDTO> tests) {
        this.context = context;
        this.tests = tests;
    }

    @Override
    public AssignedTestListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.assigned_test_list_item_layout, parent, false);
        // The adapter's context goes to the holder, which uses it to load the row icon.
        return new AssignedTestListViewHolder(view, context);
    }

    @Override
    public void onBindViewHolder(final AssignedTestListViewHolder holder, int position) {
        holder.bind(tests.get(position));
        // A new listener replaces the one left on a recycled row view by its earlier row.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rowClickHandler != null) {
                    // The position is read at tap time rather than captured at bind, so a row that
                    // has moved reports its current index; RecyclerView gives -1 (NO_POSITION) for
                    // a row being removed.
                    rowClickHandler.onClicked(holder.getAdapterPosition());
                }
            }
        });

        // Runs on every bind, rebinds while scrolling included, so the handler can see a position
        // more than once; with 10 tests, position 9 is the last row.
        if (myRecyclerPositionHandler != null) {
            myRecyclerPositionHandler.newRowAdded(position, getItemCount());
        }
    }

    @Override
    public int getItemCount() {
        return tests.size();
    }

    public void setMyRecyclerPositionHandler(MyRecyclerPositionHandler myRecyclerPositionHandler) {
        this.myRecyclerPositionHandler = myRecyclerPositionHandler;
    }

    public void setRowClickListener(MyRowClickHandler rowClickHandler) {
        this.rowClickHandler = rowClickHandler;
    }
}
