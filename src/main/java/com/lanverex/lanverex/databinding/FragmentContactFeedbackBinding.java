/*
 * Keeps typed references to the contact and feedback screen's views and routes clicks on the six
 * rl rows to one OnSelectionListener. The constructor casts the 19 mapped slots into fields,
 * clears the tags of the ScrollView root and the six rows, and calls invalidateAll. setSelection,
 * or setVariable with id 1, stores the listener and raises flag 0x1. executeBindings consumes the
 * flags under the object lock and, when either is set, rebinds one SelectionClickListener and
 * gives it to all six rows. This class handles no clicks on the image and text views inside each
 * row.
 */
package com.lanverex.lanverex.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.lanverex.actifymove.R;

/**
 * Binds the contact and feedback screen; the six rl* rows are the clickable entries, all routed to
 * one OnSelectionListener.
 */
public class FragmentContactFeedbackBinding extends ViewDataBinding {

    /**
     * No included layouts, so no child bindings are created.
     */
    private static final ViewDataBinding.IncludedLayouts includes = null;
    /**
     * Layout id to slot; slots run 7 to 18 here, below the count of 19 passed to mapBindings.
     */
    private static final android.util.SparseIntArray viewIdMap = new android.util.SparseIntArray();

    static {
        viewIdMap.put(R.id.feedbackTitle, 7);
        viewIdMap.put(R.id.feedbackBtn, 8);
        viewIdMap.put(R.id.contactTitle, 9);
        viewIdMap.put(R.id.contactBtn, 10);
        viewIdMap.put(R.id.shareTitle, 11);
        viewIdMap.put(R.id.shareBtn, 12);
        viewIdMap.put(R.id.opinionTitle, 13);
        viewIdMap.put(R.id.opinionBtn, 14);
        viewIdMap.put(R.id.aboutTitle, 15);
        viewIdMap.put(R.id.aboutBtn, 16);
        viewIdMap.put(R.id.privacyTitle, 17);
        viewIdMap.put(R.id.privacyBtn, 18);
    }

    // views
    @NonNull
    public final android.support.v7.widget.AppCompatImageView imgAbout;
    @NonNull
    public final android.widget.RelativeLayout rlOpinion;
    @NonNull
    public final android.support.v7.widget.AppCompatTextView txtAbout;
    @NonNull
    public final android.support.v7.widget.AppCompatImageView imgContact;
    @NonNull
    public final android.widget.RelativeLayout rlFeedback;
    @NonNull
    public final android.support.v7.widget.AppCompatTextView txtContact;
    @NonNull
    public final android.support.v7.widget.AppCompatImageView imgFeedback;
    @NonNull
    public final android.widget.RelativeLayout rlShare;
    @NonNull
    public final android.support.v7.widget.AppCompatTextView txtFeedback;
    /**
     * Private, unlike the rows; the root is reached through getRoot on ViewDataBinding.
     */
    @NonNull
    private final android.widget.ScrollView scrollRoot;
    @NonNull
    public final android.support.v7.widget.AppCompatImageView imgOpinion;
    @NonNull
    public final android.widget.RelativeLayout rlContact;
    @NonNull
    public final android.support.v7.widget.AppCompatTextView txtOpinion;
    @NonNull
    public final android.support.v7.widget.AppCompatImageView imgPrivacy;
    @NonNull
    public final android.widget.RelativeLayout rlPrivacy;
    @NonNull
    public final android.support.v7.widget.AppCompatTextView txtPrivacy;
    @NonNull
    public final android.support.v7.widget.AppCompatImageView imgShare;
    @NonNull
    public final android.widget.RelativeLayout rlAbout;
    @NonNull
    public final android.support.v7.widget.AppCompatTextView txtShare;
    // variables
    @Nullable
    private com.lanverex.lanverex.callbacks.OnSelectionListener selection;
    // listeners
    private SelectionClickListener selectionListener;

