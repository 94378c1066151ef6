/*
 * Builds the onboarding view models from the five dependencies the factory is constructed with.
 * create tests the requested class against four view model types in a fixed order and builds the
 * first match. Any other class throws an IllegalArgumentException with no message.
 */
package com.lanverex.lanverex.ui.onboarding

import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProvider
import com.lanverex.lanverex.model.api.AuthInterceptor
import com.lanverex.lanverex.model.b2b.AuthSession
import com.lanverex.lanverex.model.b2b.LoginRepository
import com.lanverex.lanverex.model.b2b.UserRepository
import com.lanverex.lanverex.model.error.ServerErrorParser
import com.lanverex.lanverex.ui.onboarding.forgotpassword.ForgotPasswordViewModel
import com.lanverex.lanverex.ui.onboarding.newpassword.NewPasswordViewModel
import com.lanverex.lanverex.ui.onboarding.signIn.SignInViewModel
import com.lanverex.lanverex.ui.onboarding.signup.SignUpViewModel

/**
 * ViewModel factory which is responsible for injecting ViewModels with
 * their dependencies (repositories)
 * */
class LandingViewModelFactory(
        private val userApiRepository: UserRepository,
        private val authInterceptor: AuthInterceptor,
        private val tokenRepository: AuthSession,
        private val loginRepository: LoginRepository,
        private val errorConverter: ServerErrorParser
) : ViewModelProvider.Factory {
    /**
     * The unchecked cast holds because a branch only returns an instance whose class was just
     * checked as assignable to modelClass.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // The branches are tried in order, so a broader class that several types satisfy resolves
        // to the first of them, the sign-in one.
        return when {
            modelClass.isAssignableFrom(SignInViewModel::class.java) ->
                SignInViewModel(loginRepository, authInterceptor, tokenRepository,
                        errorConverter) as T
            // Sign-up is the only one of the four that gets every dependency.
            modelClass.isAssignableFrom(SignUpViewModel::class.java) ->
                SignUpViewModel(userApiRepository, authInterceptor, loginRepository, tokenRepository,
                        errorConverter) as T
            // Forgot-password and new-password get the same three arguments, with no session or
            // error parser.
            modelClass.isAssignableFrom(ForgotPasswordViewModel::class.java) ->
                ForgotPasswordViewModel(userApiRepository, loginRepository,
                        authInterceptor) as T
            modelClass.isAssignableFrom(NewPasswordViewModel::class.java) ->
                NewPasswordViewModel(userApiRepository, loginRepository,
                        authInterceptor) as T
            else -> throw IllegalArgumentException()
        }
    }
}
