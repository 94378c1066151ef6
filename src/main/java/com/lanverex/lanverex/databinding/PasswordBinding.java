/*
 * Binds a password screen with password and confirmation fields, their input layouts, a toolbar,
 * two show-password toggles and a submit button. Clicks on the button and on both toggles are
 * routed to one handler. The constructor maps every view once. setHandler raises dirty bit 0x1 and
 * invalidateAll sets 0x2, each under a lock on the binding, and executeBindings snapshots and
 * clears the mask before attaching listeners.
 */
package com.lanverex.lanverex.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;

import com.lanverex.actifymove.R;

public class PasswordBinding extends ViewDataBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Views reached only by id sit at slots 4 to 9 of the 10-entry bindings array; slots 0 to
        // 3, which hold the root, both toggles and the submit button, are not in this map.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.mainToolbar, 4);
        sViewsWithIds.put(R.id.mainToolbarTitle, 5);
        sViewsWithIds.put(R.id.edtPasswordTil, 6);
        sViewsWithIds.put(R.id.edtPassword, 7);
        sViewsWithIds.put(R.id.edtPasswordConfirmTil, 8);
        sViewsWithIds.put(R.id.edtPasswordConfirm, 9);
    }
    // views
    @NonNull
    public final android.support.v7.widget.AppCompatButton submitButton;
    @NonNull
    public final android.support.design.widget.TextInputEditText passwordEdit;
    @NonNull
    public final android.support.design.widget.TextInputEditText passwordConfirmEdit;
    @NonNull
    public final android.support.design.widget.TextInputLayout passwordConfirmLayout;
    @NonNull
    public final android.support.design.widget.TextInputLayout passwordLayout;
    @NonNull
    public final android.support.v7.widget.Toolbar toolbar;
    @NonNull
    public final android.widget.TextView toolbarTitle;
    @NonNull
    private final android.support.design.widget.CoordinatorLayout rootLayout;
    @NonNull
    public final android.widget.ToggleButton showPasswordToggle;
    @NonNull
    public final android.widget.ToggleButton showPasswordConfirmToggle;
    // variables
    @Nullable
    private com.lanverex.lanverex.callbacks.OnSelectionListener mHandler;
    // listeners
    private PasswordBinding.PasswordClickListener passwordClickListener;

    public PasswordBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Each field below casts one slot of this array; for example, bindings[1] must be a
        // ToggleButton and bindings[3] an AppCompatButton, or the cast fails.
        final Object[] bindings = mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds);
        this.submitButton = (android.support.v7.widget.AppCompatButton) bindings[3];
        this.submitButton.setTag(null);
        this.passwordEdit = (android.support.design.widget.TextInputEditText) bindings[7];
        this.passwordConfirmEdit = (android.support.design.widget.TextInputEditText) bindings[9];
        this.passwordConfirmLayout = (android.support.design.widget.TextInputLayout) bindings[8];
        this.passwordLayout = (android.support.design.widget.TextInputLayout) bindings[6];
        this.toolbar = (android.support.v7.widget.Toolbar) bindings[4];
        this.toolbarTitle = (android.widget.TextView) bindings[5];
        this.rootLayout = (android.support.design.widget.CoordinatorLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.showPasswordToggle = (android.widget.ToggleButton) bindings[1];
        this.showPasswordToggle.setTag(null);
        this.showPasswordConfirmToggle = (android.widget.ToggleButton) bindings[2];
        this.showPasswordConfirmToggle.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
    /**
     * The constructor's invalidateAll replaces this -1 with 0x2 before the first binding pass.
     */
    private long dirtyFlags = -1L;
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Variable id 1 goes to setHandler; any other id returns false without touching state.
        if (1 == variableId) {
            setHandler((com.lanverex.lanverex.callbacks.OnSelectionListener) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setHandler(@Nullable com.lanverex.lanverex.callbacks.OnSelectionListener Handler) {
        this.mHandler = Handler;
        synchronized(this) {
            // Setting 0x1 under the lock and then requesting a rebind makes the next
            // executeBindings reattach the listeners with the new handler.
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // localize variables for thread safety
        com.lanverex.lanverex.callbacks.OnSelectionListener handler = this.mHandler;
        PasswordClickListener handlerClickListener = null;
        // Runs when either bit of 0x3 is set; one PasswordClickListener is created on first need
        // and kept, and later passes only swap its handler.
        if ((dirtyFlags & 0x3L) != 0 && handler != null) {
            if (passwordClickListener == null) {
                passwordClickListener = new PasswordClickListener();
            }
            handlerClickListener = passwordClickListener.withHandler(handler);
        }

        if ((dirtyFlags & 0x3L) != 0) {
            // All three views share this listener, so the handler must branch on the View passed
            // to onSelection; with a null handler all three get a null listener.
            this.submitButton.setOnClickListener(handlerClickListener);
            this.showPasswordToggle.setOnClickListener(handlerClickListener);
            this.showPasswordConfirmToggle.setOnClickListener(handlerClickListener);
        }
    }
    // Listener Stub Implementations
    public static class PasswordClickListener implements android.view.View.OnClickListener{
        private com.lanverex.lanverex.callbacks.OnSelectionListener handler;
        /**
         * Returns null when given null, so that no listener is attached; otherwise returns this
         * instance.
         */
        public PasswordClickListener withHandler(com.lanverex.lanverex.callbacks.OnSelectionListener handler) {
            this.handler = handler;
            if (this.handler == null) {
                return null;
            }
            return this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Forwards the clicked view, which is the submit button or one of the two toggles.
            this.handler.onSelection(arg0);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True while executeBindings has yet to consume some dirty bit.
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // A pending 0x1 is overwritten, but 0x2 alone still triggers listener binding
                // through the 0x3 mask.
                dirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
                // No observed fields exist, so this always reports no change.
                switch (localFieldId) {
            case 0 :
                return false;
        }
        return false;
    }
}
