// Stand-in for FancyShowCaseView (me.toptas.fancyshowcase), which Maven Central does not serve:
// only the check the app makes, whether an intro overlay is showing over the activity.
package me.toptas.fancyshowcase;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

public final class FancyShowCaseView {

    private FancyShowCaseView() {
    }

    /**
     * True while an intro overlay (c.a.a.f) is shown over the activity's window.
     */
    public static boolean isVisible(Activity activity) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        for (int index = 0; index < decor.getChildCount(); index++) {
            View child = decor.getChildAt(index);
            if (child instanceof c.a.a.f && child.getVisibility() == View.VISIBLE) {
                return true;
            }
        }
        return false;
    }
}
