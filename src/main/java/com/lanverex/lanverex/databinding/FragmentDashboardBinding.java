/*
 * Holds direct references to the dashboard layout's views and routes clicks from four of them into
 * a single OnSelectionListener. The constructor maps every view into a 19-slot array once, casts
 * each slot into a final field and then calls invalidateAll, which sets the full-rebind bit and
 * schedules a binding pass. setViewModel, or setVariable with id 1, stores the listener and sets
 * the other bit. executeBindings later copies and clears both bits under the object lock and
 * attaches or removes the shared click listener. The dirtyFlags field is the only state that
 * several methods share, and every method that touches it takes the lock first.
 */
package com.lanverex.lanverex.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.lanverex.lanverex.callbacks.OnSelectionListener;
import com.lanverex.lanverex.views.CustomProgressTextView;
import com.lanverex.lanverex.views.HorizontalRecycleViewPager;
import com.lanverex.lanverex.views.StepProgressBar;
import com.lanverex.actifymove.R;
import com.dinuscxj.refresh.RecyclerRefreshLayout;

/**
 * Binds the dashboard layout. Its one variable is an OnSelectionListener, which receives clicks
 * from the action button, progress text, footer text and icon image.
 */
public class FragmentDashboardBinding extends ViewDataBinding  {

    /**
     * Null means the layout has no included layouts, so mapBindings fills no slot with a nested
     * binding.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    /**
     * Maps view ids to slots for views that carry no binding tag, so mapBindings can place them by
     * id. It is filled once in the static block below, before any instance exists.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // Gives each view without a binding expression its slot in the bindings array. Slots 0 to
        // 4 are taken by the root and the four clickable views, so these numbers start at 5.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.dashboardHeaderImage, 5);
        sViewsWithIds.put(R.id.dashboardCurve, 6);
        sViewsWithIds.put(R.id.dashboardStepsParent, 7);
        sViewsWithIds.put(R.id.dashboardstepsProgressbar, 8);
        sViewsWithIds.put(R.id.llTarget, 9);
        sViewsWithIds.put(R.id.dashboardTxtTodayTarget, 10);
        sViewsWithIds.put(R.id.dashboardWeekOverviewOverlayParent, 11);
        sViewsWithIds.put(R.id.dashboardWeekOverviewParent, 12);
        sViewsWithIds.put(R.id.dashboardWeek, 13);
        sViewsWithIds.put(R.id.dashboardWeekDetails, 14);
        sViewsWithIds.put(R.id.dashboardWeekDetailsRecyclerView, 15);
        sViewsWithIds.put(R.id.dashboardActiveMissionText, 16);
        sViewsWithIds.put(R.id.dashboardActiveMissionEmptyView, 17);
        sViewsWithIds.put(R.id.dashboardActiveMissionRecyclerView, 18);
    }
    // views
    @NonNull
    public final AppCompatButton actionButton;
    @NonNull
    public final LinearLayout activeMissionEmptyView;
    @NonNull
    public final HorizontalRecycleViewPager activeMissionRecyclerView;
    @NonNull
    public final AppCompatTextView activeMissionText;
    @NonNull
    public final ImageView curve;
    @NonNull
    public final AppCompatImageView headerImage;
    @NonNull
    public final AppCompatTextView todayTargetText;
    @NonNull
    public final AppCompatTextView weekTitle;
    @NonNull
    public final AppCompatTextView weekDetailsText;
    @NonNull
    public final RecyclerView weekDetailsRecyclerView;
    @NonNull
    public final View weekOverviewOverlay;
    @NonNull
    public final LinearLayout weekOverviewParent;
    @NonNull
    public final StepProgressBar stepsProgressBar;
    @NonNull
    public final RelativeLayout targetLayout;
    // variables
    @Nullable
    private OnSelectionListener viewModel;
    // listeners
    private DashboardClickListener clickListener;
    /**
     * Slot 0, the root view of the layout, which is also the only view here typed as
     * RecyclerRefreshLayout.
     */
    @NonNull
    public final RecyclerRefreshLayout refreshLayout;
    // views
    @NonNull
    public final AppCompatImageView iconImage;
    @NonNull
    public final AppCompatTextView footerText;
    @NonNull
    public final CustomProgressTextView progressText;
    @NonNull
    public final RelativeLayout stepsParent;

