/*
 * Starts the server replacement once before a test class's first test and stops it after its last,
 * through JUnit's class-level hooks.
 */
package com.lanverex.lanverex.testing

import org.junit.AfterClass
import org.junit.BeforeClass

/** Base of the tests that run against the server replacement: it runs for the whole test class. */
abstract class ServerTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun startServer() = AppTesting.startServer()

        @AfterClass
        @JvmStatic
        fun stopServer() = AppTesting.stopServer()
    }
}
