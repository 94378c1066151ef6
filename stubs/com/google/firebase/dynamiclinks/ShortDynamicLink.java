// Stand-in for Firebase's ShortDynamicLink: here the "short" link is the long link itself, since
// nothing is sent to a shortening service.
package com.google.firebase.dynamiclinks;

import android.net.Uri;

/**
 * The library also offers a preview link and warnings; these are absent.
 */
public final class ShortDynamicLink {

    private final Uri shortLink;

    ShortDynamicLink(Uri shortLink) {
        this.shortLink = shortLink;
    }

    public Uri getShortLink() {
        return shortLink;
    }
}
