/*
 * Binds the inflated account screen to typed view fields and routes taps on its card, avatar and
 * rows to one OnSelectionListener. The constructor resolves each view through mapBindings once,
 * then invalidateAll marks the binding dirty so the first executeBindings pass runs. setSelection,
 * or setVariable with id 1, stores the listener and sets bit 0. executeBindings later reads and
 * clears the flags under the instance lock and, if either low bit was set, attaches one shared
 * AccountClickListener, or null, to seven views. No observable fields are tracked, so only these
 * calls cause a rebind.
 */
package com.lanverex.lanverex.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lanverex.lanverex.callbacks.OnSelectionListener;
import com.lanverex.lanverex.views.RoundShadowLinearLayout;
import com.lanverex.actifymove.R;

public class AccountBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includedLayouts = null;

    /**
     * Maps layout view ids to slots in the array that mapBindings returns. Slots 8 to 21 are found
     * by id. Slots 0 to 7 are absent here and are the views whose tags the constructor clears.
     */
    @Nullable
    private static final SparseIntArray viewIdMap = new SparseIntArray();

    static {
        viewIdMap.put(R.id.userPointsTv, 8);
        viewIdMap.put(R.id.userName, 9);
        viewIdMap.put(R.id.userEmail, 10);
        viewIdMap.put(R.id.myAccountTitle, 11);
        viewIdMap.put(R.id.myAccountBtn, 12);
        viewIdMap.put(R.id.settingsTitle, 13);
        viewIdMap.put(R.id.settingsBtn, 14);
        viewIdMap.put(R.id.insuranceNumberTitle, 15);
        viewIdMap.put(R.id.insuranceNumberBtn, 16);
        viewIdMap.put(R.id.b2bTitle, 17);
        viewIdMap.put(R.id.b2bBtn, 18);
        viewIdMap.put(R.id.feedbackTitle, 19);
        viewIdMap.put(R.id.feedbackBtn, 20);
        viewIdMap.put(R.id.copyrightInfo, 21);
    }

    @NonNull
    public final RoundShadowLinearLayout cardLayout;
    @NonNull
    public final AppCompatImageView b2bButton;
    @NonNull
    public final RelativeLayout accountRow;
    @NonNull
    public final AppCompatTextView b2bTitle;
    @NonNull
    public final AppCompatTextView copyrightInfo;
    @NonNull
    public final AppCompatImageView feedbackButton;
    @NonNull
    public final RelativeLayout feedbackRow;
    @NonNull
    public final AppCompatTextView feedbackTitle;
    @NonNull
    public final AppCompatImageView userAvatar;
    @NonNull
    public final AppCompatImageView insuranceNumberButton;
    @NonNull
    public final AppCompatTextView insuranceNumberTitle;
    @NonNull
    private final ScrollView scrollView;
    @NonNull
    public final AppCompatImageView myAccountButton;
    @NonNull
    public final RelativeLayout myAccountRow;
    @NonNull
    public final AppCompatTextView myAccountTitle;
    @NonNull
    public final AppCompatImageView settingsButton;
    @NonNull
    public final RelativeLayout settingsRow;
    @Nullable
    private OnSelectionListener selection;
    @NonNull
    public final AppCompatTextView settingsTitle;
    @NonNull
    public final AppCompatTextView userEmail;
    @NonNull
    public final AppCompatTextView userName;
    @NonNull
    public final TextView userPoints;
    @NonNull
    public final RelativeLayout insuranceRow;
    /**
     * Created on the first pass that sees a non-null selection and kept afterwards. Later passes
     * only swap the listener stored inside it, so all seven clickable views share this one
     * instance.
     */
    private AccountClickListener clickListener;

    // bit 0: selection changed, bit 1: full rebind requested
    private long dirtyFlags = -1L;

    public AccountBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 22, includedLayouts, viewIdMap);
        this.cardLayout = (RoundShadowLinearLayout) bindings[1];
        // Only the slot 0 to 7 views have their tag cleared after lookup. The id-mapped views in
        // slots 8 to 21 are left as they are.
        this.cardLayout.setTag(null);
        this.b2bButton = (AppCompatImageView) bindings[18];
        this.accountRow = (RelativeLayout) bindings[6];
        this.accountRow.setTag(null);
        this.b2bTitle = (AppCompatTextView) bindings[17];
        this.copyrightInfo = (AppCompatTextView) bindings[21];
        this.feedbackButton = (AppCompatImageView) bindings[20];
        this.feedbackRow = (RelativeLayout) bindings[7];
        this.feedbackRow.setTag(null);
        this.feedbackTitle = (AppCompatTextView) bindings[19];
        this.userAvatar = (AppCompatImageView) bindings[2];
        this.userAvatar.setTag(null);
        this.insuranceNumberButton = (AppCompatImageView) bindings[16];
        this.insuranceNumberTitle = (AppCompatTextView) bindings[15];
        this.scrollView = (ScrollView) bindings[0];
        this.scrollView.setTag(null);
        this.myAccountButton = (AppCompatImageView) bindings[12];
        this.myAccountRow = (RelativeLayout) bindings[3];
        this.myAccountRow.setTag(null);
        this.myAccountTitle = (AppCompatTextView) bindings[11];
        this.settingsButton = (AppCompatImageView) bindings[14];
        this.settingsRow = (RelativeLayout) bindings[4];
        this.settingsRow.setTag(null);
        this.settingsTitle = (AppCompatTextView) bindings[13];
        this.userEmail = (AppCompatTextView) bindings[10];
        this.userName = (AppCompatTextView) bindings[9];
        this.userPoints = (TextView) bindings[8];
        this.insuranceRow = (RelativeLayout) bindings[5];
        this.insuranceRow.setTag(null);
        setRootTag(root);
        // Overwrites the initial all-ones value with 2 and requests a rebind. The first
        // executeBindings sees 2 & 3 = 2 and sets every listener, to null if no selection has been
        // given yet.
        invalidateAll();
    }

    /**
     * Placed on each clickable view. It forwards the clicked view unchanged to the stored
     * OnSelectionListener, so the callee can tell the seven views apart by that argument.
     */
    public static class AccountClickListener implements View.OnClickListener {
        private OnSelectionListener selection;

        public AccountClickListener setSelection(OnSelectionListener selection) {
            this.selection = selection;
            // Returns this only when the stored listener is non-null. executeBindings does not use
            // the result and calls this only with a non-null selection.
            return this.selection == null ? null : this;
        }

        @Override
        public void onClick(View arg0) {
            // executeBindings hands this listener to views only after giving it a non-null
            // selection.
            this.selection.onSelection(arg0);
        }
    }
    /**
     * The field is written before bit 0 is set under the lock. A pass that has already taken its
     * snapshot therefore still leaves this change for a later pass. notifyPropertyChanged(1)
     * reports variable 1 to registered callbacks.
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
        // Copies and resets the flags in one locked step. A setSelection or invalidateAll that
        // arrives during this pass then sets a fresh bit and schedules another pass instead of
        // being lost.
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        OnSelectionListener selection = this.selection;
        AccountClickListener clickListenerSetSelectionAndroidViewViewOnClickListener = null;
        // The mask 3 covers both bits. After construction the flags are 2 (2 & 3 = 2), and after a
        // later setSelection they are 1 (1 & 3 = 1), so both reach the listener assignment.
        if ((dirtyFlags & 3) != 0) {
            // When selection is null the local stays null, and the calls below remove any listener
            // set by an earlier pass.
            if (selection != null) {
                if (this.clickListener == null) {
                    this.clickListener = new AccountClickListener();
                    this.clickListener.setSelection(selection);
                } else {
                    this.clickListener.setSelection(selection);
                }

                clickListenerSetSelectionAndroidViewViewOnClickListener = clickListener;
            }

            // The same instance goes to all seven views. scrollView and the id-mapped views never
            // receive a listener from this binding.
            this.cardLayout.setOnClickListener(clickListenerSetSelectionAndroidViewViewOnClickListener);
            this.accountRow.setOnClickListener(clickListenerSetSelectionAndroidViewViewOnClickListener);
            this.feedbackRow.setOnClickListener(clickListenerSetSelectionAndroidViewViewOnClickListener);
            this.userAvatar.setOnClickListener(clickListenerSetSelectionAndroidViewViewOnClickListener);
            this.myAccountRow.setOnClickListener(clickListenerSetSelectionAndroidViewViewOnClickListener);
            this.settingsRow.setOnClickListener(clickListenerSetSelectionAndroidViewViewOnClickListener);
            this.insuranceRow.setOnClickListener(clickListenerSetSelectionAndroidViewViewOnClickListener);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // True from construction until a pass clears the flags, and true again after each
            // setSelection or invalidateAll.
            return dirtyFlags != 0;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns instead of ORing, which replaces a pending bit 0. executeBindings treats
            // either bit the same way and reads the current selection field.
            dirtyFlags = 2;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Always false, because the constructor passes 0 observable fields to the superclass.
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Id 1 is the only variable accepted. A value that is not an OnSelectionListener throws
        // ClassCastException in the cast, while null is passed through and clears the listeners.
        if (1 == variableId) {
            setSelection((OnSelectionListener) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }
}
