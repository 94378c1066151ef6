/*
 * Maps the date selection layout into typed fields and routes clicks on clickableRow and
 * confirmButton to an OnSelectionListener. A callback arrives through setCallback or setVariable
 * with id 1, which stores it, sets bit 0x1 and asks for a rebind. invalidateAll, called by the
 * constructor, sets bit 0x2 instead. executeBindings consumes the bits and sets both views' click
 * listeners together, so they always carry the same listener or none.
 */
package com.lanverex.lanverex.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.Toolbar;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanverex.lanverex.callbacks.OnSelectionListener;
import com.lanverex.actifymove.R;

/**
 * Binding for the date selection screen. clickableRow and confirmButton share a single forwarding
 * listener, so the callback must distinguish them by the View it receives.
 */
public class ActivityBirthdayBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts includedLayouts = null;
    /**
     * Slots 3 to 7 are reached by view id. Slots 0 to 2 come from binding tags on the root,
     * clickableRow and confirmButton.
     */
    @Nullable
    private static final SparseIntArray viewsWithIds = new SparseIntArray();
    @NonNull
    public final RelativeLayout clickableRow;
    @NonNull
    public final AppCompatButton confirmButton;
    @NonNull
    public final TextView dateText;
    @NonNull
    public final Toolbar mainToolbar;
    @NonNull
    public final TextView mainToolbarTitle;
    @NonNull
    public final TextView smallHintText;
    @NonNull
    public final TextView normalHintText;
    @NonNull
    private final RelativeLayout rootLayout;
    private SelectionListener selectionListener;
    @Nullable
    private OnSelectionListener callback;
    /**
     * Bit 0x1 means the callback changed and bit 0x2 means a full rebind. The constructor's
     * invalidateAll replaces the starting -1.
     */
    private long dirtyFlags = -1;

    static {
        // Each slot number must agree with the index the constructor casts. A mismatch puts the
        // wrong view into a field or fails the cast.
        viewsWithIds.put(R.id.mainToolbar, 3);
        viewsWithIds.put(R.id.mainToolbarTitle, 4);
        viewsWithIds.put(R.id.smallHintTv, 5);
        viewsWithIds.put(R.id.normalHintTv, 6);
        viewsWithIds.put(R.id.dateTv, 7);
    }

    public ActivityBirthdayBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // 8 is one past the highest slot, 7.
        final Object[] bindings = mapBindings(bindingComponent, root, 8, includedLayouts, viewsWithIds);
        this.clickableRow = (RelativeLayout) bindings[1];
        // Only views carrying a binding tag get it cleared here. These are the ones that receive a
        // listener.
        this.clickableRow.setTag(null);
        this.confirmButton = (AppCompatButton) bindings[2];
        this.confirmButton.setTag(null);
        // dateText comes from the id-mapped dateTv slot and keeps its tag.
        this.dateText = (TextView) bindings[7];
        this.mainToolbar = (Toolbar) bindings[3];
        this.mainToolbarTitle = (TextView) bindings[4];
        this.smallHintText = (TextView) bindings[5];
        this.normalHintText = (TextView) bindings[6];
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Requests the first pass, which runs executeBindings with bit 0x2 set even if no callback
        // was given.
        invalidateAll();
    }

    public void setCallback(@Nullable OnSelectionListener Callback) {
        this.callback = Callback;
        synchronized (this) {
            // Marks bit 0x1 so the next pass rebuilds the listener even when nothing else changed.
            dirtyFlags |= 0x1L;
        }
        // 1 is the binding variable id of the callback
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Snapshot and reset happen together under the lock, so a concurrent setCallback
            // re-marks the binding rather than being lost.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // Read once, so both setOnClickListener calls get a listener built from the same callback.
        OnSelectionListener Callback = callback;
        ActivityBirthdayBinding.SelectionListener CallbackOnSelectionAndroidViewViewOnClickAndroidViewViewOnClickListener = null;

        if ((dirtyFlags & 0x3L) != 0) {

            if (Callback != null) {
                // The listener object is created on the first non-null callback and then reused.
                // Only its target changes.
                if (selectionListener == null) {
                    selectionListener = new ActivityBirthdayBinding.SelectionListener();
                }
                CallbackOnSelectionAndroidViewViewOnClickAndroidViewViewOnClickListener = selectionListener.bind(Callback);
            }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            // A null listener here detaches both views after the callback is cleared.
            this.clickableRow.setOnClickListener(CallbackOnSelectionAndroidViewViewOnClickAndroidViewViewOnClickListener);
            this.confirmButton.setOnClickListener(CallbackOnSelectionAndroidViewViewOnClickAndroidViewViewOnClickListener);

        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Replaces any pending bits with 0x2, which the 0x3 mask still catches.
            dirtyFlags = 0x2l;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // This is true from construction until the first executeBindings, and again after any
            // setter or invalidateAll.
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        switch (variableId) {
            // Id 1 routes to setCallback. Any other id returns false without changing state.
            case 1:
                setCallback((OnSelectionListener) variable);
                return true;
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable objects are registered, so field changes do not trigger a rebind.
        return false;
    }

    public static class SelectionListener implements View.OnClickListener {
        private OnSelectionListener Callback;

        public SelectionListener bind(OnSelectionListener Callback) {
            this.Callback = Callback;
            // A null callback yields null, so executeBindings clears the listeners with the same
            // call.
            return (Callback == null) ? null : this;
        }

        @Override()
        public void onClick(android.view.View arg0) {
            // Callback is non-null here because this object is only attached after bind returned
            // it for a non-null callback.
            Callback.onSelection(arg0);
        }
    }
}
