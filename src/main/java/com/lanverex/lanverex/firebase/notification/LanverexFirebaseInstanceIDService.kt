/*
 * When the Firebase instance token is refreshed, lets the Leanplum base service handle it first,
 * then writes the current token to the debug log.
 */
package com.lanverex.lanverex.firebase.notification

import com.lanverex.lanverex.utils.logging.Logger
import com.google.firebase.iid.FirebaseInstanceId
import com.leanplum.LeanplumPushFcmListenerService

class LanverexFirebaseInstanceIDService : LeanplumPushFcmListenerService() {

    override fun onTokenRefresh() {
        super.onTokenRefresh()
        val token = FirebaseInstanceId.getInstance().token
        Logger.debug("FBase_InstanceId", "Token: ${token!!}" )
    }
}
