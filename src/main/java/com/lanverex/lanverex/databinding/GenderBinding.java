/*
 * Wires the gender selection layout so that both the gender row and the save button report taps to
 * the same OnSelectionListener model. The model receives the tapped view and must tell the two
 * apart from it. The toolbar, hint texts and gender label are only exposed as fields. setModel
 * sets a dirty bit and asks for a rebind. executeBindings then gives both views one shared
 * SelectionListener, or clears both when the model is null.
 */
package com.lanverex.lanverex.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.Toolbar;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanverex.actifymove.R;
import com.lanverex.lanverex.callbacks.OnSelectionListener;

public class GenderBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includedLayouts = null;
    @Nullable
    private static final SparseIntArray viewIdIndex = new SparseIntArray();
    private long dirtyFlags = -1L;
    @NonNull
    public final AppCompatButton saveButton;
    @NonNull
    public final RelativeLayout genderRow;
    @NonNull
    public final TextView genderText;
    @NonNull
    public final Toolbar toolbar;
    @NonNull
    public final TextView toolbarTitle;
    @NonNull
    private final RelativeLayout rootLayout;
    @NonNull
    public final TextView normalHintText;
    @NonNull
    public final TextView smallHintText;
    @Nullable
    private OnSelectionListener model;
    private SelectionListener selectionListener;

    public GenderBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Eight slots: the row (1) and the save button (2) are found by tag, which is then
        // cleared. Slots 3 to 7 come from viewIdIndex.
        Object[] bindings = mapBindings(bindingComponent, root, 8, includedLayouts, viewIdIndex);
        this.saveButton = (AppCompatButton) bindings[2];
        this.saveButton.setTag(null);
        this.genderRow = (RelativeLayout) bindings[1];
        this.genderRow.setTag(null);
        this.genderText = (TextView) bindings[7];
        this.toolbar = (Toolbar) bindings[3];
        this.toolbarTitle = (TextView) bindings[4];
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.normalHintText = (TextView) bindings[6];
        this.smallHintText = (TextView) bindings[5];
        setRootTag(root);
        invalidateAll();
    }

    static {
        // Ids are mapped from 3 upward because slots 0 to 2 are taken by the root, the row and the
        // save button.
        viewIdIndex.put(R.id.mainToolbar, 3);
        viewIdIndex.put(R.id.mainToolbarTitle, 4);
        viewIdIndex.put(R.id.smallHintTv, 5);
        viewIdIndex.put(R.id.normalHintTv, 6);
        viewIdIndex.put(R.id.genderTv, 7);
    }

    public void setModel(@Nullable OnSelectionListener model) {
        this.model = model;
        synchronized (this) {
            // The OR keeps a pending full-rebind bit, whereas invalidateAll assigns 2 outright.
            this.dirtyFlags |= 1L;
        }
        this.notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        OnSelectionListener model;
        SelectionListener selectionListenerModel;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        selectionListenerModel = null;
        model = this.model;
        // With a model present, the existing listener is reused, so both views end up holding the
        // same instance.
        if ((dirtyFlags & 3L) != 0L && model != null) {
            if (this.selectionListener == null) {
                this.selectionListener = new SelectionListener();
                selectionListenerModel = this.selectionListener.withModel(model);
            } else selectionListenerModel = this.selectionListener.withModel(model);
        }
        if ((dirtyFlags & 3L) != 0L) {
            this.saveButton.setOnClickListener(selectionListenerModel);
            // Both views get the same value, so a null model disables taps on the row and the
            // button together.
            this.genderRow.setOnClickListener(selectionListenerModel);
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 1 alone is enough, since executeBindings tests mask 3 and rereads the model
            // whenever any bit is set.
            this.dirtyFlags = 2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0L) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        if (1 == variableId) {
            // Routes id 1 to setModel and reports true. Other ids are ignored and reported false.
            this.setModel((OnSelectionListener) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    public static class SelectionListener implements View.OnClickListener {
        private OnSelectionListener model;

        public SelectionListener withModel(OnSelectionListener value) {
            this.model = value;
            return value == null ? null : this;
        }

        @Override
        public void onClick(View arg0) {
            // The view argument is the row or the save button, whichever was tapped.
            this.model.onSelection(arg0);
        }
    }

}