    public FragmentDashboardBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // The count must be one past the highest slot used. The active mission list holds slot 18,
        // so there are 19 slots, 0 to 18.
        final Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, root, 19, sIncludes, sViewsWithIds);
        // views
        this.actionButton = (AppCompatButton) bindings[4];
        // Views found through their binding tag have that tag cleared once they are mapped. Only
        // slots 0 to 4 do this.
        this.actionButton.setTag(null);
        // Each cast must match the view type in the layout, or construction fails with
        // ClassCastException.
        this.activeMissionEmptyView = (LinearLayout) bindings[17];
        this.activeMissionRecyclerView = (HorizontalRecycleViewPager) bindings[18];
        this.activeMissionText = (AppCompatTextView) bindings[16];
        this.curve = (ImageView) bindings[6];
        this.headerImage = (AppCompatImageView) bindings[5];
        this.progressText = (CustomProgressTextView) bindings[1];
        this.progressText.setTag(null);
        this.stepsParent = (RelativeLayout) bindings[7];
        this.todayTargetText = (AppCompatTextView) bindings[10];
        this.weekTitle = (AppCompatTextView) bindings[13];
        this.weekDetailsText = (AppCompatTextView) bindings[14];
        this.weekDetailsRecyclerView = (RecyclerView) bindings[15];
        this.footerText = (AppCompatTextView) bindings[3];
        this.footerText.setTag(null);
        this.weekOverviewOverlay = (View) bindings[11];
        this.weekOverviewParent = (LinearLayout) bindings[12];
        this.stepsProgressBar = (StepProgressBar) bindings[8];
        this.iconImage = (AppCompatImageView) bindings[2];
        this.iconImage.setTag(null);
        this.targetLayout = (RelativeLayout) bindings[9];
        this.refreshLayout = (RecyclerRefreshLayout) bindings[0];
        this.refreshLayout.setTag(null);
        // Slot 0 is the root, so this comes after its tag was cleared above.
        setRootTag(root);
        // Replaces the all-ones starting flags with 0x2, so the first pass wires the click
        // listeners.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // This assigns rather than ORs, so a pending 0x1 is dropped. That loses nothing,
            // because executeBindings tests both bits together with 0x3.
            this.dirtyFlags = 0x2L;
        }
        // Schedules executeBindings for a later pass rather than binding at once.
        requestRebind();
    }

    /**
     * Returns true from construction until the first executeBindings, and again after each
     * setViewModel or invalidateAll until the next pass clears the flags.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only variable id 1 is accepted. Any other id returns false and changes nothing. A value that
     * is not an OnSelectionListener throws ClassCastException.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (1 == variableId) {
            setViewModel((OnSelectionListener) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setViewModel(@Nullable OnSelectionListener viewModel) {
        // The field is written outside the lock and only the dirty bit is guarded. executeBindings
        // reads the field after taking its copy of the flags, so a pass that sees this bit also
        // sees this value.
        this.viewModel = viewModel;
        synchronized(this) {
            dirtyFlags |= 0x1L;
        }
        // Id 1 matches the variable id handled in setVariable.
        notifyPropertyChanged(1);
        // Calling setViewModel several times before the pass runs gives one pass that sees only
        // the last listener, because the bit is ORed and not counted.
        super.requestRebind();
    }

    /**
     * No observable fields are registered (the constructor passes 0), so there is never a field
     * change to react to.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The flags are copied and cleared under the lock. A setViewModel during binding then sets
        // fresh bits and schedules another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // Read once into a local, so the null test and the bind below use the same listener even
        // if setViewModel runs meanwhile.
        OnSelectionListener viewModel = this.viewModel;
        DashboardClickListener viewModelOnSelectionAndroidViewViewOnClickListener = null;

        // Worked case: after construction the flags are 0x2, and setViewModel adds 0x1 to give
        // 0x3. The pass sees 0x3, clears the field to 0 and binds. A later setViewModel(null)
        // gives 0x1, which still passes this test and clears the listeners.
        if ((dirtyFlags & 0x3L) != 0) {
            // With a null view model the listener stays null, so the four views below lose their
            // click listeners. The cached clickListener keeps its earlier target.
            if (viewModel != null) {
                // One instance is created on first need and then reused across passes and by all
                // four views.
                if (clickListener == null) {
                    clickListener = new DashboardClickListener();
                }
                // viewModel is non-null here, so bind stores it in the shared instance and returns
                // that same instance.
                viewModelOnSelectionAndroidViewViewOnClickListener = clickListener.bind(viewModel);
            }
        }
        // This repeats the test above. With only one variable, both dirty bits lead to the same
        // work.
        if ((dirtyFlags & 0x3L) != 0) {
            // Each setOnClickListener replaces the view's previous listener, so all four views
            // point together at the same instance or at null.
            this.actionButton.setOnClickListener(viewModelOnSelectionAndroidViewViewOnClickListener);
            this.progressText.setOnClickListener(viewModelOnSelectionAndroidViewViewOnClickListener);
            this.footerText.setOnClickListener(viewModelOnSelectionAndroidViewViewOnClickListener);
            this.iconImage.setOnClickListener(viewModelOnSelectionAndroidViewViewOnClickListener);
        }
    }

    /**
     * Forwards every click to the bound OnSelectionListener. It passes the clicked view so the
     * receiver can tell the four sources apart.
     */
    public static class DashboardClickListener implements View.OnClickListener{
        private OnSelectionListener value;
        public DashboardClickListener bind(OnSelectionListener value) {
            // The target is overwritten on every bind. Views already holding this instance
            // therefore forward later clicks to the new listener without being set again.
            this.value = value;
            // Returns null for a null target, so no view holds a listener whose onClick would
            // dereference null.
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View view) {
            // Runs onSelection synchronously inside the click dispatch, so any work it does delays
            // that dispatch.
            this.value.onSelection(view);
        }
    }
    // dirty flags: 0x1 viewModel changed, 0x2 full rebind requested
    private  long dirtyFlags = 0xffffffffffffffffL;
}
