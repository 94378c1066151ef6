/*
 * Binds an address form of toolbar, four text-input fields with their layouts and a submit button,
 * and attaches one click handler to that button. The constructor resolves every view once from the
 * inflated root. Later changes are tracked in a dirty-bit mask: 0x1 marks a new handler from
 * setHandler or setVariable, and 0x2 marks a full invalidation. The mask is read and written under
 * a lock on the binding, and executeBindings snapshots and clears it before touching views, so a
 * change that arrives mid-rebind is kept for the next pass.
 */
package com.lanverex.lanverex.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;

import com.lanverex.actifymove.R;

public class AddressFormBinding extends ViewDataBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps the resource ids of views found by id alone to slots of the 12-entry bindings
        // array; slot 0 (root) and slot 1 (submit button) are not listed here.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.mainToolbar, 2);
        sViewsWithIds.put(R.id.mainToolbarTitle, 3);
        sViewsWithIds.put(R.id.streetTil, 4);
        sViewsWithIds.put(R.id.edtStreet, 5);
        sViewsWithIds.put(R.id.homeNumberTil, 6);
        sViewsWithIds.put(R.id.edtHomeNumber, 7);
        sViewsWithIds.put(R.id.postcodeTil, 8);
        sViewsWithIds.put(R.id.edtPostcode, 9);
        sViewsWithIds.put(R.id.cityTil, 10);
        sViewsWithIds.put(R.id.edtCity, 11);
    }
    // views
    @NonNull
    public final android.support.v7.widget.AppCompatButton submitButton;
    @NonNull
    public final android.support.design.widget.TextInputLayout cityLayout;
    @NonNull
    public final android.support.design.widget.TextInputEditText cityEdit;
    @NonNull
    public final android.support.design.widget.TextInputEditText homeNumberEdit;
    @NonNull
    public final android.support.design.widget.TextInputEditText postcodeEdit;
    @NonNull
    public final android.support.design.widget.TextInputEditText streetEdit;
    @NonNull
    public final android.support.design.widget.TextInputLayout homeNumberLayout;
    @NonNull
    public final android.support.v7.widget.Toolbar mainToolbar;
    @NonNull
    public final android.widget.TextView mainToolbarTitle;
    @NonNull
    private final android.widget.RelativeLayout rootLayout;
    @NonNull
    public final android.support.design.widget.TextInputLayout postcodeLayout;
    @NonNull
    public final android.support.design.widget.TextInputLayout streetLayout;
    // variables
    @Nullable
    private com.lanverex.lanverex.callbacks.OnSelectionListener handler;
    private AddressSelectionListener selectionListener;

    public AddressFormBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Each field below casts one slot of this array, so slot numbers and view types must match
        // the inflated layout or the cast fails.
        final Object[] bindings = mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds);
        this.submitButton = (android.support.v7.widget.AppCompatButton) bindings[1];
        this.submitButton.setTag(null);
        this.cityLayout = (android.support.design.widget.TextInputLayout) bindings[10];
        this.cityEdit = (android.support.design.widget.TextInputEditText) bindings[11];
        this.homeNumberEdit = (android.support.design.widget.TextInputEditText) bindings[7];
        this.postcodeEdit = (android.support.design.widget.TextInputEditText) bindings[9];
        this.streetEdit = (android.support.design.widget.TextInputEditText) bindings[5];
        this.homeNumberLayout = (android.support.design.widget.TextInputLayout) bindings[6];
        this.mainToolbar = (android.support.v7.widget.Toolbar) bindings[2];
        this.mainToolbarTitle = (android.widget.TextView) bindings[3];
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.postcodeLayout = (android.support.design.widget.TextInputLayout) bindings[8];
        this.streetLayout = (android.support.design.widget.TextInputLayout) bindings[4];
        setRootTag(root);
        invalidateAll();
    }
    /**
     * The -1 is overwritten by the constructor's invalidateAll, which runs after field
     * initializers and leaves 0x2.
     */
    private long dirtyFlags = -1L;
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only id 1, the handler, is accepted; other ids return false, and an object for id 1 that
        // is not an OnSelectionListener throws ClassCastException.
        if (1 == variableId) {
            setHandler((com.lanverex.lanverex.callbacks.OnSelectionListener) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setHandler(@Nullable com.lanverex.lanverex.callbacks.OnSelectionListener Handler) {
        this.handler = Handler;
        synchronized(this) {
            // Sets bit 0x1 under the lock, then notifies observers of property 1 and schedules
            // executeBindings.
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
        com.lanverex.lanverex.callbacks.OnSelectionListener handler = this.handler;
        AddressSelectionListener handlerClickListener = null;
        // Mask 0x3 fires on either bit; for example, 0x2 left by construction plus 0x1 from
        // setHandler gives 0x3, and 0x3 & 0x3 is nonzero. The single AddressSelectionListener is
        // created lazily and reused, and only its handler is swapped.
        if ((dirtyFlags & 0x3L) != 0 && handler != null) {
            if (selectionListener == null) {
                selectionListener = new AddressSelectionListener();
            }
            handlerClickListener = selectionListener.withHandler(handler);
        }

        if ((dirtyFlags & 0x3L) != 0) {
            // With a null handler this passes null, so a previous handler stops receiving submit
            // clicks.
            this.submitButton.setOnClickListener(handlerClickListener);
        }
    }
    // Listener Stub Implementations
    public static class AddressSelectionListener implements android.view.View.OnClickListener{
        private com.lanverex.lanverex.callbacks.OnSelectionListener handler;
        /**
         * Returns null for a null handler so that no listener gets attached; otherwise returns
         * this same instance, now forwarding to the new handler.
         */
        public AddressSelectionListener withHandler(com.lanverex.lanverex.callbacks.OnSelectionListener handler) {
            this.handler = handler;
            if (this.handler == null) {
                return null;
            }
            return this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.handler.onSelection(arg0);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero bit, including the 0x2 from invalidateAll, means executeBindings has not
            // yet run since the last change.
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, so a pending 0x1 is dropped; 0x2 alone still passes the
                // 0x3 test, so the listener is rebound anyway.
                dirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
                // No observable fields are bound, so every field change returns false and causes
                // no rebind.
                switch (localFieldId) {
            case 0 :
                return false;
        }
        return false;
    }
}
