/*
 * Builds invitation deep links with Firebase Dynamic Links. createInvitationLink assembles a long
 * link on the device and returns it at once. createShortLink sends a long link to the Firebase
 * service and reports the shortened result through callbacks, so a caller can pass the first
 * method's result into the second.
 */
package com.lanverex.lanverex.firebase.dynamiclinks

import android.content.Context
import android.net.Uri
import com.lanverex.actifymove.R
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.firebase.dynamiclinks.DynamicLink
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks
import com.google.firebase.dynamiclinks.ShortDynamicLink

object DynamicLinkHelper {
    fun createInvitationLink(invitationCode: String, context: Context): Uri {
        // appendQueryParameter encodes each value and joins the pairs with &, so invitation code
        // AB 12 gives the base URI plus event_type=6 and mission_code=AB%2012.
        val dynamicLinkUri = Uri.parse(context.getString(R.string.DYNAMIC_LINK_URI))
                .buildUpon()
                .appendQueryParameter("event_type", 6.toString())
                .appendQueryParameter("mission_code", invitationCode)
                .build()

        val builder = FirebaseDynamicLinks.getInstance().createDynamicLink()
                .setLink(dynamicLinkUri)
                .setDynamicLinkDomain("app.links.example")
                .setAndroidParameters(
                        DynamicLink.AndroidParameters.Builder()
                                .setMinimumVersion(22)
                                .build()
                )
                .setIosParameters(
                        DynamicLink.IosParameters.Builder(context.getString(R.string.APP_ID_IOS))
                                .setAppStoreId("YOUR_APP_STORE_ID")
                                .setMinimumVersion("2.3.3")
                                .build()
                )

        // buildDynamicLink only assembles the long URL on the device, and no network request
        // happens here.
        return builder.buildDynamicLink().uri
    }

    fun createShortLink(longDynamicLink: Uri, success: (Uri) -> Unit, failure: () -> Unit) {
        // run returns the Task from buildShortDynamicLink, so the listeners below attach to that
        // asynchronous request rather than to the builder.
        FirebaseDynamicLinks.getInstance().createDynamicLink().run {
            setLongLink(longDynamicLink)
            buildShortDynamicLink()
        }
        .addOnSuccessListener(ShortLinkSuccessListener(success))
        .addOnFailureListener(ShortLinkFailureListener(failure))
    }

    private class ShortLinkSuccessListener(private val function: (Uri) -> Unit) : OnSuccessListener<ShortDynamicLink> {
        override fun onSuccess(link: ShortDynamicLink) {
            val shortLink = link.shortLink
            function.invoke(shortLink!!)
        }
    }
    /**
     * The exception is dropped, so callers learn only that shortening failed and not why.
     */
    private class ShortLinkFailureListener(val failure: () -> Unit): OnFailureListener {
        override fun onFailure(exception: Exception) {
            failure.invoke()
        }
    }
}
