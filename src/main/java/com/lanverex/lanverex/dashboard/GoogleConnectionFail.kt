/*
 * Pairs a connection-failed flag with an optional Google Play services ConnectionResult.
 */
package com.lanverex.lanverex.dashboard

import com.google.android.gms.common.ConnectionResult

class GoogleConnectionFail(
        val connectionFailed: Boolean,
        val connectionResult: ConnectionResult?
)
