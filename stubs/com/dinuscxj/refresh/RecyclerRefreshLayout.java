// Stand-in for the pull-to-refresh library's RecyclerRefreshLayout: a ViewGroup around one
// scrolling child with a refresh view above it. Pulling down while the child is at its top moves
// both down; releasing past the refresh view's height calls the OnRefreshListener and keeps the
// refresh view shown until setRefreshing(false).
package com.dinuscxj.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

public class RecyclerRefreshLayout extends ViewGroup {

    private static final float DRAG_RATE = 0.5f;
    private static final int DEFAULT_THRESHOLD_DP = 64;

    public interface OnRefreshListener {
        void onRefresh();
    }

    private final int mTouchSlop;
    private View mTarget;
    private View mRefreshView;
    private OnRefreshListener mListener;
    private boolean mRefreshing;
    private boolean mBeingDragged;
    private float mInitialY;
    private float mOffset;

    public RecyclerRefreshLayout(Context context) {
        this(context, null);
    }

    public RecyclerRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /** Replaces the view shown above the content while pulling and refreshing. */
    public void setRefreshView(View refreshView, ViewGroup.LayoutParams layoutParams) {
        if (mRefreshView != null) {
            removeView(mRefreshView);
        }
        mRefreshView = refreshView;
        addView(refreshView, layoutParams);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mListener = listener;
    }

    /** Shows or hides the refresh view; only a pull by the user calls the listener. */
    public void setRefreshing(boolean refreshing) {
        mRefreshing = refreshing;
        mBeingDragged = false;
        setOffset(refreshing ? threshold() : 0f);
    }

    private View target() {
        if (mTarget == null || mTarget.getParent() != this) {
            mTarget = null;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child != mRefreshView) {
                    mTarget = child;
                    break;
                }
            }
        }
        return mTarget;
    }

    private boolean canChildScrollUp() {
        View target = target();
        return target != null && target.canScrollVertically(-1);
    }

    private float threshold() {
        if (mRefreshView != null && mRefreshView.getMeasuredHeight() > 0) {
            return mRefreshView.getMeasuredHeight();
        }
        return DEFAULT_THRESHOLD_DP * getResources().getDisplayMetrics().density;
    }

    private void setOffset(float offset) {
        mOffset = offset;
        View target = target();
        if (target != null) {
            target.setTranslationY(offset);
        }
        if (mRefreshView != null) {
            mRefreshView.setTranslationY(offset);
        }
    }

    /** True when this move, from the down position, starts a pull. */
    private boolean startsPull(float y) {
        return y - mInitialY > mTouchSlop && !canChildScrollUp();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!isEnabled() || mRefreshing || target() == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mInitialY = ev.getY();
                mBeingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mBeingDragged && startsPull(ev.getY())) {
                    mBeingDragged = true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mBeingDragged = false;
                break;
            default:
                break;
        }
        return mBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isEnabled() || mRefreshing || target() == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Reached only when no child took the down event.
                mInitialY = ev.getY();
                mBeingDragged = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!mBeingDragged && startsPull(ev.getY())) {
                    mBeingDragged = true;
                }
                if (mBeingDragged) {
                    float pulled = (ev.getY() - mInitialY - mTouchSlop) * DRAG_RATE;
                    setOffset(Math.max(0f, Math.min(pulled, 2f * threshold())));
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (mBeingDragged) {
                    mBeingDragged = false;
                    finishPull();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                mBeingDragged = false;
                setOffset(0f);
                return true;
            default:
                return true;
        }
    }

    private void finishPull() {
        if (mOffset >= threshold()) {
            setRefreshing(true);
            if (mListener != null) {
                mListener.onRefresh();
            }
        } else {
            setOffset(0f);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        int height = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        View target = target();
        if (target != null) {
            target.measure(MeasureSpec.makeMeasureSpec(Math.max(width, 0), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(Math.max(height, 0), MeasureSpec.EXACTLY));
        }
        if (mRefreshView != null) {
            measureChild(mRefreshView, widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        View target = target();
        if (target != null) {
            target.layout(left, top, left + target.getMeasuredWidth(), top + target.getMeasuredHeight());
        }
        if (mRefreshView != null) {
            // Placed just above the content, so it is clipped until the content is pulled down.
            int width = mRefreshView.getMeasuredWidth();
            int height = mRefreshView.getMeasuredHeight();
            int refreshLeft = (getMeasuredWidth() - width) / 2;
            mRefreshView.layout(refreshLeft, top - height, refreshLeft + width, top);
        }
        // The refresh view's height is known only now, so a shown refresh view is placed again.
        setOffset(mRefreshing ? threshold() : mOffset);
    }
}
