/*
 * Keeps typed references to the 30 views of the challenge detail layout, from the week navigation
 * and step progress views to the member and day lists, and routes clicks on btnAction, btnCheckIn
 * and txtAction to one OnSelectionListener. The constructor casts each slot of the mapped view
 * array into a field, clears the tags of the four unmapped slots and calls invalidateAll.
 * setSelection, or setVariable with id 1, stores the listener and raises flag 0x1, and
 * executeBindings consumes the flags under the object lock. Any set flag makes it rebind the
 * single SelectionClickListener and attach it to the three clickable views; no other view is
 * touched after construction.
 */
package com.lanverex.lanverex.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.lanverex.actifymove.R;

/**
 * Binds the challenge detail screen with 30 view slots; only btnAction, btnCheckIn and txtAction
 * take clicks, all routed to one OnSelectionListener.
 */
public class FragmentChallengeDetailBinding extends ViewDataBinding {

    /**
     * No included layouts, so mapBindings builds no child bindings for this screen.
     */
    private static final ViewDataBinding.IncludedLayouts includes = null;
    /**
     * Layout id to slot; slots run 4 to 29 and must stay below the count of 30 passed to
     * mapBindings, so adding a view means raising that count too.
     */
    private static final android.util.SparseIntArray viewIdMap = new android.util.SparseIntArray();

    static {
        viewIdMap.put(R.id.appbarRoot, 4);
        viewIdMap.put(R.id.llNavigationView, 5);
        viewIdMap.put(R.id.frmLayoutParent, 6);
        viewIdMap.put(R.id.itemDashboardActiveMissionCurve, 7);
        viewIdMap.put(R.id.txtViewLabel, 8);
        viewIdMap.put(R.id.txtViewSubLabel, 9);
        viewIdMap.put(R.id.rlStatusChallenge, 10);
        viewIdMap.put(R.id.txtStatusChallengeMessage, 11);
        viewIdMap.put(R.id.infoblockContainer, 12);
        viewIdMap.put(R.id.infoblockTitle, 13);
        viewIdMap.put(R.id.infoblockText, 14);
        viewIdMap.put(R.id.rlDayControl, 15);
        viewIdMap.put(R.id.ivPreviousWeek, 16);
        viewIdMap.put(R.id.txtWeekLabel, 17);
        viewIdMap.put(R.id.txtWeekValue, 18);
        viewIdMap.put(R.id.ivNextWeek, 19);
        viewIdMap.put(R.id.rlCircleParent, 20);
        viewIdMap.put(R.id.dashboardStepsParent, 21);
        viewIdMap.put(R.id.activeChallengeStepsProgressbar, 22);
        viewIdMap.put(R.id.activeChallengeTxtTodaySteps, 23);
        viewIdMap.put(R.id.activeChallengeTxtTodayTarget, 24);
        viewIdMap.put(R.id.recycleViewMemberStepsProgress, 25);
        viewIdMap.put(R.id.txtLabelGoalCompleted, 26);
        viewIdMap.put(R.id.rlCountAccompalishBack, 27);
        viewIdMap.put(R.id.txtCountAccomplished, 28);
        viewIdMap.put(R.id.rvDays, 29);
    }

