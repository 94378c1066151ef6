// Stand-in for a class of the intro overlay library, under the obfuscated name the app uses:
// a queue of overlays (f). a() shows the first; when one is dismissed the next one is shown.
package c.a.a;

import java.util.ArrayList;
import java.util.List;

public class e {

    private final List<f> mOverlays = new ArrayList<>();
    private int mNext;

    public e() {
    }

    /** Appends an overlay; null is ignored. */
    public e a(f overlay) {
        if (overlay != null) {
            mOverlays.add(overlay);
        }
        return this;
    }

    /** Shows the overlays one after the other, starting with the first. */
    public void a() {
        mNext = 0;
        showNext();
    }

    private void showNext() {
        if (mNext >= mOverlays.size()) {
            return;
        }
        f overlay = mOverlays.get(mNext++);
        overlay.show(new Runnable() {
            @Override
            public void run() {
                showNext();
            }
        });
    }
}
