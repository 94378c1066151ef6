/*
 * Binds an invitation modal with a title, a mission image, a mission title and a description, plus
 * accept and decline buttons that share one click handler. Views are resolved once in the
 * constructor. Handler changes set dirty bit 0x1 and full invalidation sets 0x2, both under a lock
 * on the binding. executeBindings takes and clears those bits before attaching listeners.
 */
package com.lanverex.lanverex.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;

import com.lanverex.actifymove.R;

public class InvitationModalBinding extends ViewDataBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Only the four display views are located by resource id, at slots 3 to 6 of the 7-entry
        // bindings array; the root, accept and decline occupy slots 0 to 2.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.invitationModalTitle, 3);
        sViewsWithIds.put(R.id.invitationModalMissionImage, 4);
        sViewsWithIds.put(R.id.invitationModalMissionTitle, 5);
        sViewsWithIds.put(R.id.invitationModalMissionDescription, 6);
    }
    // views
    @NonNull
    public final android.widget.LinearLayout rootLayout;
    @NonNull
    public final android.support.v7.widget.AppCompatButton acceptButton;
    @NonNull
    public final android.widget.TextView declineButton;
    @NonNull
    public final android.support.v7.widget.AppCompatTextView missionDescription;
    @NonNull
    public final android.support.v7.widget.AppCompatImageView missionImage;
    @NonNull
    public final android.support.v7.widget.AppCompatTextView missionTitle;
    @NonNull
    public final android.widget.TextView modalTitle;
    // variables
    @Nullable
    private com.lanverex.lanverex.callbacks.OnSelectionListener handler;
    private InvitationClickListener listener;

    public InvitationModalBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // The array length 7 covers slots 0 to 6; each field below casts one slot, so slot and
        // type must match the inflated layout.
        final Object[] bindings = mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds);
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.acceptButton = (android.support.v7.widget.AppCompatButton) bindings[1];
        this.acceptButton.setTag(null);
        this.declineButton = (android.widget.TextView) bindings[2];
        this.declineButton.setTag(null);
        this.missionDescription = (android.support.v7.widget.AppCompatTextView) bindings[6];
        this.missionImage = (android.support.v7.widget.AppCompatImageView) bindings[4];
        this.missionTitle = (android.support.v7.widget.AppCompatTextView) bindings[5];
        this.modalTitle = (android.widget.TextView) bindings[3];
        setRootTag(root);
        invalidateAll();
    }
    /**
     * Replaced by 0x2 when the constructor calls invalidateAll.
     */
    private long dirtyFlags = -1L;
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Accepts only variable id 1 as the handler and reports false for anything else.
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
            // Bit 0x1 marks the handler change; the later requestRebind runs executeBindings with
            // that bit set.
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
        InvitationClickListener handlerClickListener = null;
        // Either bit in 0x3 triggers a rebind; the lazily created InvitationClickListener is
        // reused across passes, and only its handler is replaced.
        if ((dirtyFlags & 0x3L) != 0 && handler != null) {
            if (listener == null) {
                listener = new InvitationClickListener();
            }
            handlerClickListener = listener.withHandler(handler);
        }

        if ((dirtyFlags & 0x3L) != 0) {
            // Both buttons get the same listener, so the handler must tell accept from decline by
            // the View it receives; a null handler leaves both buttons with a null listener.
            this.acceptButton.setOnClickListener(handlerClickListener);
            this.declineButton.setOnClickListener(handlerClickListener);
        }
    }
    // Listener Stub Implementations
    public static class InvitationClickListener implements android.view.View.OnClickListener{
        private com.lanverex.lanverex.callbacks.OnSelectionListener handler;
        /**
         * Yields null for a null handler; otherwise yields this instance, bound to the new
         * handler.
         */
        public InvitationClickListener withHandler(com.lanverex.lanverex.callbacks.OnSelectionListener handler) {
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
            // Pending while any dirty bit remains that executeBindings has not cleared.
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Overwrites the mask with 0x2, which by itself satisfies the 0x3 check in
                // executeBindings.
                dirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
                // Nothing observable is bound, so field changes never request a rebind.
                switch (localFieldId) {
            case 0 :
                return false;
        }
        return false;
    }
}
