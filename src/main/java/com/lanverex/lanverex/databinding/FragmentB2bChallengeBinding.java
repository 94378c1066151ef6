/*
 * Maps the B2B challenge fragment layout into eighteen typed view fields. It makes four of them,
 * the two week arrows, labelTitle and moreInfoText, forward clicks to one OnSelectionListener.
 * setSelection, also reached through setVariable with id 1, stores the listener and sets bit 0x1,
 * while invalidateAll, called once from the constructor, sets bit 0x2, and both then request a
 * rebind. executeBindings later takes and clears the bits under the lock and, when either is set,
 * gives the same SelectionClickListener, or null, to all four views. dirtyFlags is the only state
 * those methods share.
 */
package com.lanverex.lanverex.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanverex.actifymove.R;
import com.lanverex.lanverex.callbacks.OnSelectionListener;

/**
 * Binds the B2B challenge layout. The two week arrows, the label title and the more-info text
 * share one click listener built from the OnSelectionListener variable.
 */
public class FragmentB2bChallengeBinding extends ViewDataBinding {

    /**
     * There are no included layouts, so mapBindings uses only binding tags and the id map.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts includedLayouts = null;

    /**
     * Keys are layout ids and values are slot indices into the array mapBindings returns. Each
     * index must match the cast in the constructor.
     */
    @Nullable
    private static final SparseIntArray viewIds = new SparseIntArray();

    static {
        // Slots 0 to 4 go to the root and the four tagged clickable views. The views found by id
        // take slots 5 to 17.
        viewIds.put(R.id.appbarRoot, 5);
        viewIds.put(R.id.llNavigationView, 6);
        viewIds.put(R.id.imgB2BClient, 7);
        viewIds.put(R.id.txtViewLabel, 8);
        viewIds.put(R.id.txtViewSubLabel, 9);
        viewIds.put(R.id.rlStatusChallenge, 10);
        viewIds.put(R.id.txtStatusChallengeMessage, 11);
        viewIds.put(R.id.rlTeamBattleLabel, 12);
        viewIds.put(R.id.divider, 13);
        viewIds.put(R.id.rlWeekControl, 14);
        viewIds.put(R.id.txtDayLabel, 15);
        viewIds.put(R.id.txtDaySubLabel, 16);
        // The RecyclerView is only mapped here. This binding sets no adapter or items on it.
        viewIds.put(R.id.rvB2BChallenge, 17);
    }
    @NonNull
    public final AppBarLayout appBar;
    @NonNull
    public final View divider;
    @NonNull
    public final ImageView b2bClientImage;
    @NonNull
    public final ImageView previousWeekButton;
    @NonNull
    public final ImageView nextWeekButton;
    @NonNull
    public final LinearLayout navigationView;
    @NonNull
    public final RelativeLayout statusChallengeLayout;
    @NonNull
    public final RelativeLayout teamBattleLabelLayout;
    @NonNull
    public final RelativeLayout weekControlLayout;
    @NonNull
    public final RecyclerView b2bChallengeList;
    @NonNull
    public final CoordinatorLayout rootLayout;
    @NonNull
    public final TextView dayLabel;
    @NonNull
    public final TextView daySubLabel;
    @NonNull
    public final TextView labelTitle;
    @NonNull
    public final AppCompatTextView moreInfoText;
    @NonNull
    public final TextView challengeMessage;
    @NonNull
    public final TextView titleLabel;
    @NonNull
    public final TextView subtitleLabel;
    // listeners
    private FragmentB2bChallengeBinding.SelectionClickListener clickListener;
    // variables
    @Nullable
    private OnSelectionListener selection;
    // runtime
    private long dirtyFlags = -1;


