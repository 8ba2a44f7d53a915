/*
 * Turns touch gestures on a RecyclerView's rows into listener calls. A GestureDetector judges each
 * intercepted event: a tap it reports during onInterceptTouchEvent becomes onClick, and a long
 * press caught in its own callback becomes onLongClick. Both paths look up the row under the touch
 * point and its adapter position, and they skip rows whose position is NO_POSITION.
 */
package com.obdevo.interfaces;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Turns taps and long presses on a RecyclerView's rows into OnClickListener calls with the
 * row's adapter position.
 */
public class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {

    private final GestureDetector gestureDetector;
    private final OnClickListener clickListener;

    public RecyclerTouchListener(Context context, final RecyclerView recyclerView, final OnClickListener clickListener) {
        this.clickListener = clickListener;
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Returning true here makes gestureDetector.onTouchEvent return true for a tap's
                // up event, and that return value is what onInterceptTouchEvent acts on.
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                if (child != null && clickListener != null) {
                    int position = recyclerView.getChildAdapterPosition(child);
                    if (position != RecyclerView.NO_POSITION)
                        clickListener.onLongClick(child, position);
                }
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        View child = rv.findChildViewUnder(e.getX(), e.getY());
        if (child != null && clickListener != null && gestureDetector.onTouchEvent(e)) {
            int position = rv.getChildAdapterPosition(child);
            if (position != RecyclerView.NO_POSITION)
                clickListener.onClick(child, position);
        }
        // False leaves every event to the RecyclerView and its children, so scrolling and row
        // views behave as without this listener.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
