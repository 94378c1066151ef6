/*
 * Wraps a screen with a toolbar, an invitation message, a code container and code text, and sends
 * clicks on three views (backImage, actionText and actionButton) to one OnSelectionListener. The
 * listener arrives through setSelection, or through setVariable with id 1, which sets dirty bit
 * 0x1 and requests a rebind. invalidateAll does the same with bit 0x2. executeBindings then takes
 * and clears the bits under the lock on this. When either bit is set, it gives all three views the
 * same SelectionClickListener, or null when no listener is set.
 */
package com.lanverex.lanverex.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.Toolbar;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanverex.actifymove.R;
import com.lanverex.lanverex.callbacks.OnSelectionListener;

public class InvitationCodeBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includedLayouts = null;

    @Nullable
    private static final SparseIntArray viewIds = new SparseIntArray();

    static {
        // Slots 4 to 8 are for views found by android:id; slots 0 to 3, the root and the three
        // clickable views, are found through binding tags, and the constructor clears those tags
        // once mapped.
        viewIds.put(R.id.mainToolbar, 4);
        viewIds.put(R.id.mainToolbarTitle, 5);
        viewIds.put(R.id.inviteTeamMemberMessage, 6);
        viewIds.put(R.id.codeContainer, 7);
        viewIds.put(R.id.invitationCodeTv, 8);
    }

    @NonNull
    public final RelativeLayout codeContainer;
    @NonNull
    public final ImageView backImage;
    @NonNull
    public final AppCompatTextView actionText;
    @NonNull
    public final TextView invitationCodeText;
    @NonNull
    public final TextView inviteMessage;
    @NonNull
    public final ConstraintLayout rootLayout;
    @NonNull
    public final Toolbar mainToolbar;
    @NonNull
    public final AppCompatTextView mainToolbarTitle;
    @NonNull
    public final AppCompatButton actionButton;
    // variables
    @Nullable
    private OnSelectionListener selection;
    // listeners
    private InvitationCodeBinding.SelectionClickListener clickListener;
    // runtime
    private long dirtyFlags = -1;


    public InvitationCodeBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Nine slots, 0 to 8, one per field below; each cast must match the view type placed in
        // that slot.
        final Object[] bindings = mapBindings(bindingComponent, root, 9, includedLayouts, viewIds);
        this.codeContainer = (RelativeLayout) bindings[7];
        this.backImage = (ImageView) bindings[1];
        this.backImage.setTag(null);
        this.actionText = (AppCompatTextView) bindings[3];
        this.actionText.setTag(null);
        this.invitationCodeText = (TextView) bindings[8];
        this.inviteMessage = (TextView) bindings[6];
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.mainToolbar = (Toolbar) bindings[4];
        this.mainToolbarTitle = (AppCompatTextView) bindings[5];
        this.actionButton = (AppCompatButton) bindings[2];
        this.actionButton.setTag(null);
        setRootTag(root);
        // The first rebind pass runs with bit 0x2 set, so the three click handlers are applied
        // even if setSelection is never called.
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Stays true from construction until executeBindings zeroes the bits.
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
            // Only id 1 is accepted; any other id returns false without changing state.
            setSelection((OnSelectionListener) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setSelection(@Nullable OnSelectionListener selection) {
        // The field is written before the dirty bit and the rebind request, so the pass that
        // follows reads the new listener.
        this.selection = selection;
        synchronized (this) {
            dirtyFlags |= 0x1L;
        }
        // Id 1 here matches the id setVariable accepts, so property-change callbacks on this
        // binding hear about the listener change.
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Overwrites rather than ORs; a pending 0x1 bit is covered because the 0x3 mask in
            // executeBindings reacts to either bit the same way.
            dirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The super constructor was given 0 observable fields, so no field change is ever claimed.
        switch (localFieldId) {
            default:
                return false;
        }
    }

    // Listener Stub Implementations
    public static class SelectionClickListener implements android.view.View.OnClickListener {

        private OnSelectionListener selection;

        public InvitationCodeBinding.SelectionClickListener withSelection(OnSelectionListener selection) {
            this.selection = selection;
            // A null listener yields null, which setOnClickListener takes as removing the handler.
            return selection == null ? null : this;
        }

        @Override
        public void onClick(android.view.View viewClicked) {
            // The clicked view is forwarded as is, so a listener shared by backImage, actionText
            // and actionButton can tell which one was tapped.
            selection.onSelection(viewClicked);
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Reading and zeroing in one locked block keeps a concurrent setSelection from being lost:
        // its bit lands after the reset and leads to another pass.
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        OnSelectionListener selection = this.selection;
        InvitationCodeBinding.SelectionClickListener selectionOnSelectionAndroidViewViewOnClickListener = null;

        if ((dirtyFlags & 0x3L) != 0) {

            // One SelectionClickListener is created on first need and re-pointed at the current
            // listener on later passes, so all three views share a single instance.
            if (selection != null) {
                // read selection::onSelection
                selectionOnSelectionAndroidViewViewOnClickListener = (((clickListener == null) ? (clickListener = new InvitationCodeBinding.SelectionClickListener()) : clickListener).withSelection(selection));
            }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            // All three views receive the same object, or all receive null.
            this.backImage.setOnClickListener(selectionOnSelectionAndroidViewViewOnClickListener);
            this.actionText.setOnClickListener(selectionOnSelectionAndroidViewViewOnClickListener);
            this.actionButton.setOnClickListener(selectionOnSelectionAndroidViewViewOnClickListener);
        }
    }

}
