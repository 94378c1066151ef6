/*
 * Exposes the views of a screen with a toolbar and one text input inside its input layout, and
 * sends confirm button clicks to one OnSelectionListener. setSelection, or setVariable with id 1,
 * stores the listener, sets dirty bit 0x1 and asks for a rebind; invalidateAll sets bit 0x2
 * instead. In executeBindings the bits are taken and cleared under the lock on this. When either
 * bit is set, the button gets a shared SelectionClickListener, or null if no listener is present.
 * The text input is only exposed as a field; nothing here reads or writes its text.
 */
package com.lanverex.lanverex.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.Toolbar;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanverex.actifymove.R;
import com.lanverex.lanverex.callbacks.OnSelectionListener;

public class LengthBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includedLayouts = null;

    @Nullable
    private static final SparseIntArray viewIds = new SparseIntArray();

    static {
        // Ids map views to slots 2 to 5; slot 0 (the root) and slot 1 (confirmButton) come from
        // binding tags, which are cleared in the constructor.
        viewIds.put(R.id.mainToolbar, 2);
        viewIds.put(R.id.mainToolbarTitle, 3);
        viewIds.put(R.id.lengthTil, 4);
        viewIds.put(R.id.edtLength, 5);
    }
    @NonNull
    public final AppCompatButton confirmButton;
    @NonNull
    public final TextInputEditText lengthInput;
    @NonNull
    public final TextInputLayout lengthLayout;
    @NonNull
    public final Toolbar mainToolbar;
    @NonNull
    public final TextView mainToolbarTitle;
    @NonNull
    private final RelativeLayout rootLayout;
    // listeners
    private LengthBinding.SelectionClickListener clickListener;
    // variables
    @Nullable
    private OnSelectionListener selection;
    // runtime
    private long dirtyFlags = -1;


    public LengthBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Six slots: every cast below depends on the layout placing that view type at that index.
        final Object[] bindings = mapBindings(bindingComponent, root, 6, includedLayouts, viewIds);
        this.confirmButton = (AppCompatButton) bindings[1];
        this.confirmButton.setTag(null);
        this.lengthInput = (TextInputEditText) bindings[5];
        this.lengthLayout = (TextInputLayout) bindings[4];
        this.mainToolbar = (Toolbar) bindings[2];
        this.mainToolbarTitle = (TextView) bindings[3];
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Because of this call the first pass sets the button's handler whether or not a listener
        // was set beforehand.
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any set bit means a rebind is still owed.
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
            // Id 1 is the only variable; a value of another type fails the cast with
            // ClassCastException.
            setSelection((OnSelectionListener) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setSelection(@Nullable OnSelectionListener selection) {
        // Assigned before the bit is raised, so a pass triggered by this call sees the new value;
        // null is accepted and later detaches the button's handler.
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
            // Replaces the bits with 0x2; since executeBindings tests 0x3, losing a pending 0x1
            // changes nothing.
            dirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields were registered, so this always reports no change.
        switch (localFieldId) {
            default:
                return false;
        }
    }

    // Listener Stub Implementations
    public static class SelectionClickListener implements android.view.View.OnClickListener {

        private OnSelectionListener selection;

        public LengthBinding.SelectionClickListener withSelection(OnSelectionListener selection) {
            this.selection = selection;
            // Returns this for a non-null listener and null otherwise, letting the result go
            // directly to setOnClickListener.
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
            // Snapshot then reset inside the lock; a bit raised during the pass survives for the
            // next one.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        OnSelectionListener selection = this.selection;
        LengthBinding.SelectionClickListener selectionOnSelectionAndroidViewViewOnClickListener = null;

        if ((dirtyFlags & 0x3L) != 0) {

            // The stored clickListener is created once and re-pointed at the current listener on
            // each pass with pending bits.
            if (selection != null) {
                // read selection::onSelection
                selectionOnSelectionAndroidViewViewOnClickListener = (((clickListener == null) ? (clickListener = new LengthBinding.SelectionClickListener()) : clickListener).withSelection(selection));
            }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            // A null argument clears any handler set by an earlier pass.
            this.confirmButton.setOnClickListener(selectionOnSelectionAndroidViewViewOnClickListener);
        }
    }

}
