package com.lanverex.lanverex.dashboard

/**
 * State for the connection-failure view: whether it shows, the Google failure details and a
 * pending flag.
 */
class ConnectionFailState(
        val connectionFailVisible: Boolean,
        val googleConnectionFailModel: GoogleConnectionFail,
        val pending: Boolean
)
