/*
 * List view with a centred text header row. It fires a refresh callback when the user, starting
 * with the list at the top, drags down farther than the larger of the header height and 60 pixels
 * and then lifts the finger. dispatchTouchEvent only watches the gesture and always passes each
 * event on, so normal scrolling is unchanged. The refreshing flag blocks further refreshes and
 * keeps the loading text showing until onRefreshComplete is called.
 */
package com.fw.audio;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.fw.acsh.cyj.R;

public class MListView extends ListView {

    public interface OnRefreshListener {
        void onRefresh();
    }

    // a pull shorter than this (or than the header) does not refresh
    private static final int MIN_PULL = 60;

    private TextView headerView;
    private OnRefreshListener refreshListener;
    /**
     * True from a triggered refresh until onRefreshComplete. While it is true, releasing the
     * finger does not call the listener again.
     */
    private boolean refreshing = false;
    /**
     * True while the current gesture began, or has since arrived, with the first row visible.
     * startY holds the y position at that moment.
     */
    private boolean tracking = false;
    private boolean pulled = false;
    private float startY;

    public MListView(Context context) {
        this(context, null);
    }

    public MListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        headerView = new TextView(context);
        headerView.setGravity(Gravity.CENTER);
        int padding = (int) (10 * getResources().getDisplayMetrics().density);
        headerView.setPadding(0, padding, 0, padding);
        headerView.setText(R.string.pull_to_refresh);
        // Added as a non-selectable header, so it takes list position 0 and every adapter item
        // sits one position further down in the list.
        addHeaderView(headerView, null, false);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    public void onRefreshComplete() {
        refreshing = false;
        headerView.setText(R.string.pull_to_refresh);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                tracking = getFirstVisiblePosition() == 0;
                pulled = false;
                startY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // If the list reaches the top partway through a gesture, the pull is measured from
                // that point rather than from the down event.
                if (!tracking && getFirstVisiblePosition() == 0) {
                    tracking = true;
                    startY = ev.getY();
                }
                // Example: a 40-pixel header needs more than 60 pixels of downward travel, while a
                // 90-pixel header needs more than 90.
                if (tracking && ev.getY() - startY > Math.max(headerView.getHeight(), MIN_PULL))
                    pulled = true;
                break;
            case MotionEvent.ACTION_UP:
                if (tracking && pulled && !refreshing && refreshListener != null) {
                    refreshing = true;
                    headerView.setText(R.string.pull_to_refresh_loading);
                    refreshListener.onRefresh();
                }
                tracking = false;
                pulled = false;
                break;
            // A cancelled gesture clears its state without ever refreshing.
            case MotionEvent.ACTION_CANCEL:
                tracking = false;
                pulled = false;
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
