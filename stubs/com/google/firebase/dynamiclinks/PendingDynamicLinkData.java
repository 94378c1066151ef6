// Stand-in for Firebase's PendingDynamicLinkData: the deep link an incoming dynamic link carries.
package com.google.firebase.dynamiclinks;

import android.net.Uri;

/**
 * The library's click timestamp and minimum app version are not kept.
 */
public final class PendingDynamicLinkData {

    private final Uri link;

    PendingDynamicLinkData(Uri link) {
        this.link = link;
    }

    public Uri getLink() {
        return link;
    }
}
