/*
 * Binds the change-password layout to Java fields and sends clicks on the save button and the
 * three show-password toggles to one OnSelectionListener. The constructor maps all views once and
 * sets the full-invalidate bit, and setCallback sets the callback bit and requests a rebind.
 * executeBindings clears the bits under the lock and, when either bit is set, installs one shared
 * SelectionListener on the four clickable views, or null when no callback is set. The text fields
 * and toolbar are exposed only as fields, with no listeners attached here.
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
import android.widget.ToggleButton;

import com.lanverex.lanverex.callbacks.OnSelectionListener;
import com.lanverex.actifymove.R;

public class ChangePasswordBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts includedLayouts = null;
    @Nullable
    private static final SparseIntArray viewsWithIds = new SparseIntArray();
    @NonNull
    public final AppCompatButton saveButton;
    @NonNull
    public final TextInputEditText confirmPasswordEdit;
    @NonNull
    public final TextInputLayout confirmPasswordLayout;
    @NonNull
    public final TextInputEditText newPasswordEdit;
    @NonNull
    public final TextInputLayout newPasswordLayout;
    @NonNull
    public final TextInputEditText oldPasswordEdit;
    @NonNull
    public final TextInputLayout oldPasswordLayout;
    @NonNull
    public final Toolbar mainToolbar;
    @NonNull
    public final TextView mainToolbarTitle;
    @NonNull
    public final ToggleButton showOldPasswordToggle;
    @NonNull
    public final ToggleButton showNewPasswordToggle;
    @NonNull
    public final ToggleButton showConfirmPasswordToggle;
    @NonNull
    private final RelativeLayout rootLayout;
    private SelectionListener selectionListener;
    @Nullable
    private OnSelectionListener callback;
    private long dirtyFlags = -1;
    static {
        viewsWithIds.put(R.id.mainToolbar, 5);
        viewsWithIds.put(R.id.mainToolbarTitle, 6);
        viewsWithIds.put(R.id.edtOldTil, 7);
        viewsWithIds.put(R.id.edtOldPassword, 8);
        viewsWithIds.put(R.id.edtNewTil, 9);
        viewsWithIds.put(R.id.edtNewPassword, 10);
        viewsWithIds.put(R.id.edtConfirmTil, 11);
        viewsWithIds.put(R.id.edtConfirmPassword, 12);
    }
    public ChangePasswordBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // There are 13 slots in all, 0 to 12, matching the highest index cast below.
        final Object[] bindings = mapBindings(bindingComponent, root, 13, includedLayouts, viewsWithIds);
        this.saveButton = (AppCompatButton) bindings[4];
        this.saveButton.setTag(null);
        this.confirmPasswordEdit = (TextInputEditText) bindings[12];
        this.confirmPasswordLayout = (TextInputLayout) bindings[11];
        this.newPasswordEdit = (TextInputEditText) bindings[10];
        this.newPasswordLayout = (TextInputLayout) bindings[9];
        this.oldPasswordEdit = (TextInputEditText) bindings[8];
        this.oldPasswordLayout = (TextInputLayout) bindings[7];
        this.mainToolbar = (Toolbar) bindings[5];
        this.mainToolbarTitle = (TextView) bindings[6];
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        // The toggles are numbered in reverse: confirm is slot 1, new is 2 and old is 3. These
        // casts follow slot numbers, not field order.
        this.showOldPasswordToggle = (ToggleButton) bindings[3];
        this.showOldPasswordToggle.setTag(null);
        this.showNewPasswordToggle = (ToggleButton) bindings[2];
        this.showNewPasswordToggle.setTag(null);
        this.showConfirmPasswordToggle = (ToggleButton) bindings[1];
        this.showConfirmPasswordToggle.setTag(null);
        setRootTag(root);
        // Leaves dirtyFlags at 0x2 so that the first pass attaches or clears the four click
        // listeners.
        invalidateAll();
    }
    public void setCallback(@Nullable OnSelectionListener Callback) {
        this.callback = Callback;
        synchronized(this) {
            // OR keeps any pending 0x2 bit: the flags go from 0x2 to 0x3 if the callback is set
            // before the first pass.
            dirtyFlags |= 0x1L;
        }
        // 1 is the binding variable id of the callback
        notifyPropertyChanged(1);
        super.requestRebind();
    }
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            // Reading and clearing together under the lock means that a bit set later starts a new
            // pass.
            this.dirtyFlags = 0;
        }
        OnSelectionListener Callback = callback;
        ChangePasswordBinding.SelectionListener CallbackOnSelectionAndroidViewViewOnClickAndroidViewViewOnClickListener = null;

        // 0x1, 0x2 or both pass this mask; with a null callback the listener stays null.
        if ((dirtyFlags & 0x3L) != 0) {

                if (Callback != null) {
                    if (selectionListener == null) {
                        selectionListener = new ChangePasswordBinding.SelectionListener();
                    }
                    CallbackOnSelectionAndroidViewViewOnClickAndroidViewViewOnClickListener = selectionListener.bind(Callback);
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            // The toggles get the same listener as the save button, so the callback sees which
            // view was clicked and has to branch on it.
            this.saveButton.setOnClickListener(CallbackOnSelectionAndroidViewViewOnClickAndroidViewViewOnClickListener);
            this.showOldPasswordToggle.setOnClickListener(CallbackOnSelectionAndroidViewViewOnClickAndroidViewViewOnClickListener);
            this.showNewPasswordToggle.setOnClickListener(CallbackOnSelectionAndroidViewViewOnClickAndroidViewViewOnClickListener);
            this.showConfirmPasswordToggle.setOnClickListener(CallbackOnSelectionAndroidViewViewOnClickAndroidViewViewOnClickListener);

        }
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces the flags with 0x2 rather than adding to them.
                dirtyFlags = 0x2l;
        }
        requestRebind();
    }
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Variable id 1 is the callback; any other id is rejected with false.
        switch (variableId) {
        case 1 :
            setCallback((OnSelectionListener) variable);
            return true;
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
    public static class SelectionListener implements View.OnClickListener{
        private OnSelectionListener Callback;

        public SelectionListener bind(OnSelectionListener Callback) {
            this.Callback = Callback;
            // A null callback gives back null, so views lose their listener instead of getting one
            // with no callback.
            return (Callback == null) ? null : this;
        }

        @Override
        public void onClick(android.view.View arg0) {
            Callback.onSelection(arg0);
        }
    }
}
