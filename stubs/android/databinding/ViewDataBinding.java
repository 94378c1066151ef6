// Stand-in for the data binding runtime's ViewDataBinding, as far as the checked-in binding
// classes use it: the constructor, mapBindings over plain tagged layouts, setRootTag,
// requestRebind and the abstract members they override.
package android.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;

public abstract class ViewDataBinding {

    // Key for View.setTag(int, Object) under which the root keeps its binding. Package byte 0x02
    // is accepted by setTag and is used by no resource table here, so it clashes with no R.id.
    private static final int BINDING_TAG_KEY = 0x02ff0001;

    private static final String LAYOUT_TAG_PREFIX = "layout";
    private static final String BINDING_TAG_PREFIX = "binding_";

    private final View mRoot;
    private boolean mRebinding;

    /** Include descriptions; the bindings here always pass null, so it carries nothing. */
    protected static class IncludedLayouts {
    }

    protected ViewDataBinding(DataBindingComponent bindingComponent, View root, int localFieldCount) {
        // Only stores the root: the subclass calls invalidateAll() itself once its fields are set.
        mRoot = root;
    }

    @NonNull
    public View getRoot() {
        return mRoot;
    }

    public abstract boolean setVariable(int variableId, @Nullable Object value);

    public abstract boolean hasPendingBindings();

    public abstract void invalidateAll();

    protected abstract void executeBindings();

    protected abstract boolean onFieldChange(int localFieldId, Object object, int fieldId);

    /** Nothing registers property callbacks here, so there is no one to notify. */
    public void notifyPropertyChanged(int fieldId) {
    }

    /**
     * Runs the pending bindings at once, so listeners are on the views as soon as a setter
     * returns. A call made while bindings are running is dropped; that run clears the flags.
     */
    protected void requestRebind() {
        if (mRebinding) {
            return;
        }
        mRebinding = true;
        try {
            if (hasPendingBindings()) {
                executeBindings();
            }
        } finally {
            mRebinding = false;
        }
    }

    protected void setRootTag(View view) {
        view.setTag(BINDING_TAG_KEY, this);
    }

    /**
     * Collects the views of a plain layout into slots: the root's "layout/..._N" tag gives slot
     * N, a "binding_N" tag gives slot N, and an id found in viewsWithIds gives its mapped slot.
     * Included layouts are not supported (the bindings here have none).
     */
    protected static Object[] mapBindings(DataBindingComponent bindingComponent, View root,
            int numBindings, IncludedLayouts includes, SparseIntArray viewsWithIds) {
        Object[] bindings = new Object[numBindings];
        mapBindings(root, bindings, viewsWithIds, true);
        return bindings;
    }

    private static void mapBindings(View view, Object[] bindings, SparseIntArray viewsWithIds,
            boolean isRoot) {
        boolean bound = false;
        Object tag = view.getTag();
        if (tag instanceof String) {
            String text = (String) tag;
            int index = -1;
            if (isRoot && text.startsWith(LAYOUT_TAG_PREFIX)) {
                index = parseIndex(text, text.lastIndexOf('_') + 1);
            } else if (text.startsWith(BINDING_TAG_PREFIX)) {
                index = parseIndex(text, BINDING_TAG_PREFIX.length());
            }
            if (index >= 0) {
                if (bindings[index] == null) {
                    bindings[index] = view;
                }
                bound = true;
            }
        }
        if (!bound && viewsWithIds != null) {
            int id = view.getId();
            if (id > 0) {
                int index = viewsWithIds.get(id, -1);
                if (index >= 0 && bindings[index] == null) {
                    bindings[index] = view;
                }
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                mapBindings(group.getChildAt(i), bindings, viewsWithIds, false);
            }
        }
    }

    private static int parseIndex(String text, int start) {
        try {
            return Integer.parseInt(text.substring(start));
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
