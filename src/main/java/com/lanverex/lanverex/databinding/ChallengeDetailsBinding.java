/*
 * Binds a challenge details screen layout to Java fields and sends taps on its start button to an
 * OnSelectionListener model. The constructor resolves thirteen views into an array, keeps typed
 * references to them, then marks everything dirty so a first bind pass runs. setModel or
 * setVariable stores the model and sets a dirty bit. executeBindings later takes those bits under
 * the object's lock and installs or clears a shared SelectionListener on the button. All methods
 * share dirtyFlags, and every read and write of it happens inside a synchronized block.
 */
package com.lanverex.lanverex.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanverex.actifymove.R;
import com.lanverex.lanverex.callbacks.OnSelectionListener;

public class ChallengeDetailsBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includedLayouts = null;
    @Nullable
    private static final SparseIntArray viewIdIndex = new SparseIntArray();
    /**
     * Bit 0 means the model changed and bit 1 means a full rebind was requested. The starting -1
     * is replaced by 2 as soon as the constructor calls invalidateAll.
     */
    private long dirtyFlags = -1L;
    @NonNull
    public final AppCompatButton startButton;
    @NonNull
    public final ImageView challengeImage;
    @NonNull
    public final TextView descriptionText;
    @NonNull
    public final ImageView curveImage;
    @NonNull
    public final RecyclerView recyclerView;
    @NonNull
    public final TextView titleText;
    @NonNull
    public final LinearLayout titleParent;
    @NonNull
    public final View viewDivider;
    @NonNull
    public final LinearLayout bottomLayout;
    @NonNull
    public final Toolbar toolbar;
    @NonNull
    public final TextView toolbarTitle;
    @NonNull
    private final RelativeLayout rootLayout;
    @NonNull
    public final TextView unlockDelayText;
    @Nullable
    private OnSelectionListener model;
    private SelectionListener selectionListener;

    public ChallengeDetailsBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Slots 2 to 12 are filled by view id through viewIdIndex. Slots 0 and 1, the root and the
        // start button, are not in that map and are found by tag, which is why their tags are
        // cleared right after. The count 13 must equal the highest slot plus one.
        Object[] bindings = mapBindings(bindingComponent, root, 13, includedLayouts, viewIdIndex);
        this.startButton = (AppCompatButton) bindings[1];
        this.startButton.setTag(null);
        this.challengeImage = (ImageView) bindings[6];
        this.descriptionText = (TextView) bindings[10];
        this.curveImage = (ImageView) bindings[7];
        this.recyclerView = (RecyclerView) bindings[12];
        this.titleText = (TextView) bindings[9];
        this.titleParent = (LinearLayout) bindings[8];
        this.viewDivider = (View) bindings[11];
        this.bottomLayout = (LinearLayout) bindings[4];
        this.toolbar = (Toolbar) bindings[2];
        this.toolbarTitle = (TextView) bindings[3];
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.unlockDelayText = (TextView) bindings[5];
        setRootTag(root);
        invalidateAll();
    }

    static {
        viewIdIndex.put(R.id.mainToolbar, 2);
        viewIdIndex.put(R.id.mainToolbarTitle, 3);
        viewIdIndex.put(R.id.llBottomLayout, 4);
        viewIdIndex.put(R.id.txtUnlockDelayMessage, 5);
        viewIdIndex.put(R.id.challengeDetailsImage, 6);
        viewIdIndex.put(R.id.challengeDetailsCurve, 7);
        viewIdIndex.put(R.id.challengeDetailsTitleParent, 8);
        viewIdIndex.put(R.id.challengeDetailsTitle, 9);
        viewIdIndex.put(R.id.challengeDetailsDescription, 10);
        viewIdIndex.put(R.id.challengeDetailsViewDivider, 11);
        viewIdIndex.put(R.id.challengeDetailsRecyclerView, 12);
    }

    public void setModel(@Nullable OnSelectionListener model) {
        this.model = model;
        synchronized (this) {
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
        // Mask 3 covers both bits, so either a new model or invalidateAll leads here. With a null
        // model, selectionListenerModel stays null.
        if ((dirtyFlags & 3L) != 0L && model != null) {
            if (this.selectionListener == null) {
                this.selectionListener = new SelectionListener();
                selectionListenerModel = this.selectionListener.withModel(model);
            } else selectionListenerModel = this.selectionListener.withModel(model);
        }
        if ((dirtyFlags & 3L) != 0L) {
            // Passing null removes any earlier click handler, so clearing the model also stops
            // taps on the button reaching anything.
            this.startButton.setOnClickListener(selectionListenerModel);
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs, so a pending model bit is dropped. That does no harm,
            // because mask 3 treats bit 1 as a full rebind that rereads the model anyway.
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
        // Only variable id 1 is handled here. A non-null value that is not an OnSelectionListener
        // makes the cast throw ClassCastException. Any other id returns false, so the caller can
        // tell the variable was not applied.
        if (1 == variableId) {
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
            // Returning this for a non-null model lets the caller pass the result straight to
            // setOnClickListener. A null result is the signal to clear the handler.
            return value == null ? null : this;
        }

        @Override
        public void onClick(View arg0) {
            this.model.onSelection(arg0);
        }
    }
}
