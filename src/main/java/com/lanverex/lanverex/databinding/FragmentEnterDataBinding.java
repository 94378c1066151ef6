/*
 * Holds references to the address entry form: postal code, house number and suffix inputs with
 * their layouts, hint and date texts, the toolbar and three clickable views. Clicks on the
 * container, save button and cancel button all reach one OnSelectionListener through a single
 * shared listener instance. The constructor maps fifteen slots, fills the fields and calls
 * invalidateAll. setViewModel sets a dirty bit and schedules a pass, and executeBindings copies
 * and clears the flags under the lock, then attaches the listener to the three views, or null when
 * no view model is set. The form's input values are never read or written here.
 */
package com.lanverex.lanverex.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.Toolbar;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanverex.lanverex.callbacks.OnSelectionListener;
import com.lanverex.actifymove.R;

/**
 * Binds the enter data form. The container layout, save button and cancel button all forward
 * clicks to one OnSelectionListener.
 */
public class FragmentEnterDataBinding extends ViewDataBinding  {

    /**
     * Null means the layout has no included layouts.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    /**
     * Maps ids to slots for the eleven views that have no binding tag.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // Slots 4 to 14 are views without binding expressions. Slots 0 to 3 are the root,
        // cancel button, container and save button.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.mainToolbar, 4);
        sViewsWithIds.put(R.id.mainToolbarTitle, 5);
        sViewsWithIds.put(R.id.postalCodeTil, 6);
        sViewsWithIds.put(R.id.edtPostalCode, 7);
        sViewsWithIds.put(R.id.houseNumberTil, 8);
        sViewsWithIds.put(R.id.edtHouseNumber, 9);
        sViewsWithIds.put(R.id.houseNumberPostfixTil, 10);
        sViewsWithIds.put(R.id.edtHouseNumberPostfix, 11);
        sViewsWithIds.put(R.id.smallHintTv, 12);
        sViewsWithIds.put(R.id.normalHintTv, 13);
        sViewsWithIds.put(R.id.dateTv, 14);
    }
    // views
    @NonNull
    public final AppCompatButton saveButton;
    /**
     * Slot 2. It gets the same click listener as the two buttons.
     */
    @NonNull
    public final RelativeLayout containerLayout;
    @NonNull
    public final TextInputEditText houseNumberInput;
    @NonNull
    public final TextInputEditText houseNumberPostfixInput;
    @NonNull
    public final TextInputEditText postalCodeInput;
    @NonNull
    public final Toolbar toolbar;
    /**
     * Typed as TextView, not as a button, yet it is wired to the click listener just like the save
     * button.
     */
    @NonNull
    public final TextView cancelButton;
    @NonNull
    public final TextView dateText;
    @NonNull
    public final TextView titleText;
    @NonNull
    public final TextInputLayout houseNumberLayout;
    @NonNull
    public final TextInputLayout houseNumberPostfixLayout;
    @NonNull
    public final TextInputLayout postalCodeLayout;
    /**
     * The root layout at slot 0, kept private. Callers can reach it through getRoot.
     */
    @NonNull
    private final RelativeLayout rootLayout;
    @NonNull
    public final TextView normalHintText;
    @NonNull
    public final TextView smallHintText;
    // variables
    @Nullable
    private OnSelectionListener viewModel;

    // listeners
    private AddressFormClickListener clickListener;

