/*
 * Binds the opt-in layout's lock image, title, description, action text and button to fields, and
 * sends taps on the button and action text to one OnSelectionListener. setSelection marks bit 0
 * and requests a rebind. executeBindings then takes and clears the flags under the lock and, when
 * either low bit is set, attaches a shared OptInClickListener or null to those two views. The
 * constructor's invalidateAll makes that first pass happen.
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

public class OptInBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includedLayouts = null;

    /**
     * Id-mapped views fill slots 3 to 5. Slots 0 to 2 (root, button, action text) are absent and
     * get their tags cleared.
     */
    @Nullable
    private static final SparseIntArray viewIdMap = new SparseIntArray();

    static {
        viewIdMap.put(R.id.imgLock, 3);
        viewIdMap.put(R.id.txtOptInTitle, 4);
        viewIdMap.put(R.id.txtOptInDescription, 5);
    }

    @NonNull
    public final AppCompatButton optInButton;
    @NonNull
    public final ImageView lockImage;
    @NonNull
    private final RelativeLayout rootLayout;
    @Nullable
    private OnSelectionListener selection;
    @NonNull
    public final AppCompatTextView actionText;
    @NonNull
    public final AppCompatTextView descriptionText;
    @NonNull
    public final AppCompatTextView titleText;
    /**
     * Kept after its first creation, so later selections only replace the listener it wraps.
     */
    private OptInClickListener clickListener;

    // bit 0: selection changed, bit 1: full rebind requested
    private long dirtyFlags = -1L;

    public OptInBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // 6 is one past the highest slot, 5 for descriptionText.
        final Object[] bindings = mapBindings(bindingComponent, root, 6, includedLayouts, viewIdMap);
        this.optInButton = (AppCompatButton) bindings[1];
        // Only slot 0 to 2 views are cleared. The image and two text views found by id keep their
        // tags.
        this.optInButton.setTag(null);
        this.lockImage = (ImageView) bindings[3];
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.actionText = (AppCompatTextView) bindings[2];
        this.actionText.setTag(null);
        this.descriptionText = (AppCompatTextView) bindings[5];
        this.titleText = (AppCompatTextView) bindings[4];
        setRootTag(root);
        // Sets the flags to 2, so the first pass runs (2 & 3 = 2) and sets listeners even with no
        // selection yet.
        invalidateAll();
    }

    /**
     * Forwards the clicked view, so the callee can tell optInButton from actionText.
     */
    public static class OptInClickListener implements View.OnClickListener {
        private OnSelectionListener selection;

        public OptInClickListener setSelection(OnSelectionListener selection) {
            this.selection = selection;
            return this.selection == null ? null : this;
        }

        @Override
        public void onClick(View arg0) {
            this.selection.onSelection(arg0);
        }
    }
    /**
     * Bit 0 is set after the field is written, so any pass that runs after this reads the new
     * listener.
     */
    public void setSelection(@Nullable OnSelectionListener selection) {
        this.selection = selection;
        synchronized (this) {
            dirtyFlags |= 1;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Clearing inside the lock keeps a concurrent setSelection from being lost.
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        OnSelectionListener selection = this.selection;
        OptInClickListener clickListenerSetSelectionAndroidViewViewOnClickListener = null;
        // Bit 0 comes from setSelection and bit 1 from invalidateAll, so mask 3 passes either one.
        if ((dirtyFlags & 3) != 0) {
            // Without a selection the local remains null, and the calls below detach any earlier
            // listener.
            if (selection != null) {
                if (this.clickListener == null) {
                    this.clickListener = new OptInClickListener();
                    this.clickListener.setSelection(selection);
                } else {
                    this.clickListener.setSelection(selection);
                }

                clickListenerSetSelectionAndroidViewViewOnClickListener = clickListener;
            }

            // Both views get the same instance. lockImage, titleText and descriptionText get none.
            this.optInButton.setOnClickListener(clickListenerSetSelectionAndroidViewViewOnClickListener);
            this.actionText.setOnClickListener(clickListenerSetSelectionAndroidViewViewOnClickListener);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return dirtyFlags != 0;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 2;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing is observed (0 fields in the constructor), so there is never a field change to
        // handle.
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Only variable id 1 is recognized. Other ids return false without changing state.
        if (1 == variableId) {
            setSelection((OnSelectionListener) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }
}
