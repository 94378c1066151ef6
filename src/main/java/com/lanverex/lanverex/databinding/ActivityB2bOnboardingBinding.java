/*
 * Connects the B2B onboarding layout's views to fields and attaches a click forwarder to
 * actionText. The constructor maps the views into slots and calls invalidateAll. setCallback and
 * setVariable store the callback, set a dirty bit and request a rebind. executeBindings later
 * snapshots the bits under the lock and sets or clears the listener. dirtyFlags is the only state
 * these calls share, and every access to it is synchronized on the binding.
 */
package com.lanverex.lanverex.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanverex.lanverex.callbacks.OnSelectionListener;
import com.lanverex.lanverex.views.LanverexViewPager;
import com.lanverex.actifymove.R;

/**
 * Binding for the B2B onboarding pager screen. Only actionText receives the click listener, which
 * forwards to the OnSelectionListener.
 */
public class ActivityB2bOnboardingBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts includedLayouts = null;
    /**
     * Maps layout ids to array slots for the views found by id rather than by binding tag. The
     * static block below fills it once.
     */
    @Nullable
    private static final SparseIntArray viewsWithIds = new SparseIntArray();
    @NonNull
    public final TextView actionText;
    @NonNull
    public final Toolbar mainToolbar;
    @NonNull
    public final TextView mainToolbarTitle;
    @NonNull
    public final LanverexViewPager viewPager;
    @NonNull
    private final RelativeLayout rootLayout;
    private SelectionListener selectionListener;
    @Nullable
    private OnSelectionListener callback;
    /**
     * -1 keeps everything pending until the constructor's invalidateAll narrows it to 0x2.
     */
    private long dirtyFlags = -1;

    static {
        viewsWithIds.put(R.id.mainToolbar, 2);
        viewsWithIds.put(R.id.mainToolbarTitle, 3);
        viewsWithIds.put(R.id.viewPager, 4);
    }

    public ActivityB2bOnboardingBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // A slot count of 5 covers slots 0 to 4: the root, actionText and the three id-mapped
        // views.
        final Object[] bindings = mapBindings(bindingComponent, root, 5, includedLayouts, viewsWithIds);
        this.actionText = (TextView) bindings[1];
        // The binding tag is cleared only on views found by tag. The id-mapped views keep theirs.
        this.actionText.setTag(null);
        this.mainToolbar = (Toolbar) bindings[2];
        this.mainToolbarTitle = (TextView) bindings[3];
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.viewPager = (LanverexViewPager) bindings[4];
        setRootTag(root);
        invalidateAll();
    }

    public void setCallback(@Nullable OnSelectionListener Callback) {
        this.callback = Callback;
        synchronized (this) {
            // Bit 0x1 records a callback change. executeBindings clears it again.
            dirtyFlags |= 0x1L;
        }
        // 1 is the binding variable id of the callback
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Copying the bits and zeroing them in one locked block means a setCallback racing
            // this pass sets the bit again and causes another pass instead of being lost.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // The field is read once into a local, so both blocks below use the same callback even if
        // it changes mid-pass.
        OnSelectionListener Callback = callback;
        ActivityB2bOnboardingBinding.SelectionListener CallbackOnSelectionAndroidViewViewOnClickAndroidViewViewOnClickListener = null;

        // Either bit rebuilds the listener. When the callback is null, actionText's listener
        // becomes null and its clicks do nothing.
        if ((dirtyFlags & 0x3L) != 0) {

            if (Callback != null) {
                // One listener instance is created lazily and reused. bind only swaps the callback
                // it forwards to.
                if (selectionListener == null) {
                    selectionListener = new ActivityB2bOnboardingBinding.SelectionListener();
                }
                CallbackOnSelectionAndroidViewViewOnClickAndroidViewViewOnClickListener = selectionListener.bind(Callback);
            }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            this.actionText.setOnClickListener(CallbackOnSelectionAndroidViewViewOnClickAndroidViewViewOnClickListener);

        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Overwrites rather than ORs. 0x2 alone still passes the 0x3 test.
            dirtyFlags = 0x2l;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any non-zero value counts as pending, including the starting -1.
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        switch (variableId) {
            // Only id 1 is known. Other ids return false and leave the binding untouched, and a
            // wrong object type under id 1 throws ClassCastException at the cast.
            case 1:
                setCallback((OnSelectionListener) variable);
                return true;
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are tracked, so there is no change to report.
        return false;
    }

    public static class SelectionListener implements View.OnClickListener {
        private OnSelectionListener Callback;

        public SelectionListener bind(OnSelectionListener Callback) {
            this.Callback = Callback;
            // Returns null for a null callback, so the caller can pass the result straight to
            // setOnClickListener and clear it.
            return (Callback == null) ? null : this;
        }

        @Override()
        public void onClick(android.view.View arg0) {
            // The listener is only attached after bind with a non-null callback, so Callback is
            // set here.
            Callback.onSelection(arg0);
        }
    }
}
