/*
 * Binds the account settings layout to Java fields and routes clicks on its ten rows to a single
 * OnSelectionListener. The constructor resolves every view once through mapBindings, then marks
 * the binding dirty so that the first executeBindings pass runs. setCallback stores the listener,
 * sets a dirty bit and asks for a rebind. executeBindings later reads and clears the dirty bits
 * under the object lock. When the callback bit or the full-invalidate bit is set, it wraps the
 * callback in one shared SelectionListener and installs it on each row, or installs null when no
 * callback is set.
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

import com.lanverex.lanverex.callbacks.OnSelectionListener;
import com.lanverex.actifymove.R;

public class AccountSettingsBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts includedLayouts = null;
    @Nullable
    private static final SparseIntArray viewsWithIds = new SparseIntArray();
    @NonNull
    public final AppCompatImageView addressButton;
    @NonNull
    public final RelativeLayout addressRow;
    @NonNull
    public final AppCompatTextView addressTitle;
    @NonNull
    public final AppCompatImageView birthdayButton;
    @NonNull
    public final AppCompatTextView birthdayInfo;
    @NonNull
    public final RelativeLayout birthdayRow;
    @NonNull
    public final AppCompatTextView birthdayTitle;
    @NonNull
    public final AppCompatImageView changePasswordButton;
    @NonNull
    public final RelativeLayout changePasswordRow;
    @NonNull
    public final AppCompatTextView changePasswordTitle;
    @NonNull
    public final AppCompatImageView deleteAccountButton;
    @NonNull
    public final RelativeLayout deleteAccountRow;
    @NonNull
    public final AppCompatTextView deleteAccountTitle;
    @NonNull
    public final AppCompatImageView emailButton;
    @NonNull
    public final AppCompatTextView emailInfo;
    @NonNull
    public final RelativeLayout emailRow;
    @NonNull
    public final AppCompatTextView emailTitle;
    @NonNull
    public final AppCompatImageView genderButton;
    @NonNull
    public final AppCompatTextView genderInfo;
    @NonNull
    public final RelativeLayout genderRow;
    @NonNull
    public final AppCompatTextView genderTitle;
    @NonNull
    public final AppCompatImageView lengthButton;
    @NonNull
    public final AppCompatTextView lengthInfo;
    @NonNull
    public final RelativeLayout lengthRow;
    @NonNull
    public final AppCompatTextView lengthTitle;
    @NonNull
    public final RelativeLayout logoutRow;
    @NonNull
    public final AppCompatTextView logoutTitle;
    @NonNull
    public final AppCompatImageView nameButton;
    @NonNull
    public final AppCompatTextView nameInfo;
    @NonNull
    public final RelativeLayout nameRow;
    @NonNull
    public final AppCompatTextView nameTitle;
    @NonNull
    public final AppCompatImageView numberButton;
    @NonNull
    public final RelativeLayout numberRow;
    @NonNull
    public final AppCompatTextView numberTitle;
    @NonNull
    private final ScrollView scrollView;
    /**
     * Created on the first rebind that has a non-null callback and reused afterwards, so every row
     * shares one click listener instance.
     */
    private SelectionListener selectionListener;
    @Nullable
    private OnSelectionListener callback;
    /**
     * Bit 0x1 marks a callback change and bit 0x2 a full invalidation. The constructor's
     * invalidateAll call replaces the starting value of -1 with 0x2 before any binding pass reads
     * it.
     */
    private long dirtyFlags = -1;

    static {
        // Slot numbers here must match the casts in the constructor: nameBtn goes to slot 13,
        // which becomes nameButton.
        viewsWithIds.put(R.id.nameTitle, 11);
        viewsWithIds.put(R.id.nameInfo, 12);
        viewsWithIds.put(R.id.nameBtn, 13);
        viewsWithIds.put(R.id.birthdayTitle, 14);
        viewsWithIds.put(R.id.birthdayInfo, 15);
        viewsWithIds.put(R.id.birthdayBtn, 16);
        viewsWithIds.put(R.id.genderTitle, 17);
        viewsWithIds.put(R.id.genderInfo, 18);
        viewsWithIds.put(R.id.genderBtn, 19);
        viewsWithIds.put(R.id.lengthTitle, 20);
        viewsWithIds.put(R.id.lengthInfo, 21);
        viewsWithIds.put(R.id.lengthBtn, 22);
        viewsWithIds.put(R.id.emailTitle, 23);
        viewsWithIds.put(R.id.emailInfo, 24);
        viewsWithIds.put(R.id.emailBtn, 25);
        viewsWithIds.put(R.id.changePasswordTitle, 26);
        viewsWithIds.put(R.id.changePasswordBtn, 27);
        viewsWithIds.put(R.id.addressTitle, 28);
        viewsWithIds.put(R.id.addressBtn, 29);
        viewsWithIds.put(R.id.numberTitle, 30);
        viewsWithIds.put(R.id.numberBtn, 31);
        viewsWithIds.put(R.id.deleteAccountTitle, 32);
        viewsWithIds.put(R.id.deleteAccountBtn, 33);
        viewsWithIds.put(R.id.logoutTitle, 34);
    }

    public AccountSettingsBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // 35 is the total slot count: 11 for the scroll view and rows plus the 24 id-mapped views
        // in slots 11 to 34. Adding a view to the layout means changing this count, the static map
        // and the casts together.
        final Object[] bindings = mapBindings(bindingComponent, root, 35, includedLayouts, viewsWithIds);
        this.addressButton = (AppCompatImageView) bindings[29];
        this.addressRow = (RelativeLayout) bindings[7];
        // Each row and the scroll view have their tag cleared once they are mapped, so the
        // layout's tag value no longer sits on them.
        this.addressRow.setTag(null);
        this.addressTitle = (AppCompatTextView) bindings[28];
        this.birthdayButton = (AppCompatImageView) bindings[16];
        this.birthdayInfo = (AppCompatTextView) bindings[15];
        this.birthdayRow = (RelativeLayout) bindings[2];
        this.birthdayRow.setTag(null);
        this.birthdayTitle = (AppCompatTextView) bindings[14];
        this.changePasswordButton = (AppCompatImageView) bindings[27];
        this.changePasswordRow = (RelativeLayout) bindings[6];
        this.changePasswordRow.setTag(null);
        this.changePasswordTitle = (AppCompatTextView) bindings[26];
        this.deleteAccountButton = (AppCompatImageView) bindings[33];
        this.deleteAccountRow = (RelativeLayout) bindings[9];
        this.deleteAccountRow.setTag(null);
        this.deleteAccountTitle = (AppCompatTextView) bindings[32];
        this.emailButton = (AppCompatImageView) bindings[25];
        this.emailInfo = (AppCompatTextView) bindings[24];
        this.emailRow = (RelativeLayout) bindings[5];
        this.emailRow.setTag(null);
        this.emailTitle = (AppCompatTextView) bindings[23];
        this.genderButton = (AppCompatImageView) bindings[19];
        this.genderInfo = (AppCompatTextView) bindings[18];
        this.genderRow = (RelativeLayout) bindings[3];
        this.genderRow.setTag(null);
        this.genderTitle = (AppCompatTextView) bindings[17];
        this.lengthButton = (AppCompatImageView) bindings[22];
        this.lengthInfo = (AppCompatTextView) bindings[21];
        this.lengthRow = (RelativeLayout) bindings[4];
        this.lengthRow.setTag(null);
        this.lengthTitle = (AppCompatTextView) bindings[20];
        this.logoutRow = (RelativeLayout) bindings[10];
        this.logoutRow.setTag(null);
        this.logoutTitle = (AppCompatTextView) bindings[34];
        this.nameButton = (AppCompatImageView) bindings[13];
        this.nameInfo = (AppCompatTextView) bindings[12];
        this.nameRow = (RelativeLayout) bindings[1];
        this.nameRow.setTag(null);
        this.nameTitle = (AppCompatTextView) bindings[11];
        this.numberButton = (AppCompatImageView) bindings[31];
        this.numberRow = (RelativeLayout) bindings[8];
        this.numberRow.setTag(null);
        this.numberTitle = (AppCompatTextView) bindings[30];
        this.scrollView = (ScrollView) bindings[0];
        this.scrollView.setTag(null);
        setRootTag(root);
        // Sets the full-invalidate bit so that the first binding pass attaches or clears every
        // row's click listener even if setCallback is never called.
        invalidateAll();
    }

    /**
     * Callers set the listener here or through setVariable with id 1. The click wiring changes
     * only on the next executeBindings pass, not during this call.
     */
    public void setCallback(@Nullable OnSelectionListener Callback) {
        this.callback = Callback;
        synchronized (this) {
            // ORing keeps a pending 0x2 bit, so a callback set before the first pass still gets
            // the full rebind.
            dirtyFlags |= 0x1L;
        }
        // 1 is the binding variable id of the callback
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copying and zeroing the flags under the lock means that a setCallback arriving during
        // this pass sets a fresh bit and triggers another pass rather than being lost.
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        OnSelectionListener Callback = callback;
        AccountSettingsBinding.SelectionListener CallbackOnSelectionAndroidViewViewOnClickAndroidViewViewOnClickListener = null;

        // Mask 0x3 covers both bits. Flags are 0x1 after setCallback and 0x2 after invalidateAll;
        // 0x1 & 0x3 = 1 and 0x2 & 0x3 = 2 are both non-zero, so either case rewires the rows.
        if ((dirtyFlags & 0x3L) != 0) {

            // With a null callback the listener variable stays null, and every row below has its
            // click listener removed.
            if (Callback != null) {
                if (selectionListener == null) {
                    selectionListener = new AccountSettingsBinding.SelectionListener();
                }
                CallbackOnSelectionAndroidViewViewOnClickAndroidViewViewOnClickListener = selectionListener.bind(Callback);
            }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            // All ten rows share one listener, so the callback receives the clicked row as its
            // view argument and has to tell the rows apart itself.
            this.addressRow.setOnClickListener(CallbackOnSelectionAndroidViewViewOnClickAndroidViewViewOnClickListener);
            this.birthdayRow.setOnClickListener(CallbackOnSelectionAndroidViewViewOnClickAndroidViewViewOnClickListener);
            this.changePasswordRow.setOnClickListener(CallbackOnSelectionAndroidViewViewOnClickAndroidViewViewOnClickListener);
            this.deleteAccountRow.setOnClickListener(CallbackOnSelectionAndroidViewViewOnClickAndroidViewViewOnClickListener);
            this.emailRow.setOnClickListener(CallbackOnSelectionAndroidViewViewOnClickAndroidViewViewOnClickListener);
            this.genderRow.setOnClickListener(CallbackOnSelectionAndroidViewViewOnClickAndroidViewViewOnClickListener);
            this.lengthRow.setOnClickListener(CallbackOnSelectionAndroidViewViewOnClickAndroidViewViewOnClickListener);
            this.logoutRow.setOnClickListener(CallbackOnSelectionAndroidViewViewOnClickAndroidViewViewOnClickListener);
            this.nameRow.setOnClickListener(CallbackOnSelectionAndroidViewViewOnClickAndroidViewViewOnClickListener);
            this.numberRow.setOnClickListener(CallbackOnSelectionAndroidViewViewOnClickAndroidViewViewOnClickListener);

        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // This assigns rather than ORs, so any pending 0x1 bit is replaced; 0x2 alone still
            // passes the 0x3 mask in executeBindings.
            dirtyFlags = 0x2l;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any set bit counts as pending, including the 0x2 left by the constructor until the
            // first pass runs.
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Only variable id 1, the callback, exists. Other ids return false to signal that the
        // variable is not part of this layout.
        switch (variableId) {
            case 1:
                setCallback((OnSelectionListener) variable);
                return true;
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are bound, so field changes never trigger a rebind.
        return false;
    }

    /**
     * Adapts View.OnClickListener to OnSelectionListener and passes the clicked view through
     * unchanged.
     */
    public static class SelectionListener implements View.OnClickListener {
        private OnSelectionListener Callback;

        public SelectionListener bind(OnSelectionListener Callback) {
            this.Callback = Callback;
            // Returning null for a null callback lets the caller clear the view's listener instead
            // of attaching one with nothing to forward to.
            return (Callback == null) ? null : this;
        }

        @Override()
        public void onClick(android.view.View arg0) {
            Callback.onSelection(arg0);
        }
    }
}
