// Stand-in for a class of the intro overlay library, under the obfuscated name the app uses:
// the callback that receives an overlay's inflated layout so the app can fill it and wire it.
package c.a.a;

import android.view.View;

public interface i {
    void a(View view);
}
