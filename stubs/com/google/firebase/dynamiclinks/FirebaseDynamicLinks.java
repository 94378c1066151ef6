// Stand-in for Firebase Dynamic Links: builds links locally and reads an incoming link from the
// intent itself; nothing is fetched.
package com.google.firebase.dynamiclinks;

import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class FirebaseDynamicLinks {

    private static final FirebaseDynamicLinks INSTANCE = new FirebaseDynamicLinks();

    private FirebaseDynamicLinks() {
    }

    public static FirebaseDynamicLinks getInstance() {
        return INSTANCE;
    }

    public DynamicLink.Builder createDynamicLink() {
        return new DynamicLink.Builder();
    }

    /**
     * Succeeds with the link carried by the intent's data: the "link" query parameter of a long
     * dynamic link (as built by DynamicLink.Builder), else the data itself. Succeeds with null
     * when the intent has no data.
     */
    public Task<PendingDynamicLinkData> getDynamicLink(Intent intent) {
        Uri data = intent == null ? null : intent.getData();
        if (data == null) {
            return Tasks.forResult(null);
        }
        // Unlike the library, a short link is not resolved, so it comes back unchanged.
        String link = data.isHierarchical() ? data.getQueryParameter(DynamicLink.LINK_PARAMETER) : null;
        return Tasks.forResult(new PendingDynamicLinkData(link != null ? Uri.parse(link) : data));
    }
}
