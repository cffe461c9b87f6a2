/*
 * Shows each test result as a row of test_result_list_item with its name, its date and its marks
 * as obtained over total. There is no holder class: every bind looks up the three text views of
 * the row, then reports the position and the list size to the optional position handler.
 */
package net.selsavan.eisdigital.recycler.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selsavan.mobile.domain.TestResultDtoRest;

import java.util.List;

import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.adapter.MyRecyclerPositionHandler;

/**
 * Typed on the plain RecyclerView.ViewHolder because the rows need no fields of their own.
 */
public class TestResultListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    List<TestResultDtoRest> results;
    Context context;
    MyRecyclerPositionHandler myRecyclerPositionHandler;

    public TestResultListAdapter(Context context, List<TestResultDtoRest> results) {
        this.context = context;
        this.results = results;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.test_result_list_item, parent, false);
        // ViewHolder is abstract, so an empty anonymous subclass is enough to wrap the inflated
        // view.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TestResultDtoRest dto = results.get(position);
        ((TextView) holder.itemView.findViewById(R.id.tvTestName)).setText(dto.getTestName());
        ((TextView) holder.itemView.findViewById(R.id.tvTestDate)).setText(dto.getTestDate());
        ((TextView) holder.itemView.findViewById(R.id.tvMarks)).setText(dto.getMarksObtained() + " / " + dto.getTotalMarks());

        if (myRecyclerPositionHandler != null) {
            // Runs on every bind, so a row bound again after scrolling is reported again.
            myRecyclerPositionHandler.newRowAdded(position, getItemCount());
        }
    }

    @Override
    public int getItemCount() {
        return results.size();
    }

    public void setMyRecyclerPositionHandler(MyRecyclerPositionHandler myRecyclerPositionHandler) {
        this.myRecyclerPositionHandler = myRecyclerPositionHandler;
    }
}
