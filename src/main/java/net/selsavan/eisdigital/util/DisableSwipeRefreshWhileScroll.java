package net.selsavan.eisdigital.util;

import android.view.MotionEvent;
import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * Touch listener for a horizontally scrolling child of a SwipeRefreshLayout: the pull-to-refresh
 * is off while the finger is down, so a sideways drag does not start a refresh.
 */
public class DisableSwipeRefreshWhileScroll implements View.OnTouchListener {

    SwipeRefreshLayout swipeRefreshLayout;

    public DisableSwipeRefreshWhileScroll(SwipeRefreshLayout swipeRefreshLayout) {
        this.swipeRefreshLayout = swipeRefreshLayout;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                swipeRefreshLayout.setEnabled(false);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                swipeRefreshLayout.setEnabled(true);
                break;
        }
        return false;
    }
}