    /**
     * Each cast assumes the view type at that slot. Changing a row to another layout type, for
     * example, means changing its field and cast here, or construction throws ClassCastException.
     */
    public FragmentContactFeedbackBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Zero observed fields, which is why onFieldChange returns false.
        super(bindingComponent, root, 0);
        // Slots 0 to 6 (scrollRoot and the six rl* rows) are absent from viewIdMap; only these get
        // their tag reset.
        final Object[] bindings = mapBindings(bindingComponent, root, 19, includes, viewIdMap);
        // The img* fields come from the *Btn ids and the txt* fields from the *Title ids, e.g.
        // imgAbout is slot 16 (R.id.aboutBtn) and txtAbout slot 15 (R.id.aboutTitle).
        this.imgAbout = (android.support.v7.widget.AppCompatImageView) bindings[16];
        this.rlOpinion = (android.widget.RelativeLayout) bindings[5];
        this.rlOpinion.setTag(null);
        this.txtAbout = (android.support.v7.widget.AppCompatTextView) bindings[15];
        // Same pairing as imgAbout: imgContact is slot 10 (R.id.contactBtn) and txtContact is slot
        // 9 (R.id.contactTitle).
        this.imgContact = (android.support.v7.widget.AppCompatImageView) bindings[10];
        // The rows fill slots 1 to 6 in this order: rlShare, rlFeedback, rlAbout, rlContact,
        // rlOpinion, rlPrivacy.
        this.rlFeedback = (android.widget.RelativeLayout) bindings[2];
        this.rlFeedback.setTag(null);
        this.txtContact = (android.support.v7.widget.AppCompatTextView) bindings[9];
        this.imgFeedback = (android.support.v7.widget.AppCompatImageView) bindings[8];
        this.rlShare = (android.widget.RelativeLayout) bindings[1];
        this.rlShare.setTag(null);
        this.txtFeedback = (android.support.v7.widget.AppCompatTextView) bindings[7];
        // Declared as ScrollView, so the layout root must be one.
        this.scrollRoot = (android.widget.ScrollView) bindings[0];
        this.scrollRoot.setTag(null);
        this.imgOpinion = (android.support.v7.widget.AppCompatImageView) bindings[14];
        this.rlContact = (android.widget.RelativeLayout) bindings[4];
        this.rlContact.setTag(null);
        this.txtOpinion = (android.support.v7.widget.AppCompatTextView) bindings[13];
        // imgPrivacy takes slot 18 from R.id.privacyBtn, the highest index, so the array count of
        // 19 leaves no spare slot.
        this.imgPrivacy = (android.support.v7.widget.AppCompatImageView) bindings[18];
        this.rlPrivacy = (android.widget.RelativeLayout) bindings[6];
        this.rlPrivacy.setTag(null);
        this.txtPrivacy = (android.support.v7.widget.AppCompatTextView) bindings[17];
        this.imgShare = (android.support.v7.widget.AppCompatImageView) bindings[12];
        this.rlAbout = (android.widget.RelativeLayout) bindings[3];
        this.rlAbout.setTag(null);
        this.txtShare = (android.support.v7.widget.AppCompatTextView) bindings[11];
        // Links the root to this binding for later lookup through the data binding library.
        setRootTag(root);
        // Runs last, after every field is assigned, so the first pass can attach the listener, or
        // null, to all six rows.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Replaces the whole mask; the 0x3 check in executeBindings makes this a full rebind
            // regardless of the old bits.
            mDirtyFlags = 0x2L;
        }
        // Asks for the pass that applies the new mask.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Reports true from the start, since the field begins as all ones and the constructor
            // then sets 0x2.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (1 == variableId) {
            // Only id 1 is handled; anything else returns false. A value that is not an
            // OnSelectionListener fails the cast.
            setSelection((com.lanverex.lanverex.callbacks.OnSelectionListener) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setSelection(@Nullable com.lanverex.lanverex.callbacks.OnSelectionListener Selection) {
        // Stored before the flag is raised, so any pass that sees 0x1 reads this value.
        this.selection = Selection;
        synchronized(this) {
            // OR keeps a pending 0x2; for example, 0x2 becomes 0x3, which still means one rebind.
            mDirtyFlags |= 0x1L;
        }
        // Property id 1 is the same id setVariable accepts.
        notifyPropertyChanged(1);
        // Requests a pass rather than running it, so changes made before it runs share one pass.
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No field is observed, so nothing here ever triggers a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Taken and cleared under the lock so a setSelection made during the pass is not lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        SelectionClickListener selectionAndroidViewViewOnClickListener = null;
        // Read once so the null check and the bind below use the same listener even if
        // setSelection runs meanwhile.
        com.lanverex.lanverex.callbacks.OnSelectionListener selection = this.selection;

        // 0x3 covers the selection bit and the invalidate-all bit; with neither set, the pass
        // leaves the rows untouched.
        if ((dirtyFlags & 0x3L) != 0) {

                // A null selection leaves the listener null, and each row is then given null,
                // dropping its clicks.
                if (selection != null) {
                    // read selection::onSelection
                    selectionAndroidViewViewOnClickListener = ((selectionListener == null) ? (selectionListener = new SelectionClickListener()) : selectionListener).bind(selection);
                }
        }
        // Repeats the 0x3 test, so the rows are updated in the same passes that compute the
        // listener.
        if ((dirtyFlags & 0x3L) != 0) {
            // All six rows share one listener; onSelection receives the clicked row and has to
            // tell them apart.
            this.rlOpinion.setOnClickListener(selectionAndroidViewViewOnClickListener);
            this.rlFeedback.setOnClickListener(selectionAndroidViewViewOnClickListener);
            this.rlShare.setOnClickListener(selectionAndroidViewViewOnClickListener);
            this.rlContact.setOnClickListener(selectionAndroidViewViewOnClickListener);
            this.rlPrivacy.setOnClickListener(selectionAndroidViewViewOnClickListener);
            this.rlAbout.setOnClickListener(selectionAndroidViewViewOnClickListener);
        }
    }
    // callback impls
    public static class SelectionClickListener implements android.view.View.OnClickListener{
        /**
         * One instance serves all six rows, so rebinding value redirects every row at once.
         */
        private com.lanverex.lanverex.callbacks.OnSelectionListener value;
        public SelectionClickListener bind(com.lanverex.lanverex.callbacks.OnSelectionListener value) {
            this.value = value;
            // Null in, null out, so the caller never attaches a listener without a target;
            // otherwise the same instance comes back rebound.
            return value == null ? null : this;
        }
        /**
         * Passes the clicked row itself, unchanged, to the current target.
         */
        @Override
        public void onClick(android.view.View arg0) {
            // value is not null while this listener is attached, given that bind returns null for
            // a null value.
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
