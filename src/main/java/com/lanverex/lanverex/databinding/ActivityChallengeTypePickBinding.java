/*
 * Maps the challenge type pick layout into typed fields and wires both option layouts to one
 * OnSelectionListener. setCallback and setVariable store the callback, set bit 0x1 and request a
 * rebind, while the constructor's invalidateAll sets bit 0x2. executeBindings reads and clears
 * those bits under the lock, then sets both layouts' click listeners in one step. Because a single
 * listener serves both, the receiver must compare the clicked View with optionOneLayout or
 * optionTwoLayout.
 */
package com.lanverex.lanverex.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.Toolbar;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanverex.lanverex.callbacks.OnSelectionListener;
import com.lanverex.actifymove.R;

/**
 * Binding for the challenge type pick screen: a toolbar with two option layouts. Both forward
 * clicks to the same OnSelectionListener.
 */
public class ActivityChallengeTypePickBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts includedLayouts = null;
    /**
     * Holds the id-to-slot entries for slots 3 to 6. Slots 0 to 2 are the root and the two option
     * layouts, found by binding tag.
     */
    @Nullable
    private static final SparseIntArray viewsWithIds = new SparseIntArray();
    @NonNull
    public final View anchorView;
    @NonNull
    public final Toolbar mainToolbar;
    @NonNull
    public final AppCompatTextView mainToolbarTitle;
    @NonNull
    public final LinearLayout optionOneLayout;
    @NonNull
    public final LinearLayout optionTwoLayout;
    @NonNull
    public final TextView titleText;
    @NonNull
    private final RelativeLayout rootLayout;
    private SelectionListener selectionListener;
    @Nullable
    private OnSelectionListener callback;
    /**
     * -1 marks all bits pending until invalidateAll sets exactly 0x2.
     */
    private long dirtyFlags = -1;

    static {
        viewsWithIds.put(R.id.mainToolbar, 3);
        viewsWithIds.put(R.id.mainToolbarTitle, 4);
        // R.id.title fills slot 5, the titleText field, and R.id.anchor fills slot 6, the
        // anchorView field.
        viewsWithIds.put(R.id.title, 5);
        viewsWithIds.put(R.id.anchor, 6);
    }

    public ActivityChallengeTypePickBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // 7 is one past slot 6, the anchor view.
        final Object[] bindings = mapBindings(bindingComponent, root, 7, includedLayouts, viewsWithIds);
        // anchorView is typed as a plain View, so any view type under that id casts without error.
        this.anchorView = (View) bindings[6];
        this.mainToolbar = (Toolbar) bindings[3];
        this.mainToolbarTitle = (AppCompatTextView) bindings[4];
        this.optionOneLayout = (LinearLayout) bindings[2];
        this.optionOneLayout.setTag(null);
        // optionTwoLayout is slot 1 and optionOneLayout slot 2. Slots follow the tagged views in
        // the layout, not the field names.
        this.optionTwoLayout = (LinearLayout) bindings[1];
        this.optionTwoLayout.setTag(null);
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.titleText = (TextView) bindings[5];
        // Ties the root view to this binding before the first rebind is queued.
        setRootTag(root);
        invalidateAll();
    }

    public void setCallback(@Nullable OnSelectionListener Callback) {
        this.callback = Callback;
        synchronized (this) {
            // The OR keeps a pending 0x2 from invalidateAll, so a callback set before the first
            // pass still gets a full pass.
            dirtyFlags |= 0x1L;
        }
        // 1 is the binding variable id of the callback
        notifyPropertyChanged(1);
        // Schedules executeBindings rather than running it now. hasPendingBindings stays true
        // until it runs.
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Both bits are consumed at once. A setCallback arriving after the copy sets 0x1 again
            // and causes another pass.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // A single read keeps both layouts on a listener made from the same callback.
        OnSelectionListener Callback = callback;
        ActivityChallengeTypePickBinding.SelectionListener CallbackOnSelectionAndroidViewViewOnClickAndroidViewViewOnClickListener = null;

        // The 0x3 mask means a new callback or a full invalidation both rebuild the listener. A
        // null callback leaves the local null, and both layouts lose their listener.
        if ((dirtyFlags & 0x3L) != 0) {

            if (Callback != null) {
                // The listener is reused across passes, and only the callback it forwards to
                // changes.
                if (selectionListener == null) {
                    selectionListener = new ActivityChallengeTypePickBinding.SelectionListener();
                }
                CallbackOnSelectionAndroidViewViewOnClickAndroidViewViewOnClickListener = selectionListener.bind(Callback);
            }
        }
        // The second test uses the same mask, so the listeners are set exactly when the block
        // above ran, including to null.
        if ((dirtyFlags & 0x3L) != 0) {

            this.optionOneLayout.setOnClickListener(CallbackOnSelectionAndroidViewViewOnClickAndroidViewViewOnClickListener);
            this.optionTwoLayout.setOnClickListener(CallbackOnSelectionAndroidViewViewOnClickAndroidViewViewOnClickListener);

        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // This assigns rather than ORs, so any earlier 0x1 is dropped. The 0x3 mask still
            // triggers the rebuild.
            dirtyFlags = 0x2l;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any non-zero value counts, including the -1 held before the constructor's
            // invalidateAll.
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        switch (variableId) {
            // Id 1 is the callback. An object that is not an OnSelectionListener throws
            // ClassCastException, and other ids return false.
            case 1:
                setCallback((OnSelectionListener) variable);
                return true;
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are watched, so this declines every change.
        return false;
    }

    public static class SelectionListener implements View.OnClickListener {
        private OnSelectionListener Callback;

        public SelectionListener bind(OnSelectionListener Callback) {
            this.Callback = Callback;
            // Callers pass a non-null callback, so this returns the listener itself.
            return (Callback == null) ? null : this;
        }

        @Override()
        public void onClick(android.view.View arg0) {
            // Runs on each click of either option layout and passes the clicked view.
            Callback.onSelection(arg0);
        }
    }
}