    public FragmentB2bChallengeBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // The count 18 covers slots 0 to 17. The last is rvB2BChallenge.
        final Object[] bindings = mapBindings(bindingComponent, root, 18, includedLayouts, viewIds);
        // Field names differ from the layout ids: appBar is appbarRoot, navigationView is
        // llNavigationView, and b2bChallengeList is rvB2BChallenge.
        this.appBar = (AppBarLayout) bindings[5];
        this.divider = (View) bindings[13];
        this.b2bClientImage = (ImageView) bindings[7];
        // previousWeekButton sits in slot 4 and nextWeekButton in slot 3, so the slot order
        // differs from the field order.
        this.previousWeekButton = (ImageView) bindings[4];
        // Only views found by binding tag have their tag cleared. Views found by id keep theirs.
        this.previousWeekButton.setTag(null);
        this.nextWeekButton = (ImageView) bindings[3];
        this.nextWeekButton.setTag(null);
        this.navigationView = (LinearLayout) bindings[6];
        this.statusChallengeLayout = (RelativeLayout) bindings[10];
        this.teamBattleLabelLayout = (RelativeLayout) bindings[12];
        this.weekControlLayout = (RelativeLayout) bindings[14];
        this.b2bChallengeList = (RecyclerView) bindings[17];
        this.rootLayout = (CoordinatorLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.dayLabel = (TextView) bindings[15];
        this.daySubLabel = (TextView) bindings[16];
        // labelTitle (slot 2) and moreInfoText (slot 1) are clickable tagged views. titleLabel and
        // subtitleLabel are the id-mapped txtViewLabel and txtViewSubLabel, which get no listener.
        this.labelTitle = (TextView) bindings[2];
        this.labelTitle.setTag(null);
        this.moreInfoText = (AppCompatTextView) bindings[1];
        this.moreInfoText.setTag(null);
        this.challengeMessage = (TextView) bindings[11];
        this.titleLabel = (TextView) bindings[8];
        this.subtitleLabel = (TextView) bindings[9];
        // Ties the root view to this binding before the first rebind is queued.
        setRootTag(root);
        // Sets bit 0x2 so the four listeners are bound on the first pass even without a selection.
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        // Reading under the same lock as the writers gives a consistent view of the flags.
        synchronized (this) {
            if (dirtyFlags != 0) {
                // True while either dirty bit is set.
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
            // Passing anything other than an OnSelectionListener under id 1 fails with
            // ClassCastException at the cast.
            setSelection((OnSelectionListener) variable);
        } else {
            // Unknown ids leave the binding untouched and report false.
            variableSet = false;
        }
        return variableSet;
    }

    public void setSelection(@Nullable OnSelectionListener selection) {
        // Stored before the flag is raised, so the scheduled pass reads the new listener.
        this.selection = selection;
        synchronized (this) {
            // The OR keeps a pending 0x2 from invalidateAll, so setting the selection before the
            // first pass still runs a full pass.
            dirtyFlags |= 0x1L;
        }
        // Notifies property-change listeners of variable id 1, the same id setVariable accepts.
        notifyPropertyChanged(1);
        // Schedules the pass that copies the listener onto the four views.
        super.requestRebind();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assignment drops any pending 0x1, and 0x2 alone still satisfies the 0x3 mask in
            // executeBindings.
            dirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The constructor passed 0 local fields to the superclass, so no field reports a change.
        switch (localFieldId) {
            default:
                return false;
        }
    }

    // Listener Stub Implementations
    public static class SelectionClickListener implements android.view.View.OnClickListener {

        /**
         * Replaced on every withSelection call, and the one instance serves all four views.
         */
        private OnSelectionListener selection;

        public FragmentB2bChallengeBinding.SelectionClickListener withSelection(OnSelectionListener selection) {
            this.selection = selection;
            // A null selection returns null, so executeBindings clears the listeners instead of
            // attaching a stub.
            return selection == null ? null : this;
        }

        @Override
        public void onClick(android.view.View viewClicked) {
            // The selection is never null here, because this instance reaches a view only after
            // withSelection received a non-null value.
            selection.onSelection(viewClicked);
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            // Flags are read and zeroed under the lock. A change arriving mid-pass sets them again
            // and is picked up by a later pass.
            this.dirtyFlags = 0;
        }
        // Read once, so the listener that is built and the listener that is attached come from the
        // same value even if setSelection runs mid-pass.
        OnSelectionListener selection = this.selection;
        FragmentB2bChallengeBinding.SelectionClickListener selectionOnSelectionAndroidViewViewOnClickListener = null;

        // Example: after construction dirtyFlags is 0x2, and setSelection(l) makes it 0x3. The
        // next pass sees 0x3 & 0x3 != 0, builds the listener for l, sets it on all four views and
        // leaves dirtyFlags at 0.
        if ((dirtyFlags & 0x3L) != 0) {

            // The click listener is created on the first non-null selection and reused afterwards,
            // with only its target swapped.
            if (selection != null) {
                // read selection::onSelection
                selectionOnSelectionAndroidViewViewOnClickListener = (((clickListener == null) ? (clickListener = new FragmentB2bChallengeBinding.SelectionClickListener()) : clickListener).withSelection(selection));
            }
        }
        // The second check uses the same mask, so the listeners are reassigned exactly when the
        // block above ran.
        if ((dirtyFlags & 0x3L) != 0) {

            // The same instance goes to all four views, so onSelection must tell them apart by the
            // clicked view it receives.
            this.previousWeekButton.setOnClickListener(selectionOnSelectionAndroidViewViewOnClickListener);
            this.nextWeekButton.setOnClickListener(selectionOnSelectionAndroidViewViewOnClickListener);
            this.labelTitle.setOnClickListener(selectionOnSelectionAndroidViewViewOnClickListener);
            // When the selection is null, passing null here clears listeners set by an earlier
            // pass.
            this.moreInfoText.setOnClickListener(selectionOnSelectionAndroidViewViewOnClickListener);
        }
    }

}
