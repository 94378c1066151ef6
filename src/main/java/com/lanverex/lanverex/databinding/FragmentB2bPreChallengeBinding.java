/*
 * Keeps typed references to the views of the pre-challenge layout and routes clicks on labelTitle
 * and moreInfoText to one OnSelectionListener. The constructor maps the inflated tree into
 * slot-numbered views, clears the tags of the three unmapped slots and calls invalidateAll so that
 * the first executeBindings pass runs. setSelection, or setVariable with id 1, stores the listener
 * and raises flag 0x1. executeBindings takes and clears the flags under the object lock. When
 * either flag is set, it rebinds one reused SelectionClickListener and hands it to both views.
 */
package com.lanverex.lanverex.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.lanverex.actifymove.R;

/**
 * Binds the B2B pre-challenge screen; labelTitle and moreInfoText send their clicks to one shared
 * OnSelectionListener.
 */
public class FragmentB2bPreChallengeBinding extends ViewDataBinding {

    /**
     * Null tells mapBindings that this layout includes no other layouts, so no nested bindings are
     * built.
     */
    private static final ViewDataBinding.IncludedLayouts includes = null;
    /**
     * Layout id to bindings slot; slots run 3 to 10 here and must stay under the count of 11
     * passed to mapBindings.
     */
    private static final android.util.SparseIntArray viewIdMap = new android.util.SparseIntArray();

    static {
        viewIdMap.put(R.id.appbarRoot, 3);
        viewIdMap.put(R.id.llNavigationView, 4);
        viewIdMap.put(R.id.imgB2BClient, 5);
        viewIdMap.put(R.id.txtViewLabel, 6);
        viewIdMap.put(R.id.txtViewSubLabel, 7);
        viewIdMap.put(R.id.rlStatusChallenge, 8);
        viewIdMap.put(R.id.txtStatusChallengeMessage, 9);
        viewIdMap.put(R.id.rvB2BPreChallenge, 10);
    }

    // views
    @NonNull
    public final android.support.design.widget.AppBarLayout appBar;
    @NonNull
    public final android.widget.ImageView imgB2BClient;
    @NonNull
    public final android.widget.LinearLayout llNavigationView;
    @NonNull
    public final android.widget.RelativeLayout rlStatusChallenge;
    @NonNull
    public final android.support.v7.widget.RecyclerView rvPreChallenge;
    @NonNull
    public final android.support.design.widget.CoordinatorLayout rootLayout;
    @NonNull
    public final android.widget.TextView labelTitle;
    @NonNull
    public final android.support.v7.widget.AppCompatTextView moreInfoText;
    @NonNull
    public final android.widget.TextView txtStatusChallengeMessage;
    @NonNull
    public final android.widget.TextView txtViewLabel;
    @NonNull
    public final android.widget.TextView txtViewSubLabel;
    // variables
    @Nullable
    private com.lanverex.lanverex.callbacks.OnSelectionListener selection;
    // listeners
    private SelectionClickListener selectionListener;

    /**
     * Each cast assumes the view type found at that slot in the layout; a different type throws
     * ClassCastException while the binding is built.
     */
    public FragmentB2bPreChallengeBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The trailing 0 is the number of observed fields, which is why onFieldChange has nothing
        // to handle.
        super(bindingComponent, root, 0);
        // Slots 0 to 2 (root, moreInfoText, labelTitle) are absent from viewIdMap; only those have
        // their tag reset.
        final Object[] bindings = mapBindings(bindingComponent, root, 11, includes, viewIdMap);
        this.appBar = (android.support.design.widget.AppBarLayout) bindings[3];
        this.imgB2BClient = (android.widget.ImageView) bindings[5];
        this.llNavigationView = (android.widget.LinearLayout) bindings[4];
        this.rlStatusChallenge = (android.widget.RelativeLayout) bindings[8];
        // Field names differ from layout ids: rvPreChallenge is filled from R.id.rvB2BPreChallenge
        // (slot 10), appBar from R.id.appbarRoot (slot 3).
        this.rvPreChallenge = (android.support.v7.widget.RecyclerView) bindings[10];
        this.rootLayout = (android.support.design.widget.CoordinatorLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.labelTitle = (android.widget.TextView) bindings[2];
        this.labelTitle.setTag(null);
        this.moreInfoText = (android.support.v7.widget.AppCompatTextView) bindings[1];
        this.moreInfoText.setTag(null);
        this.txtStatusChallengeMessage = (android.widget.TextView) bindings[9];
        this.txtViewLabel = (android.widget.TextView) bindings[6];
        this.txtViewSubLabel = (android.widget.TextView) bindings[7];
        // Tags the root with this binding so the data binding library can find the binding again
        // from the root view.
        setRootTag(root);
        // Raises the invalidate-all flag, so the first pass sets both click listeners even if
        // setSelection is never called; in that case they are set to null.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any remaining flag counts as pending, including the all-ones start value before the
            // constructor sets 0x2.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Id 1 is the selection variable. Any other id returns false, so the caller knows it was
        // not taken. A value that is not an OnSelectionListener throws ClassCastException at the
        // cast.
        if (1 == variableId) {
            setSelection((com.lanverex.lanverex.callbacks.OnSelectionListener) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setSelection(@Nullable com.lanverex.lanverex.callbacks.OnSelectionListener Selection) {
        // The field is stored before the flag is raised, so a pass that sees the flag also sees
        // the new listener.
        this.selection = Selection;
        synchronized(this) {
            // OR rather than assignment keeps a pending invalidate-all bit; for example, 0x2
            // becomes 0x3.
            mDirtyFlags |= 0x1L;
        }
        // Property id 1 is the id setVariable accepts; requestRebind then asks for an
        // executeBindings pass instead of running it here.
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Reading and clearing in one block means a setSelection made during the pass leaves its
        // 0x1 for the next pass instead of losing it.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        SelectionClickListener selectionAndroidViewViewOnClickListener = null;
        // Read once into a local so that one pass binds a single value even if setSelection runs
        // meanwhile.
        com.lanverex.lanverex.callbacks.OnSelectionListener selection = this.selection;

        // Mask 0x3 covers both the selection flag and the invalidate-all flag; either one rebinds
        // the click listeners.
        if ((dirtyFlags & 0x3L) != 0) {

                // The listener object is created on the first pass with a non-null selection and
                // is only rebound after that; a null selection leaves the local null and clears
                // both handlers.
                if (selection != null) {
                    // read selection::onSelection
                    selectionAndroidViewViewOnClickListener = ((selectionListener == null) ? (selectionListener = new SelectionClickListener()) : selectionListener).bind(selection);
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {
            // Both views get the same listener instance; onSelection receives the clicked view to
            // tell them apart.
            this.labelTitle.setOnClickListener(selectionAndroidViewViewOnClickListener);
            this.moreInfoText.setOnClickListener(selectionAndroidViewViewOnClickListener);
        }
    }
    // callback impls
    public static class SelectionClickListener implements android.view.View.OnClickListener{
        /**
         * Replaced by each bind, so every view holding this instance follows the latest selection.
         */
        private com.lanverex.lanverex.callbacks.OnSelectionListener value;
        public SelectionClickListener bind(com.lanverex.lanverex.callbacks.OnSelectionListener value) {
            this.value = value;
            // Storing before the null check means bind(null) also clears the held target;
            // executeBindings itself only calls bind with a non-null value.
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // value is not null while this listener is attached, since bind returns null for a
            // null value and that null is what gets set.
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