    // views
    @NonNull
    public final com.lanverex.lanverex.views.StepProgressBar stepProgressBar;
    @NonNull
    public final com.lanverex.lanverex.views.CustomProgressTextView progressTextView;
    /**
     * Filled from R.id.activeChallengeTxtTodayTarget at slot 24 and declared as AppCompatTextView,
     * so the view at that slot in the layout must be one.
     */
    @NonNull
    public final android.support.v7.widget.AppCompatTextView todayTarget;
    @NonNull
    public final android.support.design.widget.AppBarLayout appBar;
    @NonNull
    public final android.widget.RelativeLayout dashboardStepsParent;
    @NonNull
    public final android.support.v7.widget.AppCompatImageView imgParent;
    @NonNull
    public final android.widget.Button btnAction;
    /**
     * An ImageView that takes clicks: it sits in slot 1, is not in viewIdMap, and is wired in
     * executeBindings with the same listener as btnAction.
     */
    @NonNull
    public final android.widget.ImageView btnCheckIn;
    @NonNull
    public final android.support.v7.widget.CardView infoblockContainer;
    @NonNull
    public final android.support.v7.widget.AppCompatTextView txtAction;
    @NonNull
    public final android.widget.TextView infoblockText;
    @NonNull
    public final android.widget.TextView infoblockTitle;
    @NonNull
    public final android.support.v7.widget.AppCompatImageView itemCurve;
    /**
     * ivNextWeek and ivPreviousWeek (slots 19 and 16) are plain references; this class sets no
     * click handling on them.
     */
    @NonNull
    public final android.widget.ImageView ivNextWeek;
    @NonNull
    public final android.widget.ImageView ivPreviousWeek;
    @NonNull
    public final android.widget.LinearLayout llNavigationView;
    /**
     * Private, unlike the other views; outside code reaches the root through getRoot on
     * ViewDataBinding.
     */
    @NonNull
    private final android.support.design.widget.CoordinatorLayout rootLayout;
    @NonNull
    public final android.support.v7.widget.RecyclerView recycleViewMemberStepsProgress;
    @NonNull
    public final android.widget.RelativeLayout rlCircleParent;
    @NonNull
    public final android.widget.RelativeLayout rlCountAccomplishBack;
    @NonNull
    public final android.widget.RelativeLayout rlDayControl;
    @NonNull
    public final android.widget.RelativeLayout rlStatusChallenge;
    @NonNull
    public final android.support.v7.widget.RecyclerView rvDays;
    @NonNull
    public final android.widget.TextView txtCountAccomplished;
    @NonNull
    public final android.widget.TextView txtLabelGoalCompleted;
    @NonNull
    public final android.widget.TextView txtStatusChallengeMessage;
    @NonNull
    public final android.widget.TextView txtViewLabel;
    @NonNull
    public final android.widget.TextView txtViewSubLabel;
    @NonNull
    public final android.widget.TextView txtWeekLabel;
    @NonNull
    public final android.widget.TextView txtWeekValue;
    // variables
    @Nullable
    private com.lanverex.lanverex.callbacks.OnSelectionListener selection;
    // listeners
    private SelectionClickListener selectionListener;

