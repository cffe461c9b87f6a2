package net.selsavan.eisdigital.recycler.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import net.selsavan.eisdigital.R;

/**
 * The load-more footer of a paged list screen (layoutLoadMore with tvLoadMoreMsg,
 * progressLoadMore and btnLoadMore, whose onClick is the screen's loadMoreData). It is shown
 * when the last row has been on screen and the last page was full.
 */
public class LoadMoreOptions {

    View layoutLoadMore;
    TextView tvLoadMoreMsg;
    ProgressBar progressLoadMore;
    Button btnLoadMore;
    boolean hasMore;

    public LoadMoreOptions(Context context) {
        Activity activity = (Activity) context;
        layoutLoadMore = activity.findViewById(R.id.layoutLoadMore);
        tvLoadMoreMsg = activity.findViewById(R.id.tvLoadMoreMsg);
        progressLoadMore = activity.findViewById(R.id.progressLoadMore);
        btnLoadMore = activity.findViewById(R.id.btnLoadMore);
    }

    public void showLoadMoreProgress(boolean show) {
        progressLoadMore.setVisibility(show ? View.VISIBLE : View.GONE);
        btnLoadMore.setVisibility(show ? View.GONE : View.VISIBLE);
    }

    public void hideLoadMoreLayout() {
        showLoadMoreProgress(false);
        layoutLoadMore.setVisibility(View.GONE);
    }

    /**
     * After a page is appended, scrolls to its first row; the rows before it are whole pages.
     */
    public void setScrollToPosition(int noOfRows, int totalSize, RecyclerView recyclerView) {
        if (totalSize > 0) {
            recyclerView.scrollToPosition(((totalSize - 1) / noOfRows) * noOfRows);
        }
    }

    /**
     * Once shown, the footer stays until the next load hides it.
     */
    public void showLoadMoreLayout(boolean isLastPosition, int position, RecyclerView recyclerView) {
        if (isLastPosition && hasMore) {
            layoutLoadMore.setVisibility(View.VISIBLE);
        }
    }

    /**
     * More rows may exist when the list holds fewer than totalCount rows or, with totalCount 0
     * (unknown), when every page so far was full.
     */
    public void setFooterMsgLimit(int noOfRows, int totalSize, int totalCount) {
        hasMore = totalCount > 0 ? totalSize < totalCount : totalSize > 0 && totalSize % noOfRows == 0;
        tvLoadMoreMsg.setText("Showing " + totalSize + " records");
    }
}
