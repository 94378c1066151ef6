/*
 * Holds references to the forgot password screen's toolbar, title, email input and its layout, and
 * routes action button clicks to one OnSelectionListener. The constructor maps six slots, fills
 * the fields and calls invalidateAll so that a first binding pass is scheduled. setViewModel
 * stores the listener and sets a dirty bit under the lock. executeBindings copies and clears the
 * bits, then gives the button the shared listener, or null if no view model is set. The email text
 * is never read here.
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
import android.support.v7.widget.Toolbar;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import com.lanverex.lanverex.callbacks.OnSelectionListener;
import com.lanverex.actifymove.R;

/**
 * Binds the forgot password screen. Only the action button forwards clicks to the
 * OnSelectionListener variable.
 */
public class FragmentForgotPasswordBinding extends ViewDataBinding  {

    /**
     * Null means the layout has no included layouts.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    /**
     * Maps ids to slots for the four views without binding tags.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // Slots 2 to 5 are views without binding expressions. Slot 0 is the root coordinator
        // layout and slot 1 the action button.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.mainToolbar, 2);
        sViewsWithIds.put(R.id.mainToolbarTitle, 3);
        sViewsWithIds.put(R.id.edtEmailTil, 4);
        sViewsWithIds.put(R.id.edtEmail, 5);
    }
    // views
    @NonNull
    public final AppCompatButton actionButton;
    /**
     * Slot 0, the root view, kept private.
     */
    @NonNull
    private final CoordinatorLayout rootLayout;
    @NonNull
    public final TextInputEditText emailInput;
    @NonNull
    public final TextInputLayout emailLayout;
    @NonNull
    public final Toolbar toolbar;
    @NonNull
    public final TextView titleText;
    // variables
    @Nullable
    private OnSelectionListener viewModel;

    // listeners
    private EmailClickListener clickListener;

    public FragmentForgotPasswordBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // The 0 means no observable fields are registered, so onFieldChange has no real field to
        // handle and returns false.
        super(bindingComponent, root, 0);
        // Six slots, 0 to 5, one past the email input's slot 5.
        final Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        // views
        this.actionButton = (AppCompatButton) bindings[1];
        this.actionButton.setTag(null);
        // The email layout sits one slot below the input it wraps: slots 4 and 5.
        this.emailInput = (TextInputEditText) bindings[5];
        this.emailLayout = (TextInputLayout) bindings[4];
        this.rootLayout = (CoordinatorLayout) bindings[0];
        // Slot 0 is the root. Its tag is cleared here and then replaced by setRootTag below.
        this.rootLayout.setTag(null);
        this.toolbar = (Toolbar) bindings[2];
        this.titleText = (TextView) bindings[3];
        setRootTag(root);
        // Replaces the all-ones starting flags with 0x2, so the first pass attaches the button
        // listener.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Sets only the full-rebind bit and drops any pending 0x1. Both bits cause the same
            // work, so nothing is lost.
            this.dirtyFlags = 0x2L;
        }
        // Schedules executeBindings instead of binding now.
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
        boolean variableSet = true;
        // Only id 1 is recognised. Other ids return false and leave the state unchanged.
        if (1 == variableId) {
            setViewModel((OnSelectionListener) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setViewModel(@Nullable OnSelectionListener viewModel) {
        this.viewModel = viewModel;
        synchronized(this) {
            dirtyFlags |= 0x1L;
        }
        // Matches variable id 1 from setVariable.
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Always false, since no observable fields are registered.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Read-and-clear under the lock, so a setViewModel during binding schedules another pass
        // rather than being lost.
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // A local copy, so the null test and the bind use the same listener.
        OnSelectionListener viewModel = this.viewModel;
        EmailClickListener viewModelOnSelectionAndroidViewViewOnClickListener = null;

        if ((dirtyFlags & 0x3L) != 0) {
            // A null view model leaves the listener null, which removes the action button's click
            // handler.
            if (viewModel != null) {
                if (clickListener == null) {
                    clickListener = new EmailClickListener();
                }
                viewModelOnSelectionAndroidViewViewOnClickListener = clickListener.bind(viewModel);
            }
        }
        // Worked case: setViewModel(null) sets 0x1. The test passes, the local listener is still
        // null, and the button's click handler is removed.
        if ((dirtyFlags & 0x3L) != 0) {
            this.actionButton.setOnClickListener(viewModelOnSelectionAndroidViewViewOnClickListener);
        }
    }

    /**
     * Forwards action button clicks to the OnSelectionListener, passing the clicked view.
     */
    public static class EmailClickListener implements View.OnClickListener{
        private OnSelectionListener value;
        public EmailClickListener bind(OnSelectionListener value) {
            // The target is overwritten on each bind, so the button, which already holds this
            // instance, reaches the new listener.
            this.value = value;
            // A null target yields a null listener, so onClick never runs against a null value.
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View view) {
            // Called during the click dispatch, with the pressed button as its argument.
            this.value.onSelection(view);
        }
    }
    // dirty flags: 0x1 viewModel changed, 0x2 full rebind requested
    private  long dirtyFlags = 0xffffffffffffffffL;
}
