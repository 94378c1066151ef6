/*
 * Gives typed access to a form with a toolbar and two text inputs for a first and a last name,
 * each inside its own input layout, and sends confirm button clicks to one OnSelectionListener.
 * The listener is supplied through setSelection or through setVariable with id 1; either raises
 * dirty bit 0x1 and requests a rebind, while invalidateAll raises bit 0x2. executeBindings
 * snapshots and clears the bits under the lock on this. If either bit was set, it points
 * confirmButton at a reused SelectionClickListener, or at null when there is no listener. The
 * inputs are only exposed; their text is neither read nor set here.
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

public class NameBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includedLayouts = null;

    @Nullable
    private static final SparseIntArray viewIds = new SparseIntArray();

    static {
        // Slots 2 to 7 hold the views located by android:id, a layout and its input for each name;
        // slots 0 and 1 come from binding tags.
        viewIds.put(R.id.mainToolbar, 2);
        viewIds.put(R.id.mainToolbarTitle, 3);
        viewIds.put(R.id.firstNameTil, 4);
        viewIds.put(R.id.edtFirstName, 5);
        viewIds.put(R.id.lastNameTil, 6);
        viewIds.put(R.id.edtLastName, 7);
    }
    @NonNull
    public final AppCompatButton confirmButton;
    @NonNull
    public final TextInputEditText firstNameInput;
    @NonNull
    public final TextInputEditText lastNameInput;
    @NonNull
    public final TextInputLayout firstNameLayout;
    @NonNull
    public final TextInputLayout lastNameLayout;
    @NonNull
    public final Toolbar mainToolbar;
    @NonNull
    public final TextView mainToolbarTitle;
    @NonNull
    private final RelativeLayout rootLayout;
    // listeners
    private NameBinding.SelectionClickListener clickListener;
    // variables
    @Nullable
    private OnSelectionListener selection;
    // runtime
    private long dirtyFlags = -1;


    public NameBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Eight slots, the highest index 7 in viewIds plus one; a cast to the wrong view type
        // fails here at construction.
        final Object[] bindings = mapBindings(bindingComponent, root, 8, includedLayouts, viewIds);
        this.confirmButton = (AppCompatButton) bindings[1];
        // The button and root are located by tag, so their tags are cleared once mapped; views
        // found by id keep theirs.
        this.confirmButton.setTag(null);
        this.firstNameInput = (TextInputEditText) bindings[5];
        this.lastNameInput = (TextInputEditText) bindings[7];
        this.firstNameLayout = (TextInputLayout) bindings[4];
        this.lastNameLayout = (TextInputLayout) bindings[6];
        this.mainToolbar = (Toolbar) bindings[2];
        this.mainToolbarTitle = (TextView) bindings[3];
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Sets bit 0x2 so the first pass attaches the button handler, null until setSelection
        // supplies a listener.
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Non-zero until executeBindings has consumed the pending bits.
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
            // A wrong type for id 1 throws ClassCastException; other ids return false and change
            // nothing.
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
        // Uses the same id 1 as setVariable, so callbacks registered on this binding learn the
        // listener changed.
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Overwriting with 0x2 can drop a pending 0x1 with no effect, because both bits fall
            // under the 0x3 test.
            dirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The super constructor received 0 observable fields, so every report is declined.
        switch (localFieldId) {
            default:
                return false;
        }
    }

    // Listener Stub Implementations
    public static class SelectionClickListener implements android.view.View.OnClickListener {

        private OnSelectionListener selection;

        public NameBinding.SelectionClickListener withSelection(OnSelectionListener selection) {
            this.selection = selection;
            // Null in, null out, so setOnClickListener on the result clears the handler when there
            // is no listener.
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
        // Both steps sit under one lock: a setSelection during this pass sets a fresh bit after
        // the reset and gets its own pass.
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        OnSelectionListener selection = this.selection;
        NameBinding.SelectionClickListener selectionOnSelectionAndroidViewViewOnClickListener = null;

        if ((dirtyFlags & 0x3L) != 0) {

            // Builds the SelectionClickListener on first use and re-targets that same object
            // afterward.
            if (selection != null) {
                // read selection::onSelection
                selectionOnSelectionAndroidViewViewOnClickListener = (((clickListener == null) ? (clickListener = new NameBinding.SelectionClickListener()) : clickListener).withSelection(selection));
            }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            // Runs for either bit, including the initial full invalidation from the constructor.
            this.confirmButton.setOnClickListener(selectionOnSelectionAndroidViewViewOnClickListener);
        }
    }

}
