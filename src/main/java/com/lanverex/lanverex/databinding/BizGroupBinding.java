/*
 * Holds typed references to the views of a layout with a header, a spinner, a description and a
 * confirm button, and sends the button's clicks to one OnSelectionListener. A caller supplies that
 * listener through setSelection, or through setVariable with id 1, and either path sets a dirty
 * bit and asks the binding framework to rebind. When the framework later calls executeBindings, it
 * takes and clears dirtyFlags under the lock on this. If either known bit was set, it gives
 * confirmButton a reused SelectionClickListener, or null.
 */
package com.lanverex.lanverex.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.AppCompatTextView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import com.lanverex.actifymove.R;
import com.lanverex.lanverex.callbacks.OnSelectionListener;

public class BizGroupBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includedLayouts = null;

    /**
     * Lists only views found by android:id, giving each its slot in the array from mapBindings;
     * slots 0 and 1, the root and confirmButton, are located by binding tag instead, and the
     * constructor clears that tag.
     */
    @Nullable
    private static final SparseIntArray viewIds = new SparseIntArray();

    static {
        viewIds.put(R.id.txtHeader, 2);
        viewIds.put(R.id.spnBizGroup, 3);
        viewIds.put(R.id.txtDescription, 4);
    }
    @NonNull
    public final AppCompatButton confirmButton;
    @NonNull
    private final RelativeLayout rootLayout;
    @NonNull
    public final AppCompatSpinner bizGroupSpinner;
    @NonNull
    public final AppCompatTextView descriptionText;
    @NonNull
    public final AppCompatTextView headerText;
    // variables
    @Nullable
    private OnSelectionListener selection;
    // listeners
    private SelectionClickListener clickListener;
    // runtime
    private long dirtyFlags = -1;


    public BizGroupBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Length 5 spans slots 0 to 4; each cast below has to match the view type in its slot, or
        // construction fails with ClassCastException.
        final Object[] bindings = mapBindings(bindingComponent, root, 5, includedLayouts, viewIds);
        this.confirmButton = (AppCompatButton) bindings[1];
        this.confirmButton.setTag(null);
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.bizGroupSpinner = (AppCompatSpinner) bindings[3];
        this.descriptionText = (AppCompatTextView) bindings[4];
        this.headerText = (AppCompatTextView) bindings[2];
        setRootTag(root);
        // Starting with a full invalidation means the first executeBindings sets the button's
        // click handler, to null if no selection has been set yet.
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        // True from construction until executeBindings consumes the bits, and again after each
        // setSelection or invalidateAll.
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // id of the selection variable
        if (1 == variableId) {
            // Any other id returns false; an object given for id 1 that is not an
            // OnSelectionListener throws ClassCastException here.
            setSelection((OnSelectionListener) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setSelection(@Nullable OnSelectionListener selection) {
        this.selection = selection;
        synchronized (this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Plain assignment may overwrite a pending 0x1 bit; nothing is lost, because
            // executeBindings treats 0x1 and 0x2 alike through the 0x3 mask.
            dirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            default:
                return false;
        }
    }

    // Listener Stub Implementations
    public static class SelectionClickListener implements android.view.View.OnClickListener {

        private OnSelectionListener selection;

        /**
         * Returning null for a null listener lets the caller hand the result straight to
         * setOnClickListener, which then removes the click handler.
         */
        public SelectionClickListener withSelection(OnSelectionListener selection) {
            this.selection = selection;
            return selection == null ? null : this;
        }

        @Override
        public void onClick(android.view.View viewClicked) {
            selection.onSelection(viewClicked);
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Taking and zeroing the bits in one locked step means a setSelection that arrives
            // while this pass runs leaves a fresh bit for the next pass.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        OnSelectionListener selection = this.selection;
        BizGroupBinding.SelectionClickListener selectionOnSelectionAndroidViewViewOnClickListener = null;

        if ((dirtyFlags & 0x3L) != 0) {

            // The same SelectionClickListener object is kept in clickListener and only re-pointed
            // at the current selection; with a null selection the local stays null.
            if (selection != null) {
                // read selection::onSelection
                selectionOnSelectionAndroidViewViewOnClickListener = (((clickListener == null) ? (clickListener = new BizGroupBinding.SelectionClickListener()) : clickListener).withSelection(selection));
            }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            this.confirmButton.setOnClickListener(selectionOnSelectionAndroidViewViewOnClickListener);
        }
    }

}