    public FragmentEnterDataBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // Passes 0 observable fields, so no field change listeners are registered.
        super(bindingComponent, root, 0);
        // Fifteen slots, 0 to 14. The date text holds the highest slot, 14.
        final Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds);
        // views
        this.containerLayout = (RelativeLayout) bindings[2];
        // Each view found by its binding tag has the tag cleared after mapping. Only slots 0 to 3
        // do this.
        this.containerLayout.setTag(null);
        this.saveButton = (AppCompatButton) bindings[3];
        this.saveButton.setTag(null);
        this.cancelButton = (TextView) bindings[1];
        this.cancelButton.setTag(null);
        this.dateText = (TextView) bindings[14];
        // Each TextInputLayout sits one slot below the input it wraps: 6 and 7, 8 and 9, 10 and
        // 11.
        this.houseNumberInput = (TextInputEditText) bindings[9];
        this.houseNumberPostfixInput = (TextInputEditText) bindings[11];
        this.postalCodeInput = (TextInputEditText) bindings[7];
        this.houseNumberLayout = (TextInputLayout) bindings[8];
        this.houseNumberPostfixLayout = (TextInputLayout) bindings[10];
        this.postalCodeLayout = (TextInputLayout) bindings[6];
        this.toolbar = (Toolbar) bindings[4];
        this.titleText = (TextView) bindings[5];
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);

        this.normalHintText = (TextView) bindings[13];
        this.smallHintText = (TextView) bindings[12];
        // Slot 0 is the root, so this comes after its tag was cleared above.
        setRootTag(root);
        // Replaces the all-ones starting flags with 0x2, so the first pass attaches the three
        // click listeners.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // This assigns rather than ORs. 0x2 alone is enough, because executeBindings tests
            // both bits together.
            this.dirtyFlags = 0x2L;
        }
        // Schedules the pass that attaches the listeners instead of running it now.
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
        // Only id 1 is recognised. Other ids return false, and a value of the wrong type throws
        // ClassCastException.
        if (1 == variableId) {
            setViewModel((OnSelectionListener) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setViewModel(@Nullable OnSelectionListener viewModel) {
        // Stored before the flag is set. executeBindings reads this field only after copying the
        // flags, so a pass that sees the bit sees this value.
        this.viewModel = viewModel;
        synchronized(this) {
            dirtyFlags |= 0x1L;
        }
        // Matches variable id 1 from setVariable.
        notifyPropertyChanged(1);
        // Repeated calls before the pass runs merge into one pass that uses the last listener.
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered (the constructor passes 0), so nothing ever triggers
        // a field change.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Read-and-clear under the lock, so a change made during binding schedules another
            // pass instead of being lost.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // A local copy, so the null test and the bind see the same listener.
        OnSelectionListener viewModel = this.viewModel;
        AddressFormClickListener viewModelOnSelectionAndroidViewViewOnClickListener = null;

        // Worked case: construction leaves 0x2, and setViewModel(x) makes it 0x3. This test
        // passes, the listener instance is created on first use, and it is bound to x.
        if ((dirtyFlags & 0x3L) != 0) {
            // A null view model leaves the listener null, which removes the click handlers from
            // all three views below.
            if (viewModel != null) {
                if (clickListener == null) {
                    clickListener = new AddressFormClickListener();
                }
                // bind returns the same instance, because viewModel is non-null here.
                viewModelOnSelectionAndroidViewViewOnClickListener = clickListener.bind(viewModel);
            }
        }
        // Repeats the test above. With one variable, both dirty bits cause the same updates.
        if ((dirtyFlags & 0x3L) != 0) {
            // Taps anywhere on the container also reach onSelection. The receiver tells the
            // container apart from the save button and cancel button by the view passed.
            this.containerLayout.setOnClickListener(viewModelOnSelectionAndroidViewViewOnClickListener);
            this.saveButton.setOnClickListener(viewModelOnSelectionAndroidViewViewOnClickListener);
            this.cancelButton.setOnClickListener(viewModelOnSelectionAndroidViewViewOnClickListener);
        }
    }

    /**
     * One shared instance forwards each click, with the clicked view, to the bound
     * OnSelectionListener.
     */
    public static class AddressFormClickListener implements View.OnClickListener{
        private OnSelectionListener value;
        public AddressFormClickListener bind(OnSelectionListener value) {
            // Overwriting the target lets the three views, which already hold this instance, reach
            // a new listener without being set again.
            this.value = value;
            // A null target yields a null listener, so onClick never dereferences a null value.
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View view) {
            // Runs onSelection inside the click dispatch and passes the tapped view.
            this.value.onSelection(view);
        }
    }
    // dirty flags: 0x1 viewModel changed, 0x2 full rebind requested
    private  long dirtyFlags = 0xffffffffffffffffL;
}
