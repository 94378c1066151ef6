/*
 * Builds LogoutViewModel instances for the ViewModel provider, because the model needs six
 * constructor arguments that the default factory cannot supply. Every model it creates gets the
 * same dependency instances the factory was constructed with.
 */
package com.lanverex.lanverex.ui.useraccount

import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProvider
import com.lanverex.lanverex.backgroundactivities.AlarmScheduler
import com.lanverex.lanverex.googlefit.FitStepsManager
import com.lanverex.lanverex.model.api.AuthInterceptor
import com.lanverex.lanverex.model.b2b.AuthSession
import com.lanverex.lanverex.model.b2b.LoginRepository
import com.lanverex.lanverex.prefs.SharedPrefsHelper

/**
 * Builds the LogoutViewModel with its dependencies.
 */
class LogoutViewModelFactory(
        private val tokenRepository: AuthSession,
        private val loginRepository: LoginRepository,
        private val authInterceptor: AuthInterceptor,
        private val sharedPrefsHelper: SharedPrefsHelper,
        private val googleFitRepository: FitStepsManager,
        private val backgroundActivities: AlarmScheduler
) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Passes for LogoutViewModel or any supertype of it, so the unchecked cast to T holds.
        if (modelClass.isAssignableFrom(LogoutViewModel::class.java)) {
            return LogoutViewModel(tokenRepository, loginRepository, authInterceptor, sharedPrefsHelper,
                    googleFitRepository, backgroundActivities) as T
        }
        // Any other requested class fails here, with no message.
        throw IllegalArgumentException()
    }
}
