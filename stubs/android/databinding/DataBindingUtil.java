// Stand-in for the data binding runtime's DataBindingUtil: inflate and setContentView, which
// inflate a layout and ask DataBinderMapperImpl for the binding of its root.
package android.databinding;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class DataBindingUtil {

    private static final DataBinderMapper sMapper = new DataBinderMapperImpl();

    private DataBindingUtil() {
    }

    public static <T extends ViewDataBinding> T inflate(@NonNull LayoutInflater inflater, int layoutId,
            @Nullable ViewGroup parent, boolean attachToParent) {
        if (attachToParent && parent != null) {
            inflater.inflate(layoutId, parent, true);
            return bindLastChild(parent, layoutId);
        }
        View root = inflater.inflate(layoutId, parent, false);
        return bind(root, layoutId);
    }

    public static <T extends ViewDataBinding> T setContentView(@NonNull Activity activity, int layoutId) {
        activity.setContentView(layoutId);
        ViewGroup content = activity.getWindow().getDecorView()
                .findViewById(android.R.id.content);
        return bindLastChild(content, layoutId);
    }

    private static <T extends ViewDataBinding> T bindLastChild(ViewGroup parent, int layoutId) {
        return bind(parent.getChildAt(parent.getChildCount() - 1), layoutId);
    }

    @SuppressWarnings("unchecked")
    private static <T extends ViewDataBinding> T bind(View root, int layoutId) {
        return (T) sMapper.getDataBinder(null, root, layoutId);
    }
}
