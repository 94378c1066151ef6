package com.lanverex.lanverex

import android.app.Application
import com.lanverex.lanverex.component.ApplicationComponent
import com.lanverex.lanverex.component.MainComponent
import com.lanverex.lanverex.firebase.remoteconfig.FirebaseConfig
import com.lanverex.actifymove.R
import com.crashlytics.android.Crashlytics
import com.crashlytics.android.answers.Answers
import com.facebook.FacebookSdk
import com.google.firebase.FirebaseApp
import com.crashlytics.android.core.CrashlyticsCore
import com.jakewharton.threetenabp.AndroidThreeTen
import com.leanplum.Leanplum
import com.leanplum.LeanplumActivityHelper
import io.fabric.sdk.android.Fabric

class LanverexApplication : Application() {

    override fun onCreate() {
        super.onCreate()

        // Crash reporting is explicitly enabled here, so this build sends crash reports.
        val fabricKit = Crashlytics.Builder().core(CrashlyticsCore.Builder()
                .disabled(false).build()).build()

        // Fabric starts first so that crashes in the setup steps below are still reported.
        Fabric.with(this, fabricKit, Answers())
        AndroidThreeTen.init(this)
        // Done by facebook-core's FacebookInitProvider on a phone; a host that starts no providers needs the call.
        FacebookSdk.sdkInitialize(this)
        // Must run before MainComponent.init, which takes ApplicationComponent.instance.
        ApplicationComponent.init(this)
        FirebaseApp.initializeApp(this)
        FirebaseConfig.fetchRemoteConfig()
        // The servers' base URLs are settings (system properties), defaulting to the live servers.
        MainComponent.init(this, ApplicationComponent.instance,
                System.getProperty("lanverex.loginUrl", "https://login.fitapp.example"),
                System.getProperty("lanverex.apiUrl", "https://partner.fitapp.example"))

        // Leanplum is only started outside the dev and hockeyTest flavors
        if (BuildConfig.FLAVOR != "dev" && BuildConfig.FLAVOR != "hockeyTest") {
            // Setup Leanplum
            Leanplum.setApplicationContext(this@LanverexApplication)
            // Context and lifecycle callbacks are registered before Leanplum.start, so the started
            // session can follow activity lifecycle.
            LeanplumActivityHelper.enableLifecycleCallbacks(this@LanverexApplication)
            Leanplum.setAppIdForProductionMode(
                    getString(R.string.leanplum_app_id),
                    getString(R.string.leanplum_prod_key))
            Leanplum.start(this@LanverexApplication)
        }
    }
}
