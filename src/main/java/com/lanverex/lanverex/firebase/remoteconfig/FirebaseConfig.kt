/*
 * Holds the app-wide Firebase Remote Config instance. On first access it applies default settings
 * and the XML defaults, and fetchRemoteConfig refreshes it when called.
 */
package com.lanverex.lanverex.firebase.remoteconfig

import android.util.Log
import com.lanverex.actifymove.R
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings

object FirebaseConfig {
    val remoteConfig: FirebaseRemoteConfig = FirebaseRemoteConfig.getInstance()
    val displayConfettiKey = "display_confetti"

    init {
        remoteConfig.setConfigSettings(FirebaseRemoteConfigSettings.Builder().build())
        remoteConfig.setDefaults(R.xml.remote_config_default)
    }

    fun fetchRemoteConfig() {
        // 3600 is the cache expiration in seconds, so values fetched less than an hour ago are
        // reused instead of being fetched again.
        remoteConfig.fetch(3600L)?.addOnCompleteListener(FetchCompleteListener)
    }

    private object FetchCompleteListener : OnCompleteListener<Void> {
        override fun onComplete(task: Task<Void>) {
            Log.i("RemConfig", "Fetch ${task.isSuccessful}")
            // Fetched values reach readers only after activation; a failed fetch is only logged
            // and leaves the active values unchanged.
            if (task.isSuccessful) remoteConfig.activateFetched()
        }
    }

}
