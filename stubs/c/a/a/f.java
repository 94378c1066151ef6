// Stand-in for a class of the intro overlay library, under the obfuscated name the app uses:
// an overlay view put over the whole activity, holding a layout inflated from the app's
// resources. It is built with f.a_2(activity)...b(), shown by a queue (e), and removed by b() or
// d(). It stays GONE until shown and after it is removed.
package c.a.a;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class f extends FrameLayout {

    private static final int DIM_COLOR = 0xB3000000;

    private final Activity mActivity;
    private final int mLayoutRes;
    private final i mInflateCallback;
    private View mContent;
    private Runnable mOnDismiss;

    private f(Builder builder) {
        super(builder.mActivity);
        mActivity = builder.mActivity;
        mLayoutRes = builder.mLayoutRes;
        mInflateCallback = builder.mInflateCallback;
        setVisibility(View.GONE);
        setBackgroundColor(DIM_COLOR);
        // Takes all touches, so the screen below cannot be used while the overlay is shown.
        setClickable(true);
    }

    /** Starts building an overlay for the activity. */
    public static Builder a_2(Activity activity) {
        return new Builder(activity);
    }

    /**
     * Inflates the layout on first use (and hands it to the callback), adds this view over the
     * activity's window and makes it visible. onDismiss runs once, when it is removed.
     */
    void show(Runnable onDismiss) {
        mOnDismiss = onDismiss;
        if (mContent == null && mLayoutRes != 0) {
            mContent = LayoutInflater.from(mActivity).inflate(mLayoutRes, this, false);
            addView(mContent);
            if (mInflateCallback != null) {
                mInflateCallback.a(mContent);
            }
        }
        if (getParent() == null) {
            ViewGroup decor = (ViewGroup) mActivity.getWindow().getDecorView();
            decor.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        setVisibility(View.VISIBLE);
    }

    /** Removes the overlay; a queue showing it goes on to its next overlay. */
    public void b() {
        setVisibility(View.GONE);
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        Runnable onDismiss = mOnDismiss;
        mOnDismiss = null;
        if (onDismiss != null) {
            onDismiss.run();
        }
    }

    /** Same as b(). */
    public void d() {
        b();
    }

    /**
     * Collects the options of an overlay. Only the layout and its callback change what is shown;
     * the other options are accepted and dropped, as the stand-in draws no highlight.
     */
    public static class Builder {
        private final Activity mActivity;
        private int mLayoutRes;
        private i mInflateCallback;

        Builder(Activity activity) {
            mActivity = activity;
        }

        /** The layout to show and the callback that receives it once inflated. */
        public Builder a(int layoutRes, i callback) {
            mLayoutRes = layoutRes;
            mInflateCallback = callback;
            return this;
        }

        public Builder a(View target) {
            return this;
        }

        public Builder a(g shape) {
            return this;
        }

        public Builder a(int value) {
            return this;
        }

        public Builder a(boolean value) {
            return this;
        }

        public Builder a() {
            return this;
        }

        /** Creates the overlay; it is shown by a queue (e). */
        public f b() {
            return new f(this);
        }
    }
}
