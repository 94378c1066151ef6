/*
 * Binds an intro screen layout to an OnSelectionListener. The constructor pulls seven views out of
 * the root by slot index and schedules a full rebind. setViewModel records a dirty bit and
 * requests a rebind. executeBindings then takes and clears the dirty bits under a lock and puts
 * one shared click listener on the skip, next and action views, where each click forwards the view
 * to the view model. A null view model leaves those three views with no click listener.
 */
package com.lanverex.lanverex.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatTextView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lanverex.lanverex.callbacks.OnSelectionListener;
import com.lanverex.actifymove.R;

public class IntroBinding extends ViewDataBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // Gives views that are found by id the slots 4 to 6 of the array from mapBindings. Slots 0
        // to 3 hold the root and the three clickable views, whose tags the constructor clears
        // after mapping.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.img, 4);
        sViewsWithIds.put(R.id.introTitle, 5);
        sViewsWithIds.put(R.id.introText, 6);
    }
    // views
    @NonNull
    public final AppCompatTextView skipText;
    @NonNull
    public final AppCompatTextView nextText;
    @NonNull
    public final AppCompatButton actionButton;
    @NonNull
    private final RelativeLayout rootLayout;
    @NonNull
    public final AppCompatTextView introText;
    @NonNull
    public final AppCompatTextView introTitle;
    @NonNull
    public final ImageView imageView;
    // variables
    @Nullable
    private OnSelectionListener viewModel;

    // listeners
    private IntroClickListener clickListener;

    public IntroBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Seven slots, one more than the highest index 6, so all mapped views fit.
        final Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds);
        // views
        this.skipText = (AppCompatTextView) bindings[2];
        this.skipText.setTag(null);
        this.nextText = (AppCompatTextView) bindings[3];
        this.nextText.setTag(null);
        this.actionButton = (AppCompatButton) bindings[1];
        this.actionButton.setTag(null);
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.introText = (AppCompatTextView) bindings[6];
        this.introTitle = (AppCompatTextView) bindings[5];
        this.imageView = (ImageView) bindings[4];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Assigns rather than ORs, so 0x2 replaces any pending bits, since a full rebind
            // covers them.
            this.dirtyFlags = 0x2L;
        }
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
        // Only variable id 1 is handled, and any other id returns false so the caller knows
        // nothing was set. A wrong object type for id 1 throws ClassCastException at the cast.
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
            // The bit is set before the rebind is requested so that the next executeBindings sees
            // the change.
            dirtyFlags |= 0x1L;
        }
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
        synchronized(this) {
            // Copying and zeroing together under the lock means a setViewModel that runs during
            // this pass sets a fresh bit for a later pass and is not lost.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        OnSelectionListener viewModel = this.viewModel;
        IntroClickListener viewModelOnSelectionAndroidViewViewOnClickListener = null;

        // 0x3 matches either bit. After the constructor the flags are 0x2, and 0x2 & 0x3 = 0x2 is
        // nonzero, so the listeners are applied even when no view model is set.
        if ((dirtyFlags & 0x3L) != 0) {
            if (viewModel != null) {
                // A single listener instance is kept and retargeted by bind on each pass.
                if (clickListener == null) {
                    clickListener = new IntroClickListener();
                }
                viewModelOnSelectionAndroidViewViewOnClickListener = clickListener.bind(viewModel);
            }
        }
        if ((dirtyFlags & 0x3L) != 0) {
            this.skipText.setOnClickListener(viewModelOnSelectionAndroidViewViewOnClickListener);
            this.nextText.setOnClickListener(viewModelOnSelectionAndroidViewViewOnClickListener);
            this.actionButton.setOnClickListener(viewModelOnSelectionAndroidViewViewOnClickListener);
        }
    }

    public static class IntroClickListener implements View.OnClickListener{
        private OnSelectionListener value;
        public IntroClickListener bind(OnSelectionListener value) {
            this.value = value;
            // Returns null for a null target, so views get no listener rather than one with
            // nothing to call.
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View view) {
            this.value.onSelection(view);
        }
    }
    // dirty flags: 0x1 viewModel changed, 0x2 full rebind requested
    private  long dirtyFlags = 0xffffffffffffffffL;
}
