/*
 * Horizontal drag-to-fill progress bar: one child view is widened to show the level, and touch
 * handling turns drags into a pixel width that is reported as a percent. dispatchTouchEvent marks
 * each move as horizontal or not before onTouchEvent sees it, and only horizontal moves change the
 * fill. A delayed handler message turns a still press into a long click, a short press becomes a
 * tap, and a longer release reports progress. progress, view_width and startx are shared between
 * setWidth, the touch phases and invalidate, which re-applies progress as the fill width.
 */
package com.garvevel.yomolight.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.garvevel.yomolight.R;

public class MyProgressView extends LinearLayout {

    /**
     * Fill width in pixels chosen by the last drag, not a percent; invalidate draws the fill from
     * it.
     */
    private int progress = 0;
    private onProgressListener onProgressListener;
    private int currentwidth = 0;
    private int startx = 0;
    private int starty = 0;
    /**
     * Fill width in pixels at the start of a drag, set by setWidth and by each release; the drag
     * offset is added to it.
     */
    private int view_width = 0;
    /**
     * Written by dispatchTouchEvent on every move; while false, onTouchEvent leaves progress
     * unchanged.
     */
    private boolean isHorizon = true;
    private View mView;
    private int max = 0;

    private boolean isSetWidth = false;

    public MyProgressView(Context context) {
        this(context, null);
    }

    public MyProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // The only child; its layout width is the visible fill.
        mView = new View(context);
        this.addView(mView);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
    }

    /**
     * width is a percent of this view's current measured width, e.g. 50 with a 400 px view gives
     * 200 px, so it needs a finished layout to give a non-zero fill. It also sets view_width so
     * the next drag starts from this width.
     */
    public void setWidth(int width) {
        max = getWidth();
        view_width = currentwidth = width * max / 100;
        isSetWidth = true;

        LinearLayout.LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        ((LinearLayout.LayoutParams) params).width = currentwidth;
        ((LinearLayout.LayoutParams) params).height = getHeight();
        // A fill narrower than the container gets the partial background; a full-width fill gets
        // the full one.
        if (currentwidth < getWidth()) {
            mView.setBackgroundResource(R.drawable.item_corner_green_part_bg);
        } else {
            mView.setBackgroundResource(R.drawable.item_corner_green_bg);
        }
        mView.setLayoutParams(params);

    }

    /**
     * Applies a pixel width to the fill child with the same background rule as setWidth;
     * invalidate calls it with progress.
     */
    private void changeWidth(int pro) {
        LinearLayout.LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        ((LinearLayout.LayoutParams) params).width = pro;
        ((LinearLayout.LayoutParams) params).height = getHeight();
        if (pro < getWidth()) {
            mView.setBackgroundResource(R.drawable.item_corner_green_part_bg);
        } else {
            mView.setBackgroundResource(R.drawable.item_corner_green_bg);
        }
        mView.setLayoutParams(params);
    }

    private boolean isLongClick = false;

    @Override
    public void invalidate() {
        super.invalidate();
        changeWidth(progress);
    }

    public void setOnProgressListener(onProgressListener listener) {
        this.onProgressListener = listener;
    }

    /**
     * 进度回调函数
     */
    public interface onProgressListener {
        public void onProgress(int p);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Asked on every event so the parent keeps delivering the gesture here.
        getParent().requestDisallowInterceptTouchEvent(true);
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startx = (int) ev.getX();
                starty = (int) ev.getY();
                // Starts timing for the tap test on release, and schedules message 1, which fires
                // the long-click listener after 800 ms unless a move or a release removes it
                // first.
                startTime = System.currentTimeMillis();
                mHandler.removeMessages(1);
                mHandler.sendEmptyMessageDelayed(1, 800);
                break;
            case MotionEvent.ACTION_MOVE:
                // A move of more than 2 px in any direction cancels the pending long press.
                if (Math.abs(ev.getX() - startx) > 2 || Math.abs(ev.getY() - starty) > 2) {
                    mHandler.removeMessages(1);
                }

                if (!isHorizon) {
                    break;
                }
                // New width is the fill width at drag start plus the finger's horizontal offset;
                // e.g. view_width 200, startx 150 and x 190 give 240.
                progress = (int) ev.getX();
                progress += view_width - startx;
                // Clamped to at most the view width and at least 5% of it; with a 400 px view the
                // range is 20 to 400.
                if (progress > getWidth()) {
                    progress = Math.round(getWidth());
                }
                if (progress < 0) {
                    progress = 0;
                }
                if (progress < getWidth() * 0.05) {//ProgressView最小设置为内容的5%
                    progress = (int) Math.round(getWidth() * 0.05);
                }

                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                mHandler.removeMessages(1);
                // Stores the drawn width, floored at 5% of the view width, as the base for the
                // next drag.
                if (mView.getWidth() < getWidth() * 0.05) {
                    view_width = (int) Math.round(getWidth() * 0.05);
                } else {
                    view_width = Math.round(mView.getWidth());
                }
                endTime = System.currentTimeMillis();
                if (null != tonClickListener || null != onProgressListener) {
                    // A press under 100 ms counts as a tap. Progress is reported only when the
                    // press lasted longer and progress exceeds 3 px.
                    if (endTime - startTime < 100) {
                        if (null != tonClickListener) {
                            tonClickListener.setOnClick();
                        }
                    } else {
                        if (progress > 3) {
                            if (null != onProgressListener) {
                                // Converts pixels to a rounded percent of the view width, e.g. 240
                                // of 400 gives 60.
                                int newPro = Math.round(((float) progress / (float) getWidth()) * 100);
                                onProgressListener.onProgress(newPro);
                            }
                        }
                    }
                }
                break;
        }
        // Consuming every event keeps the move and up events of the gesture coming here.
        return true;
    }

    long startTime = 0;
    long endTime = 0;

    public interface TonClickListener {
        public void setOnClick();
    }

    private TonClickListener tonClickListener;

    public void setTonClickListener(TonClickListener tonClickListener) {
        this.tonClickListener = tonClickListener;
    }

    public interface TonLongClickListener {
        public void setOnLongClick();
    }

    private TonLongClickListener tonLongClickListener;

    public void setTonLongClickListener(TonLongClickListener tonLongClickListener) {
        this.tonLongClickListener = tonLongClickListener;
    }

    /**
     * Bound to the looper of the thread that builds the view; message 1 is the long-press timeout
     * posted on press.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                if (null != tonLongClickListener) {
                    isLongClick = true;
                    tonLongClickListener.setOnLongClick();
                }
            }
        }
    };

    int startX = 0;
    int startY = 0;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startX = (int) ev.getRawX();
                startY = (int) ev.getRawY();

                break;
            case MotionEvent.ACTION_MOVE:

                int rawX = (int) ev.getRawX();
                int rawY = (int) ev.getRawY();

                // A move counts as horizontal only when its raw x distance from the press is more
                // than three times the y distance, e.g. 30 by 9 is horizontal and 30 by 10 is not;
                // horizontal moves keep ancestors from intercepting, others let them take the
                // gesture.
                if (Math.abs(rawX - startX) > 3 * Math.abs(rawY - startY)) {
                    requestDisallowInterceptTouchEvent(true);
                    isHorizon = true;
                } else {
                    requestDisallowInterceptTouchEvent(false);
                    isHorizon = false;
                }

                break;
        }
        // The check runs before super, so onTouchEvent reads the updated isHorizon for the same
        // move.
        return super.dispatchTouchEvent(ev);
    }

}
