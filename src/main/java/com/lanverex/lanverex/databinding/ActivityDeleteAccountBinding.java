/*
 * Maps the delete-account layout into typed fields and forwards clicks on confirmButton and
 * visibilityToggle to an OnSelectionListener held as model. setModel, reached directly or through
 * setVariable with id 1, stores the listener, sets bit 1 and requests a rebind, while
 * invalidateAll sets bit 2. executeBindings copies and clears the bits under the lock. It then
 * attaches one shared SelectionListener to both views, or null when model is null. Every read or
 * write of dirtyFlags happens inside synchronized (this).
 */
package com.lanverex.lanverex.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.Toolbar;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ToggleButton;

import com.lanverex.actifymove.R;
import com.lanverex.lanverex.callbacks.OnSelectionListener;

public class ActivityDeleteAccountBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includedLayouts = null;
    /**
     * Gives slots 3 to 6 to the views found by id. Slots 0 to 2 are the root, visibilityToggle and
     * confirmButton, found by binding tag.
     */
    @Nullable
    private static final SparseIntArray viewIdIndex = new SparseIntArray();
    /**
     * -1 keeps every bit pending until the constructor's invalidateAll sets exactly 2.
     */
    private long dirtyFlags = -1L;
    @NonNull
    public final AppCompatButton confirmButton;
    @NonNull
    public final TextInputLayout oldPasswordLayout;
    @NonNull
    public final TextInputEditText passwordEdit;
    @NonNull
    public final Toolbar toolbar;
    @NonNull
    public final AppCompatTextView toolbarTitle;
    @NonNull
    private final RelativeLayout rootLayout;
    @NonNull
    public final ToggleButton visibilityToggle;
    @Nullable
    private OnSelectionListener model;
    private SelectionListener selectionListener;

    public ActivityDeleteAccountBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        Object[] bindings = mapBindings(bindingComponent, root, 7, includedLayouts, viewIdIndex);
        this.confirmButton = (AppCompatButton) bindings[2];
        this.confirmButton.setTag(null);
        this.oldPasswordLayout = (TextInputLayout) bindings[5];
        this.passwordEdit = (TextInputEditText) bindings[6];
        this.toolbar = (Toolbar) bindings[3];
        this.toolbarTitle = (AppCompatTextView) bindings[4];
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.visibilityToggle = (ToggleButton) bindings[1];
        this.visibilityToggle.setTag(null);
        setRootTag(root);
        // Queues the first pass with bit 2 set, so the listeners are applied even if setModel is
        // never called.
        invalidateAll();
    }

    static {
        viewIdIndex.put(R.id.mainToolbar, 3);
        viewIdIndex.put(R.id.mainToolbarTitle, 4);
        viewIdIndex.put(R.id.edtOldTil, 5);
        viewIdIndex.put(R.id.edtPassword, 6);
    }

    public void setModel(@Nullable OnSelectionListener model) {
        this.model = model;
        synchronized (this) {
            this.dirtyFlags |= 1L;
        }
        this.notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        OnSelectionListener model;
        SelectionListener selectionListenerModel;
        synchronized (this) {
            // Copying and zeroing together under the lock means a setModel after this point sets
            // bit 1 again and schedules another pass.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        selectionListenerModel = null;
        model = this.model;
        if ((dirtyFlags & 3L) != 0L && model != null) {
            // The SelectionListener is created on first use and reused. withModel only replaces
            // its target.
            if (this.selectionListener == null) {
                this.selectionListener = new SelectionListener();
                selectionListenerModel = this.selectionListener.withModel(model);
            } else selectionListenerModel = this.selectionListener.withModel(model);
        }
        // This uses the same mask as above, so a null model clears both views' click listeners.
        if ((dirtyFlags & 3L) != 0L) {
            this.confirmButton.setOnClickListener(selectionListenerModel);
            this.visibilityToggle.setOnClickListener(selectionListenerModel);
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // This assigns rather than ORs, so a pending bit 1 is dropped, and 2 still passes the
            // mask of 3.
            this.dirtyFlags = 2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0L) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Other ids return false and change nothing. A wrong type under id 1 throws
        // ClassCastException at the cast.
        if (1 == variableId) {
            this.setModel((OnSelectionListener) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    public static class SelectionListener implements View.OnClickListener {
        private OnSelectionListener model;

        public SelectionListener withModel(OnSelectionListener value) {
            this.model = value;
            // Null in gives null out, so executeBindings can hand the result straight to
            // setOnClickListener.
            return value == null ? null : this;
        }

        @Override
        public void onClick(View arg0) {
            // model is non-null here because the instance is only attached after withModel got a
            // non-null value. One listener serves both views, so the clicked view tells them
            // apart.
            this.model.onSelection(arg0);
        }
    }

}
