/*
 * Binds the Biz ID layout's views to fields and sends clicks on the confirm button and the skip
 * text to one OnSelectionListener. The constructor pulls each view out of an index-keyed array and
 * marks everything dirty. setSelection sets a dirty bit and asks for a rebind. executeBindings
 * later reads and clears the bits and attaches or removes the shared click listener. The dirty
 * bits in mDirtyFlags are read and written only inside synchronized(this).
 */
package com.lanverex.lanverex.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.lanverex.actifymove.R;

public class BizIdBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts includes = null;
    /**
     * Maps view ids to their slots in the bindings array (3 to 6). Slots 0 to 2 hold the root,
     * skip and confirm views, which are not listed here and are located separately.
     */
    private static final android.util.SparseIntArray viewIdMap = new android.util.SparseIntArray();

    static {
        viewIdMap.put(R.id.txtHeader, 3);
        viewIdMap.put(R.id.edtBizID, 4);
        viewIdMap.put(R.id.txtDescription, 5);
        viewIdMap.put(R.id.txtAdditionalDescription, 6);
    }

    // views
    @NonNull
    public final android.support.v7.widget.AppCompatButton confirmButton;
    @NonNull
    public final android.support.v7.widget.AppCompatEditText edtBizId;
    @NonNull
    private final android.widget.RelativeLayout rootLayout;
    @NonNull
    public final android.support.v7.widget.AppCompatTextView txtAdditionalDescription;
    @NonNull
    public final android.support.v7.widget.AppCompatTextView txtDescription;
    @NonNull
    public final android.support.v7.widget.AppCompatTextView txtHeader;
    @NonNull
    public final android.support.v7.widget.AppCompatTextView btnSkip;
    // variables
    @Nullable
    private com.lanverex.lanverex.callbacks.OnSelectionListener selection;
    // listeners
    private SelectionClickListener selectionListener;

    public BizIdBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Seven slots, indexes 0 through 6, matching the casts below.
        final Object[] bindings = mapBindings(bindingComponent, root, 7, includes, viewIdMap);
        this.confirmButton = (android.support.v7.widget.AppCompatButton) bindings[2];
        // Tags are cleared only on the views in slots 0 to 2, after they have been located.
        this.confirmButton.setTag(null);
        this.edtBizId = (android.support.v7.widget.AppCompatEditText) bindings[4];
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.txtAdditionalDescription = (android.support.v7.widget.AppCompatTextView) bindings[6];
        this.txtDescription = (android.support.v7.widget.AppCompatTextView) bindings[5];
        this.txtHeader = (android.support.v7.widget.AppCompatTextView) bindings[3];
        this.btnSkip = (android.support.v7.widget.AppCompatTextView) bindings[1];
        this.btnSkip.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Plain assignment replaces any pending bits with bit 1 (0x2, "invalidate all"), which
            // still forces a full pass in executeBindings.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any set bit, whether selection or invalidate-all, counts as pending.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Variable id 1 is the only one this binding accepts; any other id leaves state untouched
        // and returns false.
        if (1 == variableId) {
            setSelection((com.lanverex.lanverex.callbacks.OnSelectionListener) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setSelection(@Nullable com.lanverex.lanverex.callbacks.OnSelectionListener Selection) {
        this.selection = Selection;
        synchronized(this) {
            // OR keeps other pending bits, such as an unprocessed 0x2, intact.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // There are no observable fields, so no field change ever triggers a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The flags are copied and cleared under the lock, so a setSelection call arriving after
        // this point sets a fresh bit and schedules another pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        SelectionClickListener selectionAndroidViewViewOnClickListener = null;
        com.lanverex.lanverex.callbacks.OnSelectionListener selection = this.selection;

        // 0x3 covers both bits. After only setSelection, 0x1 & 0x3 = 1, so listeners are rebound.
        if ((dirtyFlags & 0x3L) != 0) {

                // With a null selection the listener stays null, so the calls below clear the
                // click listeners on both views.
                if (selection != null) {
                    // read selection::onSelection
                    selectionAndroidViewViewOnClickListener = ((selectionListener == null) ? (selectionListener = new SelectionClickListener()) : selectionListener).bind(selection);
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {
            this.confirmButton.setOnClickListener(selectionAndroidViewViewOnClickListener);
            this.btnSkip.setOnClickListener(selectionAndroidViewViewOnClickListener);
        }
    }
    // callback impls
    public static class SelectionClickListener implements android.view.View.OnClickListener{
        private com.lanverex.lanverex.callbacks.OnSelectionListener value;
        /**
         * One instance is reused across passes. Binding null returns null rather than this.
         */
        public SelectionClickListener bind(com.lanverex.lanverex.callbacks.OnSelectionListener value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Passes the clicked view on, so the single listener shared by both views can tell
            // them apart.
            this.value.onSelection(arg0);
        }
    }
    // dirty flag

    private long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping

        flag 0 (0x1L): selection
        flag 1 (0x2L): invalidate all
    flag mapping end*/
}
