/*
 * Binds the login layout's toolbar, email and password inputs, privacy text, toggle, register text
 * and login button to typed fields. It routes taps on the last three through one shared
 * LoginClickListener. State flows one way: setSelection or setVariable(1, …) stores the listener
 * and marks bit 0, and requestRebind schedules executeBindings. That pass snapshots and clears the
 * flags under the lock and reattaches the listener. invalidateAll from the constructor guarantees
 * that the first pass runs.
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

public class LoginBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includedLayouts = null;

    /**
     * Ids listed here fill slots 4 to 10. Slots 0 to 3 (root, toggle, register text, login button)
     * are absent and have their tags cleared in the constructor.
     */
    @Nullable
    private static final SparseIntArray viewIdMap = new SparseIntArray();

    static {
        viewIdMap.put(R.id.mainToolbar, 4);
        viewIdMap.put(R.id.mainToolbarTitle, 5);
        viewIdMap.put(R.id.edtEmailTil, 6);
        viewIdMap.put(R.id.edtEmail, 7);
        viewIdMap.put(R.id.edtPasswordTil, 8);
        viewIdMap.put(R.id.edtPassword, 9);
        viewIdMap.put(R.id.privacyTextView, 10);
    }

    @NonNull
    public final AppCompatButton loginButton;
    @NonNull
    public final TextInputEditText emailEdit;
    @NonNull
    public final TextInputLayout emailLayout;
    @Nullable
    private OnSelectionListener selection;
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
    @NonNull
    public final AppCompatTextView registerText;
    /**
     * Created lazily on the first pass with a non-null selection and reused afterwards, so
     * loginButton, toggleButton and registerText always share one instance.
     */
    private LoginClickListener clickListener;

    // bit 0: selection changed, bit 1: full rebind requested
    private long dirtyFlags = -1L;

    public LoginBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // 11 is one more than the highest slot, 10 for privacyText.
        final Object[] bindings = mapBindings(bindingComponent, root, 11, includedLayouts, viewIdMap);
        this.loginButton = (AppCompatButton) bindings[3];
        // Tags are cleared only on the slot 0 to 3 views. The input fields and toolbar, which are
        // found by id, keep theirs.
        this.loginButton.setTag(null);
        this.emailEdit = (TextInputEditText) bindings[7];
        this.emailLayout = (TextInputLayout) bindings[6];
        this.passwordEdit = (TextInputEditText) bindings[9];
        this.passwordLayout = (TextInputLayout) bindings[8];
        this.toolbar = (Toolbar) bindings[4];
        this.toolbarTitle = (TextView) bindings[5];
        this.rootLayout = (CoordinatorLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.privacyText = (AppCompatTextView) bindings[10];
        this.toggleButton = (ToggleButton) bindings[1];
        this.toggleButton.setTag(null);
        this.registerText = (AppCompatTextView) bindings[2];
        this.registerText.setTag(null);
        setRootTag(root);
        // Sets the flags to 2, so the first pass sees 2 & 3 = 2 and assigns listeners even before
        // any selection exists, which means null at that point.
        invalidateAll();
    }

    /**
     * Passes the tapped view straight through, so one OnSelectionListener can distinguish the
     * login button, the toggle and the register text.
     */
    public static class LoginClickListener implements View.OnClickListener {
        private OnSelectionListener selection;

        public LoginClickListener setSelection(OnSelectionListener selection) {
            this.selection = selection;
            // The return value is not used by executeBindings, which also never passes null here.
            return this.selection == null ? null : this;
        }

        @Override
        public void onClick(View arg0) {
            this.selection.onSelection(arg0);
        }
    }
    /**
     * Setting the field, marking bit 0 under the lock, notifying variable 1 and requesting a
     * rebind must happen in this order, so the next pass reads the new value.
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
        // Snapshot-and-clear under the lock means a bit set during this pass survives for the
        // following pass.
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        OnSelectionListener selection = this.selection;
        LoginClickListener clickListenerSetSelectionAndroidViewViewOnClickListener = null;
        // Either bit triggers rebinding. For example, flags 1 after setSelection gives 1 & 3 = 1.
        if ((dirtyFlags & 3) != 0) {
            // A null selection leaves the local null, so the three setOnClickListener calls clear
            // earlier listeners.
            if (selection != null) {
                if (this.clickListener == null) {
                    this.clickListener = new LoginClickListener();
                    this.clickListener.setSelection(selection);
                } else {
                    this.clickListener.setSelection(selection);
                }

                clickListenerSetSelectionAndroidViewViewOnClickListener = clickListener;
            }

            // The email and password fields, the toolbar and privacyText receive no listener here.
            this.loginButton.setOnClickListener(clickListenerSetSelectionAndroidViewViewOnClickListener);
            this.toggleButton.setOnClickListener(clickListenerSetSelectionAndroidViewViewOnClickListener);
            this.registerText.setOnClickListener(clickListenerSetSelectionAndroidViewViewOnClickListener);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return dirtyFlags != 0;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Plain assignment replaces any pending bit 0, which is fine because both bits lead to
            // the same rebinding from the current field.
            dirtyFlags = 2;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Always false, because no observable fields were registered (count 0 in the constructor).
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Only id 1 is handled. A non-listener value fails the cast with ClassCastException.
        if (1 == variableId) {
            setSelection((OnSelectionListener) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }
}
