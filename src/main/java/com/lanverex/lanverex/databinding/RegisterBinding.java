/*
 * Binds the registration layout's toolbar, four labelled inputs for name, last name, email and
 * password, privacy text, toggle and register button to typed fields. Taps on the toggle and
 * register button go to a single OnSelectionListener. A new listener arrives through setSelection
 * or setVariable with id 1, which sets bit 0 and requests a rebind. executeBindings then snapshots
 * and clears the flags under the instance lock. When bit 0 or bit 1 is set, it attaches one reused
 * RegisterClickListener, or null when no selection is set, to both views. invalidateAll in the
 * constructor forces the first pass.
 */
package com.lanverex.lanverex.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.Toolbar;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.lanverex.lanverex.callbacks.OnSelectionListener;
import com.lanverex.actifymove.R;

public class RegisterBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includedLayouts = null;

    /**
     * Slots 3 to 13 are located by these ids. Slots 0 to 2 (root, toggle, register button) are
     * absent and are the views whose tags are cleared below.
     */
    @Nullable
    private static final SparseIntArray viewIdMap = new SparseIntArray();

    static {
        viewIdMap.put(R.id.mainToolbar, 3);
        viewIdMap.put(R.id.mainToolbarTitle, 4);
        viewIdMap.put(R.id.edtNameTil, 5);
        viewIdMap.put(R.id.edtName, 6);
        viewIdMap.put(R.id.edtLastNameTil, 7);
        viewIdMap.put(R.id.edtLastName, 8);
        viewIdMap.put(R.id.edtEmailTil, 9);
        viewIdMap.put(R.id.edtEmail, 10);
        viewIdMap.put(R.id.edtPasswordTil, 11);
        viewIdMap.put(R.id.edtPassword, 12);
        viewIdMap.put(R.id.privacyTextView, 13);
    }

    @NonNull
    public final AppCompatButton registerButton;
    @NonNull
    public final TextInputEditText emailEdit;
    @NonNull
    public final TextInputLayout emailLayout;
    @NonNull
    public final TextInputEditText lastNameEdit;
    @NonNull
    public final TextInputLayout lastNameLayout;
    @Nullable
    private OnSelectionListener selection;
    @NonNull
    public final TextInputEditText nameEdit;
    @NonNull
    public final TextInputLayout nameLayout;
    @NonNull
    public final TextInputEditText passwordEdit;
    @NonNull
    public final TextInputLayout passwordLayout;
    @NonNull
    private final CoordinatorLayout rootLayout;
    @NonNull
    public final AppCompatTextView privacyText;
    @NonNull
    public final ToggleButton toggleButton;
    @NonNull
    public final Toolbar toolbar;
    @NonNull
    public final TextView toolbarTitle;
    /**
     * Built on the first pass that has a non-null selection and kept afterwards. Later passes only
     * change its wrapped listener, so both clickable views share it.
     */
    private RegisterClickListener clickListener;

    // bit 0: selection changed, bit 1: full rebind requested
    private long dirtyFlags = -1L;

    public RegisterBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // 14 is one more than the highest slot used, 13 for privacyText.
        final Object[] bindings = mapBindings(bindingComponent, root, 14, includedLayouts, viewIdMap);
        this.registerButton = (AppCompatButton) bindings[2];
        // Tags are cleared only on slot 0 to 2 views. The inputs, their layouts, the toolbar and
        // privacyText are left unchanged.
        this.registerButton.setTag(null);
        this.emailEdit = (TextInputEditText) bindings[10];
        this.emailLayout = (TextInputLayout) bindings[9];
        this.lastNameEdit = (TextInputEditText) bindings[8];
        this.lastNameLayout = (TextInputLayout) bindings[7];
        this.nameEdit = (TextInputEditText) bindings[6];
        this.nameLayout = (TextInputLayout) bindings[5];
        this.passwordEdit = (TextInputEditText) bindings[12];
        this.passwordLayout = (TextInputLayout) bindings[11];
        this.toolbar = (Toolbar) bindings[3];
        this.toolbarTitle = (TextView) bindings[4];
        this.rootLayout = (CoordinatorLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.privacyText = (AppCompatTextView) bindings[13];
        this.toggleButton = (ToggleButton) bindings[1];
        this.toggleButton.setTag(null);
        setRootTag(root);
        // Sets the flags to 2, so the first executeBindings sees 2 & 3 = 2 and assigns listeners,
        // which are null if setSelection has not been called.
        invalidateAll();
    }

    /**
     * Hands the clicked view unchanged to the listener, which can tell registerButton from
     * toggleButton by that argument.
     */
    public static class RegisterClickListener implements View.OnClickListener {
        private OnSelectionListener selection;

        public RegisterClickListener setSelection(OnSelectionListener selection) {
            this.selection = selection;
            // Gives null for a null listener. executeBindings does not read the result and only
            // passes non-null values.
            return this.selection == null ? null : this;
        }

        @Override
        public void onClick(View arg0) {
            this.selection.onSelection(arg0);
        }
    }
    /**
     * The write, bit 0, notifyPropertyChanged(1) and requestRebind run in this order, so the
     * scheduled pass reads the new listener.
     */
    public void setSelection(@Nullable OnSelectionListener selection) {
        this.selection = selection;
        synchronized (this) {
            dirtyFlags |= 1;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Reading and zeroing together under the lock lets a bit set during this pass schedule the
        // following pass instead of being wiped.
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        OnSelectionListener selection = this.selection;
        RegisterClickListener clickListenerSetSelectionAndroidViewViewOnClickListener = null;
        // After construction the flags are 2 and after setSelection they are 1. Both pass the mask
        // 3.
        if ((dirtyFlags & 3) != 0) {
            // A null selection keeps the local null, so both views lose any listener from an
            // earlier pass.
            if (selection != null) {
                if (this.clickListener == null) {
                    this.clickListener = new RegisterClickListener();
                    this.clickListener.setSelection(selection);
                } else {
                    this.clickListener.setSelection(selection);
                }

                clickListenerSetSelectionAndroidViewViewOnClickListener = clickListener;
            }

            // The four input fields, toolbar and privacyText receive no click listener here.
            this.registerButton.setOnClickListener(clickListenerSetSelectionAndroidViewViewOnClickListener);
            this.toggleButton.setOnClickListener(clickListenerSetSelectionAndroidViewViewOnClickListener);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Non-zero means a pass is still due, from construction or from any later setSelection
            // or invalidateAll.
            return dirtyFlags != 0;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Plain assignment replaces a pending bit 0. That does no harm because either bit
            // triggers the same rebinding from the current selection field.
            dirtyFlags = 2;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Returns false in every case, because the constructor registered 0 observable fields.
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Handles only variable id 1. A non-null value of another type throws ClassCastException
        // in the cast.
        if (1 == variableId) {
            setSelection((OnSelectionListener) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }
}
