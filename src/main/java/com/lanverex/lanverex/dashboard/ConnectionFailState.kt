package com.lanverex.lanverex.dashboard

/**
 * State for the connection-failure view: whether the client connected, the Google failure details
 * and a pending flag.
 */
class ConnectionFailState(
        val connected: Boolean,
        val googleConnectionFailModel: GoogleConnectionFail,
        val pending: Boolean
)
