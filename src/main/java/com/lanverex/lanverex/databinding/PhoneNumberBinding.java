/*
 * Binds a screen with a toolbar and a phone number input inside its input layout, and routes
 * confirm button clicks to one OnSelectionListener. setVariable with id 1 forwards to
 * setSelection, which stores the listener, raises dirty bit 0x1 and requests a rebind.
 * invalidateAll raises bit 0x2, and the constructor calls it once. executeBindings then takes and
 * clears the bits while holding the lock on this. For either bit, it attaches a reused
 * SelectionClickListener to confirmButton, or null when no listener is set.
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

public class PhoneNumberBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includedLayouts = null;

    @Nullable
    private static final SparseIntArray viewIds = new SparseIntArray();

    static {
        // These four views are matched by android:id to slots 2 to 5; the root and confirmButton
        // sit in slots 0 and 1 and are found by binding tag.
        viewIds.put(R.id.mainToolbar, 2);
        viewIds.put(R.id.mainToolbarTitle, 3);
        viewIds.put(R.id.phoneNumberTil, 4);
        viewIds.put(R.id.edtPhoneNumber, 5);
    }
    @NonNull
    public final AppCompatButton confirmButton;
    @NonNull
    public final TextInputEditText phoneNumberInput;
    @NonNull
    public final Toolbar mainToolbar;
    @NonNull
    public final TextView mainToolbarTitle;
    @NonNull
    private final RelativeLayout rootLayout;
    @NonNull
    public final TextInputLayout phoneNumberLayout;
    // listeners
    private PhoneNumberBinding.SelectionClickListener clickListener;
    // variables
    @Nullable
    private OnSelectionListener selection;
    // runtime
    private long dirtyFlags = -1;


    public PhoneNumberBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Six slots; each cast relies on the layout putting that view type at that index,
        // otherwise construction throws ClassCastException.
        final Object[] bindings = mapBindings(bindingComponent, root, 6, includedLayouts, viewIds);
        this.confirmButton = (AppCompatButton) bindings[1];
        // Tags are cleared only on the tag-located views, slots 0 and 1.
        this.confirmButton.setTag(null);
        this.phoneNumberInput = (TextInputEditText) bindings[5];
        this.mainToolbar = (Toolbar) bindings[2];
        this.mainToolbarTitle = (TextView) bindings[3];
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.phoneNumberLayout = (TextInputLayout) bindings[4];
        setRootTag(root);
        // Replaces the initial all-ones flags with 0x2, so the first pass still sets the button's
        // handler.
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // True while any bit awaits executeBindings.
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
            // Other ids return false; a non-listener value for id 1 fails the cast.
            setSelection((OnSelectionListener) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setSelection(@Nullable OnSelectionListener selection) {
        // Written before the bit is raised, so the scheduled pass reads this value; null later
        // removes the button's handler.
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
            // Any pending 0x1 is overwritten and nothing is lost, since the 0x3 mask in
            // executeBindings does the same work for either bit.
            dirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Zero observable fields were passed to the super constructor, so there is nothing to
        // report.
        switch (localFieldId) {
            default:
                return false;
        }
    }

    // Listener Stub Implementations
    public static class SelectionClickListener implements android.view.View.OnClickListener {

        private OnSelectionListener selection;

        public PhoneNumberBinding.SelectionClickListener withSelection(OnSelectionListener selection) {
            this.selection = selection;
            // Gives null for a null listener so the result can be passed straight to
            // setOnClickListener.
            return selection == null ? null : this;
        }

        @Override
        public void onClick(android.view.View viewClicked) {
            // Here the clicked view passed on is confirmButton, the only view given this listener.
            selection.onSelection(viewClicked);
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            // Zeroed while still locked, so a bit raised by a concurrent setSelection is kept for
            // the next pass.
            this.dirtyFlags = 0;
        }
        OnSelectionListener selection = this.selection;
        PhoneNumberBinding.SelectionClickListener selectionOnSelectionAndroidViewViewOnClickListener = null;

        if ((dirtyFlags & 0x3L) != 0) {

            // Reuses one SelectionClickListener across passes, re-pointed at the current listener.
            if (selection != null) {
                // read selection::onSelection
                selectionOnSelectionAndroidViewViewOnClickListener = (((clickListener == null) ? (clickListener = new PhoneNumberBinding.SelectionClickListener()) : clickListener).withSelection(selection));
            }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            this.confirmButton.setOnClickListener(selectionOnSelectionAndroidViewViewOnClickListener);
        }
    }

}