    /**
     * Every cast relies on the view type at that slot in the layout. A mismatch throws
     * ClassCastException during construction, and changing a view's type in the layout means
     * changing its field and cast here.
     */
    public FragmentChallengeDetailBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 0 observed fields, so onFieldChange never has a field to report.
        super(bindingComponent, root, 0);
        // The count of 30 is one more than the highest slot, 29 for rvDays, so every mapped index
        // fits in the array.
        final Object[] bindings = mapBindings(bindingComponent, root, 30, includes, viewIdMap);
        // Slots 22 to 24 come from activeChallengeStepsProgressbar, activeChallengeTxtTodaySteps
        // and activeChallengeTxtTodayTarget; the field names do not follow those ids.
        this.stepProgressBar = (com.lanverex.lanverex.views.StepProgressBar) bindings[22];
        this.progressTextView = (com.lanverex.lanverex.views.CustomProgressTextView) bindings[23];
        this.todayTarget = (android.support.v7.widget.AppCompatTextView) bindings[24];
        // appBar is filled from R.id.appbarRoot at slot 4.
        this.appBar = (android.support.design.widget.AppBarLayout) bindings[4];
        this.dashboardStepsParent = (android.widget.RelativeLayout) bindings[21];
        // imgParent is filled from R.id.frmLayoutParent (slot 6) and itemCurve from
        // R.id.itemDashboardActiveMissionCurve (slot 7).
        this.imgParent = (android.support.v7.widget.AppCompatImageView) bindings[6];
        // Slots 0 to 3 (root, btnCheckIn, btnAction, txtAction) are not in viewIdMap; only these
        // have their tag reset.
        this.btnAction = (android.widget.Button) bindings[2];
        // Only the root and the three clickable views have their tags cleared; the views at slots
        // 4 to 29 are used here exactly as mapBindings returned them.
        this.btnAction.setTag(null);
        this.btnCheckIn = (android.widget.ImageView) bindings[1];
        this.btnCheckIn.setTag(null);
        this.infoblockContainer = (android.support.v7.widget.CardView) bindings[12];
        this.txtAction = (android.support.v7.widget.AppCompatTextView) bindings[3];
        this.txtAction.setTag(null);
        this.infoblockText = (android.widget.TextView) bindings[14];
        this.infoblockTitle = (android.widget.TextView) bindings[13];
        this.itemCurve = (android.support.v7.widget.AppCompatImageView) bindings[7];
        this.ivNextWeek = (android.widget.ImageView) bindings[19];
        this.ivPreviousWeek = (android.widget.ImageView) bindings[16];
        this.llNavigationView = (android.widget.LinearLayout) bindings[5];
        // Declared as CoordinatorLayout, so the layout root must be one.
        this.rootLayout = (android.support.design.widget.CoordinatorLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.recycleViewMemberStepsProgress = (android.support.v7.widget.RecyclerView) bindings[25];
        this.rlCircleParent = (android.widget.RelativeLayout) bindings[20];
        // Takes slot 27, mapped from R.id.rlCountAccompalishBack; the id is spelled differently
        // from the field.
        this.rlCountAccomplishBack = (android.widget.RelativeLayout) bindings[27];
        this.rlDayControl = (android.widget.RelativeLayout) bindings[15];
        this.rlStatusChallenge = (android.widget.RelativeLayout) bindings[10];
        // rvDays and recycleViewMemberStepsProgress are only referenced here; this class sets no
        // adapter on either.
        this.rvDays = (android.support.v7.widget.RecyclerView) bindings[29];
        this.txtCountAccomplished = (android.widget.TextView) bindings[28];
        this.txtLabelGoalCompleted = (android.widget.TextView) bindings[26];
        this.txtStatusChallengeMessage = (android.widget.TextView) bindings[11];
        this.txtViewLabel = (android.widget.TextView) bindings[8];
        this.txtViewSubLabel = (android.widget.TextView) bindings[9];
        this.txtWeekLabel = (android.widget.TextView) bindings[17];
        this.txtWeekValue = (android.widget.TextView) bindings[18];
        // Links the root view to this binding for later lookup through the data binding library.
        setRootTag(root);
        // This is the last step of construction, so the first pass sees every field assigned and
        // attaches listeners, or null ones, to all three clickable views.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Overwrites any pending 0x1, which is harmless because executeBindings handles 0x1
            // and 0x2 the same way.
            mDirtyFlags = 0x2L;
        }
        // Schedules the pass that rebinds the click listeners.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // True right after construction because invalidateAll left 0x2; false only after
            // executeBindings has cleared every bit and nothing has set a new one.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Lets generic code set the listener by variable id without knowing this class.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only variable id 1 is accepted; other ids return false. A value that is not an
        // OnSelectionListener throws ClassCastException at the cast.
        if (1 == variableId) {
            setSelection((com.lanverex.lanverex.callbacks.OnSelectionListener) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setSelection(@Nullable com.lanverex.lanverex.callbacks.OnSelectionListener Selection) {
        // Stored outside the lock and before the flag is raised, so a pass that consumes 0x1 reads
        // this listener.
        this.selection = Selection;
        synchronized(this) {
            // OR keeps a pending 0x2; with 0x2 set, the mask becomes 0x3, which is still one
            // rebind.
            mDirtyFlags |= 0x1L;
        }
        // Property 1 matches the variable id accepted by setVariable.
        notifyPropertyChanged(1);
        // Asks for a pass instead of running executeBindings now, so several changes made before
        // it runs share one pass.
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing is observed, so no field change ever asks for a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Locking on this matches invalidateAll, setSelection and hasPendingBindings, so all four
        // see one consistent mask.
        synchronized(this) {
            // Snapshot and clear under the lock; a flag raised during the pass survives for the
            // next one.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        SelectionClickListener selectionAndroidViewViewOnClickListener = null;
        // Copied once so the null check and the bind use the same value even if setSelection runs
        // during the pass.
        com.lanverex.lanverex.callbacks.OnSelectionListener selection = this.selection;

        // The one SelectionClickListener is created on first use and afterwards only rebound, so
        // later passes create no new instance.
        if ((dirtyFlags & 0x3L) != 0) {

                // A null selection leaves the listener null, so all three views lose their click
                // handler.
                if (selection != null) {
                    // read selection::onSelection
                    selectionAndroidViewViewOnClickListener = ((selectionListener == null) ? (selectionListener = new SelectionClickListener()) : selectionListener).bind(selection);
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {
            // All three views share one listener; onSelection gets the clicked view and must tell
            // them apart itself.
            this.btnAction.setOnClickListener(selectionAndroidViewViewOnClickListener);
            this.btnCheckIn.setOnClickListener(selectionAndroidViewViewOnClickListener);
            this.txtAction.setOnClickListener(selectionAndroidViewViewOnClickListener);
        }
    }
    // callback impls
    public static class SelectionClickListener implements android.view.View.OnClickListener{
        /**
         * The current target; one instance is shared by all three views, so rebinding it changes
         * what every one of them calls.
         */
        private com.lanverex.lanverex.callbacks.OnSelectionListener value;
        /**
         * Stores value even when it is null, so bind(null) clears the target; otherwise it returns
         * the same instance. For example, bind(a) then bind(b) both return this, with b held.
         */
        public SelectionClickListener bind(com.lanverex.lanverex.callbacks.OnSelectionListener value) {
            this.value = value;
            // Returning null for a null value keeps a listener with no target from being attached.
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Delivers the view that was clicked, unchanged, to the current target.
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
